/*
 * Wires the two social buttons in the activity's layout to open fixed web pages. When an
 * Achievements instance has been assigned, each tap first requests an achievement unlock.
 */
package com.velnorix.promotion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.android.R;

public class Promotion implements View.OnClickListener {
	ImageView fbbutton = null, twitterbutton = null;
	Activity activity = null;
	/**
	 * Stays null unless a caller sets it, and then taps only open the pages.
	 */
	public Achievements achievements = null;
	public Promotion(Activity act) {
		constructFeatured(act);
	}
	
	/**
	 * Static, so a screen can open the page without building a Promotion, which needs both buttons
	 * in its layout.
	 */
	public static void goToFb(Activity act) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/studio-facebook"));
		act.startActivity(myIntent);
	}
	
	public static void goToTwitter(Activity act) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/studio-twitter"));
		act.startActivity(myIntent);
	}
	
	public void constructFeatured(Activity act) {
		activity = act;
		twitterbutton = (ImageView)activity.findViewById(R.id.twitterbutton);
		twitterbutton.setOnClickListener(this);
		fbbutton = (ImageView)activity.findViewById(R.id.fbbutton);
		fbbutton.setOnClickListener(this);
	}
	public void hide() {
		twitterbutton.setVisibility(View.INVISIBLE);
		fbbutton.setVisibility(View.INVISIBLE);
	}
	public void show() {
		twitterbutton.setVisibility(View.VISIBLE);
		fbbutton.setVisibility(View.VISIBLE);
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fbbutton: {
				// Achievements.unlock loads this id, and its callback unlocks it only when it is
				// not yet unlocked; the page opens either way.
				if (achievements != null)
					achievements.unlock(177);
				goToFb(activity);
				break;
			}
			case R.id.twitterbutton: {
				if (achievements != null)
					achievements.unlock(176);
				goToTwitter(activity);
				break;
			}
			default: break;
		}
	}
}
