/*
 * Drives MainScreen under Robolectric from the menu through solving, failing and navigating
 * puzzles to the social and promotion links. start() builds a fresh screen and keeps its
 * controller for later lifecycle steps. playClassic() then picks the classic mode and confirms the
 * welcome dialog. Progress lives in the DataEngine and GPDataEngine statics and in default shared
 * preferences, which tests seed before starting and read back after pausing. Results are read from
 * views, the next started intent, and Robolectric's dialog, sound and vibrator shadows.
 */
package com.velnorix.glowpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.android.R;
import com.google.ads.AdView;
import com.jalvedex.activity.SessionCache;
import com.jalvedex.activity.SocialManager;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.web.WebActivity;
import com.velnorix.DataEngine;
import com.velnorix.glowpuzzle.challenge.GPCSelectSet;
import com.velnorix.glowpuzzle.memory.GPMSelectLevel;
import com.velnorix.promotion.Prompt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Reassigned by every start(). Tests use it to pause, stop, destroy or restart the screen they
     * built last.
     */
    private ActivityController<MainScreen> controller;

    @Before
    public void setUp() {
        Play.tellHostAboutMedia();
    }

    private MainScreen start() {
        controller = Robolectric.buildActivity(MainScreen.class).setup();
        Play.idle();
        return controller.get();
    }

    /** Play -> "Classic" -> OK on the welcome dialog. */
    private MainScreen playClassic() {
        MainScreen a = start();
        a.playbutton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome to GlowPuzzle!", Play.title(welcome));
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Play.idle();
        return a;
    }

    private static void savePreference(String key, int value) {
        // commit writes synchronously, so the screen built next reads the seeded value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt(key, value).commit();
    }

    private static int preference(String key) {
        // The default of -1 tells a missing key apart from a stored 0.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(key, -1);
    }

    private static int visibility(MainScreen a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void startShowsTheMenuCountsEachLaunchAndAsksForARatingOnItsLaunchOnly() {
        // The social manager is expected to be initialized before any screen exists.
        assertTrue(SocialManager.getInstance().isInitialized());
        for (int launch = 1; launch <= Prompt.LAUNCH_TO_PROMPT + 1; launch++) {
            // Clearing the dialog record keeps the previous launch's prompt from counting for this
            // one.
            ShadowDialog.reset();
            MainScreen a = start();
            assertEquals(View.VISIBLE, a.startImg.getVisibility());
            assertEquals(View.VISIBLE, a.playbutton.getVisibility());
            assertEquals(View.INVISIBLE, visibility(a, R.id.submit_score));
            assertEquals(View.INVISIBLE, visibility(a, R.id.share));
            assertEquals("Puzzle #1", a.puzzleNumber.getText().toString());
            // Each new screen is expected to raise the counter by one, so it equals the loop's
            // launch number.
            assertEquals(launch, DataEngine.launchCounter);
            Dialog prompt = Play.latestDialog();
            // Only the launch equal to LAUNCH_TO_PROMPT shows a dialog, so with 3, launches 1, 2
            // and 4 show none.
            assertEquals(launch == Prompt.LAUNCH_TO_PROMPT, prompt != null);
            if (prompt != null) {
                ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                Play.idle();
                assertEquals(Uri.parse("market://details?id=com.velnorix.glowpuzzle.halloween"), Play.nextStarted().getData());
            }
            controller.pause().stop().destroy();
            // Destroying the screen is expected to save the counter under the lanchCounter key.
            assertEquals(launch, preference("lanchCounter"));
        }
    }

    @Test
    public void solvingAPuzzleShowsTimeScoreAndShareUnlocksTheNextLevelAndSubmits() {
        MainScreen a = playClassic();
        assertEquals(View.INVISIBLE, a.startImg.getVisibility());
        assertEquals(View.INVISIBLE, a.buttonNext.getVisibility());
        Play.solve(a.gpViewFor, a.engine);

        // A solved puzzle replaces the puzzle label with the time and reveals submit and share.
        assertTrue(a.puzzleNumber.getText().toString().startsWith("Time: "));
        assertEquals(View.VISIBLE, visibility(a, R.id.submit_score));
        assertEquals(View.VISIBLE, visibility(a, R.id.share));
        assertEquals(View.VISIBLE, visibility(a, R.id.sharefbbutton));
        // Solving level 1 unlocks level 2, which makes Next visible.
        assertEquals(2, GPDataEngine.OpenLevel);
        assertEquals(View.VISIBLE, a.buttonNext.getVisibility());
        // The sound pool is read by reflection to check that the trumpet sound played.
        SoundPool pool = ReflectionHelpers.getField(a.soundManager, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.trumpet));

        int score = (int) DataEngine.getScoreloopScore();
        // The expected share text uses the same format as Share.message, filled with the score
        // just computed.
        String message = "I scored " + score + " in GlowPuzzle Classic, level 1!";
        a.findViewById(R.id.sharetwitterbutton).performClick();
        assertEquals("http://twitter.com/home?status=" + Uri.encode(message), Play.nextStarted().getDataString());
        a.findViewById(R.id.sharefbbutton).performClick();
        assertEquals("http://www.facebook.com/sharer.php?t=" + Uri.encode(message), Play.nextStarted().getDataString());

        // Submitting is expected to put the score into SessionCache under the classic board and
        // hide the submit button.
        a.findViewById(R.id.submit_score).performClick();
        assertEquals(score, SessionCache.getInstance().getScore("gpclassicscore"));
        assertEquals(View.INVISIBLE, visibility(a, R.id.submit_score));

        // Refresh restarts the current puzzle: share is hidden and the label goes back to the
        // puzzle number.
        a.buttonRefresh.performClick();
        assertEquals(View.INVISIBLE, visibility(a, R.id.share));
        assertEquals("Puzzle #1", a.puzzleNumber.getText().toString());
    }

    @Test
    public void aDoubledOrUnconnectedLineFailsWithTextSoundAndVibration() {
        savePreference("currentLevel", 2);
        savePreference("openLevel", 2);
        MainScreen a = playClassic();
        int[] s = a.engine.solution;
        // Tapping the first two solution nodes draws a valid line, so play continues.
        Play.tap(a.gpViewFor, a.engine, s[0]);
        Play.tap(a.gpViewFor, a.engine, s[1]);
        assertFalse(a.gpViewFor.isStop);
        // Going back over the same line stops play and marks both nodes as errors. It also plays
        // the failed sound and vibrates for 1000 ms.
        Play.tap(a.gpViewFor, a.engine, s[0]);
        assertTrue(a.gpViewFor.isStop);
        assertTrue(a.engine.nodes.get(s[0] - 1).error && a.engine.nodes.get(s[1] - 1).error);
        SoundPool pool = ReflectionHelpers.getField(a.soundManager, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.failed));
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());

        a.buttonRefresh.performClick();
        assertFalse(a.gpViewFor.isStop);
        // A pair with no connection between them fails the same way, and neither failure changes
        // the open level from 2.
        int[] pair = Play.notConnected(a.engine);
        Play.tap(a.gpViewFor, a.engine, pair[0]);
        Play.tap(a.gpViewFor, a.engine, pair[1]);
        assertTrue(a.gpViewFor.isStop);
        assertTrue(a.engine.nodes.get(pair[0] - 1).error && a.engine.nodes.get(pair[1] - 1).error);
        assertEquals(2, GPDataEngine.OpenLevel);
    }

    @Test
    public void theLastLevelShowsAllPuzzlesCompletedAndUnlocksItsAchievement() {
        savePreference("currentLevel", GPDataEngine.TotalLevel);
        savePreference("openLevel", GPDataEngine.TotalLevel);
        MainScreen a = playClassic();
        ShadowDialog.reset();
        Play.solve(a.gpViewFor, a.engine);

        // The dialog record was cleared just before, so only dialogs shown by this solve are
        // scanned.
        boolean allCompleted = false, achievement = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            allCompleted |= "Congratulations!".equals(String.valueOf(Play.title(d)));
            achievement |= "Achievement Unlocked!".equals(String.valueOf(Play.title(d)));
        }
        assertTrue(allCompleted && achievement);
        // The open level is expected to stay at TotalLevel rather than go past it.
        assertEquals(GPDataEngine.TotalLevel, GPDataEngine.OpenLevel);
    }

    @Test
    public void nextPrevRefreshUndoOnceAndBackToMenuThenQuitKeepingProgress() {
        savePreference("openLevel", 3);
        MainScreen a = playClassic();
        // Prev is hidden on level 1, and Next hides at level 3, the highest open level.
        assertEquals(View.INVISIBLE, a.buttonPrev.getVisibility());
        a.buttonNext.performClick();
        a.buttonNext.performClick();
        assertEquals(3, GPDataEngine.CurrLevel);
        assertEquals(View.INVISIBLE, a.buttonNext.getVisibility());
        a.buttonPrev.performClick();
        assertEquals("Puzzle #2", a.puzzleNumber.getText().toString());
        assertEquals(View.VISIBLE, a.buttonNext.getVisibility());

        Menu menu = shadowOf(a).getOptionsMenu();
        int[] s = a.engine.solution;
        Play.tap(a.gpViewFor, a.engine, s[0]);
        Play.tap(a.gpViewFor, a.engine, s[1]);
        assertEquals(1, a.engine.matrix[s[0] - 1][s[1] - 1]);
        // Item 3 is enabled after a line is drawn, and picking it clears that line's matrix entry.
        // Tapping s[1] again redraws the line from s[0], after which item 3 is expected to be
        // disabled.
        assertTrue(menu.findItem(Menu.NONE + 3).isEnabled());
        a.onOptionsItemSelected(menu.findItem(Menu.NONE + 3));
        assertEquals(0, a.engine.matrix[s[0] - 1][s[1] - 1]);
        Play.tap(a.gpViewFor, a.engine, s[1]);
        assertEquals(1, a.engine.matrix[s[0] - 1][s[1] - 1]);
        assertFalse(menu.findItem(Menu.NONE + 3).isEnabled());

        a.buttonRefresh.performClick();
        assertEquals(0, a.engine.matrix[s[0] - 1][s[1] - 1]);
        assertFalse(a.engine.nodes.get(s[1] - 1).selected);
        // Level 2 joins 1, 2 and 4 in a triangle: round it and over 1-2 again the same way, undo
        // takes the stroke back to node 1, so the next line starts there.
        for (int node : new int[] {1, 2, 4, 1, 2}) {
            Play.tap(a.gpViewFor, a.engine, node);
        }
        a.onOptionsItemSelected(menu.findItem(Menu.NONE + 3));
        Play.tap(a.gpViewFor, a.engine, 3);
        assertEquals(1, a.engine.matrix[0][2]);

        // The ad view is expected to be the frame's last child and visible during play.
        FrameLayout frame = a.findViewById(R.id.frameLayout);
        View ad = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(ad instanceof AdView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The first back press returns to the menu and hides the ad without finishing. The second
        // press finishes the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, a.startImg.getVisibility());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        controller.pause().stop();
        // Pausing and stopping saves progress: current level 2 and open level 3.
        assertEquals(2, preference("currentLevel"));
        assertEquals(3, preference("openLevel"));
    }

    @Test
    public void optionsMenuOpensEachScreenAndAPickedLevelLoadsOnReturn() {
        savePreference("openLevel", 40);
        MainScreen a = playClassic();
        Menu menu = shadowOf(a).getOptionsMenu();
        // Each pair holds a menu item id and the screen class that item is expected to start.
        Object[][] screens = {
            {Menu.NONE + 1, SettingsScreen.class}, {Menu.NONE + 5, GPCSelectSet.class},
            {Menu.NONE + 6, GPMSelectLevel.class}, {Menu.NONE + 2, SelectLevelScreen.class}};
        for (Object[] screen : screens) {
            a.onOptionsItemSelected(menu.findItem((Integer) screen[0]));
            assertEquals(((Class<?>) screen[1]).getName(), Play.nextStarted().getComponent().getClassName());
        }
        // Item 4 opens a store search instead of an activity.
        a.onOptionsItemSelected(menu.findItem(Menu.NONE + 4));
        assertEquals("market://search?q=pname:com.velnorix.glowpuzzle.adsfree", Play.nextStarted().getDataString());

        controller.pause().stop();
        ActivityController<SelectLevelScreen> select = Robolectric.buildActivity(SelectLevelScreen.class).setup();
        // Paging forward once and picking N3 is expected to choose level 19 and close the
        // selector.
        select.get().findViewById(R.id.buttonNext).performClick();
        select.get().findViewById(R.id.N3).performClick();
        assertTrue(select.get().isFinishing());
        // Returning to the main screen loads the picked level. Next stays visible because 40
        // levels are open.
        controller.restart().start().resume();
        assertEquals(19, GPDataEngine.CurrLevel);
        assertEquals("Puzzle #19", a.puzzleNumber.getText().toString());
        assertEquals(View.VISIBLE, a.buttonNext.getVisibility());
    }

    @Test
    public void leaderboardChooserAndSocialButtonOpenTheSocialScreens() {
        MainScreen a = start();
        a.papayaleaderboard.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The leaderboard chooser lists five boards, and item 3 opens the web screen on the
        // gpmemoryscore2 leaderboard.
        assertEquals(5, shadowOf(chooser).getItems().length);
        shadowOf(chooser).clickOnItem(3);
        Intent leaderboard = Play.nextStarted();
        assertEquals(WebActivity.class.getName(), leaderboard.getComponent().getClassName());
        assertEquals("static_leaderboard?name=gpmemoryscore2", leaderboard.getStringExtra("init_url"));

        // The social button opens EntryActivity on the home tab.
        a.papayabutton.performClick();
        Intent social = Play.nextStarted();
        assertEquals(EntryActivity.class.getName(), social.getComponent().getClassName());
        assertEquals("home", social.getStringExtra("active_tab"));
        assertEquals("static_home", social.getStringExtra("active_tab_url"));
    }

    @Test
    public void anAchievementShowsItsDialogOnTheFirstUnlockOnly() {
        MainScreen a = start();
        // The first click opens the button's link and unlocks an achievement whose dialog lists
        // one row. A second click shows no dialog.
        a.findViewById(R.id.fbbutton).performClick();
        Play.idle();
        assertEquals("http://links.example/studio-facebook", Play.nextStarted().getDataString());
        Dialog dialog = Play.latestDialog();
        assertEquals("Achievement Unlocked!", String.valueOf(Play.title(dialog)));
        assertEquals(1, ((ListView) dialog.findViewById(R.id.list)).getAdapter().getCount());

        ShadowDialog.reset();
        a.findViewById(R.id.fbbutton).performClick();
        Play.idle();
        assertNull(Play.latestDialog());
    }

    @Test
    public void moreGamesCreditsPromotionAndStoreLinksOpenTheirPages() {
        MainScreen a = start();
        a.morebutton.performClick();
        Dialog more = Play.latestDialog();
        assertEquals("More Games", String.valueOf(Play.title(more)));
        ListView list = more.findViewById(R.id.list);
        // More Games lists seven rows, and tapping the title of row 1 opens a store search.
        assertEquals(7, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.lviTitle).performClick();
        assertEquals("market://search?q=pname:com.velnorix.blocks", Play.nextStarted().getDataString());

        a.infobutton.performClick();
        Dialog credits = Play.latestDialog();
        assertEquals("Credits", String.valueOf(Play.title(credits)));
        ListView creditRows = credits.findViewById(R.id.list);
        assertEquals(2, creditRows.getAdapter().getCount());
        // Tapping the image in the first credits row starts nothing, while the image in the second
        // row carries a drawable.
        creditRows.getAdapter().getView(0, null, creditRows).findViewById(R.id.lviImage).performClick();
        assertNull(Play.nextStarted());
        ImageView authors = creditRows.getAdapter().getView(1, null, creditRows).findViewById(R.id.lviImage);
        assertNotNull(authors.getDrawable());

        // The Twitter, Facebook and banner buttons each open their own page.
        a.findViewById(R.id.twitterbutton).performClick();
        assertEquals("http://links.example/studio-twitter", Play.nextStarted().getDataString());
        a.buttonFb.performClick();
        assertEquals("http://www.facebook.com/pages/Example-Studio/100000000000", Play.nextStarted().getDataString());
        a.smbanner.performClick();
        assertEquals("market://search?q=pname:com.velnorix.smilesmemo", Play.nextStarted().getDataString());
    }

    @Test
    public void recommendOpensTheRecommendDialogWithTheGamesText() {
        MainScreen a = start();
        // Recommend is expected to show an AppRecommendDialog.
        a.recomend.performClick();
        Play.idle();
        Dialog dialog = Play.latestDialog();
        assertNotNull(dialog);
        assertTrue(dialog instanceof com.jalvedex.activity.AppRecommendDialog);
        assertTrue(dialog.isShowing());
    }
}
