package com.velnorix.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.android.R;
import com.velnorix.DataEngine;

/**
 * The share row shown with Submit Score once a puzzle is solved. Its buttons post the result that
 * submitScore left in DataEngine: the mode, the level and the score.
 */
public class Share implements View.OnClickListener {
	ImageView share = null, sharefbbutton = null, sharetwitterbutton = null;
	Activity activity = null;
	/**
	 * The activity's content view must already contain share, sharefbbutton and
	 * sharetwitterbutton.
	 */
	public Share(Activity act) {
		activity = act;
		share = (ImageView)activity.findViewById(R.id.share);
		sharefbbutton = (ImageView)activity.findViewById(R.id.sharefbbutton);
		sharefbbutton.setOnClickListener(this);
		sharetwitterbutton = (ImageView)activity.findViewById(R.id.sharetwitterbutton);
		sharetwitterbutton.setOnClickListener(this);
	}
	public void hide() {
		share.setVisibility(View.INVISIBLE);
		sharefbbutton.setVisibility(View.INVISIBLE);
		sharetwitterbutton.setVisibility(View.INVISIBLE);
	}
	public void show() {
		share.setVisibility(View.VISIBLE);
		sharefbbutton.setVisibility(View.VISIBLE);
		sharetwitterbutton.setVisibility(View.VISIBLE);
	}
	/**
	 * For example: "I scored 59 in GlowPuzzle Classic, level 10!"
	 */
	public static String message() {
		return String.format("I scored %d in GlowPuzzle %s, level %d!",
				(int)DataEngine.getScoreloopScore(), DataEngine.getModeName(), DataEngine.level);
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sharefbbutton:
				goTo("http://www.facebook.com/sharer.php?t=");
				break;
			case R.id.sharetwitterbutton:
				goTo("http://twitter.com/home?status=");
				break;
			default: break;
		}
	}
	void goTo(String sharePage) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharePage + Uri.encode(message())));
		activity.startActivity(myIntent);
	}
}
