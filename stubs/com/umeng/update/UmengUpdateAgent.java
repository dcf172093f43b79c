// Stand-in for the Umeng update SDK: every check answers "no update" (status 1) to the listener set.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sUpdateListener;
    private static UmengDialogButtonListener sDialogListener;

    public static void setDefault() {
        sUpdateListener = null;
        sDialogListener = null;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    /**
     * Never called here; Umeng calls it from update dialog buttons.
     */
    public static void setDialogListener(UmengDialogButtonListener listener) {
        sDialogListener = listener;
    }

    /**
     * The answer is posted to the main looper, so a listener set right after this call gets it.
     */
    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                UmengUpdateListener listener = sUpdateListener;
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }
}
