/*
 * Replays a level's solution for the player. The level picked from GPDataEngine's mode fields is
 * loaded into a GPEngine and handed to the GPViewHelp view. A Timer then passes the solution nodes
 * to the view's doClick, one every two seconds, as if the user tapped them. A hand image is
 * animated along the same node sequence on a matching schedule. In memory mode only the stretch
 * from MemStartPoint to MemEndPoint is replayed and an info text is shown.
 */
package com.velnorix.glowpuzzle;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.facebook.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class HelpScreen extends Activity implements View.OnClickListener {
	
	private GPEngine engine;
	private GPViewHelp gpViewHelp;
	private ImageView buttonClose;
	private ImageView handView;
	private TextView info;
	
	private int state; // current step in the solution

	private Timer timer;
	private TimerTask task;

	boolean lowResolution = false;
	public int startPoint = 0;
	public int endPoint = -1;
	
	boolean googleAdsLoaded = false;
	AdView adView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate( savedInstanceState );
    
		setContentView(R.layout.help);	
		
		// Must run before loadLevel and the replay setup, because the preload loop, the timer task
		// and createAnimation all read startPoint and endPoint.
		assignMemoryPointsIfNeeded();

		// load level
		engine = new GPEngine(this);
		// Memory mode uses the memory level. Otherwise a CurLevelIndexAtChallenge of -1 selects
		// the normal level, and any other value gives a challenge level at 6 levels per challenge:
		// challenge 2, index 3 gives (2-1)*6+1+3 = 10.
		engine.loadLevel(GPDataEngine.isMemoryModeNow() ? GPDataEngine.CurrentMemLevel : // memory help level
						(GPDataEngine.CurLevelIndexAtChallenge == -1) ? GPDataEngine.CurrLevel : // normal help level
						(GPDataEngine.CurrentChallenge-1)*6 + 1 + GPDataEngine.CurLevelIndexAtChallenge); // challenge level
				
		buttonClose = (ImageView) findViewById(com.facebook.android.R.id.buttonClose);
		buttonClose .setOnClickListener(this);

		handView = (ImageView) findViewById(com.facebook.android.R.id.handView);	

		gpViewHelp = (GPViewHelp)findViewById(com.facebook.android.R.id.helpView);
		gpViewHelp.setEngine(engine);

		info = (TextView) findViewById(com.facebook.android.R.id.infoH);
		info.setVisibility(GPDataEngine.isMemoryModeNow() ? View.VISIBLE : View.INVISIBLE);

		state = startPoint;
		// When replay starts mid-solution, the steps up to and including startPoint are clicked at
		// once so earlier lines are already drawn, and each node's highlight is cleared.
		if (state != 0) {
			for (int i = 0; i <= state; i++) {
				int node = engine.solution[i] - 1;
				GPNode n = engine.nodes.get(node);
				gpViewHelp.doClick(n.x, n.y);
				n.selected = false;
			}
		}
		
		timer = new Timer();

		task = new TimerTask(){
			
			@Override
			public void run(){
				// An endPoint of -1 means replay to the end of the solution. Once state reaches
				// the limit, the timer cancels itself.
				if (state >= 0 && state < (endPoint == -1 ? engine.solution.length : endPoint)) {
					int node = engine.solution[state] - 1;
					GPNode n = engine.nodes.get(node);
					gpViewHelp.doClick(n.x, n.y);
					// run executes on the Timer's own thread, so postInvalidate is used rather
					// than invalidate.
					gpViewHelp.postInvalidate();
					state++;
				}
				else {
					timer.cancel();
				}
			}
		};

		createAnimation();
		
		// The first click comes at 1800 ms, after the hand's first 1500 ms move has ended. Later
		// clicks follow every 2000 ms, the same spacing as the animation offsets.
		timer.schedule(task, 1800, 2000);

		loadGoogleAdsIfNeeded();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closed before the replay ends, the timer would go on clicking on this screen's views.
		timer.cancel();
	}
	
	public void loadGoogleAdsIfNeeded()
	{
		// The flag keeps a second banner from being added to the layout.
		if ( !googleAdsLoaded )
			loadGoogleAds();
		
	}
	
	public void loadGoogleAds()
	{
		// Create the adView
    	adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

    	FrameLayout layout = (FrameLayout)findViewById(com.facebook.android.R.id.frameLayoutHelp);

    	FrameLayout.LayoutParams adsParams = 
    	new FrameLayout.LayoutParams(
    	FrameLayout.LayoutParams.WRAP_CONTENT,
    	FrameLayout.LayoutParams.WRAP_CONTENT,
    	Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    	layout.addView(adView , adsParams);
 
    	// Initiate a generic request to load it with an ad
    	adView.loadAd(new AdRequest());
    	googleAdsLoaded = true;
	}
	
	
	private void assignMemoryPointsIfNeeded() {	
		if (GPDataEngine.isMemoryModeNow()) {
			startPoint = GPDataEngine.MemStartPoint;
			endPoint = GPDataEngine.MemEndPoint;
		}
	}
	
	/*
	 * Listener
	 */
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case com.facebook.android.R.id.buttonClose: {
			if (GPDataEngine.isSoundOn)
			{

				// Each click creates its own MediaPlayer, which is released when playback
				// completes.
				MediaPlayer mpMediaPlayer = MediaPlayer.create(this, com.facebook.android.R.raw.click);
				mpMediaPlayer.start();
				mpMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) { player.release(); }
				});
			}
			finish();
			break; 		
		} 
		}
	}
		
	
	/**
	 * The child translations of an AnimationSet compose, so each move is a delta from the previous
	 * node. For startPoint 0 and a five-node solution, moves start at 0, 2000, 4000, 6000 and 8000
	 * ms, and the return to rest starts at 10000 ms.
	 */
	private void createAnimation() {
		AnimationSet as = new AnimationSet(true);
	    as.setInterpolator(new AccelerateInterpolator());
	    as.setRepeatCount(Animation.INFINITE);
	    
	    float x = 0;
	    float y = 0;
	    // The hand's rest point is 155,380, scaled by scaleX and scaleY on other resolutions, with
	    // y raised by 5.
	    if(GPDataEngine.isNormalResolution) {
	    	x = 155;
	    	y = 380;
	    }else {
	    	x = 155 * GPDataEngine.scaleX;
	    	y = (380 * GPDataEngine.scaleY) - 5;
	    }
	    
	    float x1=engine.nodes.get(engine.solution[startPoint]-1).x;
	    float y1=engine.nodes.get(engine.solution[startPoint]-1).y;
	    float x2=0, y2=0;
	    TranslateAnimation a = new TranslateAnimation(0, x1-x, 0, y1-y);
		a.setStartOffset(0);
		a.setDuration(1500);
		a.setFillAfter(true);
		as.addAnimation(a);
	    
		  
		  // The bound stops one short of the last node, so solution[i+1] stays inside the array.
		  for(int i=startPoint; i<(endPoint == -1 ? engine.solution.length - 1: endPoint - 1); i++) {
			  x1=engine.nodes.get(engine.solution[i]-1).x;
			  x2=engine.nodes.get(engine.solution[i+1]-1).x;
			  y1=engine.nodes.get(engine.solution[i]-1).y;
			  y2=engine.nodes.get(engine.solution[i+1]-1).y;
			  TranslateAnimation a1 = new TranslateAnimation(0, x2-x1, 0, y2-y1);
			  a1.setStartOffset((i + 1 - startPoint)*2000);
			  a1.setDuration(1500);
			  a1.setFillAfter(true);
			  as.addAnimation(a1);
		  }
		  TranslateAnimation a1 = new TranslateAnimation(0, x - x2, 0, y - y2);
		  a1.setStartOffset(endPoint == -1 ? (engine.solution.length - startPoint) * 2000 : (endPoint - startPoint)*2000);
		  a1.setDuration(1500);
		  a1.setFillAfter(true);
		  as.addAnimation(a1);
		  
	      handView.startAnimation(as);

	}
}
