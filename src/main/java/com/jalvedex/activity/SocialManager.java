/*
 * Acts as the SDK's process-wide entry point, reached through getInstance. initialize sets the
 * application context, a snapshot of the config, the score, setting and achievement stores, and
 * chooses between showing the registration screen and logging in. Most screen and payment calls
 * first check isForceShowWelcome and send the user to the registration activity instead while it
 * holds. Server replies arrive as JSON arrays in handleResponse, which updates the shared
 * SessionCache and notifies delegates. Score calls send a signed request and update local state at
 * once. The config, key and database getters return null until initialize has run.
 */
package com.jalvedex.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.social.PPYSession;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.social.PPYSocialChallengeRecord;
import com.jalvedex.social.PPYSocialQuery;
import com.jalvedex.social.SocialRegistrationActivity;
import com.jalvedex.view.LazyImageView;
import com.jalvedex.view.OverlayMessage;
import com.jalvedex.view.OverlayTitleMessageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public final class SocialManager {
	/**
	 * Maps page codes 0 to 11 to the web page to open, its selected tab and whether navigation is
	 * shown; show and showLeaderboard read from it.
	 */
	private static final HashMap<Integer, PageSpec> staticPages = new HashMap<Integer, PageSpec>(10);
	private static SocialManager instance;
	private String apiKey;
	private ScoreDatabase scoreDatabase;
	private AchievementDatabase achievementDatabase;
	private SettingDatabase settingDatabase;
	private PPYSocial.Config socialConfig;
	private ArrayList<PPYSocial.Delegate> delegates = new ArrayList<PPYSocial.Delegate>(4);
	/**
	 * Per-tag score stores created lazily by getScoreDatabase(String); the untagged store lives in
	 * scoreDatabase instead.
	 */
	private HashMap<String, ScoreDatabase> scoreDatabases = new HashMap<String, ScoreDatabase>(4);
	/**
	 * Starts true and is cleared only by a type -2 server response, which makes isForceShowWelcome
	 * able to return true.
	 */
	private boolean welcomeDone = true;

	static
	{
		staticPages.put(0, new PageSpec("static_home", "home"));
		staticPages.put(1, new PageSpec("static_friends", "home"));
		staticPages.put(2, new PageSpec("static_photos", null));
		staticPages.put(3, new PageSpec("static_mail", null));
		staticPages.put(4, new PageSpec("static_newavatarnavi", null));
		staticPages.put(5, new PageSpec("static_leaderboard", null));
		staticPages.put(6, new PageSpec("static_localleaderboard"));
		staticPages.put(7, new PageSpec("static_invite", null));
		staticPages.put(8, new PageSpec("static_achievement", null));
		staticPages.put(9, new PageSpec("static_mycircles", "circle"));
		staticPages.put(10, new PageSpec("static_mylocation", "location"));
		staticPages.put(11, new PageSpec("static_challenge_list", null));
		instance = new SocialManager();
	}

	private SocialManager() {
	}

	/**
	 * Hashes a fixed prefix, the tag (null becomes empty) and the value, joined by underscores, so
	 * the request carries a signature tied to both; setScore and updateScore send it as the sig
	 * parameter.
	 */
	private String computeScoreSignature(String name, int score)
	{
		return Compression.md5(StringUtil.format("%s_%s_%d", new Object[] { "papaya social 1.7", StringUtil.nullAsEmpty(name), score }));
	}

	/**
	 * Reads every value from the caller's config once into final locals and returns an object that
	 * only returns those. Later changes to the caller's config therefore have no effect. For
	 * example, a timeToShowRegistration of 5 is stored as 3, while 2 stays 2.
	 */
	private PPYSocial.Config copyConfig(PPYSocial.Config config) {
		final String apiKey = config.getApiKey();
		final String preferredLanguage = config.getPreferredLanguage();
		final String androidMapsAPIKey = config.getAndroidMapsAPIKey();
		// the registration prompt is shown after at most 3 launches
		final int timeToShow = config.timeToShowRegistration() <= 3 ? config.timeToShowRegistration() : 3;
		final int billingChannels = config.getBillingChannels();
		final boolean leaderboardVisible = config.isLeaderboardVisible();
		return new PPYSocial.Config()
		{
			@Override
			public final String getAndroidMapsAPIKey() {
				return androidMapsAPIKey;
			}

			@Override
			public final String getApiKey() {
				return apiKey;
			}

			@Override
			public final int getBillingChannels() {
				return billingChannels;
			}

			@Override
			public final String getPreferredLanguage() {
				return preferredLanguage;
			}

			@Override
			public final boolean isLeaderboardVisible() {
				return leaderboardVisible;
			}

			@Override
			public final int timeToShowRegistration() {
				return timeToShow;
			}
		};
	}

	/**
	 * Taken under the lock that addDelegate and removeDelegate hold.
	 */
	private synchronized ArrayList<PPYSocial.Delegate> copyDelegates() {
		return new ArrayList<PPYSocial.Delegate>(this.delegates);
	}

	/**
	 * Iterates a copy so a delegate may add or remove delegates during its callback, and the lock
	 * is not held while callbacks run. A delegate that throws is logged and the remaining
	 * delegates are still called.
	 */
	private void fireAccountChanged(int oldUID, int newUID) {
		ArrayList<PPYSocial.Delegate> copy = copyDelegates();
		for (int i = 0; i < copy.size(); i++)
			try {
				copy.get(i).onAccountChanged(oldUID, newUID);
			} catch (Exception e) {
				Log.w(e, "Failed to invoke onAccountChanged");
			}
		copy.clear();
	}

	private void fireScoreUpdated()
	{
		ArrayList<PPYSocial.Delegate> copy = copyDelegates();
		for (int i = 0; i < copy.size(); i++)
			try {
				copy.get(i).onScoreUpdated();
			} catch (Exception e) {
				Log.w(e, "Failed to invoke onScoreUpdated");
			}
		copy.clear();
	}

	private void fireSessionUpdated()
	{
		ArrayList<PPYSocial.Delegate> copy = copyDelegates();
		for (int i = 0; i < copy.size(); i++)
			try {
				copy.get(i).onSessionUpdated();
			} catch (Exception e) {
				Log.w(e, "Failed to invoke onSessionUpdated");
			}
		copy.clear();
	}

	/**
	 * The instance is built in the static block, so this never returns null.
	 */
	public static SocialManager getInstance() {
		return instance;
	}

	public final synchronized void addDelegate(PPYSocial.Delegate delegate) {
		if (!this.delegates.contains(delegate))
			this.delegates.add(delegate);
	}

	/**
	 * Opens the payment dialog only when no forced welcome is pending; otherwise it shows the
	 * registration screen and the payment is not shown.
	 */
	public final void addPayment(Context context, PPYPayment payment) {
		if (isForceShowWelcome())
			showWelcome(context);
		else
			new PaymentDialog(context, payment).show();
	}

	/**
	 * Returns null when App has no application context yet, which is the case before initialize.
	 */
	public final OverlayMessage createOverlayMessage(String url, String message, View.OnClickListener listener) {
		OverlayMessage overlayMessage = null;
		if (App.getApplicationContext() != null) {
			Application app = App.getApplicationContext();
			OverlayTitleMessageView view = new OverlayTitleMessageView(app, new LazyImageView(app));
			((LazyImageView)view.getImageView()).setImageUrl(url);
			view.getTextView().setText(message);
			overlayMessage = new OverlayMessage(app, view);
			overlayMessage.setOnClickListener(listener);
		}
		return overlayMessage;
	}

	public final void dispose() {
		App.quit();
	}

	public final AchievementDatabase getAchievementDatabase() {
		return this.achievementDatabase;
	}

	public final void getAchievementList(PPYAchievementDelegate delegate) {
		new AchievementLoader(delegate).getAchievementList();
	}

	public final String getApiKey() {
		return this.apiKey;
	}

	public final String getAvatarUrlString(int uid) {
		return Urls.baseURL + "getavatarhead?uid=" + uid;
	}

	public final ScoreDatabase getScoreDatabase() {
		return this.scoreDatabase;
	}

	/**
	 * A null or empty tag returns the default store. Other tags get a store named from the MD5 of
	 * the tag, created on first use and reused after that.
	 */
	public final ScoreDatabase getScoreDatabase(String tag) {
		if (StringUtil.isEmpty(tag))
			return this.scoreDatabase;
		ScoreDatabase result = this.scoreDatabases.get(tag);
		if (result == null) {
			result = new ScoreDatabase("com.jalvedex.social.score" + Compression.md5(tag));
			this.scoreDatabases.put(tag, result);
		}
		return result;
	}

	public final PPYSocial.Config getSocialConfig() {
		return this.socialConfig;
	}

	/**
	 * The first array element selects the action and the rest are its arguments; unknown types do
	 * nothing. Any exception thrown in a branch ends at the catch below and is logged with the
	 * payload, so one bad payload cannot escape to the caller.
	 */
	public final void handleResponse(JSONArray payload) {
		if (payload != null) {
			SessionCache cache = SessionCache.getInstance();
			try {
				int type = payload.optInt(0);
				switch (type) {
				case -3:
					// An empty or missing second element deletes the secret file; otherwise its
					// bytes are written over the file.
					File p = new File(App.getApplicationContext().getFilesDir(), "__ppy_secret");
					String content = payload.optString(1, null);
					if (StringUtil.isEmpty(content))
						Compression.deleteFile(p);
					else
						Compression.writeBytesToFile(p, StringUtil.getBytes(content));
					break;
				case -2:
					this.welcomeDone = false;
					break;
				case -1:
					PageManager.getInstance().updatePages(payload); break;
				case 0: 
					// The old UID is read before the cache is overwritten, so the account-change
					// check below can compare the two.
					int previousUID = cache.getUID();
					cache.setUID(payload.optInt(1));
					cache.setSessionKey(payload.optString(2));
					// The server sends a lifetime in seconds, which is turned into an absolute
					// time in epoch seconds. For example, a current time of 1,000,000 s and a
					// lifetime of 3600 give 1,003,600.
					cache.setExpirationDate(System.currentTimeMillis() / 1000L + payload.optInt(3));
					cache.setNickname(payload.optString(4));
					cache.setAppID(payload.optInt(6));
					cache.setDev(payload.optInt(7, 0) > 0);
					cache.avatarUrl = payload.optString(8, null);
					cache.setSessionSecret(payload.optString(9, null));
					cache.setSessionReceipt(payload.optString(10, null));
					// The cache is saved before any delegate is notified, so listeners read the
					// new session values.
					cache.save();
					if (cache.getUID() != previousUID)
						fireAccountChanged(previousUID, cache.getUID());
					App.getSession().fireDataStateChanged();
					fireSessionUpdated(); break;
				case 1:
					App.getSession().reupdateFriendList(payload); break;
				case 3:
					cache.setNickname(payload.optString(1, cache.getNickname()));
					fireSessionUpdated();
					break;
				case 4:
					// Scores are applied only while connected. The second element is a flat list
					// of alternating name and value: ["a",10,"b",20] calls setScore("a",10) and
					// then setScore("b",20). Delegates are notified once after the whole list.
					if (cache.isConnected()) {
						JSONArray pairs = payload.optJSONArray(1);
						for (int i = 0; i < pairs.length(); i += 2)
							cache.setScore(pairs.optString(i, null), pairs.optInt(i + 1, 0));
						fireScoreUpdated();
					}
					break;
				case 5: 
					// Missing fields fall back to 5000 for the fifth value, bottom gravity and 100
					// for the last value.
					OverlayMessage.showTitleMessage(payload.optString(1), payload.optString(2), payload.optString(3), payload.optString(4), payload.optInt(5, 5000), MainThread.toGravity(payload.optString(6, "bottom"), Gravity.BOTTOM), payload.optInt(7, 100));
					break;
				case 6: 
					OverlayMessage.showMessage(payload.optString(1), payload.optString(2), payload.optString(3), payload.optInt(4, 5000), MainThread.toGravity(payload.optString(5, "bottom"), Gravity.BOTTOM), payload.optInt(6, 100));
					break;
				case 71: 
					// The task ID is split on dashes and the part after the first dash is the
					// upload tag, so "7-42" gives tag 42. A status of 1 reports success with the
					// image ID from index 3; any other status reports failure.
					String taskID = payload.optString(2);
					String[] strs = taskID.split("-");
					StringUtil.intValue(strs[0]);
					int tag = StringUtil.intValue(strs[1]);
					int stat = payload.optInt(1, 0);
					if (stat == 1) {
						int imageid = payload.optInt(3);
						ImageUploader.onImageUploaded(tag, imageid);
					} else {
						ImageUploader.onImageUploadFailed(tag);
					}
					break;
				}
			} catch (Exception e) {
				Log.e("Failed to process payload %s: %s", payload, e);
			}
		}
	}

	public final void initialize(Context context, PPYSocial.Config config)
	{
		// The body runs only when App's context differs from this context's application context,
		// so a second call for the same application does nothing.
		if (App.getApplicationContext() != context.getApplicationContext()) {
			final Context app = context.getApplicationContext();

			App.initialize(app);
			Analytics.trackPageView("/sdk_init");
			Analytics.trackEvent("sdk", "init", app.getPackageName(), 0);

			app.getResources().getDisplayMetrics();
			// locate the authority of the SDK's content provider to build cache URIs
			boolean found = false;
			try {
				// Searches the app's own manifest providers for the SDK content provider by class
				// name. Its authority forms the cache URI prefix; if it is not found, only an
				// error is logged and setup continues.
				PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
				if (packageInfo.providers != null)
					for (ProviderInfo info : packageInfo.providers)
						if (info != null && "com.jalvedex.social.PPYSocialContentProvider".equals(info.name)) {
							ContentCache.contentUriPrefix = "content://" + info.authority + "/cache/";
							found = true;
							break;
						}
			}
			catch (Exception e) {
				Log.e("Failed to read the configuration of PPYSocialContentProvider: %s", e);
			}
			if (!found) {
				Log.e("Failed to find the configuration of PPYSocialContentProvider");
			}

			this.socialConfig = copyConfig(config);
			this.apiKey = this.socialConfig.getApiKey();
			SessionCache.getInstance().setApiKey(this.apiKey);
			this.scoreDatabase = new ScoreDatabase("com.jalvedex.social.score");
			this.settingDatabase = Database.getInstance().settingDB();
			this.achievementDatabase = new AchievementDatabase("com.jalvedex.social.achievement");
			SessionCache.getInstance().setDev(false);
			// An API key beginning with "dev-" turns dev mode on, after it has been reset to false
			// just above.
			if (this.apiKey.startsWith("dev-")) {
				SessionCache.getInstance().setDev(true);
				MainThread.showToast("Enabled dev mode of Papaya Social SDK", Toast.LENGTH_LONG);
			}
			// The counter is read before it is incremented, so the first launch sees 0. With a
			// threshold of 3, launches seeing 0, 1 and 2 try a login, and the one seeing 3 shows
			// the welcome screen unless the welcome_page setting is positive.
			int timesToOpenApp = this.settingDatabase.kvInt("init_times", 0);
			this.settingDatabase.kvSaveInt("init_times", timesToOpenApp + 1, -1);

			if (timesToOpenApp >= this.socialConfig.timeToShowRegistration() && this.settingDatabase.kvInt("welcome_page", 0) <= 0) {
				// Shown after a short delay on the main thread and with the application context,
				// because initialize may be called before any activity is ready.
				MainThread.postDelayed(new Runnable()
				{
					@Override
					public final void run() {
						showWelcome(app);
					}
				}
				, 100L);
			}
			else {
				WebCacheHolder.getWebCache().tryLogin();
			}
			Log.i("Papaya Social SDK (%s/%s) is initialized. LBS support (%b)", "Global", "1.70", false);
		}
	}

	/**
	 * True only when the server asked for the welcome screen, no session is connected and no login
	 * is in progress.
	 */
	public final boolean isForceShowWelcome() {
		return !this.welcomeDone && !PPYSession.getInstance().isConnected() && !WebCacheHolder.getWebCache().isLoggingin();
	}

	/**
	 * apiKey is assigned only inside initialize, so this reports whether initialize has completed
	 * its setup.
	 */
	public final boolean isInitialized() {
		return this.apiKey != null;
	}

	public final void loadAchievement(int id, PPYAchievementDelegate delegate) {
		new AchievementLoader(delegate).loadAchievement(id);
	}

	public final void postNewsfeed(String message, String uri) {
		postNewsfeed(message, uri, 0);
	}

	/**
	 * An empty message sends nothing. The type is sent only together with a URI and is left out
	 * when the URI is null.
	 */
	public final void postNewsfeed(String message, String uri, int type) {
		if (!StringUtil.isEmpty(message)) {
			StringBuilder sb = new StringBuilder("json_postnewsfeed?message=").append(Uri.encode(message));
			if (uri != null) sb.append("&uri=").append(Uri.encode(uri)).append("&type=").append(type);
			NetworkTask conn = new NetworkTask(JsonUtil.createURL(sb.toString()), false);
			conn.setDispatchable(true);
			conn.start(true);
		}
	}

	public final void recommendMyApp(String url) {
		new AppRecommendDialog(App.getApplicationContext(), url).show();
	}

	public final synchronized void removeDelegate(PPYSocial.Delegate delegate) {
		this.delegates.remove(delegate);
	}

	/**
	 * A payload type of 0 sends the text payload; any other type sends the binary payload, and the
	 * type is always included.
	 */
	public final PPYSocialQuery sendChallenge(PPYSocialChallengeRecord sendRecord, PPYSocialQuery.QueryDelegate delegate) {
		PPYSocialQuery query = new PPYSocialQuery("w_send_challenge", delegate);
		query.put("cid", sendRecord.getChallengeDefinitionID()).put("rid", sendRecord.getReceiverUserID()).put("msg", sendRecord.getMessage());
		if (sendRecord.getPayloadType() == 0)
			query.put("payload", sendRecord.getPayload()).put("type", sendRecord.getPayloadType());
		else
			query.put("payload", sendRecord.getPayloadBinary()).put("type", sendRecord.getPayloadType());
		submitQuery(query);
		return query;
	}

	/**
	 * update=1 sends the value as an absolute score. The local store and session cache are updated
	 * at once, without waiting for the server's reply.
	 */
	public final void setScore(int score, String tag) {
		StringBuilder sb = new StringBuilder("json_updatescore?update=1&value=");
		sb.append(score);
		if (tag != null) sb.append("&name=").append(Uri.encode(tag));
		sb.append("&sig=").append(Uri.encode(computeScoreSignature(tag, score)));
		NetworkTask conn = new NetworkTask(JsonUtil.createURL(sb.toString()), false);
		conn.setDispatchable(true);
		conn.start(true);
		getScoreDatabase(tag).addScore(score);
		SessionCache.getInstance().setScore(tag, score);
	}

	/**
	 * Code 10 goes to showLBS instead of a web page; every other code is looked up in staticPages.
	 */
	public final void show(Context context, int pageCode) {
		if (pageCode == 10)
			showLBS(context);
		else {
			PageSpec ps = staticPages.get(pageCode);
			showWebActivity(context, ps.pageName, ps.tabName, ps.showNavigation);
		}
	}

	public final void showChat(Context context) {
		if (isForceShowWelcome()) showWelcome(context);
		else ActivityTracker.openPRIALink(MainThread.contextAsActivity(context), "friends://", "chat"); 
	}

	public final void showHome(Context context, int pageCode)
	{
		ActivityTracker.openHome(MainThread.contextAsActivity(context), pageCode);
	}

	public final void showLBS(Context context) {
		if (isForceShowWelcome())
			showWelcome(context);
		else
			MainThread.showToast("LBS is not enabled", Toast.LENGTH_LONG);
	}

	public final void showLeaderboard(Context context, String tag, boolean global)
	{
		// Global selects page 5, which has navigation on; local selects page 6, built without a
		// tab and with navigation off. A tag of "a b" gives the page name
		// "static_leaderboard?name=a%20b".
		PageSpec ps = staticPages.get(global ? 5 : 6);
		String pageName = ps.pageName;
		if (tag != null) pageName = pageName + "?name=" + Uri.encode(tag);
		showWebActivity(context, pageName, ps.tabName, ps.showNavigation);
	}

	/**
	 * The chat, lbs and login schemes go to their own screens. Any other non-empty URL is opened
	 * as a page name with navigation shown, and errors are logged instead of thrown.
	 */
	public final void showURL(Context context, String url) {
		try {
			if (StringUtil.isNotEmpty(url)) {
				if (url.startsWith("chat://"))
					showChat(context);
				else if (url.startsWith("lbs://"))
					showLBS(context);
				else if (url.startsWith("login://"))
					showWelcome(context);
				else
					showWebActivity(context, url, null, true);
			}
		} catch (Exception e) {
			Log.w(e, "failed to showURL: " + url);
		}
	}

	public final void showWebActivity(Context context, String pageName, String selectedTab, boolean shouldShowNavi)
	{
		try {
			if (isForceShowWelcome())
				showWelcome(context);
			else
				ActivityTracker.openPRIALink(MainThread.contextAsActivity(context), pageName, selectedTab, shouldShowNavi, null);
		} catch (Exception e) {
			Log.e(e, "Failed to show web activity");
		}
	}

	/**
	 * Starts the registration activity without checking any state; the checks happen in callers
	 * such as isForceShowWelcome.
	 */
	public final void showWelcome(Context context) {
		Application app = App.getApplicationContext();
		Intent intent = new Intent(app, SocialRegistrationActivity.class);
		ActivityTracker.startActivity(context, intent);
	}

	public final QueryTask submitQuery(PPYSocialQuery query) {
		QueryTask task = new QueryTask(query);
		task.start(false);
		return task;
	}

	public final PPYSocialQuery updateChallengeStatus(int rid, int status, PPYSocialQuery.QueryDelegate delegate) {
		PPYSocialQuery query = new PPYSocialQuery("w_update_challenge_status", delegate);
		query.put("rid", rid).put("status", status);
		submitQuery(query);
		return query;
	}

	/**
	 * update=0 sends a delta. The cached score grows by the same amount at once, so a cached 100
	 * with a delta of 5 becomes 105.
	 */
	public final void updateScore(int delta, String tag) {
		StringBuilder sb = new StringBuilder("json_updatescore?update=0&value=");
		sb.append(delta);
		if (tag != null) sb.append("&name=").append(Uri.encode(tag));
		sb.append("&sig=").append(Uri.encode(computeScoreSignature(tag, delta)));
		NetworkTask conn = new NetworkTask(JsonUtil.createURL(sb.toString()), false);
		conn.setDispatchable(true);
		conn.start(true);
		SessionCache cache = SessionCache.getInstance();
		cache.setScore(tag, cache.getScore(tag) + delta);
	}

	static final class PageSpec
	{
		public final String pageName;
		public final String tabName;
		public boolean showNavigation;

		/**
		 * Builds a spec with no tab and navigation hidden; the two-argument form shows navigation.
		 */
		PageSpec(String pName)
		{
			this(pName, null, false);
		}

		PageSpec(String pName, String tName)
		{
			this(pName, tName, true);
		}

		private PageSpec(String pName, String tName, boolean sNavigation)
		{
			this.pageName = pName;
			this.tabName = tName;
			this.showNavigation = sNavigation;
		}
	}
}
