/*
 * Fills the inherited MoreGames dialog with credits entries by overriding createItems, which the
 * MoreGames constructor calls before it attaches the list adapter.
 */
package com.velnorix.promotion;

import android.app.Activity;

import com.facebook.android.R;

import java.util.ArrayList;

public class Credits extends MoreGames{

	public Credits(Activity act) {
		super(act);
	}

	/**
	 * Runs inside the superclass constructor after its title is set, so this title wins; the empty
	 * links make taps on these rows do nothing.
	 */
	public void createItems() {
		this.dialog.setTitle("Credits");
		this.items = new ArrayList<ItemData>();
		this.items.add(new ItemData("GlowPuzzle Halloween",
				"<b>Version 1.9.11.203</b><br>An extremely addicting game! The goal is to connect all the dots in the puzzle using a continuous path but you are not allowed to reuse any completed path.",
				"", R.drawable.icon));
		this.items.add(new ItemData("Authors",
				"<b>Alex</b>, <b>Sam</b> and <b>Robin</b><br><br>Copyright © 2009 - 2011 Lumen Works, LWC. All rights reserved.",
				"", R.drawable.authors));
	}
}
