/*
 * Tracks the app's activities and overlay dialogs in process-wide static state. The lifecycle
 * callbacks (onCreated, onResumed, onPaused, onFinished, onDestroyed) maintain a stack of live
 * activities, a weak reference to the resumed activity, and weak references to instances of
 * singleton classes; when the stack becomes empty, the connection's disconnect task starts.
 * Overlay dialogs are cached by a dialog ID derived from a style number, created on first use, and
 * made invisible while no activity is resumed. Navigation helpers turn link strings and tab names
 * into intents, and each public entry point that touches UI posts itself to the main thread when
 * called from another thread.
 */
package com.jalvedex.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.jalvedex.base.EntryActivity;
import com.jalvedex.chat.ChatActivity;
import com.jalvedex.chat.FriendsActivity;
import com.jalvedex.social.SocialRegistrationActivity;
import com.jalvedex.view.OverlayCustomDialog;
import com.jalvedex.view.OverlayProgressDialog;
import com.jalvedex.web.WebActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class ActivityTracker
{
  /**
   * Null between an onPaused of the active activity and the next onResumed; weak, so a paused
   * activity is not kept alive by this field.
   */
  private static WeakReference<Activity> activeActivity;
  /**
   * Instances of these classes are recorded in singletonActivities, and intents that target them
   * get FLAG_ACTIVITY_REORDER_TO_FRONT in startActivityIMT.
   */
  private static final List<Class> singletonActivityClasses = Arrays.asList(SocialRegistrationActivity.class);
  private static final UiHelper uiHelper = new UiHelper();

  /**
   * Holds each activity from onCreated until onFinished or onDestroyed removes it; when it becomes
   * empty, the disconnect task starts.
   */
  private static final ActivityStack<Activity> liveActivities = new ActivityStack<Activity>(8);

  private static final HashMap<Class, WeakReference<Activity>> singletonActivities = new HashMap<Class, WeakReference<Activity>>(2);

  /**
   * Keyed by dialog ID, not by style, so styles that share an ID share one dialog instance.
   */
  private static final SparseArray<OverlayCustomDialog> overlayDialogs = new SparseArray<OverlayCustomDialog>(8);

  private ActivityTracker()
  {
  }

  /**
   * Maps a style to a cache key for overlayDialogs. Several styles share an ID: styles 4 and 5
   * both give 0, and styles 1, 2 and 3 all give 5. Style 8 and unknown styles give -1, for which
   * getOverlayDialog builds nothing and returns null.
   */
  private static int getDialogID(int style)
  {
    switch (style) {
    case 4:
      return 0;
    case 7:
      return 4;
    case 9:
      return 2;
    case 8:
      return -1;
    case 5:
      return 0;
    case 10:
      return 3;
    case 3:
      return 5;
    case 1:
      return 5;
    case 2:
      return 5;
    case 6:
      return 1;
    }
    Log.e("Unknown dialog style: " + style);
    return -1;
  }

  /**
   * Returns the cached dialog or builds one. IDs 0, 3, 4 and 5 get non-cancelable progress dialogs
   * whose texts showOverlayDialogIMT sets later. ID 1 asks whether to continue: No closes the
   * connection, and Yes hides the dialog and unpauses the connection. ID 2 confirms exit and calls
   * App.quit on Yes.
   */
  private static OverlayCustomDialog getOverlayDialog(int dialogID)
  {
    OverlayCustomDialog dialog = overlayDialogs.get(dialogID);
    if (dialog != null) return dialog;
    switch (dialogID) {
    case 4:
      dialog = new OverlayProgressDialog(App.getApplicationContext());
      dialog.setCancelable(false); break;
    case 0:
      dialog = new OverlayProgressDialog(App.getApplicationContext());
      dialog.setCancelable(false); break;
    case 5:
      dialog = new OverlayProgressDialog(App.getApplicationContext());
      dialog.setCancelable(false); break;
    case 3:
      dialog = new OverlayProgressDialog(App.getApplicationContext());
      dialog.setCancelable(false); break;
    case 1:
      dialog = new OverlayCustomDialog.Builder(App.getApplicationContext())
        .setCancelable(false)
        .setNegativeButton(Resources.stringID("base_no"), new OverlayCustomDialog.OnClickListener()
        {
          public final void onClick(OverlayCustomDialog overlayDialog, int id)
          {
            App.connection.close();
          }
        })
        .setPositiveButton(Resources.stringID("base_yes"), new OverlayCustomDialog.OnClickListener()
        {
          public final void onClick(OverlayCustomDialog overlayDialog, int id)
          {
            overlayDialog.hide();
            App.connection.setPaused(false);
          }
        })
        .create();
      break;
    case 2:
      dialog = new OverlayCustomDialog.Builder(App.getApplicationContext()).setTitle(Resources.stringID("warning"))
        .setMessage(Resources.stringID("base_exit_confirm"))
        .setNegativeButton(Resources.stringID("base_no"), new OverlayCustomDialog.OnClickListener()
        {
          public final void onClick(OverlayCustomDialog overlayDialog, int id)
          {
            overlayDialog.hide();
          }
        })
        .setPositiveButton(Resources.stringID("base_yes"), new OverlayCustomDialog.OnClickListener()
        {
          public final void onClick(OverlayCustomDialog overlayDialog, int id)
          {
            overlayDialog.hide();
            App.quit();
          }
        })
        .create();
      break;
    default:
      Log.e("unknown dialog id: " + dialogID);
    }
    // Cached so the next show reuses the same instance and its listeners; for an unknown ID the
    // null result is stored.
    overlayDialogs.put(dialogID, dialog);
    return dialog;
  }

  /**
   * Each hide sits in its own try, so one failing dialog does not stop the rest. Clearing the
   * cache afterwards makes the next show build fresh dialogs.
   */
  public static void hideAllOverlayDialogs()
  {
    for (int i = 0, n = overlayDialogs.size(); i < n; i++) {
      try {
        OverlayCustomDialog dialog = overlayDialogs.valueAt(i);
        if (dialog != null)
          dialog.hide();
      } catch (Exception e) {
        Log.e(e, "Failed to hide dialog");
      }
    }
    overlayDialogs.clear();
  }

  /**
   * Counts only activities without a parent, so child activities embedded in another activity are
   * excluded.
   */
  public static synchronized int historyActivityCount()
  {
    int count = 0;
    for (int i = 0; i < liveActivities.size(); i++) {
      Activity activity = liveActivities.get(i);
      if (activity != null && activity.getParent() == null)
        count++;
    }
    return count;
  }

  /**
   * Compares the fully qualified class name of the intent's explicit component; an intent with no
   * component never counts as a singleton.
   */
  private static boolean isSingletonIntent(Intent intent) {
    ComponentName component = intent.getComponent();
    if (component != null) {
      for (int i = 0; i < singletonActivityClasses.size(); i++) {
        if (singletonActivityClasses.get(i).getName().equals(component.getClassName()))
          return true;
      }
    }
    return false;
  }

  public static synchronized int liveActivityCount() {
    return liveActivities.size();
  }

  /**
   * A second live instance of a singleton class is logged and then replaces the map entry, so
   * findSingletonActivity returns the newest instance.
   */
  public static synchronized void onCreated(Activity activity)
  {
    SessionTracker.startSession(activity);
    if (singletonActivityClasses.contains(activity.getClass())) {
      if (findSingletonActivity(activity.getClass()) != null)
        Log.e("Duplicated singleton activity INSTANCEs: " + activity.getClass());
      singletonActivities.put(activity.getClass(), new WeakReference<Activity>(activity));
    }
    liveActivities.add(activity);
  }

  /**
   * Ends the session that onCreated started; if this removal leaves no live activity, the
   * connection's disconnect task starts.
   */
  public static synchronized void onDestroyed(Activity activity) {
    liveActivities.remove(activity);
    // A newer instance of the same singleton keeps its entry.
    if (findSingletonActivity(activity.getClass()) == activity)
      singletonActivities.remove(activity.getClass());
    SessionTracker.endSession(activity);
    if (liveActivities.isEmpty())
      App.connection.startDisconnectTask();
  }

  /**
   * Same bookkeeping as onDestroyed except that the session is not ended here; only onDestroyed
   * ends it.
   */
  public static synchronized void onFinished(Activity activity)
  {
    liveActivities.remove(activity);
    // A newer instance of the same singleton keeps its entry.
    if (findSingletonActivity(activity.getClass()) == activity)
      singletonActivities.remove(activity.getClass());
    if (liveActivities.isEmpty())
      App.connection.startDisconnectTask();
  }

  public static synchronized void onPaused(Activity activity)
  {
    // Clears the field only if the pausing activity is the active one, so a late pause of an older
    // activity cannot erase a newer one that has already resumed.
    if (getActiveActivity() == activity)
      activeActivity = null;
    // While nothing is resumed, the dialogs stay invisible. onResumed makes them visible again.
    setOverdialogVisibilities(View.INVISIBLE);
  }

  /**
   * The resumed activity becomes the target for startActivity(Intent), and hidden dialogs become
   * visible again. A network toast replaces the tip toast while the network is down.
   */
  public static synchronized void onResumed(Activity activity) {
    activeActivity = new WeakReference<Activity>(activity);
    setOverdialogVisibilities(View.VISIBLE);
    if (!NetworkUtil.isNetworkAvailable())
      MainThread.showToast(App.getString("toast_network"), Toast.LENGTH_LONG);
    else
      MainThread.showMoreTipToast();
  }

  /**
   * The current user's own ID or a friend's ID opens the friend home page; any other ID opens the
   * user info page. For example, a non-friend ID 42 gives "static_userinfo?uid=42".
   */
  public static void openHome(Activity activity, int friendId)
  {
    if (friendId == Globals.currentUser.getUserID() || App.getSession().getFriends().isFriend(friendId))
      openPRIALink(activity, "static_friend_home?uid=" + friendId);
    else
      openPRIALink(activity, "static_userinfo?uid=" + friendId);
  }

  /**
   * Defaults to no tab, a required session ID and no extra modes.
   */
  public static void openPRIALink(Activity activity, String url)
  {
    openPRIALink(activity, url, null, true, null);
  }

  public static void openPRIALink(Activity activity, String url, String tab)
  {
    openPRIALink(activity, url, tab, true, null);
  }

  /**
   * Off the main thread, the work is posted, so this returns before navigation happens.
   */
  public static void openPRIALink(final Activity activity, final String url, final String tab, final boolean requireSid, final String modes)
  {
    if (MainThread.isMainThread())
      openPRIALinkIMT(activity, url, tab, requireSid, modes);
    else
      MainThread.runInHandlerThread(new Runnable()
      {
        public final void run()
        {
          ActivityTracker.openPRIALinkIMT(activity, url, tab, requireSid, modes);
        }
      });
  }

  private static void openPRIALinkIMT(Activity activity, String url, String tab, boolean requireSid, String modes)
  {
    if (StringUtil.isEmpty(tab)) {
      if (!StringUtil.isEmpty(url))
        if ("friends://".equals(url)) {
          startActivity(
            activity, 
            setActivityModes(new Intent(App.getApplicationContext(), FriendsActivity.class), modes));
        }
        else if ("chat://".equals(url)) {
          startActivity(
            activity, 
            setActivityModes(new Intent(App.getApplicationContext(), ChatActivity.class), modes));
        }
        else
          startActivity(
            activity, 
            setActivityModes(new Intent(App.getApplicationContext(), WebActivity.class)
            .putExtra("init_url", url).putExtra("extra_require_sid", requireSid), modes));
    }
    else
    {
      // The modes argument is applied only when a new activity is started, not when an existing
      // tab is switched.
      EntryActivity entry = null;
      if (activity != null) {
        if (activity instanceof EntryActivity)
          entry = (EntryActivity)activity;
        else if (activity.getParent() instanceof EntryActivity)
          entry = (EntryActivity)activity.getParent();
      }
      if (entry != null) {
        int index = EntryActivity.getTabIndex(tab);
        if (index != -1) {
          entry.setCurrentTab(index);
          if (!StringUtil.isEmpty(url)) {
            if (entry.getCurrentActivity() instanceof WebActivity)
              ((WebActivity)entry.getCurrentActivity()).openUrl(url);
          }
        }
      } else {
        startActivity(
          activity, 
          setActivityModes(new Intent(App.getApplicationContext(), EntryActivity.class)
          .putExtra("active_tab", tab).putExtra("active_tab_url", url), modes));
      }
    } }

  /**
   * Hides the dialog but leaves it cached, so a later show reuses it.
   */
  public static void removeOverlayDialog(final int style) {
    if (MainThread.isMainThread())
      removeOverlayDialogIMT(style);
    else
      MainThread.runInHandlerThread(new Runnable()
      {
        public final void run()
        {
          ActivityTracker.removeOverlayDialogIMT(style);
        }
      });
  }

  /**
   * Because IDs are shared, removing style 1 also hides a dialog shown for style 2 or 3. Nothing
   * is created here, and an unknown style finds no dialog.
   */
  private static void removeOverlayDialogIMT(int style)
  {
    int dialogID = getDialogID(style);
    OverlayCustomDialog dialog = overlayDialogs.get(dialogID);
    if (dialog != null)
      dialog.hide();
  }

  /**
   * Splits modes on commas and matches each token exactly, without trimming. "newtask,cleartop"
   * adds both flags, but "newtask, cleartop" adds only NEW_TASK. Unknown tokens are ignored, and
   * null modes return the intent unchanged.
   */
  private static Intent setActivityModes(Intent intent, String modes)
  {
    if (modes != null) {
      String[] modeList = modes.split(",");
      for (String mode : modeList) {
        if ("newtask".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if ("cleartop".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if ("nohistory".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else if ("singletop".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if ("reorder".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if ("multitask".equals(mode))
          intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      }
    }
    return intent;
  }

  /**
   * Changes only visibility, not the shown or hidden state, so dialogs that were showing reappear
   * when onResumed passes VISIBLE.
   */
  private static void setOverdialogVisibilities(int visibility)
  {
    for (int i = 0, n = overlayDialogs.size(); i < n; i++) {
      OverlayCustomDialog dialog = overlayDialogs.valueAt(i);
      if (dialog != null)
        dialog.setVisibility(visibility);
    }
  }

  public static void showInfo(String message)
  {
    MainThread.showToast(message, Toast.LENGTH_LONG);
  }

  public static void showOverlayDialog(final int style)
  {
    if (MainThread.isMainThread())
      showOverlayDialogIMT(style);
    else
      MainThread.runInHandlerThread(new Runnable() {
        public final void run() {
          ActivityTracker.showOverlayDialogIMT(style);
        }
      });
  }

  /**
   * Builds or reuses the dialog for the style's ID, sets its texts for that style, then shows it.
   * Style 8 and unknown styles map to ID -1 and end in the not-implemented log.
   */
  private static void showOverlayDialogIMT(int style)
  {
    int dialogID = getDialogID(style);
    OverlayCustomDialog dialog = getOverlayDialog(dialogID);
    if (dialog != null) {
      // A dialog shown while no activity is resumed stays invisible until onResumed makes it
      // visible.
      dialog.setVisibility(getActiveActivity() != null ? View.VISIBLE : View.INVISIBLE);
      switch (style)
      {
      case 5:
        // Style 5 passes two login strings and 15000 to the title view, and a fun fact becomes the
        // message.
        dialog.getTitleView().setTexts(15000, new int[] { Resources.stringID("base_login"), Resources.stringID("base_stilllogin") });
        dialog.setMessage(App.connection.getFunFact());
        break;
      case 4:
        // The title reads reconnect or connect depending on whether the session is logged in.
        dialog.setTitle(App.getSession().isLoggedIn() ? Resources.stringID("base_reconnect") : Resources.stringID("base_connect"));
        dialog.setMessage(App.connection.getFunFact());
        break;
      case 6:
        dialog.setMessage(Resources.stringID("base_tryconnect"));
        dialog.setTitle(Resources.stringID("warning"));
        break;
      case 7:
        dialog.setMessage(Resources.stringID("base_entry_wait"));
        dialog.setTitle(Resources.stringID("base_entry_clear"));
        break;
      case 1:
        dialog.setMessage(Resources.stringID("alert_sync_importing"));
        break;
      case 2:
        dialog.setMessage(Resources.stringID("alert_sync_exporting"));
        break;
      case 3:
        dialog.setMessage(Resources.stringID("alert_sync_merging"));
        break;
      case 10:
        dialog.setMessage(Resources.stringID("alert_updating"));
        break;
      case 8:
      case 9:
        break;
      default:
        Log.e("Unknown dialog style: " + style);
      }

      dialog.show();
    } else {
      Log.e("Overlay dialog %d is not implemented yet", style);
    }
  }

  public static void startActivity(final Context context, final Intent intent) {
    if (MainThread.isMainThread())
      startActivityIMT(context, intent);
    else
      MainThread.runInHandlerThread(new Runnable() {
        public final void run() {
          ActivityTracker.startActivityIMT(context, intent);
        }
      });
  }

  public static synchronized void startActivity(Intent intent)
  {
    // With no resumed activity, this passes null, and startActivityIMT then falls back to the
    // application context.
    startActivity(getActiveActivity(), intent);
  }

  /**
   * Only a null activity is rejected and logged; the intent is passed on unchecked.
   */
  public static void startActivityForResult(final Activity activity, final Intent intent, final int requestCode)
  {
    if (activity == null)
      Log.e("null activity or intent to startActivityForResult: %s, %d", intent, requestCode);
    else if (MainThread.isMainThread())
      activity.startActivityForResult(intent, requestCode);
    else
      MainThread.runInHandlerThread(new Runnable() {
        public final void run() {
          activity.startActivityForResult(intent, requestCode);
        }
      });
  }

  /**
   * Resolves the context to use. A null context, or an activity no longer in liveActivities, is
   * replaced by the active activity, and the application context is the last resort. Android
   * requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context. The intent's flags
   * are modified in place. Start failures are logged, not thrown.
   */
  private static void startActivityIMT(Context context, Intent intent)
  {
    if (context == null) {
      context = getActiveActivity();
    }
    if (context instanceof Activity && !liveActivities.contains(context)) {
      context = getActiveActivity();
    }
    if (context == null) {
      context = App.getApplicationContext();
    }
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    // Brings an existing singleton instance to the front instead of stacking a second one.
    if (isSingletonIntent(intent)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
    try
    {
      context.startActivity(intent);
    } catch (Exception e) {
      Log.e("Failed to start activity %s, error: %s", intent, e);
    }
  }

  public static UiHelper getUIHelper()
  {
    return uiHelper;
  }

  /**
   * Returns the first live activity whose class equals clazz exactly, so subclasses do not match.
   * Errors are logged and give null.
   */
  public static synchronized <T extends Activity> T findActivity(Class<T> clazz)
  {
    try
    {
      for (int i = 0, n = liveActivities.size(); i < n; i++) {
        Activity activity = liveActivities.get(i);
        if (activity != null && clazz.equals(activity.getClass()))
          return (T)activity;
      }
    }
    catch (Exception e)
    {
      Log.e(e, "Failed to find activity: " + clazz);
    }
    return null;
  }

  /**
   * Unlike the one-argument overload, this uses isInstance, so subclasses match; the hash code
   * then selects one particular instance.
   */
  public static synchronized <T extends Activity> T findActivity(Class<T> clazz, int hashCode)
  {
    for (int i = 0, n = liveActivities.size(); i < n; i++) {
      Activity activity = liveActivities.get(i);
      if (activity != null && clazz.isInstance(activity) && activity.hashCode() == hashCode) {
        return (T)activity;
      }
    }
    return null;
  }

  /**
   * Returns null if the class was never registered, its entry was removed, or the instance has
   * been garbage-collected.
   */
  public static synchronized <T extends Activity> T findSingletonActivity(Class<T> clazz) {
    WeakReference<Activity> ref = singletonActivities.get(clazz);
    return ref == null ? null : (T)ref.get();
  }

  public static void finishAllActivities()
  {
    // Iterates a copy, so removals from liveActivities during the loop (for example, through
    // onFinished) cannot shift the indexes being walked.
    ActivityStack<Activity> tmpActivities = new ActivityStack<Activity>();
    tmpActivities.addAll(liveActivities);
    for (int i = 0, n = tmpActivities.size(); i < n; i++) {
      Activity activity = tmpActivities.get(i);
      if (activity != null)
        try {
          activity.finish();
        }
        catch (Exception e) {
          Log.e(e, "Failed to finish activity: " + activity);
        }
    }
  }

  public static void finishLoginActivity()
  {
    // Always posted, even when already on the main thread, so the search runs later on that
    // thread.
    MainThread.runInHandlerThread(new Runnable()
    {
      public final void run()
      {
        SocialRegistrationActivity loginActivity = ActivityTracker.findActivity(SocialRegistrationActivity.class);
        if (loginActivity != null)
          loginActivity.finish();
      }
    });
  }

  public static synchronized Activity getActiveActivity()
  {
    return activeActivity == null ? null : activeActivity.get();
  }

  /**
   * Drops cached dialogs without hiding them and leaves singletonActivities as it is.
   */
  public static void clear() {
    overlayDialogs.clear();
    liveActivities.clear();
    activeActivity = null;
  }
}
