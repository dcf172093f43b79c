// Stand-in for the JPush push SDK: no push service; alias and tags are kept and reported back with code 0.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static String sAlias;
    private static Set<String> sTags = new HashSet<String>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        Set<String> kept;
        synchronized (JPushInterface.class) {
            sAlias = alias;
            sTags = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
            kept = new HashSet<String>(sTags);
        }
        // The callback runs at once on the caller's thread, whereas JPush reports the result
        // later, asynchronously.
        if (callback != null) {
            callback.gotResult(0, alias, kept);
        }
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        Set<String> kept;
        synchronized (JPushInterface.class) {
            sAlias = alias;
            kept = new HashSet<String>(sTags);
        }
        if (callback != null) {
            callback.gotResult(0, alias, kept);
        }
    }
}
