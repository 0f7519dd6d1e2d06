/*
 * Static helpers that forward each tag and message unchanged to android.util.Log at debug, info or
 * error level, one error form also logging a Throwable.
 */
package com.hk.cam.Util;

import android.util.Log;

import cam.ac.com.BuildConfig;

/**
 * Log wrapper. With isLogcatMode on, StartupActivity also copies logcat into logpath.
 */
public class LuLog {
    public static String logpath;
    /**
     * Starts as the build's debug flag, so release builds begin with it off.
     */
    public static boolean isLogcatMode = BuildConfig.DEBUG;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
