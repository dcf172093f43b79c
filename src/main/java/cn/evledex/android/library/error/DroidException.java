/*
 * Unchecked application exception that logs its detail message through EvtLog, tagged with the
 * class name, as soon as it is constructed, with or without a cause.
 */
package cn.evledex.android.library.error;

import cn.evledex.android.library.util.EvtLog;

public class DroidException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private static final String TAG = DroidException.class.getName();

    public DroidException(String detailMessage) {
        super(detailMessage);
        EvtLog.e(TAG, detailMessage);
    }

    public DroidException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        // Only the message is logged here, not the cause.
        EvtLog.e(TAG, detailMessage);
    }
}
