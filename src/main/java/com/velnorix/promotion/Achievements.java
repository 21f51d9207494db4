package com.velnorix.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.R;
import com.jalvedex.achievement.PPYAchievement;
import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.social.PPYSocial;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlocks achievements through PPYSocial and shows each newly unlocked one with its icon in a
 * single-row dialog.
 */
public class Achievements{
	Activity activity = null;
	Dialog dialog = null;
	ListView list = null;
	EfficientAdapter adapter = null;
	ArrayList<ItemData> items = null;

	public Achievements(Activity act) {
		activity = act;
	}

	/**
	 * This only starts the load; the unlock and the dialog follow in the delegate callbacks.
	 */
	public void unlock(int achId) {
		PPYSocial.loadAchievement(achId, delegate);
	}

	/**
	 * Keeps the title and description of the last loaded achievement so the icon callback can show
	 * them.
	 */
	final PPYAchievementDelegate delegate = new PPYAchievementDelegate() {
		public String title = "";
		public String desc = "";

		public void onUnlockSuccess(Boolean newUnlock) {

		}

		public void onLoadSuccess(PPYAchievement ach) {
			title = ach.getTitle();
			desc = ach.getDescription();

			// Unlock once and show the icon in a dialog after it has been downloaded
			if (!ach.isUnlocked()) {
				// Already unlocked achievements stop here, so the dialog appears only on the first
				// unlock.
				ach.unlock(delegate);
				// The dialog is built in onDownloadIconSuccess, so nothing is shown until the icon
				// arrives.
				ach.downloadIcon(true, this);
			}
		}

		public void onListFailed() {

		}

		public void onListSuccess(List<PPYAchievement> achs) {
		
		}

		// Each call builds a new dialog and replaces the list, items and adapter fields.
		public void onDownloadIconSuccess(Bitmap icon) {
			dialog = new Dialog(activity);
			dialog.setContentView(R.layout.moregamesdialog);
			dialog.setTitle("Achievement Unlocked!");

			items = new ArrayList<ItemData>();
			items.add(new ItemData(title, desc, "", icon));

			list = (ListView) dialog.findViewById(R.id.list);
			adapter = new EfficientAdapter(activity.getApplicationContext(), items);
			list.setAdapter(adapter);

			dialog.show();
		}
	};

	/**
	 * The Class ItemData.
	 */
	public class ItemData {

		/** The title. */
		String title;

		/** The description. */
		String description;

		/** The link. */
		String link;

		/** The image. */
		Bitmap image;
		
		/**
		 * Instantiates a new item data.
		 *
		 * @param title the title
		 * @param description the description
		 * @param link the link
		 * @param image the image
		 */
		public ItemData(String title, String description, String link, Bitmap image) {
			super();
			this.title = title;
			this.description = description;
			this.link = link;
			this.image = image;
		}
	}

	/**
	 * The Class EfficientAdapter.
	 */
	private class EfficientAdapter extends BaseAdapter {

		/** The layout inflater. */
		private LayoutInflater mInflater;

		/** The m items. */
		private ArrayList<ItemData> mItems;

		/**
		 * Instantiates a new efficient adapter.
		 *
		 * @param context the context
		 * @param items the items
		 */
		public EfficientAdapter(Context context, ArrayList<ItemData> items) {
			mInflater = LayoutInflater.from(context);
			mItems = items;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {
			// The list built in onDownloadIconSuccess always holds exactly one item.
			return 1;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		public ItemData getItem(int position) {
			return mItems.get(position);
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Reuse convertView if it is not null
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.moregames_listviewitem, null);

				// Creates a ViewHolder 
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.lviTitle);
				holder.description = (TextView) convertView.findViewById(R.id.lviDescription);
				holder.image = (ImageView) convertView.findViewById(R.id.lviImage);
				convertView.setTag(holder);
			} else {
				// Gets a reference to the ViewHolder from convertView back
				holder = (ViewHolder) convertView.getTag();
			}

			// Tags are rewritten on every call because a reused view may have shown another
			// position.
			holder.image.setTag(position);
			holder.title.setTag(position);
			holder.description.setTag(position);

			// Sets the title and description
			ItemData item = mItems.get(position);
			// Title and description are parsed as HTML; LinkMovementMethod below makes links in
			// the description clickable.
			holder.title.setText(Html.fromHtml(item.title));
			holder.description.setText(Html.fromHtml(item.description));
			// A null icon leaves the image view as inflated.
			if (item.image != null) {
				holder.image.setImageBitmap(item.image);
			}
			holder.description.setMovementMethod(LinkMovementMethod.getInstance());
			return convertView;
		}

		/**
		 * The Class ViewHolder.
		 */
		class ViewHolder {

			/** The title. */
			TextView title;

			/** The description. */
			TextView description;

			/** The image. */
			ImageView image;
		}
	}
}
