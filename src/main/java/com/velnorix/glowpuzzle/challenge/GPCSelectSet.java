/*
 * Shows the challenge set picker. It restores the current set, the highest unlocked set and the
 * best time for each set from default shared preferences into GPDataEngine's static fields. The
 * player steps between unlocked sets with the previous and next buttons; each step updates the set
 * label, reloads and redraws the six-level preview in GPChooseChallengeView, and refreshes the
 * buttons and the best-time label. Tapping the preview starts GlowPuzzleChallenge for the current
 * set, onResume picks up any new best time or unlocked set on return, and onStop writes everything
 * back to preferences.
 */
package com.velnorix.glowpuzzle.challenge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.R;
import com.velnorix.glowpuzzle.GPDataEngine;
import com.velnorix.glowpuzzle.SoundManager;

public class GPCSelectSet extends Activity implements OnClickListener 
{
	TextView puzzleNumber;
	TextView bestScore;
	ImageView buttonPrev;
	ImageView buttonNext;
	ImageView pannel;
	SoundManager soundManager;
	GPChooseChallengeView chooseChallengeView = null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // Starts the in-set level index at the first level; onStop sets it to -1 again.
        GPDataEngine.CurLevelIndexAtChallenge = 0;
        
        // These statics must be loaded before setContentView, because inflating the layout
        // constructs GPChooseChallengeView, whose constructor already loads the levels of
        // CurrentChallenge. Both counters default to 1 on a first run, so set 1 is shown and
        // unlocked.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);  
        GPDataEngine.CurrentChallenge = settings.getInt("CurrentChallenge", 1);
		GPDataEngine.OpenedChallenges = settings.getInt("OpenedChallenges", 1);
		GPDataEngine.loadChallengeScores(settings);

        setContentView(R.layout.selectchallenge);
        
        soundManager = new SoundManager(this);
        
    	buttonPrev = (ImageView) findViewById(R.id.buttonPrevC);
    	buttonPrev.setOnClickListener(this);
    	
    	buttonNext = (ImageView) findViewById(R.id.buttonNextC);
    	buttonNext.setOnClickListener(this);
    	
    	pannel = (ImageView) findViewById(R.id.pannelC);
    	pannel.setOnClickListener(this);
        
        chooseChallengeView = (GPChooseChallengeView)findViewById(R.id.gpChooseChallengeView);
        chooseChallengeView.setOnClickListener(this);
        
        puzzleNumber = (TextView)findViewById(R.id.PuzzleNSC);
        puzzleNumber.setText("SET #"+GPDataEngine.CurrentChallenge);
        
        bestScore = (TextView)findViewById(R.id.bestResultC);
        updateBestScoreLabel();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        showOrHideNavigationButtons();
	}

	private void updateBestScoreLabel()
	{
		// ChallengeScores is indexed from zero while sets count from 1, so set 3 reads
		// ChallengeScores[2].
		bestScore.setText("best: " + GPDataEngine.ChallengeScores[GPDataEngine.CurrentChallenge - 1]);
		showOrHideBestScore();
	}
	
	private void showOrHideBestScore()
	{
		// A score of 0 means the set has never been finished, so the label is hidden instead of
		// showing best: 0.
		bestScore.setVisibility(GPDataEngine.ChallengeScores[GPDataEngine.CurrentChallenge - 1] == 0 ? View.INVISIBLE : View.VISIBLE);
	}
	
	private void showOrHideNavigationButtons()
	{
		buttonPrev.setVisibility(View.VISIBLE);
		buttonNext.setVisibility(View.VISIBLE);
		
		// Next is offered only up to the highest unlocked set: with OpenedChallenges at 2, set 2
		// hides it.
		if (GPDataEngine.CurrentChallenge >= GPDataEngine.OpenedChallenges)
			buttonNext.setVisibility(View.INVISIBLE);
		
		if(GPDataEngine.CurrentChallenge == 1) 
			buttonPrev.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Returning from a challenge may have stored a new best time or unlocked the next set, so
		// both are redrawn here.
		showOrHideNavigationButtons();
		updateBestScoreLabel();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		
		GPDataEngine.CurLevelIndexAtChallenge = -1;
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);  

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("CurrentChallenge", GPDataEngine.CurrentChallenge);
		editor.putInt("OpenedChallenges", GPDataEngine.OpenedChallenges);
		GPDataEngine.saveChallengeScores(editor);
		// commit writes synchronously and returns only after the values are stored.
		editor.commit();
	}

	public void onClick(View src) 
	{
    	switch (src.getId()) 
    	{
    		case R.id.gpChooseChallengeView:

        		Intent intent = new Intent();
        		intent.setClass(this, GlowPuzzleChallenge.class);
        		startActivity(intent);
    			
    			break;
    			
    		case R.id.buttonPrevC:

    			soundManager.click();
    			// loadLevels reads CurrentChallenge, so the counter must change before the preview
    			// is reloaded and invalidated.
    			GPDataEngine.CurrentChallenge--;
                puzzleNumber.setText("SET #"+GPDataEngine.CurrentChallenge);
                chooseChallengeView.loadLevels();
                chooseChallengeView.invalidate();
                showOrHideNavigationButtons();
                updateBestScoreLabel();
    			
    			break;

    		case R.id.buttonNextC:

    			soundManager.click();
    			// Moves to the next set with the same refresh sequence as the previous button.
    			GPDataEngine.CurrentChallenge++;
                puzzleNumber.setText("SET #"+GPDataEngine.CurrentChallenge);
                chooseChallengeView.loadLevels();
                chooseChallengeView.invalidate();
                showOrHideNavigationButtons();
                updateBestScoreLabel();
    			
    			break;
    	}
	}
}
