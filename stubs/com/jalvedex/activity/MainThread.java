// Stand-in for the social SDK's main-thread helper: posts to the main looper, shows toasts and finds the activity in front.
package com.jalvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public final class MainThread {
    private MainThread() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runInHandlerThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    public static void showToast(final String text, final int duration) {
        if (isMainThread())
            Toast.makeText(App.getApplicationContext(), text, duration).show();
        else
            runInHandlerThread(new Runnable() {
                public void run() {
                    showToast(text, duration);
                }
            });
    }

    /** The tip offers more of the server's paid currency; billing is not rebuilt, so there is no tip to show. */
    public static void showMoreTipToast() {
    }

    public static Activity contextAsActivity(Context context) {
        return context instanceof Activity ? (Activity) context : App.getResumedActivity();
    }

    public static int toGravity(String name, int defaultGravity) {
        if ("top".equals(name)) return Gravity.TOP;
        if ("bottom".equals(name)) return Gravity.BOTTOM;
        if ("center".equals(name)) return Gravity.CENTER;
        return defaultGravity;
    }
}
