/*
 * Shows the rating dialog on one launch only: each call raises the shared launch counter, and only
 * the call that makes it equal LAUNCH_TO_PROMPT builds and shows the dialog.
 */
package com.velnorix.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.velnorix.DataEngine;

/**
 * Counts the launches in DataEngine.launchCounter and asks for a rating once, on the launch
 * LAUNCH_TO_PROMPT. The counter is saved with DataEngine.savePreferences.
 */
public class Prompt {
	public static final int LAUNCH_TO_PROMPT = 3;

	public static void showPromptIfNeeded(final Activity act) {
		DataEngine.launchCounter++;
		// The counter only grows, so with the value 3 the dialog appears on the third call and
		// never on calls 1, 2 or 4 onward.
		if (DataEngine.launchCounter != LAUNCH_TO_PROMPT)
			return;
		AlertDialog ad = new AlertDialog.Builder(act).create();
		ad.setTitle("Rate GlowPuzzle");
		ad.setMessage("Do you enjoy GlowPuzzle? Please rate it in the store. Thank you!");
		ad.setButton(AlertDialog.BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The store page is built from the running package name, so it points at whichever
				// package this code runs in.
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName()));
				act.startActivity(myIntent);
			}
		});
		ad.setButton(AlertDialog.BUTTON_NEGATIVE, "No, thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		ad.show();
	}
}
