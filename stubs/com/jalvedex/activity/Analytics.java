// Stand-in for the social SDK's analytics service: events are logged only.
package com.jalvedex.activity;

public final class Analytics {
    private Analytics() {
    }

    public static void trackPageView(String page) {
        Log.i("page view %s", page);
    }

    public static void trackEvent(String category, String action, String label, int value) {
        Log.i("event %s/%s/%s/%d", category, action, label, value);
    }
}
