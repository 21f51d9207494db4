/*
 * Static app-wide state: the current mode, level and score, sound and vibration flags, and a
 * launch counter kept in the default SharedPreferences. getModeName turns mode into a display
 * label. getScoreloopScore turns score, level and mode into a leaderboard value. Both read the
 * static fields, so those must be set before either is called.
 */
package com.velnorix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DataEngine {
    
    public static float score = 0;
    public static int mode = 0;
    public static int level = 0; 
    
    public static boolean isSoundOn = true;
    public static boolean isVibroOn = true;
    
    public static int launchCounter = 0;
    
    /**
     * Returns null for any mode outside 0 to 4.
     */
    public static String getModeName(){
        String res = null;
        switch (mode) {
            //  Classic
            case 0:
                res = "Classic";
                break;
            
                // Challenge
            case 1:
                res = "Challenge";
                break;
                
            //  Memory Mode: Easy
            case 2:
                res = "Memory Easy";
                break;
                
             //  Memory Mode: Normal
            case 3:
                res = "Memory Normal";
                break;
                
             //  Memory Mode: Hard
            case 4:
                res = "Memory Hard";
                break;
        }
        return res;
    }
    
    /**
     * timeScore is 300 minus score, floored at 1. timeForLevel is score clamped to [1, 10], and
     * mode 1 replaces it with 0.5. Example: score 20, level 5, mode 0 gives (280*5)/(10*10) = 14;
     * the same in mode 1 gives (280*5)/(10*0.5) = 280. Level 0 always yields 0.
     */
    public static double getScoreloopScore(){
        float maxTime = 300;
        float timeScore = maxTime - score;
        if(timeScore<1){
            timeScore = 1;
        }
        
        float minTime = 1;
        float maxTimeForLevel = 10;
        float minTimeForLevel = 1;
        
        float timeForLevel = 0;
        
        if(score<minTime){
            timeForLevel = minTimeForLevel;
        } else if(score>maxTimeForLevel){
            timeForLevel = maxTimeForLevel;
        } else {
            timeForLevel = score;
        }
        
        double result;
        
        if (mode == 1) {
            timeForLevel = 0.5f;
        }
        
        
        result = (timeScore*level)/(10*timeForLevel);
        return result;
    }
    
    
    /**
     * Only the launch counter is restored, and it reads as 0 when the key is absent.
     */
    public static void loadPreferences(Context contex) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(contex);
        launchCounter = settings.getInt("lanchCounter",0); 
    }
    
    public static void savePreferences(Context contex) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(contex);
        SharedPreferences.Editor editor = settings.edit();
        // Uses the same key string as loadPreferences, so the two must change together.
        editor.putInt("lanchCounter", launchCounter);
        // commit writes synchronously before returning.
        editor.commit();
    }


}
