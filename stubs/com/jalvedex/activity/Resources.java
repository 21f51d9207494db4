// Stand-in for the social SDK's resource lookup: the SDK's strings are the app's strings named "ppy_" + name.
package com.jalvedex.activity;

public final class Resources {
    private Resources() {
    }

    public static int stringID(String name) {
        return App.getApplicationContext().getResources()
            .getIdentifier("ppy_" + name, "string", App.getApplicationContext().getPackageName());
    }
}
