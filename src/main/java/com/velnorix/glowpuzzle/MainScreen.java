/*
 * Runs the classic dot-connecting puzzle screen and the start menu drawn over it. onCreate copies
 * the current level, the highest unlocked level and the sound and vibration flags from default
 * shared preferences into GPDataEngine statics. It then loads that level into GPEngine and binds
 * the two GPView layers, the buttons and the promotion helpers; onStop writes the same four values
 * back under the same keys. Arrow buttons, the options menu and dialogs change
 * GPDataEngine.CurrLevel, reload the engine, redraw both views and restart a Timer that grows
 * score. Flags such as selectLevelOpened and shownModeClassic are set before another activity
 * starts, so onResume knows what to reload on return.
 */
package com.velnorix.glowpuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.R;
import com.velnorix.DataEngine;
import com.velnorix.glowpuzzle.challenge.GPCSelectSet;
import com.velnorix.glowpuzzle.memory.GPMSelectLevel;
import com.velnorix.promotion.Achievements;
import com.velnorix.promotion.Credits;
import com.velnorix.promotion.Featured;
import com.velnorix.promotion.MoreGames;
import com.velnorix.promotion.Promotion;
import com.velnorix.promotion.Prompt;
import com.velnorix.social.Share;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.jalvedex.social.PPYSocial;

import java.util.Timer;
import java.util.TimerTask;

public class MainScreen extends Activity implements View.OnClickListener {

    /**
     * Menu item ids are offset from Menu.NONE so each one is distinct; onCreateOptionsMenu
     * registers them and onOptionsItemSelected switches on them.
     */
    private static final int PREFS_SCREEN = Menu.NONE+1;
    private static final int SLEVEL_SCREEN = Menu.NONE+2;
    private static final int MI_UNDO = Menu.NONE+3;
    private static final int MI_RA = Menu.NONE+4;
    private static final int MI_CHALLENGE_MODE = Menu.NONE+5;
    private static final int MI_MEMORY_MODE = Menu.NONE+6;
    
	
	/**
	 * One engine holds the loaded level and undo state; gpViewBack and gpViewFor both receive this
	 * instance in onCreate, so a reload through it shows up in both after they are invalidated.
	 */
	GPEngine engine;
	GPViewBack		gpViewBack;
	GPViewFor		gpViewFor;
	ImageView		buttonNext;
	ImageView		buttonRefresh;
	ImageView		startImg;
	ImageView		buttonPrev;
	ImageView		buttonHelp;
	ImageView		buttonFb;
	ImageView		banner;
	ImageView		ra;
	ImageView		moregames;
	ImageView		smbanner;
	TextView		puzzleNumber;
	SoundManager	soundManager;
    AlertDialog ad;
    AlertDialog alertModeChooser = null, alertScoreChooser = null;
    Share share = null;
    private Button _submitScore = null;
    Featured	featured = null;
    MoreGames moreGamesDialog = null;
    Promotion promotion = null;
    Credits credits = null;
    Achievements achievements = null;
    
    ImageView	playbutton = null;
    ImageView	morebutton = null;
    ImageView	infobutton = null;
    ImageView	papayabutton = null;
    ImageView papayaleaderboard = null;
    ImageView	recomend = null;
    ImageView	menuback = null;
    
    /**
     * The help count is cleared by a refresh and by a level change. The refresh count is cleared
     * only by a level change, so both achievement thresholds in onClick count presses within one
     * level.
     */
    int stats_helpCounter = 0;
    int stats_refreshCounter = 0;
    int stats_levelsInOneGo = 0;
    
    /**
     * At most one Timer is kept here; startTimer cancels the previous one before making a new one.
     */
    Timer timer = null;
    
    boolean googleAdsLoaded = false;
    AdView		adView = null;
    
    /**
     * Written by the Timer thread in UpdateTimeTask and read on the UI thread by showTime and
     * submitScore. With interval 300 ms and 0.3 added per tick, score rises by about 1.0 per
     * second of play.
     */
    public volatile float    score       = 0;
    public int interval = 300;
    
    /**
     * levelsInOneGo is left untouched here; only the start image click resets it.
     */
    void refreshCounters(){
    	stats_helpCounter = 0;
    	stats_refreshCounter = 0;
    }
    /**
     * Set once back is pressed on the start menu; after that, every key event goes to the default
     * Activity handling in onKeyDown.
     */
    boolean fullAdsShownWhenQuit = false;
    /**
     * While either flag is set, onStop leaves the timer running, so time spent on the external
     * page or the help screen still counts. onResume clears both flags.
     */
    boolean fbOpened = false;
    boolean helpOpened = false;
    
    /**
     * Stays null until the options menu is first created, so every caller checks for null before
     * syncing its enabled state.
     */
    MenuItem mi_undo = null;
    /**
     * Set when challenge or memory mode is launched from the options menu, so onResume restarts
     * the classic puzzle on return.
     */
    boolean shownModeClassic = false;
    
    /**
     * Set just before the level list opens; onResume uses it to reload whatever level was picked
     * there.
     */
    private boolean selectLevelOpened = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataEngine loads its own stored values first, before the GPDataEngine fields below are
        // restored.
        DataEngine.loadPreferences(this);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	// Restore preferences
    	GPDataEngine.CurrLevel = settings.getInt("currentLevel", 1);
    	GPDataEngine.OpenLevel = settings.getInt("openLevel", 1);
    	
    	GPDataEngine.isSoundOn = settings.getBoolean("sound", true);
    	GPDataEngine.isVibroOn = settings.getBoolean("vibration", true);
    	
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Only a height of exactly 480 pixels counts as normal. Any other size scales against a
        // 320x480 base, for example 480x800 gives scaleX 1.5 and scaleY about 1.667. At 480 high
        // the scale fields keep their existing values.
        GPDataEngine.isNormalResolution = (dm.heightPixels == 480);
        
        if(!GPDataEngine.isNormalResolution){
        	GPDataEngine.scaleX = ((float)dm.widthPixels)/320.0f;
        	GPDataEngine.scaleY = ((float)dm.heightPixels)/480.0f;
        }
        
        GPDataEngine.ScreenWidth = dm.widthPixels;
        GPDataEngine.ScreenHeight = dm.heightPixels;
        
        
        // The engine is built and the saved level loaded before the layout is inflated, so the
        // views get a ready engine when setEngine is called below.
        engine = new GPEngine(this);
        engine.loadLevel(GPDataEngine.CurrLevel);
        setContentView(R.layout.main);
        
        
        soundManager = new SoundManager(this);
        
        moregames = (ImageView)findViewById(R.id.moregames);
        moregames.setOnClickListener(this);
        moregames.setVisibility(View.INVISIBLE);
        
        buttonNext = (ImageView) findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(this);
        
        gpViewBack = (GPViewBack)findViewById(R.id.gpViewBack);
        gpViewBack.setEngine(engine);
        
        gpViewFor = (GPViewFor)findViewById(R.id.gpViewFor);
        gpViewFor.setSoundManager(soundManager);
        gpViewFor.setEngine(engine);
        // The foreground view gets the next button, this activity and, further down, smbanner
        // directly, so it can act on them itself.
        gpViewFor.setNextButton(buttonNext);
        gpViewFor.setActivity(this);
        
        buttonRefresh = (ImageView) findViewById(R.id.buttonRefresh);
        buttonRefresh.setOnClickListener(this);
        
        buttonPrev = (ImageView) findViewById(R.id.buttonPrev);
        buttonPrev.setOnClickListener(this);
        
        buttonHelp = (ImageView) findViewById(R.id.buttonHelp);
        buttonHelp.setOnClickListener(this);
        
        startImg = (ImageView) findViewById(R.id.startImg);
        startImg.setOnClickListener(this);
        
        banner = (ImageView) findViewById(R.id.banner);
        banner.setOnClickListener(this);
        
        smbanner = (ImageView) findViewById(R.id.smbanner);
        smbanner.setOnClickListener(this);
        gpViewFor.smbanner = smbanner;
        
        hideInternalBanner();
        
        ra = (ImageView) findViewById(R.id.ra);
        ra.setOnClickListener(this);
        ra.setVisibility(View.INVISIBLE);
        
        buttonFb = (ImageView) findViewById(R.id.buttonFb);
        buttonFb.setOnClickListener(this);
        
        puzzleNumber = (TextView)findViewById(R.id.PuzzleN);
        // The label is the PuzzleN string resource followed by the level number, for example level
        // 12 gives that text plus "12".
        puzzleNumber.setText(String.format("%s%d", getResources().getString(R.string.PuzzleN), GPDataEngine.CurrLevel));
        
        
        banner.setVisibility(View.INVISIBLE);
        smbanner.setVisibility(View.INVISIBLE);
        
        // Next is hidden at or beyond the highest unlocked level, and Prev is hidden on level 1,
        // so the arrows cannot leave the range 1 to OpenLevel.
        if(GPDataEngine.CurrLevel >= GPDataEngine.OpenLevel){
        	buttonNext.setVisibility(View.INVISIBLE);
        }
        
        if(GPDataEngine.CurrLevel == 1){
        	buttonPrev.setVisibility(View.INVISIBLE);
        }
        
        // Volume keys then adjust the music stream that the game sounds use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // The welcome dialog is built once and shown by playClassic. OK starts the current puzzle
        // and its timer through refreshPressed; Select Level opens the level list instead.
        ad = new AlertDialog.Builder(MainScreen.this).create();
		ad.setTitle("Welcome to GlowPuzzle!");
		ad.setMessage("You should connect the dots in the picture using straight continuous lines. You can't draw a line twice over the same place.");
		ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainScreen.this.refreshPressed();
			}
		});
		
		ad.setButton(AlertDialog.BUTTON_NEGATIVE, "Select Level", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainScreen.this.showSelectLevelScreen();
			}
		});
		
		showOrHideHelpButton();
		
		createModeChooser();
		createScoreChooser();
		
		// Share and Submit stay hidden until showSubmitAndShare is called.
		share = new Share(this);
		share.hide();
		
		_submitScore = (Button) findViewById(R.id.submit_score);
		_submitScore.setVisibility(View.INVISIBLE);
		// Posts DataEngine's score, cast to int, to the "gpclassicscore" board, then hides the
		// button so a score is sent at most once per showing.
		_submitScore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PPYSocial.setScore((int)DataEngine.getScoreloopScore(), "gpclassicscore");
				_submitScore.setVisibility(View.INVISIBLE);
			}
		});
		
		playbutton = (ImageView)findViewById(R.id.playbutton);
        playbutton.setOnClickListener(this);
        
        morebutton = (ImageView)findViewById(R.id.morebutton);
        morebutton.setOnClickListener(this);
        
        infobutton = (ImageView)findViewById(R.id.infobutton);
        infobutton.setOnClickListener(this);
        
        papayabutton = (ImageView)findViewById(R.id.papaya);
        papayabutton.setOnClickListener(this);
        
        papayaleaderboard = (ImageView)findViewById(R.id.papayaleaderboard);
        papayaleaderboard.setOnClickListener(this);
        
        recomend = (ImageView)findViewById(R.id.recomend);
        recomend.setOnClickListener(this);
        
        menuback = (ImageView)findViewById(R.id.menuback);
        
        featured = new Featured(this);
        moreGamesDialog = new MoreGames(this);
        promotion = new Promotion(this);
        credits = new Credits(this);
        achievements = new Achievements(this);
        // Promotion is handed the same Achievements instance this screen unlocks through.
        promotion.achievements = achievements;
        
        Prompt.showPromptIfNeeded(this);
    }
    
    /**
     * Milestones unlock only when CurrLevel is exactly that level. The fixed levels are tested
     * before TotalLevel, so they take precedence if equal.
     */
    public void tryToUnlockAch(){
    	// 100 levels
    	if(GPDataEngine.CurrLevel == 100){
    		achievements.unlock(169);
    	}else if(GPDataEngine.CurrLevel == 200){
    		achievements.unlock(170);
    	}else if(GPDataEngine.CurrLevel == 333){
    		achievements.unlock(171);
    	}else if(GPDataEngine.CurrLevel == 400){
    		achievements.unlock(172);
    	}else if(GPDataEngine.CurrLevel == 555){
    		achievements.unlock(175);
    	}else if(GPDataEngine.CurrLevel == GPDataEngine.TotalLevel){
    		achievements.unlock(178);
    	}
    }
    
    /**
     * Item positions map to leaderboard keys by index, so the items array and the switch cases
     * must stay in the same order.
     */
    public void createScoreChooser(){
    	final CharSequence[] items = {"Classic", "Challenge", "Memory Easy", "Memory Normal", "Memory Hard"};
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose Leaderboard");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch(item){
				case 0:
					MainScreen.this.showClassicLeaderboard();
					break;
				case 1:
					MainScreen.this.showChallengeLeaderboard();
					break;
				case 2:
					MainScreen.this.showMemoryLeaderboard1();
					break;
				case 3:
					MainScreen.this.showMemoryLeaderboard2();
					break;
				case 4:
					MainScreen.this.showMemoryLeaderboard3();
					break;
				}
			}
		});
		alertScoreChooser = builder.create();
    }
    
    public void showClassicLeaderboard(){
    	PPYSocial.showLeaderboard(this, "gpclassicscore", true);
    }
    
    public void showChallengeLeaderboard(){
    	PPYSocial.showLeaderboard(this, "gpchallengescore", true);
    }
    
    public void showMemoryLeaderboard1(){
    	PPYSocial.showLeaderboard(this, "gpmemoryscore1", true);
    }
    
    public void showMemoryLeaderboard2(){
    	PPYSocial.showLeaderboard(this, "gpmemoryscore2", true);
    }
    
    public void showMemoryLeaderboard3(){
    	PPYSocial.showLeaderboard(this, "gpmemoryscore3", true);
    }
    
    /**
     * Classic adds the ad banner on its first pick only (guarded by googleAdsLoaded) before
     * showing the puzzle. Challenge and Memory stop the timer and open their own activities.
     */
    public void createModeChooser(){
    	final CharSequence[] items = {"Classic", "Challenge", "Memory"};
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Play");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch(item){
				case 0:
					if(!googleAdsLoaded){
		            	loadGoogleAds();
		            }
		            MainScreen.this.playClassic();
					break;
				case 1:
					MainScreen.this.showChallengeMode();
					break;
				case 2:
					MainScreen.this.showMemoryMode();
					break;
				}
			}
		});
		alertModeChooser = builder.create();
    }
    
    
	/**
	 * Adds a banner view centred at the bottom of frameLayout and requests an ad. googleAdsLoaded
	 * stops a second banner view being added; playClassic and showStartImg later only toggle its
	 * visibility.
	 */
	public void loadGoogleAds()
    {
        // create and load the main ad
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        
        // put this all into a layout
        FrameLayout layout = (FrameLayout)findViewById(R.id.frameLayout);
        FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams (
        		FrameLayout.LayoutParams.WRAP_CONTENT,
        		FrameLayout.LayoutParams.WRAP_CONTENT,
        		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        
        layout.addView(adView, params);
        
        adView.loadAd(new AdRequest());
        
        googleAdsLoaded = true;
    }
    
    public void showOrHideHelpButton(){
    	// Help is hidden for the newest newLevelsCount levels. For example, with TotalLevel 600
    	// and newLevelsCount 50, levels 551 and up show no help.
    	if(GPDataEngine.CurrLevel > GPDataEngine.TotalLevel - GPDataEngine.newLevelsCount){
			buttonHelp.setVisibility(View.INVISIBLE);
		}else{
			buttonHelp.setVisibility(View.VISIBLE);
		}
    }
    
   public void showSubmitAndShare(){
	   share.show();
	   _submitScore.setVisibility(View.VISIBLE);
   }
   
   public void hideSubmitAndShare(){
	   share.hide();
	   _submitScore.setVisibility(View.INVISIBLE);
   }
	
	public void showFullScreenAds(){
	}
    
    /**
     * A cancelled Timer cannot be scheduled again, so a new one is created each time. The score
     * resets to 0 and the first tick comes after one interval. With 300 ms, 10 seconds gives about
     * 33 ticks, or a score of 9.9.
     */
    public void startTimer(){
    	if (timer!=null){
    		timer.cancel();
    	}
    	score = 0;
    	timer = new Timer();
    	
    	timer.schedule(new UpdateTimeTask(), interval, interval);
    }
    
    /**
     * Runs on the Timer's background thread, not the UI thread, so it only touches the volatile
     * score.
     */
    class UpdateTimeTask extends TimerTask{
    	public void run(){
    		score += 0.3;
    	}
    }
    
    /**
     * Back during play, when the start image is hidden, stops the timer and returns to the start
     * menu without leaving. Back on the menu finishes the activity and sets the quit flag. Any
     * other key, or any key after quitting, goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;

    	if(!fullAdsShownWhenQuit && keyCode == KeyEvent.KEYCODE_BACK) {
    		if(startImg.getVisibility() == View.INVISIBLE){
    			stopTimer();
    			showStartImg();
    		}else{
				result = false;
				finish();
				fullAdsShownWhenQuit = true;
    		}
    	} else {
    		result = super.onKeyDown(keyCode, event);
    	}

    	return result;
    }
    
    private void showMemoryMode(){
    	stopTimer();
    	Intent intent = new Intent();
		intent.setClass(this, GPMSelectLevel.class);
		startActivity(intent);
    }
    
    /**
     * Freezes the timer and hands the score, mode 0 and the current level to DataEngine's static
     * fields.
     */
    public void submitScore(){
    	stopTimer();
    	DataEngine.score = score;
		DataEngine.mode = 0;
		DataEngine.level = GPDataEngine.CurrLevel;
    }

	public String keywords() {
		return null;
	}

	public String query() {
		return null;
	}
	
	/**
	 * Runs after every return from another activity, and each block below handles one way of
	 * having left.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		if(selectLevelOpened){
			
			// The level list may have changed CurrLevel, so the level is reloaded, both views are
			// redrawn, and both arrows are recomputed from scratch against 1 and OpenLevel.
			engine.loadLevel(GPDataEngine.CurrLevel);
			gpViewFor.refresh();
			gpViewFor.invalidate();
			gpViewBack.invalidate();
			puzzleNumber.setText(String.format("%s%d", getResources().getString(R.string.PuzzleN), GPDataEngine.CurrLevel));
			buttonPrev.setVisibility(View.VISIBLE);
	        buttonNext.setVisibility(View.VISIBLE);
			if(GPDataEngine.CurrLevel >= GPDataEngine.OpenLevel){
	        	buttonNext.setVisibility(View.INVISIBLE);
	        }
			if(GPDataEngine.CurrLevel <= 1){
	        	buttonPrev.setVisibility(View.INVISIBLE);
	        }
			selectLevelOpened = false;
			startTimer();
			hideSubmitAndShare();
		}
		
		if(helpOpened){
			helpOpened = false;
		}
		
		if(fbOpened){
			fbOpened = false;
		}
		
		// Returning from challenge or memory mode opened from the menu restarts the current
		// classic puzzle with a fresh timer.
		if(shownModeClassic){
			shownModeClassic = false;
			refreshPressed();
		}
		
		// Recomputed on every resume, since CurrLevel or the level counts may have changed
		// elsewhere.
		showOrHideHelpButton();
	}
	
	/**
	 * Reuses the puzzle number label as a clock, for example a score of 9.9 shows "Time: 9.9". The
	 * submit label shows DataEngine's score truncated to an int.
	 */
	public void showTime(){
		puzzleNumber.setText(String.format("Time: %.1f", score));
		
		int scorevalue = (int)DataEngine.getScoreloopScore();
		_submitScore.setText(String.format("Submit Score (%d)", scorevalue));
	}
	
	private void hideInternalBanner(){
		smbanner.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// The timer is stopped only when leaving for something other than help or the external
		// page.
		if(!helpOpened && !fbOpened){
			stopTimer();
		}
		
		// Writes the same four keys onCreate reads, so the level, unlocked level and sound
		// settings survive a restart. commit writes synchronously before DataEngine saves its own
		// values.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    	SharedPreferences.Editor editor = settings.edit();
    	// Save user preferences. We need an Editor object to
        // make changes. All objects are from android.context.Context
        editor.putInt("currentLevel", GPDataEngine.CurrLevel);
        editor.putInt("openLevel", GPDataEngine.OpenLevel);
        editor.putBoolean("sound", GPDataEngine.isSoundOn);
        editor.putBoolean("vibration", GPDataEngine.isVibroOn);
        
        // Don't forget to commit your edits!!!
        editor.commit();
        
        DataEngine.savePreferences(this);
	}

	public void onClick(View v){
		Intent i;
		
		switch(v.getId()){
		case R.id.buttonRefresh:
			// The check is for exactly 50, so the unlock fires once per level. refreshCounters on
			// Prev or Next resets the count.
			stats_refreshCounter++;
			if(stats_refreshCounter == 50){
				achievements.unlock(173);
			}
			// A refresh clears the help count, so the help achievement needs ten help presses in a
			// row without a refresh between them.
			stats_helpCounter = 0;
			soundManager.click();
			hideInternalBanner();
			refreshPressed();
			break;
			
		case R.id.buttonHelp:
			stats_helpCounter++;
			if(stats_helpCounter == 10){
				achievements.unlock(174);
			}
			soundManager.click();
			hideInternalBanner();
			showHelp();
			break;
			
		// CurrLevel is lowered before loadLevel, so the engine and label both use the new value.
		// Prev is hidden once the level reaches 1.
		case R.id.buttonPrev:
			refreshCounters();
			soundManager.click();
			hideInternalBanner();
			hideSubmitAndShare();
			GPDataEngine.CurrLevel--;
			engine.loadLevel(GPDataEngine.CurrLevel);
			gpViewFor.invalidate();
			gpViewFor.refresh();
			gpViewBack.invalidate();
			
			puzzleNumber.setText(String.format("%s%d", getResources().getString(R.string.PuzzleN), GPDataEngine.CurrLevel));
			buttonNext.setVisibility(View.VISIBLE);
			if(GPDataEngine.CurrLevel <= 1){
	        	buttonPrev.setVisibility(View.INVISIBLE);
	        }
			if(mi_undo != null){
        		mi_undo.setEnabled(engine.isPossibleForUndo());
        	}
			showOrHideHelpButton();
			startTimer();
			break;
		// Next raises only CurrLevel, not OpenLevel, and hides itself once CurrLevel reaches
		// OpenLevel.
		case R.id.buttonNext:
			refreshCounters();
			soundManager.click();
			hideInternalBanner();
			hideSubmitAndShare();
			GPDataEngine.CurrLevel++;
			engine.loadLevel(GPDataEngine.CurrLevel);
			gpViewFor.refresh();
			gpViewFor.invalidate();
			gpViewBack.invalidate();
			
			puzzleNumber.setText(String.format("%s%d", getResources().getString(R.string.PuzzleN), GPDataEngine.CurrLevel));
			buttonPrev.setVisibility(View.VISIBLE);
			if(GPDataEngine.CurrLevel >= GPDataEngine.OpenLevel){
	        	buttonNext.setVisibility(View.INVISIBLE);
	        }
			if(mi_undo != null){
        		mi_undo.setEnabled(engine.isPossibleForUndo());
        	}
			showOrHideHelpButton();
			startTimer();
			break;
			
		// The flag set inside goToFacebook keeps the timer running through the onStop that
		// follows.
		case R.id.buttonFb:
			soundManager.click();
			hideInternalBanner();
			achievements.unlock(177);
			goToFacebook();
			break;
			
		// Tapping the start image clears levelsInOneGo and opens the same mode chooser as the play
		// button.
		case R.id.startImg:
			soundManager.click();
			stats_levelsInOneGo = 0;
			alertModeChooser.show();
			break;
			
		// The store banners and menu entries each open a store search view intent for the given
		// query.
		case R.id.smbanner:
			soundManager.click();
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.velnorix.smilesmemo"));
			startActivity(i);
			break;
			
		case R.id.banner:
			soundManager.click();
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.velnorix.colorballs"));
			startActivity(i);
			break;
		case R.id.ra:
			soundManager.click();
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.velnorix.glowpuzzle.adsfree"));
			startActivity(i);
			break;
		case R.id.moregames:
			soundManager.click();
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=velnorix, isds"));
			startActivity(i);
			break;
		case R.id.playbutton:
			soundManager.click();
			alertModeChooser.show();
			break;
		case R.id.morebutton:
			soundManager.click();
			moreGamesDialog.show();
			break;
		case R.id.infobutton:
			soundManager.click();
			credits.show();
			break;
		case R.id.recomend:
			soundManager.click();
			PPYSocial.recommendMyApp("I love GlowPuzzle! A game that is enjoyable and makes you think!");
			break;
		case R.id.papayaleaderboard:
			soundManager.click();
			alertScoreChooser.show();
			break;
		case R.id.papaya:
			soundManager.click();
			PPYSocial.showSocial(this, 0);
			break;
		}
	}
	
	/**
	 * fbOpened is set before startActivity, because onStop runs while the new page opens and
	 * checks the flag.
	 */
	public void goToFacebook(){
		fbOpened = true;
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/Example-Studio/100000000000"));
		startActivity(i);
	}
	
	/**
	 * helpOpened is set before the help screen starts, for the same reason as fbOpened.
	 */
	public void showHelp(){
		helpOpened = true;
		Intent intent = new Intent();
		intent.setClass(this, HelpScreen.class);
		startActivity(intent);
	}
    
    /**
     * Restarts the current level without reloading it in the engine. The foreground view is
     * cleared, the label goes back from the clock to the puzzle number, undo is resynced and the
     * score restarts at 0.
     */
    public void refreshPressed(){
    	hideSubmitAndShare();
		puzzleNumber.setText(String.format("%s%d", getResources().getString(R.string.PuzzleN), GPDataEngine.CurrLevel));
		gpViewFor.refresh();
		if(mi_undo != null){
    		mi_undo.setEnabled(engine.isPossibleForUndo());
    	}
		startTimer();
    }
	
	/**
	 * Hides every menu widget and shows the ad banner if one was added. The timer does not start
	 * here; it starts when the welcome dialog's OK calls refreshPressed.
	 */
	private void playClassic(){
		
		startImg.setVisibility(View.INVISIBLE);
		banner.setVisibility(View.INVISIBLE);
		hideInternalBanner();
		ra.setVisibility(View.INVISIBLE);
		moregames.setVisibility(View.INVISIBLE);
		infobutton.setVisibility(View.INVISIBLE);
		playbutton.setVisibility(View.INVISIBLE);
		morebutton.setVisibility(View.INVISIBLE);
		featured.hide();
		papayabutton.setVisibility(View.INVISIBLE);
		papayaleaderboard.setVisibility(View.INVISIBLE);
		recomend.setVisibility(View.INVISIBLE);
		menuback.setVisibility(View.INVISIBLE);
		promotion.hide();
		
		if(adView != null){
			adView.setVisibility(View.VISIBLE);
		}
		ad.show();
	}
	
	/**
	 * Restores the menu widgets but not banner, ra or moregames, which stay as playClassic left
	 * them.
	 */
	void showStartImg(){
		hideSubmitAndShare();
		startImg.setVisibility(View.VISIBLE);
		infobutton.setVisibility(View.VISIBLE);
		playbutton.setVisibility(View.VISIBLE);
		morebutton.setVisibility(View.VISIBLE);
		promotion.show();
		featured.show();
		papayabutton.setVisibility(View.VISIBLE);
		papayaleaderboard.setVisibility(View.VISIBLE);
		recomend.setVisibility(View.VISIBLE);
		menuback.setVisibility(View.VISIBLE);
		if(adView != null){
			adView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Called after touches on the puzzle so the Undo item's enabled state follows the engine's
	 * undo history.
	 */
	public void onViewTouched(){
    	if(mi_undo != null){
    		mi_undo.setEnabled(engine.isPossibleForUndo());
    	}
    }
	
	/**
	 * The reference is kept after cancel, and startTimer's cancel on it is harmless.
	 */
	public void stopTimer(){
		if (timer!=null){
    		timer.cancel();
    	}
	}
    
    /**
     * Undo starts enabled or disabled from the engine's state when the menu is created; later
     * changes are pushed through mi_undo by the other handlers.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, SLEVEL_SCREEN, 0, "Level Select").setIcon(R.drawable.slicon);
		mi_undo = menu.add(0, MI_UNDO, 0, "Undo").setIcon(R.drawable.undo);
		if(mi_undo != null){
    		mi_undo.setEnabled(engine.isPossibleForUndo());
    	}
		menu.add(0, MI_RA, 0, "Remove Ads").setIcon(R.drawable.ra_small);
    	menu.add(0, PREFS_SCREEN, 1, "Settings").setIcon(R.drawable.ic_menu_preferences);
    	menu.add(0, MI_CHALLENGE_MODE, 2, "Play Challenge").setIcon(R.drawable.clock64);
    	menu.add(0, MI_MEMORY_MODE, 3, "Play Memory").setIcon(R.drawable.brain);
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {
		case PREFS_SCREEN:
			showOptions();
			break;
		case SLEVEL_SCREEN:
			showSelectLevelScreen();
			break;
			
		case MI_RA:
			soundManager.click();
			Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.velnorix.glowpuzzle.adsfree"));
			startActivity(i2);
			break;
			
		// The foreground view is undone first, then the engine. The back view is redrawn and the
		// click played only when engine.undo reports success.
		case MI_UNDO:
        	if(engine.isPossibleForUndo()){
        		gpViewFor.undo();
        		if(engine.undo()){
        			gpViewBack.invalidate();
        			soundManager.click();
        			if(mi_undo != null){
                		mi_undo.setEnabled(engine.isPossibleForUndo());
                	}
        		}
        	}
        	break;
       
		// The flag tells onResume to restart the classic puzzle when the player comes back.
		case MI_CHALLENGE_MODE:
			shownModeClassic = true;
    		showChallengeMode();
    		break;
			
       case MI_MEMORY_MODE:
    	   shownModeClassic = true;
   			showMemoryMode();
   			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;

	}
    
    private void showChallengeMode(){
		stopTimer();
		Intent intent = new Intent();
		intent.setClass(this, GPCSelectSet.class);
		startActivity(intent);
	}
	
	private void showOptions(){
		stopTimer();
		Intent intent = new Intent();
		intent.setClass(this, SettingsScreen.class);
		startActivity(intent);
	}
	
	/**
	 * The timer stops and selectLevelOpened is set before the list opens, so onResume reloads the
	 * chosen level and restarts the timer.
	 */
	private void showSelectLevelScreen(){
		stopTimer();
		Intent intent = new Intent();
		intent.setClass(this, SelectLevelScreen.class);
		selectLevelOpened = true;
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
    }
