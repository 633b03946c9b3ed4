/*
 * Thin wrappers over android.util.Log that print only while the static DEBUG flag is true; as a
 * boolean field, it starts false until something assigns it. The tagless d and e overloads use an
 * empty tag, while the tagless v uses TAG.
 */
package app.util;

import android.util.Log;

public class Logger {
    public static boolean DEBUG;
    public static String TAG = "LogUtils";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d("", msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String error) {
        if (DEBUG) {
            Log.e(tag, error);
        }
    }

    public static void e(String error) {
        if (DEBUG) {
            Log.e("", error);
        }
    }

    public static void v(String log) {
        if (DEBUG) {
            Log.v(TAG, log);
        }
    }

    public static void v(String tag, String log) {
        if (DEBUG) {
            Log.v(tag, log);
        }
    }
}
