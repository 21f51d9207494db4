/*
 * Binds three clickable promotion slots and a featured image from the activity's layout and hides
 * them all at construction. A tap on a slot becomes a market search for one fixed package. The
 * views are looked up once, so the activity's content view must already be set.
 */
package com.velnorix.promotion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.android.R;

public class Featured implements View.OnClickListener {
		ImageView slot1 = null, slot2 = null, slot3 = null, featured = null;
		Activity activity = null;
		public Featured(Activity act) {
			constructFeatured(act);
		}
		/**
		 * Each findViewById result is used without a null check, so all four ids must exist in the
		 * current layout or this throws a NullPointerException.
		 */
		public void constructFeatured(Activity act) {
			activity = act;
			slot1 = (ImageView)activity.findViewById(R.id.slot1);
			slot1.setOnClickListener(this);
			slot1.setVisibility(View.INVISIBLE);
			slot2 = (ImageView)activity.findViewById(R.id.slot2);
			slot2.setOnClickListener(this);
			slot2.setVisibility(View.INVISIBLE);
			slot3 = (ImageView)activity.findViewById(R.id.slot3);
			slot3.setOnClickListener(this);
			slot3.setVisibility(View.INVISIBLE);
			featured = (ImageView)activity.findViewById(R.id.featured);
			featured.setVisibility(View.INVISIBLE);
		}
		public void hide() {
			slot1.setVisibility(View.INVISIBLE);
			slot2.setVisibility(View.INVISIBLE);
			slot3.setVisibility(View.INVISIBLE);
			featured.setVisibility(View.INVISIBLE);		
		}
		public void show() {
		}
		/**
		 * Only the three slots register this listener and the featured image gets none, so the
		 * default branch covers any other view.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.slot1: slot1Pressed(); break;
				case R.id.slot2: slot2Pressed(); break;
				case R.id.slot3: slot3Pressed(); break;
				default: break;
			}
		}
		/**
		 * startActivity throws ActivityNotFoundException when no installed app handles market:
		 * URIs.
		 */
		public void slot1Pressed() {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.velnorix.glowpuzzle"));
			activity.startActivity(myIntent);
		}
		public void slot2Pressed() {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.velnorix.blocks"));
			activity.startActivity(myIntent);
		}
		public void slot3Pressed() {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.velnorix.glowsmiles2"));
			activity.startActivity(myIntent);
		}
}
