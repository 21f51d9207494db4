/*
 * Static state shared across screens: level progress for normal, memory and challenge play, sound
 * and vibration flags, screen scaling, and per-challenge scores read from and written to
 * SharedPreferences. The score array starts null, so loadChallengeScores must run before
 * saveChallengeScores.
 */
package com.velnorix.glowpuzzle;

import android.content.SharedPreferences;

public class GPDataEngine {
    
    public static int TotalLevel = 1000;
    public static int CurrLevel = 1;
    public static int OpenLevel = 1;
    
    public static int CurrentMemLevel = 1;
    public static int CurrentMemDif = 0;
    public static int OpenedMemLevel = 1;
    public static int MemStartPoint = -1;
    public static int MemEndPoint   = -1;
    public static int difficultyLim1 = 16;
    public static int difficultyLim2 = 10;
    public static int difficultyLim3 = 6;
    public static int difficultyLim4 = 4;
    public static int newLevelsCount = 50;
    
    public static boolean wasMemoryModeLaunchedInThisSession = false;
    
    // default state for sound and vibro on
    public static boolean isSoundOn = true;
    public static boolean isVibroOn = true;
    
    public static boolean isNormalResolution = true;
    public static float scaleX = 1f;
    public static float scaleY = 1f;
    
    // challenge params
    public static int TotalChallenges = TotalLevel/6;
    public static int CurrentChallenge = 1;
    public static int OpenedChallenges = 1;
    public static int CurLevelIndexAtChallenge = -1;
    
    
    public static float ScreenWidth = 320f;
    public static float ScreenHeight = 480f;
    
    public static int[] ChallengeScores = null;
    
    public static boolean isMemoryModeNow(){
        // A MemStartPoint of -1 means memory mode is not active.
        return (MemStartPoint != -1);
    }
    
    /**
     * Allocates a fresh array on each call, and any missing key reads as 0.
     */
    public static void loadChallengeScores(SharedPreferences settings){
        ChallengeScores = new int[TotalChallenges];
        for (int i = 0; i < TotalChallenges; i++){
            ChallengeScores[i] = settings.getInt("ChallengeResult"+i, 0);
        }
    }

    /**
     * Only queues the values; the caller must commit or apply the editor.
     */
    public static void saveChallengeScores(SharedPreferences.Editor editor) {
        for (int i = 0; i < TotalChallenges; i++){
            editor.putInt("ChallengeResult"+i, ChallengeScores[i]);
        }
    }
}
