package com.velnorix.glowpuzzle;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Level picker with 16 buttons per set. Picking an unlocked level stores its number in
 * GPDataEngine.CurrLevel and closes the screen. The set count is TotalLevel / 16 rounded up, e.g.
 * 40 levels give 3 sets and 32 give 2.
 */
public class SelectLevelScreen extends Activity implements View.OnClickListener
{   
	// buttons on current set
	protected List<TextView> buttons = null; 
	
	// current opened level
	protected int curLevel = 0;
	
	boolean googleAdsLoaded = false;
	AdView adView = null;
	
	
	// index of current set displayed
	protected int curSetIndex = 0;
	
	// count of sets (based on levels count and TextViews)
	protected int setsCount = GPDataEngine.TotalLevel % 16 == 0 ? 
									(GPDataEngine.TotalLevel / 16) :
									(GPDataEngine.TotalLevel / 16 + 1);
									
	// currently open set
	protected int shownSetIndex = 0;
	
	protected TextView setNumber;
	/**
	 * Order in buttons, N1..N16, sets each button's level index in showSet.
	 */
	TextView n1,n2,n3,n4,n5,n6,n7,n8,n9,n10,n11,n12,n13,n14,n15,n16;


	ImageView buttonNext;
	ImageView buttonPrev;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate( savedInstanceState );		

		setContentView(R.layout.slevel);
		
		buttonNext = (ImageView)findViewById(R.id.buttonNext);
		buttonNext.setOnClickListener(this);
		buttonPrev = (ImageView)findViewById(R.id.buttonPrev);
		buttonPrev.setOnClickListener(this);
		
		buttons = new ArrayList<TextView>();
		
		n1 = (TextView)findViewById(R.id.N1);
		n1.setOnClickListener(this);
		buttons.add(n1);
		
		n2 = (TextView)findViewById(R.id.N2);
		n2.setOnClickListener(this);
		buttons.add(n2);
		
		n3 = (TextView)findViewById(R.id.N3);
		n3.setOnClickListener(this);
		buttons.add(n3);
		
		n4 = (TextView)findViewById(R.id.N4);
		n4.setOnClickListener(this);
		buttons.add(n4);
		
		n5 = (TextView)findViewById(R.id.N5);
		n5.setOnClickListener(this);
		buttons.add(n5);
		
		n6 = (TextView)findViewById(R.id.N6);
		n6.setOnClickListener(this);
		buttons.add(n6);
		
		n7 = (TextView)findViewById(R.id.N7);
		n7.setOnClickListener(this);
		buttons.add(n7);
		
		n8 = (TextView)findViewById(R.id.N8);
		n8.setOnClickListener(this);
		buttons.add(n8);
		
		n9 = (TextView)findViewById(R.id.N9);
		n9.setOnClickListener(this);
		buttons.add(n9);
		
		n10 = (TextView)findViewById(R.id.N10);
		n10.setOnClickListener(this);
		buttons.add(n10);
		
		n11 = (TextView)findViewById(R.id.N11);
		n11.setOnClickListener(this);
		buttons.add(n11);
		
		n12 = (TextView)findViewById(R.id.N12);
		n12.setOnClickListener(this);
		buttons.add(n12);
		
		n13 = (TextView)findViewById(R.id.N13);
		n13.setOnClickListener(this);
		buttons.add(n13);
		
		n14 = (TextView)findViewById(R.id.N14);
		n14.setOnClickListener(this);
		buttons.add(n14);
		
		n15 = (TextView)findViewById(R.id.N15);
		n15.setOnClickListener(this);
		buttons.add(n15);
		
		n16 = (TextView)findViewById(R.id.N16);
		n16.setOnClickListener(this);
		buttons.add(n16);
		
		setNumber = (TextView)findViewById(R.id.SetN);
		
		// Level numbers are 1-based here: level 16 is in set 0, level 17 in set 1, and 0 maps to
		// set 0.
		curLevel = GPDataEngine.CurrLevel;
		
		// defines the initial set based on the recent level
		curSetIndex = (curLevel == 0) ? 0 : 
					  	(curLevel % 16 == 0 ? (curLevel / 16 - 1) : (curLevel / 16));
		
		showSet(curSetIndex);
		
		// shows navigation buttons (next/prev) if needed, else hide them
		showOrHideNavigation();
		
		// Adds the banner at most once per activity instance.
		loadGoogleAdsIfNeeded();
	}
	
	
	public void loadGoogleAdsIfNeeded()
	{
		if ( !googleAdsLoaded )
			loadGoogleAds();
		
	}
	
	public void loadGoogleAds()
	{
		// Create the adView
    	adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

    	FrameLayout layout = (FrameLayout)findViewById(R.id.frameLayoutSLevel);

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
	
	protected void showOrHideNavigation()
	{
		
		// Prev is hidden on the first set.
		buttonPrev.setVisibility( shownSetIndex == 0 ? View.INVISIBLE: View.VISIBLE );
		
		// Next is hidden on the last set, e.g. on set 2 for 40 levels and on set 1 for 32.
		buttonNext.setVisibility(
				setsCount - 1 !=  shownSetIndex ? View.VISIBLE : View.INVISIBLE );
		
	}
	
	protected void showSet(int setIndex)
	{
		
		// Out-of-range indexes are ignored, so prev and next at the ends leave the set unchanged.
		if ( setIndex <= -1 || setIndex >= setsCount )
			return ;
		
		shownSetIndex = setIndex;
		
		String number = getResources().getString(R.string.SetN);
		
		setNumber.setText( String.format("%s%d", number,shownSetIndex + 1 ) );
		
		for (int i = 0; i < buttons.size() ; i++)
		{
			
			TextView tv = buttons.get(i);
			
			// Zero-based level index, e.g. set 1, i 3 gives 19. It is shown only if below
			// TotalLevel, and unlocked and clickable only if below OpenLevel.
			int levelIndex = buttons.size() * setIndex + i;
			
			// hide textViews when level index is greater than current levels count available
			tv.setVisibility( levelIndex >= GPDataEngine.TotalLevel ? 
									View.INVISIBLE :
									View.VISIBLE);
			
			// set background drawable... one opened and one closed
			tv.setBackgroundResource( levelIndex < GPDataEngine.OpenLevel ? 
					  					R.drawable.lsboxunlock : R.drawable.lsboxlock );
			
			// set clickable if level is opened
			tv.setClickable( levelIndex < GPDataEngine.OpenLevel ? true: false );
		}
	}
	
	
	protected void buttonPressed(int index)
	{

		if (GPDataEngine.isSoundOn)
		{

			MediaPlayer mpMediaPlayer = MediaPlayer.create(this, R.raw.click);
			mpMediaPlayer.start();
			mpMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) { player.release(); }
			});
		}
		// Buttons pass 1..16, so the stored level is 1-based, e.g. set 1 and N3 give 19.
		GPDataEngine.CurrLevel = shownSetIndex * 16 + index  ; 
		finish();
	}
	
	/*
	 * Listeners
	 */
	
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.buttonPrev:
			{
				prevPressed();
				break;
			}
			case R.id.buttonNext:
			{
				nextPressed();
				break;
			}
			case R.id.N1:
			{
				buttonPressed(1);
				break;
			}
			case R.id.N2:
			{
				buttonPressed(2);
				break;
			}
			case R.id.N3:
			{
				buttonPressed(3);
				break;
			}
			case R.id.N4:
			{
				buttonPressed(4);
				break;
			}
			case R.id.N5:
			{
				buttonPressed(5);
				break;
			}
			case R.id.N6:
			{
				buttonPressed(6);
				break;
			}
			case R.id.N7:
			{
				buttonPressed(7);
				break;
			}
			case R.id.N8:
			{
				buttonPressed(8);
				break;
			}
			case R.id.N9:
			{
				buttonPressed(9);
				break;
			}
			case R.id.N10:
			{
				buttonPressed(10);
				break;
			}
			case R.id.N11:
			{
				buttonPressed(11);
				break;
			}
			case R.id.N12:
			{
				buttonPressed(12);
				break;
			}
			case R.id.N13:
			{
				buttonPressed(13);
				break;
			}
			case R.id.N14:
			{
				buttonPressed(14);
				break;
			}
			case R.id.N15:
			{
				buttonPressed(15);
				break;
			}
			case R.id.N16:
			{
				buttonPressed(16);
				break;
			}			
		}; 
	}

	
	private void prevPressed() 
	{
		if ( shownSetIndex > 0 )
			showSet( shownSetIndex - 1 );
		
		showOrHideNavigation();
	}


	private void nextPressed() 
	{
		// Relies on showSet to reject an index past the last set.
		if ( shownSetIndex < GPDataEngine.TotalLevel )
			showSet( shownSetIndex + 1 );
		
		showOrHideNavigation();
	}
}
