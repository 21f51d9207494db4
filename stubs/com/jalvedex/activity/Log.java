// Stand-in for the social SDK's log: android.util.Log under one tag; the text is formatted only when arguments are given.
package com.jalvedex.activity;

public final class Log {
    private static final String TAG = "SocialSDK";

    private Log() {
    }

    public static void e(String format, Object... args) {
        android.util.Log.e(TAG, text(format, args));
    }

    public static void e(Throwable t, String format, Object... args) {
        android.util.Log.e(TAG, text(format, args), t);
    }

    public static void w(Throwable t, String format, Object... args) {
        android.util.Log.w(TAG, text(format, args), t);
    }

    public static void i(String format, Object... args) {
        android.util.Log.i(TAG, text(format, args));
    }

    private static String text(String format, Object[] args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
