// Stand-in for the social SDK's local score store: the scores of one board, in SharedPreferences as a comma list.
package com.jalvedex.activity;

import android.content.SharedPreferences;

public final class ScoreDatabase {
    private final String name;

    public ScoreDatabase(String name) {
        this.name = name;
    }

    public void addScore(int score) {
        SharedPreferences prefs = App.prefs(name);
        String scores = prefs.getString("scores", "");
        prefs.edit().putString("scores", scores.isEmpty() ? String.valueOf(score) : scores + "," + score).apply();
    }
}
