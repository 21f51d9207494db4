/*
 * Level picker for memory mode, laid out in sets of 16 levels. onCreate restores the current and
 * opened levels from default preferences and builds two dialogs. The first is a welcome shown once
 * per session, whose button opens the second, the difficulty chooser. The chooser writes the
 * difficulty and four length thresholds into GPDataEngine for the game activity. Tapping a level
 * stores it in GPDataEngine and starts GlowPuzzleMemory, and the goingToGameActivity flag keeps
 * onStop from saving during that trip.
 */
package com.velnorix.glowpuzzle.memory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.facebook.android.R;
import com.velnorix.glowpuzzle.GPDataEngine;
import com.velnorix.glowpuzzle.SelectLevelScreen;

public class GPMSelectLevel extends SelectLevelScreen
{
	
	AlertDialog adHello = null;
	
	AlertDialog alertDifficultyChooser = null;
	
	// this flag is needed to keep data about difficulty level and to prevent false displaying of the dialog "Choose Difficulty"
	boolean goingToGameActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        // restore game progress from preferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        GPDataEngine.CurrentMemLevel = settings.getInt("currentMemLevel", 1);
        GPDataEngine.OpenedMemLevel = settings.getInt("openedMemLevel", 1);
		
		curLevel = GPDataEngine.CurrentMemLevel;
		// Maps a one-based level to its set of 16: level 15 gives 15/16 = 0, level 16 would give 1
		// so the exact-multiple case subtracts one to get 0, and level 17 gives 1; level 0 falls
		// to set 0.
		curSetIndex = curLevel == 0 ? 0 : curLevel % 16 == 0 ? curLevel / 16 - 1 : curLevel / 16;
		
        adHello = new AlertDialog.Builder(this).create();
        adHello.setTitle("Welcome to Glow Puzzle Memory!");
        adHello.setMessage("You should connect the dots using lines. You need memorize the solution and then reproduce it. There are three levels of difficulty. Let's try!");
        adHello.setButton("GO", new DialogInterface.OnClickListener()
		   		    		{
		   		    			public void onClick(DialogInterface dialog, int which)
		   		    			{
		   		    				alertDifficultyChooser.show();
		   		    			}
		   		    		});

		CharSequence[] items = {"Easy", "Normal", "Hard"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose Difficulty");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int item) {
		        // Each choice sets CurrentMemDif and four solution-length thresholds that the game
		        // compares against, largest first, to decide how many parts a level is split into;
		        // dismissing the dialog leaves the previous values.
		        switch (item) {
		            case 0:
	            		GPDataEngine.CurrentMemDif = 0;
	            		GPDataEngine.difficultyLim1 = 28;
	            		GPDataEngine.difficultyLim2 = 18;
	            		GPDataEngine.difficultyLim3 = 10;
	            		GPDataEngine.difficultyLim4 = 6;	            		
		                break;
		            case 1:
	            		GPDataEngine.CurrentMemDif = 1;
	            		GPDataEngine.difficultyLim1 = 65;
	            		GPDataEngine.difficultyLim2 = 36;
	            		GPDataEngine.difficultyLim3 = 22;
	            		GPDataEngine.difficultyLim4 = 8;
		                break;
		            case 2:
	            		GPDataEngine.CurrentMemDif = 2;
	            		GPDataEngine.difficultyLim1 = 100;
	            		GPDataEngine.difficultyLim2 = 75;
	            		GPDataEngine.difficultyLim3 = 50;
	            		GPDataEngine.difficultyLim4 = 25;
		            	break;
		        }
		    }
		});
		alertDifficultyChooser = builder.create();

	}

	@Override
	protected void onResume() {
		super.onResume();
		showSet(curSetIndex);
		showOrHideNavigation();
        if(!GPDataEngine.wasMemoryModeLaunchedInThisSession)
        {
        	// Happens once per session
            GPDataEngine.wasMemoryModeLaunchedInThisSession = true;
        	adHello.show();
        }
        else
        {
        	// Happens in every return back from the game engine
        	if(!goingToGameActivity) alertDifficultyChooser.show();
        }

        // buttonPressed left the flag set, so resuming after a level launch skips the chooser
        // above; clearing it here lets later resumes show it.
        goingToGameActivity = false;
		// onStop sets -1 when leaving for anything but the game, and each resume puts it back to
		// 0.
		GPDataEngine.MemStartPoint = 0;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(!goingToGameActivity)
		{
			GPDataEngine.MemStartPoint = -1;
			
	        // save game progress into preferences
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putInt("currentMemLevel", GPDataEngine.CurrentMemLevel);
	        editor.putInt("openedMemLevel", GPDataEngine.OpenedMemLevel);
	        editor.commit();
		}
	}

	@Override
	protected void buttonPressed(int index)
	{
	    if(GPDataEngine.isSoundOn)
	    {
    		MediaPlayer mp = MediaPlayer.create(this, R.raw.click);
    		mp.start();
    		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    			// Each click creates its own player, released when playback ends.
    			public void onCompletion(MediaPlayer player) { player.release(); }
    		});
	    }
        
        // For example, set 1 with button 3 gives level 19.
        GPDataEngine.CurrentMemLevel = shownSetIndex * 16 + index;
        
		// Must be set before startActivity, since onStop runs during the launch and checks it to
		// skip saving.
		goingToGameActivity = true;
		Intent intent = new Intent();
		intent.setClass(this, GlowPuzzleMemory.class);
		startActivity(intent);
	}

	@Override
	protected void showSet(int setIndex)
	{
		// Out-of-range set indexes are ignored and leave the current set on screen.
		if(setIndex > -1 && setIndex < setsCount)
		{
			shownSetIndex = setIndex;
			setNumber.setText(String.format("%s%d", getResources().getString(R.string.SetN), shownSetIndex + 1));
			for(int i = 0; i < buttons.size(); i++)
			{
				TextView tv = buttons.get(i);
				int levelIndex = buttons.size() * setIndex + i;
				// Buttons past TotalLevel are hidden; those at or beyond OpenedMemLevel show the
				// lock image and take no taps.
				tv.setVisibility(levelIndex < GPDataEngine.TotalLevel ? TextView.VISIBLE : TextView.INVISIBLE);
				tv.setBackgroundResource(levelIndex < GPDataEngine.OpenedMemLevel ? R.drawable.lsboxunlock : R.drawable.lsboxlock);
				tv.setClickable(levelIndex < GPDataEngine.OpenedMemLevel);
			}
		}
		
	}
}
