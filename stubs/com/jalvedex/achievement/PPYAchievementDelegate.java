// Stand-in for the social SDK's achievement callbacks.
package com.jalvedex.achievement;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Callbacks through which achievement calls report their results.
 */
public interface PPYAchievementDelegate {
    void onUnlockSuccess(Boolean newUnlock);

    void onLoadSuccess(PPYAchievement achievement);

    void onListFailed();

    void onListSuccess(List<PPYAchievement> achievements);

    void onDownloadIconSuccess(Bitmap icon);
}
