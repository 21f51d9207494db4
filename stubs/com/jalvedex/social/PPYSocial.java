// Stand-in for the social SDK's public facade: each call hands on to SocialManager.
package com.jalvedex.social;

import android.content.Context;

import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.activity.SocialManager;

public final class PPYSocial {
    private PPYSocial() {
    }

    public static void initWithConfig(Context context, Config config) {
        SocialManager.getInstance().initialize(context, config);
    }

    public static void setScore(int score, String tag) {
        SocialManager.getInstance().setScore(score, tag);
    }

    public static void showLeaderboard(Context context, String tag, boolean global) {
        SocialManager.getInstance().showLeaderboard(context, tag, global);
    }

    public static void showSocial(Context context, int pageCode) {
        SocialManager.getInstance().show(context, pageCode);
    }

    public static void recommendMyApp(String text) {
        SocialManager.getInstance().recommendMyApp(text);
    }

    public static void loadAchievement(int id, PPYAchievementDelegate delegate) {
        SocialManager.getInstance().loadAchievement(id, delegate);
    }

    public abstract static class Config {
        public abstract String getApiKey();

        public abstract String getPreferredLanguage();

        public abstract int timeToShowRegistration();

        public String getAndroidMapsAPIKey() {
            return null;
        }

        /** No billing channels: billing is not rebuilt. */
        public int getBillingChannels() {
            return 0;
        }

        public boolean isLeaderboardVisible() {
            return true;
        }
    }

    public interface Delegate {
        void onAccountChanged(int oldUID, int newUID);

        void onScoreUpdated();

        void onSessionUpdated();
    }
}
