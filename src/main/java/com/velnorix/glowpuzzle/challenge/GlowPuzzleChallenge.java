/*
 * Runs one timed challenge set: six consecutive levels played in a single GPEngine and drawn by a
 * back view and an input view. A READY, STEADY, GO countdown runs before input opens, and a
 * seconds counter runs after it. Each level result arrives in actionCompleted, which loads the
 * next level of the set or, after the sixth, stops the clock, stores a faster time in
 * GPDataEngine.ChallengeScores and may unlock the next set. Results stay in GPDataEngine's static
 * fields, which the set picker writes to preferences when it stops. Refresh restarts the set from
 * its first level with a fresh countdown.
 */
package com.velnorix.glowpuzzle.challenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.R;
import com.velnorix.DataEngine;
import com.velnorix.glowpuzzle.GPDataEngine;
import com.velnorix.glowpuzzle.GPEngine;
import com.velnorix.glowpuzzle.GPViewBack;
import com.velnorix.glowpuzzle.GPViewFor;
import com.velnorix.glowpuzzle.HelpScreen;
import com.velnorix.glowpuzzle.SoundManager;
import com.velnorix.social.Share;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.jalvedex.social.PPYSocial;

import java.util.TimerTask;

public class GlowPuzzleChallenge extends Activity implements OnClickListener 
{
	GPEngine engine;
	GPViewBack gpViewBack;
	GPViewFor gpViewFor;
	TextView puzzleNumber;
	ImageView buttonRefresh;
	ImageView buttonHelp;
	ImageView buttonFb;
	ImageView smbanner;
	SoundManager soundManager;
	
	private TimerTask task = null;
	
    public int startedLevelIndex = 0;
    
    public boolean helpWasOpened = false; 
    AlertDialog ad;
    
    Share share = null;
    private Button _submitScore = null;
    
    boolean googleAdsLoaded = false;
    AdView adView = null;
    
    private Handler handler = new Handler();
    /**
     * beforeStartCounter counts down the three countdown ticks; timeCounter counts seconds once
     * the countdown is over.
     */
    int beforeStartCounter = 3;
    int timeCounter = 0;
    
    /**
     * Set when the set is finished or failed, so later results are ignored until pleaseRefresh
     * clears it.
     */
    public boolean isSetCompleted = false; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        GPDataEngine.CurLevelIndexAtChallenge = 0;
        
        // First level of the set: set 2 starts at level 7.
        startedLevelIndex = (GPDataEngine.CurrentChallenge-1)*6+1;
        
        engine = new GPEngine(this);
        engine.loadLevel(startedLevelIndex);
        
        setContentView(R.layout.challenge);
        
        soundManager = new SoundManager(this);

        gpViewBack = (GPViewBack)findViewById(R.id.gpViewBackC);
        gpViewBack.setEngine(engine);
        
        gpViewFor = (GPViewFor)findViewById(R.id.gpViewForC);
        gpViewFor.setSoundManager(soundManager);
        gpViewFor.setEngine(engine);
        gpViewFor.setChallengeActivity(this);
        // Input stays locked until the countdown's GO tick clears isStop.
        gpViewFor.isStop = true;
        
    	buttonRefresh = (ImageView) findViewById(R.id.buttonRefreshC);
    	buttonRefresh.setOnClickListener(this);
    	
    	buttonHelp = (ImageView) findViewById(R.id.buttonHelpC);
    	buttonHelp.setOnClickListener(this);
    	
    	buttonFb = (ImageView) findViewById(R.id.buttonFbC);
    	buttonFb.setOnClickListener(this);
        
        puzzleNumber = (TextView)findViewById(R.id.PuzzleNC);
        puzzleNumber.setText("Set #"+GPDataEngine.CurrentChallenge);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // This dialog is reused for the completion message; actionCompleted replaces its title and
        // text before showing it.
        ad = new AlertDialog.Builder(this).create();
        ad.setTitle("GlowPuzzle");
        ad.setMessage("You should connect the dots in the picture using straight continuous lines. You can't draw a line twice over the same place.");
        ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK", 
          				new DialogInterface.OnClickListener() 
        {
            	public void onClick(DialogInterface dialog, int which) {return;}
        });
        
        //Share
        share = new Share(this);
        
        //submit score button
        _submitScore = (Button)findViewById(R.id.submit_score);
        _submitScore.setOnClickListener( new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
				// Sends the current DataEngine score to the social layer under the
				// gpchallengescore key.
				PPYSocial.setScore((int)DataEngine.getScoreloopScore(), "gpchallengescore");
	    	}
        });
        
        //hide submit score button and share
        hideSubmitAndShare();   
        runTimer();
        
        //load google ads
        loadGoogleAdsIfNeeded();
    }
    
    public void loadGoogleAdsIfNeeded()
    {		
		// The flag keeps a second banner from being added to the layout.
		if (!googleAdsLoaded)
			loadGoogleAds();
    }

    public void loadGoogleAds()
    {
    	adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
    	
    	FrameLayout layout = (FrameLayout)findViewById(R.id.frameLayoutChallenge);

    	FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams
    	(    
    	    FrameLayout.LayoutParams.WRAP_CONTENT,
    	    FrameLayout.LayoutParams.WRAP_CONTENT,
    	    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
    	);
    	
        layout.addView(adView, adsParams);
        
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        
        googleAdsLoaded = true;
    }

    public void showScoreValue()
    {
        int scorevalue = (int)DataEngine.getScoreloopScore();
        _submitScore.setText(String.format("Submit Score (%d)", scorevalue));
    }
    
    public void submitScore()
    {
    	// Time is stored as timeCounter - 1, the last value shown on the label and the same value
    	// kept as the best time; mode 1 and the set number go with it.
    	DataEngine.score = (timeCounter-1);
    	DataEngine.mode = 1;
    	DataEngine.level = GPDataEngine.CurrentChallenge;    	
    }

    public void showSubmitAndShare()
    {
    	share.show();
    	_submitScore.setVisibility(View.VISIBLE);
    }

    public void hideSubmitAndShare()
    {
    	share.hide();
    	_submitScore.setVisibility(View.INVISIBLE);    	
    }
    
    void runTimer()
    {
    	//initialize timer
    	beforeStartCounter = 3;
    	timeCounter = 0;
    	// The old task is removed from the old handler before a new handler replaces it, so a
    	// restart never leaves two ticking loops.
    	if (handler != null)
    		handler.removeCallbacks(task);
    	
        handler = new Handler();
    	
    	// The TimerTask serves only as a Runnable posted to a handler created on the UI thread, so
    	// run can touch views. Timeline from runTimer: READY at 1 s, STEADY at 2 s, GO at 3 s with
    	// input unlocked, then Time: 0 at 4 s, Time: 1 at 5 s, and so on.
    	task = new TimerTask() 
    	{	        
			public void run() {

				if (beforeStartCounter > 0)
				{
					switch(beforeStartCounter)
					{
						case 3:
							puzzleNumber.setText("READY");
							break;
						case 2:
							puzzleNumber.setText("STEADY");
							break;
						case 1:
							puzzleNumber.setText("GO");
							gpViewFor.isStop = false;
							break;
					}
					beforeStartCounter--;
				}
				else
				{
			        puzzleNumber.setText("Time: "+timeCounter);
			        timeCounter++;
				}

		        // Dropping any queued copy before reposting keeps a single tick pending, once a
		        // second.
		        handler.removeCallbacks(task);
		        handler.postDelayed(task, 1000);
			}
		};
	
    	handler.postDelayed(task, 1000);
    }
    
	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The clock keeps running behind help, so it ends only with the screen.
		handler.removeCallbacks(task);
	}
	
	public void actionCompleted(boolean isError, boolean isCompleted) 
	{
		// Only a clean completion while the set is still running advances; a result after the set
		// has ended is ignored.
		if ( isSetCompleted == false && isError == false && isCompleted )
		{
	    	// Indices 0 to 5 cover the six levels; finishing index 5 ends the set.
	    	if (GPDataEngine.CurLevelIndexAtChallenge < 5)
	    	{
	    		// A -1 here means the first level was being played, so the increment moves on to
	    		// index 1.
	    		if (GPDataEngine.CurLevelIndexAtChallenge == -1)
	    			GPDataEngine.CurLevelIndexAtChallenge = 0;
	    		GPDataEngine.CurLevelIndexAtChallenge ++;
	    		// Example: set 2 starts at level 7, so finishing index 0 loads level 8.
	    		engine.loadLevel(startedLevelIndex + GPDataEngine.CurLevelIndexAtChallenge);
		    	gpViewFor.refresh();
		    	gpViewFor.invalidate();
		    	gpViewBack.invalidate();
	    	}
	    	else // set is completed!
	    	{
	    		isSetCompleted = true;

	    		//finish timer
		        handler.removeCallbacks(task);
		        task.cancel();

	    		int lastResult = GPDataEngine.ChallengeScores[GPDataEngine.CurrentChallenge-1];
	    		
	    		// A stored 0 means no time yet, and a lower time is better: with a best of 40,
	    		// finishing at timeCounter 36 stores 35 as the new record.
	    		if ( (lastResult == 0) || ( ((timeCounter-1) < lastResult) ) )
	    		{
		    		GPDataEngine.ChallengeScores[GPDataEngine.CurrentChallenge-1] = (timeCounter-1);
		    		
		    		ad.setTitle("New Record!");
		    		ad.setMessage("Good work! Set #" + GPDataEngine.CurrentChallenge + " is completed for " + (timeCounter-1)  + " seconds!");
	    		}
	    		else
	    		{
		    		ad.setTitle("GlowPuzzle");
		    		ad.setMessage("Set #" + GPDataEngine.CurrentChallenge + " is completed for " + (timeCounter-1)  + " seconds!");
	    		}
		    	
		    	// The next set is unlocked only when this is the newest unlocked set and more sets
		    	// remain; replaying an older set unlocks nothing.
		    	if (GPDataEngine.OpenedChallenges < GPDataEngine.TotalChallenges)
		    	{
		    		if (GPDataEngine.CurrentChallenge == GPDataEngine.OpenedChallenges)
		    			GPDataEngine.OpenedChallenges++;
		    	}
		    	
	        	ad.show();	    		
	    	}
		}
		else if ( isError )
		{
    		// A failed level also ends the run and stops the clock; only refresh starts it again.
    		isSetCompleted = true;

    		//finish timer
	        handler.removeCallbacks(task);
	        task.cancel();
				
		}
	}
	
	void pleaseRefresh()
	{
		// Resetting to index 0 and locking input before runTimer makes the set restart from its
		// first level after a new countdown.
		isSetCompleted = false;
		GPDataEngine.CurLevelIndexAtChallenge = 0;
		
		engine.loadLevel(startedLevelIndex + GPDataEngine.CurLevelIndexAtChallenge);
        puzzleNumber.setText("Set #"+GPDataEngine.CurrentChallenge);

    	gpViewFor.refresh();
    	gpViewFor.invalidate();
    	gpViewBack.invalidate();
    	
    	gpViewFor.isStop = true;
    	
        //run timer
		runTimer();
	}
	
	public void onClick(View src) 
	{
    	switch (src.getId()) 
    	{
    		case R.id.buttonRefreshC:
    			
				soundManager.click();
				hideSubmitAndShare();
				pleaseRefresh();
    			
    			break;
    			
    		case R.id.buttonHelpC:

    			soundManager.click();
    			// The select screen stops after this one starts and leaves -1; help reads the
    			// index to find the level shown.
    			if (GPDataEngine.CurLevelIndexAtChallenge == -1)
    				GPDataEngine.CurLevelIndexAtChallenge = 0;
        		Intent intent = new Intent();
        		intent.setClass(this, HelpScreen.class);
        		startActivity(intent);
    			
    			break;

    		case R.id.buttonFbC:

    			soundManager.click();
    			// Opens the studio's web page in whichever app handles a view intent for that
    			// link.
    			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio-page.example/pages/puzzle-studio"));
    			startActivity(i);
    			
    			break;
    	}
	}
}
