package com.velnorix.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.util.ArrayList;

/**
 * The Class MoreGames.
 */
public class MoreGames implements View.OnClickListener {

	/** The activity. */
	Activity activity = null;

	/** The dialog. */
	Dialog dialog = null;

	/** The list. */
	ListView list = null;

	/** The adapter. */
	EfficientAdapter adapter = null;

	/** The on click listener. */
	View.OnClickListener onClickListener = null;

	/** The items. */
	ArrayList<ItemData> items = null;

	/**
	 * Go to product.
	 *
	 * @param link the link
	 */
	public void goToProduct(String link) {
		// An empty link means the row has nothing to open, as in the Credits items, and the click
		// is ignored.
		if (!"".equals(link)) {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			activity.startActivity(myIntent);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// The tag is the row position set in getView. It indexes the same list the adapter shows.
		int pos = (Integer) v.getTag();
		ItemData item = items.get(pos);
		// All three row views open the same link; other ids are ignored.
		switch (v.getId()) {
		case R.id.lviImage:
			goToProduct(item.link);
			break;
		case R.id.lviTitle:
			goToProduct(item.link);
			break;
		case R.id.lviDescription:
			goToProduct(item.link);
			break;
		}
	}

	/**
	 * Instantiates a new more games.
	 *
	 * @param act the act
	 */
	public MoreGames(Activity act) {
		activity = act;
		// The adapter attaches this listener to every row view.
		onClickListener = this;

		dialog = new Dialog(activity);

		dialog.setContentView(R.layout.moregamesdialog);
		dialog.setTitle("More Games");

		// Called after the dialog exists and before the adapter is built. A subclass override
		// therefore runs before the subclass constructor body, may use dialog, and must leave
		// items non-null.
		createItems();

		list = (ListView) dialog.findViewById(R.id.list);
		// The adapter keeps a reference to the list built by createItems.
		adapter = new EfficientAdapter(activity.getApplicationContext(), items);
		list.setAdapter(adapter);
	}

	/**
	 * Creates the items.
	 */
	public void createItems() {
		// The order of the adds is the row order shown in the dialog.
		this.items = new ArrayList<ItemData>();
		this.items.add(new ItemData(
				"GlowPuzzle",
				"extremely addicting connect-the-dots brainteaser",
				"market://search?q=pname:com.velnorix.glowpuzzle", R.drawable.icongp));
		this.items.add(new ItemData(
				"JBlocks",
				"a simple and very addictive match-3 puzzle game, special for fans of Jewels, Bejeweled and Jewellust",
				"market://search?q=pname:com.velnorix.blocks", R.drawable.iconjb));
		this.items.add(new ItemData(
				"GlowSmiles 2",
				"new wave of the awesome game",
				"market://search?q=pname:com.velnorix.glowsmiles2", R.drawable.icongs2));
		this.items.add(new ItemData(
				"Memory :)",
				"the best way to improve your memory",
				"market://search?q=pname:com.velnorix.smilesmemo", R.drawable.iconmem));
		this.items.add(new ItemData(
				"WordPuzzle",
				"wordsearch and connect-the-dots puzzler",
				"market://search?q=pname:com.velnorix.wordpuzzle", R.drawable.iconwp));
		this.items.add(new ItemData(
				"BrainBlackout",
				"awesome connect-the-dots memory trainer",
				"market://search?q=pname:com.velnorix.blackout", R.drawable.iconbb));
		this.items.add(new ItemData(
				"MineSweeper",
				"classic minesweeper game with awesome graphics",
				"market://search?q=pname:com.velnorix.minesweeper", R.drawable.iconmsw));
	}

	/**
	 * Show.
	 */
	public void show() {
		// Reuses the dialog built in the constructor; the list is not rebuilt.
		dialog.show();
	}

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

		/** The image id. */
		int imageId;

		/**
		 * Instantiates a new item data.
		 *
		 * @param title the title
		 * @param description the description
		 * @param link the link
		 * @param imageId the image id
		 */
		public ItemData(String title, String description, String link,
				int imageId) {
			super();
			this.title = title;
			this.description = description;
			this.link = link;
			this.imageId = imageId;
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
			return mItems.size();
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
				convertView = mInflater.inflate(R.layout.moregames_listviewitem,
						null);

				// Creates a ViewHolder 
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.lviTitle);
				holder.description = (TextView) convertView.findViewById(R.id.lviDescription);
				holder.image = (ImageView) convertView.findViewById(R.id.lviImage);

				// Listeners are attached only when a row is inflated; reused rows keep them.
				holder.title.setOnClickListener(onClickListener);
				holder.description.setOnClickListener(onClickListener);
				holder.image.setOnClickListener(onClickListener);

				convertView.setTag(holder);
			} else {
				// Gets a reference to the ViewHolder from convertView back
				holder = (ViewHolder) convertView.getTag();
			}

			// Tags are rewritten on every call because a reused view may have shown another
			// position; onClick reads them.
			holder.image.setTag(position);
			holder.title.setTag(position);
			holder.description.setTag(position);

			// Sets the title and description
			ItemData item = mItems.get(position);
			holder.title.setText(Html.fromHtml(item.title));
			holder.description.setText(Html.fromHtml(item.description));
			// An imageId of -1 marks a row with no image, and the image view is left unchanged.
			if (item.imageId != -1) {
				holder.image.setImageDrawable(activity.getResources()
						.getDrawable(item.imageId));
			}
			holder.description.setMovementMethod(LinkMovementMethod
					.getInstance());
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
