// Stand-in for the social SDK's achievement: a plain one per id (definitions and icons are the server's); unlocking is recorded in the AchievementDatabase and sent to the server.
package com.jalvedex.achievement;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.jalvedex.activity.App;
import com.jalvedex.activity.JsonUtil;
import com.jalvedex.activity.NetworkTask;
import com.jalvedex.activity.SocialManager;

public final class PPYAchievement {
    private final int id;

    public PPYAchievement(int id) {
        this.id = id;
    }

    public String getTitle() {
        return "Achievement " + id;
    }

    public String getDescription() {
        return "";
    }

    public boolean isUnlocked() {
        return SocialManager.getInstance().getAchievementDatabase().isUnlocked(id);
    }

    /** The delegate hears whether this call was the first unlock. */
    public void unlock(PPYAchievementDelegate delegate) {
        boolean newUnlock = SocialManager.getInstance().getAchievementDatabase().unlock(id);
        if (newUnlock) {
            NetworkTask task = new NetworkTask(JsonUtil.createURL("json_unlockachievement?aid=" + id), false);
            task.setDispatchable(true);
            task.start(true);
        }
        delegate.onUnlockSuccess(Boolean.valueOf(newUnlock));
    }

    /** The placeholder icon is the app's icon. */
    public void downloadIcon(boolean cached, PPYAchievementDelegate delegate) {
        Application app = App.getApplicationContext();
        delegate.onDownloadIconSuccess(BitmapFactory.decodeResource(app.getResources(), app.getApplicationInfo().icon));
    }
}
