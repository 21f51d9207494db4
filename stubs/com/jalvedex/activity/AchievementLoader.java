// Stand-in for the social SDK's achievement loader: the definitions are the server's, so each id gives a plain achievement, unlocked as the AchievementDatabase says.
package com.jalvedex.activity;

import com.jalvedex.achievement.PPYAchievement;
import com.jalvedex.achievement.PPYAchievementDelegate;

import java.util.ArrayList;

public final class AchievementLoader {
    private final PPYAchievementDelegate delegate;

    public AchievementLoader(PPYAchievementDelegate delegate) {
        this.delegate = delegate;
    }

    public void loadAchievement(int id) {
        delegate.onLoadSuccess(new PPYAchievement(id));
    }

    /** The achievements this player has unlocked. */
    public void getAchievementList() {
        ArrayList<PPYAchievement> list = new ArrayList<PPYAchievement>();
        for (int id : SocialManager.getInstance().getAchievementDatabase().unlockedIDs()) list.add(new PPYAchievement(id));
        delegate.onListSuccess(list);
    }
}
