// Stand-in for the social SDK's usage sessions: a session runs from the first tracked activity to the last one's end; its length goes to Analytics.
package com.jalvedex.activity;

import android.app.Activity;

final class SessionTracker {
    private static long startedAt;

    private SessionTracker() {
    }

    /** Called before the activity joins the tracker's list. */
    static void startSession(Activity activity) {
        if (ActivityTracker.liveActivityCount() == 0) {
            startedAt = System.currentTimeMillis();
            Analytics.trackEvent("session", "start", activity.getClass().getName(), 0);
        }
    }

    /** Called after the activity has left the tracker's list. */
    static void endSession(Activity activity) {
        if (ActivityTracker.liveActivityCount() == 0)
            Analytics.trackEvent("session", "end", activity.getClass().getName(), (int) ((System.currentTimeMillis() - startedAt) / 1000));
    }
}
