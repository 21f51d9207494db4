// Stand-in for the social SDK's settings store: int values in SharedPreferences, each kept for a lifetime in seconds (-1: for good).
package com.jalvedex.activity;

import android.content.SharedPreferences;

public final class SettingDatabase {
    private final String name;

    SettingDatabase(String name) {
        this.name = name;
    }

    public int kvInt(String key, int defaultValue) {
        SharedPreferences prefs = App.prefs(name);
        long until = prefs.getLong(key + ".until", -1);
        if (until >= 0 && until < System.currentTimeMillis()) return defaultValue;
        return prefs.getInt(key, defaultValue);
    }

    public void kvSaveInt(String key, int value, int lifetime) {
        long until = lifetime < 0 ? -1 : System.currentTimeMillis() + lifetime * 1000L;
        App.prefs(name).edit().putInt(key, value).putLong(key + ".until", until).apply();
    }
}
