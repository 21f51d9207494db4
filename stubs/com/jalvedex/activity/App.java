// Stand-in for the social SDK's application hub: keeps the Application, the session and the server link, and feeds the SDK screens' lifecycle to ActivityTracker.
package com.jalvedex.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalvedex.social.PPYSession;

import java.lang.ref.WeakReference;

public final class App {
    public static Connection connection = new Connection();
    private static Application application;
    private static PPYSession session;
    private static WeakReference<Activity> resumed;

    private App() {
    }

    /** Starts afresh for this Application: new session state, link and tracker registry. */
    public static void initialize(Context context) {
        application = (Application) context;
        connection = new Connection();
        session = new PPYSession();
        resumed = null;
        SessionCache.load(application);
        ActivityTracker.clear();
        application.registerActivityLifecycleCallbacks(new Lifecycle());
    }

    public static Application getApplicationContext() {
        return application;
    }

    public static String getString(String name) {
        return application.getString(Resources.stringID(name));
    }

    public static PPYSession getSession() {
        return session;
    }

    /** The activity in front, the game's or the SDK's. */
    static Activity getResumedActivity() {
        return resumed == null ? null : resumed.get();
    }

    static SharedPreferences prefs(String name) {
        return application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void quit() {
        ActivityTracker.finishAllActivities();
        connection.close();
    }

    /** Every activity's resume is noted; only the SDK's own screens report to the tracker. */
    private static final class Lifecycle implements Application.ActivityLifecycleCallbacks {
        private static boolean sdk(Activity activity) {
            return activity.getClass().getName().startsWith("com.jalvedex.");
        }

        public void onActivityCreated(Activity activity, Bundle state) {
            if (sdk(activity)) ActivityTracker.onCreated(activity);
        }

        public void onActivityResumed(Activity activity) {
            resumed = new WeakReference<Activity>(activity);
            if (sdk(activity)) ActivityTracker.onResumed(activity);
        }

        public void onActivityPaused(Activity activity) {
            if (getResumedActivity() == activity) resumed = null;
            if (sdk(activity)) ActivityTracker.onPaused(activity);
        }

        public void onActivityDestroyed(Activity activity) {
            if (sdk(activity)) ActivityTracker.onDestroyed(activity);
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }
    }
}
