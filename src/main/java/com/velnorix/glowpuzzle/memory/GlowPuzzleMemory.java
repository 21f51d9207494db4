/*
 * Plays one memory-mode level, with state shared through GPDataEngine statics. Tapping the start
 * label runs pleaseStart, which splits the solution into parts with determineSteps and sets
 * MemStartPoint and MemEndPoint for the first part. It then opens HelpScreen, unlocks the touch
 * view and starts a timer whose ticks build the time score. Each new link reaches onUserTouched;
 * when the link count hits the part's end, onIterationCompleted moves to the next part, and the
 * alert's Next button opens HelpScreen again. Refresh, previous and next stop the timer, reload
 * the level through the engine and redraw both views.
 */
package com.velnorix.glowpuzzle.memory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorix.DataEngine;
import com.velnorix.glowpuzzle.GPDataEngine;
import com.velnorix.glowpuzzle.GPViewBack;
import com.velnorix.glowpuzzle.GPViewFor;
import com.velnorix.glowpuzzle.HelpScreen;
import com.velnorix.glowpuzzle.SoundManager;
import com.velnorix.social.Share;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.facebook.android.R;
import com.jalvedex.social.PPYSocial;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GlowPuzzleMemory extends Activity implements View.OnClickListener
{
	GPViewBack gpViewBack;
	GPViewFor gpViewFor;
	ImageView buttonRefresh;
	ImageView buttonHelp;
	ImageView buttonPrev;
	ImageView buttonNext;
	ImageView buttonFb;
	ImageView smbanner;
	TextView puzzleNumber;
	TextView tapToPlay;
	GPMEngine engine;
	SoundManager soundManager;
	AlertDialog adNextIteration;
	
	Share share = null;
	private Button _submitScore = null;
	
	boolean googleAdsLoaded = false;
	AdView adView = null;
	
    Timer timer = null;
    public volatile float score = 0.0f;
    /**
     * Timer period in milliseconds; each tick adds 0.3 to score, so score tracks elapsed seconds.
     */
    public int interval = 300;

    /**
     * Set while HelpScreen is in front so onStop keeps the timer running; onResume clears it.
     */
    boolean helpOpened = false;
    
	// This array contains indexes of steps where user has to start a new iteration of learning
	int[] steps = null;
	/**
	 * Index into steps of the part being played; the last index holds -1.
	 */
	int currentStep = 0;
	


	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.memory);
		
		// The engine is built and loaded before the views receive it, and the level comes from
		// GPDataEngine.CurrentMemLevel as set by the picker.
		engine = new GPMEngine(this);
		engine.loadLevel(GPDataEngine.CurrentMemLevel);
		
		soundManager = new SoundManager(this);
		
		gpViewBack = (GPViewBack) findViewById(com.facebook.android.R.id.gpViewBackM);
		gpViewBack.setEngine(engine);
		
		gpViewFor = (GPViewFor) findViewById(com.facebook.android.R.id.gpViewForM);
		gpViewFor.setSoundManager(soundManager);
		gpViewFor.setEngine(engine);
		// Input stays locked until pleaseStart clears isStop.
		gpViewFor.isStop = true;
		gpViewFor.setMemoryActivity(this);
		
		buttonRefresh = (ImageView) findViewById(com.facebook.android.R.id.buttonRefreshM);
		buttonRefresh.setOnClickListener(this);
		buttonRefresh.setVisibility(TextView.INVISIBLE);

		buttonHelp = (ImageView) findViewById(com.facebook.android.R.id.buttonHelpM);
		buttonHelp.setOnClickListener(this);
		buttonHelp.setVisibility(TextView.INVISIBLE);

		buttonFb = (ImageView) findViewById(com.facebook.android.R.id.buttonFbM);
		buttonFb.setOnClickListener(this);

		
		puzzleNumber = (TextView) findViewById(com.facebook.android.R.id.PuzzleNM);
		showLevelNumber();
		
		tapToPlay = (TextView) findViewById(com.facebook.android.R.id.TapToPlayM);
		tapToPlay.setOnClickListener(this);
		
		buttonNext = (ImageView) findViewById(com.facebook.android.R.id.buttonNextM);
		buttonNext.setOnClickListener(this);
		buttonNext.setVisibility(TextView.INVISIBLE);
		
		buttonPrev = (ImageView) findViewById(com.facebook.android.R.id.buttonPrevM);
		buttonPrev.setOnClickListener(this);
		buttonPrev.setVisibility(TextView.INVISIBLE);
		
		GPDataEngine.MemStartPoint = 0;
		showOrHideNavigationButtons();
		
		adNextIteration = new AlertDialog.Builder(this).create();
		adNextIteration.setTitle("Glow Puzzle");
		adNextIteration.setMessage("Nice work! You completed a part of the level!");
		adNextIteration.setButton("Next",
		   		    		new DialogInterface.OnClickListener() {
		   		    			public void onClick(DialogInterface dialog, int which) {
									showHelpScreen();
								}
		   		    		});
		
		share = new Share(this);
        
        _submitScore = (Button)findViewById(com.facebook.android.R.id.submit_score);
        _submitScore.setOnClickListener( new View.OnClickListener()
        { 
            @Override 
            public void onClick(View v)
            {
            	// Each difficulty posts to its own leaderboard key; any other CurrentMemDif value
            	// posts nothing.
            	if(GPDataEngine.CurrentMemDif == 0)
            	{
            		PPYSocial.setScore((int)DataEngine.getScoreloopScore(), "gpmemoryscore1"); // Easy
            	}
            	else if(GPDataEngine.CurrentMemDif == 1)
            	{
            		PPYSocial.setScore((int)DataEngine.getScoreloopScore(), "gpmemoryscore2"); // Normal
            	}
            	else if(GPDataEngine.CurrentMemDif == 2)
            	{
            		PPYSocial.setScore((int)DataEngine.getScoreloopScore(), "gpmemoryscore3"); // Hard
            	}
            }
        });
		// Submit and share stay hidden until showSubmitAndShare is called.
		hideSubmitAndShare();
		
		loadGoogleAdsIfNeeded();
	}
	
	public void loadGoogleAdsIfNeeded()
	{
		// Keeps one AdView per activity instance, so repeat calls do not stack banners.
		if(!googleAdsLoaded)
		{
			loadGoogleAds();
		}
	}
	
	public void loadGoogleAds()
	{
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	    FrameLayout layout = (FrameLayout)findViewById(com.facebook.android.R.id.frameLayoutMemory);
	    FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	    layout.addView(adView, adsParams);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		
		googleAdsLoaded = true;
	}
	
	public void stopTimer()
	{
		if(timer != null) timer.cancel();
	}

	public void startTimer()
	{
		// Cancelling any running timer first keeps a single tick task, and score restarts at zero.
		if(timer != null) timer.cancel();
		score = 0.0f;
		timer = new Timer();
	    timer.schedule(new UpdateTimeTask(), interval, interval);
	}
	
	public void showTime()
	{
		puzzleNumber.setText(String.format("Time: %.1f", score));
	}
	
	public void showScoreValue()
	{
		int scorevalue = (int) DataEngine.getScoreloopScore();
	    _submitScore.setText(String.format("Submit Score (%d)", scorevalue)); 
	}
	
	public void submitScore()
	{
		DataEngine.score = score;
		// Mode codes follow the difficulty: Easy 0 gives 2, Normal 3 and Hard 4.
		DataEngine.mode = GPDataEngine.CurrentMemDif + 2;
		DataEngine.level = GPDataEngine.CurrentMemLevel;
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
	
	void showRandomNextStepAlert()
	{
		Random random = new Random();
		// Values run from 0 to 10; 2 and 10 both get the default message.
		int number = random.nextInt(11);
		switch(number)
		{
		case 0:
			adNextIteration.setMessage("Nice work! Let's go to the next part!");
			break;
		case 1:
			adNextIteration.setMessage("You're a Magic Star! Go to the next part! :)");
			break;
		case 3:
			adNextIteration.setMessage("Awesome! Go to the next...");
			break;
		case 4:
			adNextIteration.setMessage("My Champion!!! Let's go to the next part...");
			break;
		case 5:
			adNextIteration.setMessage("Yeah, nice work! Go, go, go...");
			break;
		case 6:
			adNextIteration.setMessage("Hmpps, greatest work! Go to the next...");
			break;
		case 7:
			adNextIteration.setMessage("Well done!!! Go, go, go...");
			break;
		case 8:
			adNextIteration.setMessage("Bravo! You're a Champion! Let's go to the next part...");
			break;
		case 9:
			adNextIteration.setMessage("You're a Magic Star :) Go, go, go...");
			break;
		default:
			adNextIteration.setMessage("Let me tell ya... Three, two, one -- GO to the next!");
			break;
		}
		
		adNextIteration.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		helpOpened = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Opening HelpScreen stops this activity, so the timer keeps counting while the player
		// studies; any other stop halts it.
		if(!helpOpened) stopTimer();
		// So the label reads REPRODUCE when the player comes back.
		puzzleNumber.setText("REPRODUCE");
	}
	
	void pleaseRefresh()
	{
		reloadLevel();
		pleaseStart();
		
	}
	
	public void reloadLevel()
	{
		engine.loadLevel(GPDataEngine.CurrentMemLevel);
		showLevelNumber();
		gpViewFor.refresh();
		gpViewFor.invalidate();
		gpViewBack.invalidate();
	}
	
	public void showLevelNumber()
	{
		puzzleNumber.setText("Level #"+GPDataEngine.CurrentMemLevel);
	}
	
	public void showNextButton()
	{
		buttonNext.setVisibility(TextView.VISIBLE);
	}
	
	public void onUserTouched() // This function is called when user makes a new link
	{
		// The final part is not checked here; isLastStep is also true when the level has no parts.
		if(!gpViewFor.isStop && !isLastStep())
		{
			int usersStepsCount = engine.usersStepsCount();
			int actualNeededSteps = GPDataEngine.MemEndPoint;
			// MemEndPoint is steps[k] + 1, so with steps[0] = 10 the part ends once the count
			// reaches 11.
			if(usersStepsCount == actualNeededSteps) onIterationCompleted();
		}
	}
	
	public boolean isLastStep()
	{
		// Without parts, the single pass is the last step.
		if(steps == null) return true;
		else return steps.length - 1 == currentStep;
	}

	void pleaseStart()
	{
		tapToPlay.setVisibility(View.INVISIBLE);
		buttonRefresh.setVisibility(View.VISIBLE);
		hideNavigationButtons();
		
		// Both points are set again below by assignCurrentMemPoints once the steps are known.
		GPDataEngine.MemStartPoint = 2;
		GPDataEngine.MemEndPoint = GPDataEngine.MemStartPoint + 2;
		
		determineSteps();
		
		currentStep = 0;
		assignCurrentMemPoints();
		
		// HelpScreen is opened before input unlocks and the timer starts; helpOpened keeps onStop
		// from halting that timer.
		showHelpScreen();
		
		gpViewFor.isStop = false;
		
		startTimer();
	}
	
	protected void showHelpScreen()
	{
		// Set before startActivity so that the onStop which follows sees it.
		helpOpened = true;
		Intent intent = new Intent();
		intent.setClass(this, HelpScreen.class);
		startActivity(intent);
	}
	
	public void onIterationCompleted() // This function is called when user completes a current step
	{
		// Advance before reassigning points so the new part's range is used; the alert's Next
		// button then shows HelpScreen.
		currentStep++;
		assignCurrentMemPoints();
		showRandomNextStepAlert();
	}
	
	protected void assignCurrentMemPoints()
	{
		// Make last step to match the size of solution path
		if(steps == null)
		{
			GPDataEngine.MemStartPoint = 0;
			GPDataEngine.MemEndPoint = -1;
		}
		else
		{
			// Later parts start one below the user's current count, and the last part ends at -1.
			// A solution of 20 on Normal gives steps {10, -1}: part 0 runs from 0 to 11, and once
			// the count reaches 11, part 1 starts at 10 with end -1.
			GPDataEngine.MemStartPoint = currentStep == 0 ? 0 : engine.usersStepsCount() - 1;
			GPDataEngine.MemEndPoint = currentStep == 0 ? steps[currentStep] + 1 : isLastStep() ? -1 : steps[currentStep] + 1;
		}
	}
	
	protected void determineSteps()
	{
		// Determine steps based on solution size. We don't need to do the learn round for levels of smaller size
		steps = null;
		// Thresholds are tested largest first; a length at or below difficultyLim4 leaves steps
		// null and the level plays as one part. Easy with 30 entries: 30 > 28 gives len 6 and
		// steps {6, 12, 18, 24, -1}; integer division puts any remainder in the last part.
		if(engine.solution.length > GPDataEngine.difficultyLim1)
		{
			steps = new int[5];
			int len = engine.solution.length / 5;
			steps[0] = len;
			steps[1] = len + len;
			steps[2] = len + len + len;
			steps[3] = len + len + len + len;
			steps[4] = -1;
		}
		else if(engine.solution.length > GPDataEngine.difficultyLim2)
		{
			steps = new int[4];
			int len = engine.solution.length / 4;
			steps[0] = len;
			steps[1] = len + len;
			steps[2] = len + len + len;
			steps[3] = -1;
		}
		else if(engine.solution.length > GPDataEngine.difficultyLim3)
		{
			steps = new int[3];
			int len = engine.solution.length / 3;
			steps[0] = len;
			steps[1] = len + len;
			steps[2] = -1;
		}
		else if(engine.solution.length > GPDataEngine.difficultyLim4)
		{
			steps = new int[2];
			int len = engine.solution.length / 2;
			steps[0] = len;
			steps[1] = -1;
		}
		
	}
	
	public void showOrHideNavigationButtons()
	{
		// Next shows only below the highest opened level and Prev only above level 1: current 3
		// with opened 3 hides Next.
		buttonNext.setVisibility(GPDataEngine.CurrentMemLevel >= GPDataEngine.OpenedMemLevel ? TextView.INVISIBLE : TextView.VISIBLE);
		buttonPrev.setVisibility(GPDataEngine.CurrentMemLevel > 1 ? TextView.VISIBLE : TextView.INVISIBLE);
	}
	
	void hideNavigationButtons()
	{
		buttonNext.setVisibility(TextView.INVISIBLE);
		buttonPrev.setVisibility(TextView.INVISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case com.facebook.android.R.id.buttonRefreshM:
				soundManager.click();
				
				// Refresh restarts the same level from its first part, as pleaseRefresh reloads
				// and calls pleaseStart.
				stopTimer();
				hideSubmitAndShare();
				
				pleaseRefresh();
				break;
			case com.facebook.android.R.id.TapToPlayM:
				soundManager.click();
				pleaseStart();
				break;
			case com.facebook.android.R.id.buttonFbM:
				soundManager.click();
				Intent i = new Intent(Intent.ACTION_VIEW,
					    Uri.parse("http://www.social.example/pages/puzzle-studio"));
					startActivity(i);
				break;
			case com.facebook.android.R.id.buttonPrevM:
				soundManager.click();
				
				stopTimer();
				hideSubmitAndShare();
				
				// Prev and Next change the level without starting it; the player taps the start
				// label again.
				GPDataEngine.CurrentMemLevel--;
				reloadLevel();
				showOrHideNavigationButtons();
				
				tapToPlay.setVisibility(View.VISIBLE);
				buttonRefresh.setVisibility(View.INVISIBLE);
				break;
			case com.facebook.android.R.id.buttonNextM:
				soundManager.click();
				
				stopTimer();
				hideSubmitAndShare();
				
				// Next is only shown below OpenedMemLevel, so this stays within opened levels.
				GPDataEngine.CurrentMemLevel++;
				reloadLevel();
				showOrHideNavigationButtons();
				
				tapToPlay.setVisibility(View.VISIBLE);
				buttonRefresh.setVisibility(View.INVISIBLE);
				break;
		}
	}
	
	
    class UpdateTimeTask extends TimerTask
    {
    	@Override
        public void run()
    	{
    		// Runs on the Timer's own thread; score is volatile so the UI thread reads fresh
    		// values.
    		score += 0.3;
        }
    }
    
}
