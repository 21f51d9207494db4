// Stand-in for the social SDK's achievement store: which achievements are unlocked, in SharedPreferences.
package com.jalvedex.activity;

import java.util.ArrayList;
import java.util.List;

public final class AchievementDatabase {
    private final String name;

    public AchievementDatabase(String name) {
        this.name = name;
    }

    public boolean isUnlocked(int id) {
        return App.prefs(name).getBoolean(String.valueOf(id), false);
    }

    /** True when this call unlocked it. */
    public boolean unlock(int id) {
        if (isUnlocked(id)) return false;
        App.prefs(name).edit().putBoolean(String.valueOf(id), true).apply();
        return true;
    }

    public List<Integer> unlockedIDs() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (String key : App.prefs(name).getAll().keySet()) ids.add(Integer.valueOf(key));
        return ids;
    }
}
