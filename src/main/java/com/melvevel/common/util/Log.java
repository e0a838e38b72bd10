package com.melvevel.common.util;

/**
 * Log of the common library; hands on to android.util.Log.
 */
public final class Log {
    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
