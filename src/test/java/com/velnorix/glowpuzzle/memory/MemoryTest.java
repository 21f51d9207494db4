/*
 * Robolectric tests of the memory mode: the level screen's welcome and difficulty dialogs,
 * learning a solution in parts shown by HelpScreen, and what a wrong tap does. A player opens a
 * level from GPMSelectLevel, which writes the part to show into GPDataEngine.MemStartPoint and
 * MemEndPoint before HelpScreen is started; the game then checks taps against that part.
 * openEasyLevel repeats the player's steps with the same lifecycle order as ChallengeTest, and
 * twoPartLevel finds the first level whose solution Easy splits in two. Static state is reset in
 * setUp because the welcome dialog is shown only once per session.
 */
package com.velnorix.glowpuzzle.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.facebook.android.R;
import com.jalvedex.activity.SessionCache;
import com.velnorix.DataEngine;
import com.velnorix.glowpuzzle.GPDataEngine;
import com.velnorix.glowpuzzle.GPEngine;
import com.velnorix.glowpuzzle.HelpScreen;
import com.velnorix.glowpuzzle.Play;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoryTest {
    @Before
    public void setUp() {
        Play.tellHostAboutMedia();
        // openEasyLevel clicks the welcome dialog's button, which exists only while this flag is
        // false; the first test shows no welcome on the second visit.
        GPDataEngine.wasMemoryModeLaunchedInThisSession = false;
        GPDataEngine.MemStartPoint = -1;
    }

    /** Chooses a difficulty in the level screen's dialog, as the player does. */
    private static void chooseDifficulty(int item) {
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Difficulty", String.valueOf(Play.title(chooser)));
        // Item positions are difficulty indexes: 0 is Easy, and the first test maps 1 and 2 to
        // limits of 8 and 25.
        shadowOf(chooser).clickOnItem(item);
    }

    /** An early level whose solution is learned in two parts on Easy (longer than 6, up to 10). */
    private static int twoPartLevel() {
        GPEngine engine = new GPEngine(RuntimeEnvironment.getApplication());
        for (int n = 1; ; n++) {
            engine.loadLevel(n);
            // For a solution of 9 nodes the first part ends at 9/2 + 1 = 5, so the player first
            // taps solution[0] to solution[4].
            if (engine.solution.length > 6 && engine.solution.length <= 10) {
                return n;
            }
        }
    }

    /** Opens the level (unlocked in the kept progress) on Easy from the level screen, as the player does. */
    private static GlowPuzzleMemory openEasyLevel(int level) {
        // Stores the level as opened before the screen is built, so its box is unlocked and
        // clickable.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("openedMemLevel", level).commit();
        ActivityController<GPMSelectLevel> select = Robolectric.buildActivity(GPMSelectLevel.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The difficulty dialog appears only after the welcome dialog is dismissed and the looper
        // runs.
        Play.idle();
        chooseDifficulty(0);
        // Only the first page's boxes, N1 to N16, are looked up by id; a level beyond them would
        // have no box to click.
        assertTrue(level <= 16);
        GPMSelectLevel screen = select.get();
        screen.findViewById(screen.getResources().getIdentifier("N" + level, "id", screen.getPackageName())).performClick();
        select.pause();
        GlowPuzzleMemory memory = Robolectric.buildActivity(GlowPuzzleMemory.class, Play.nextStarted()).setup().get();
        select.stop();
        return memory;
    }

    @Test
    public void selectLevelWelcomesOnceSetsTheDifficultyAndOpensAnUnlockedLevel() {
        ActivityController<GPMSelectLevel> controller = Robolectric.buildActivity(GPMSelectLevel.class).setup();
        GPMSelectLevel select = controller.get();
        AlertDialog hello = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome to Glow Puzzle Memory!", String.valueOf(Play.title(hello)));
        hello.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Play.idle();
        chooseDifficulty(2);
        assertEquals(2, GPDataEngine.CurrentMemDif);
        // Choosing difficulty 2 sets the limit to 25.
        assertEquals(25, GPDataEngine.difficultyLim4);

        // With no stored progress, only level 1 is open.
        assertFalse(select.findViewById(R.id.N2).isClickable());
        select.findViewById(R.id.N1).performClick();
        assertEquals(GlowPuzzleMemory.class.getName(), Play.nextStarted().getComponent().getClassName());
        assertEquals(1, GPDataEngine.CurrentMemLevel);
        controller.pause().stop();
        // Leaving for the game sets the first part to start at step 0.
        assertEquals(0, GPDataEngine.MemStartPoint);

        // Clearing the latest dialog makes the null check below prove that returning shows no new
        // dialog.
        ShadowAlertDialog.reset();
        controller.restart().start().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.pause().stop();
        // Leaving without opening a level puts the start point back to −1.
        assertEquals(-1, GPDataEngine.MemStartPoint);
        Robolectric.buildActivity(GPMSelectLevel.class).setup();
        // On a fresh screen in the same session, the difficulty chooser comes straight away,
        // without the welcome.
        chooseDifficulty(1);
        assertEquals(8, GPDataEngine.difficultyLim4);
    }

    @Test
    public void theSolutionIsLearnedPartByPartAndTheWholePathOpensTheNextLevel() {
        int level = twoPartLevel();
        GlowPuzzleMemory memory = openEasyLevel(level);
        assertTrue(memory.gpViewFor.isStop);
        assertEquals("Level #" + level, memory.puzzleNumber.getText().toString());

        // The tap starts the board and opens help to show the first part.
        memory.tapToPlay.performClick();
        assertEquals(HelpScreen.class.getName(), Play.nextStarted().getComponent().getClassName());
        assertFalse(memory.gpViewFor.isStop);
        int length = memory.engine.solution.length;
        int firstPartEnd = GPDataEngine.MemEndPoint;
        assertEquals(length / 2 + 1, firstPartEnd);

        Play.tapSolution(memory.gpViewFor, memory.engine, 0, firstPartEnd);
        AlertDialog praise = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Glow Puzzle", String.valueOf(Play.title(praise)));
        praise.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Play.idle();
        assertEquals(HelpScreen.class.getName(), Play.nextStarted().getComponent().getClassName());
        // The next part starts at the last node of the first part (index 4 in the example above),
        // so the two parts share a node; the end point becomes −1.
        assertEquals(firstPartEnd - 1, GPDataEngine.MemStartPoint);
        assertEquals(-1, GPDataEngine.MemEndPoint);

        // Taps resume at firstPartEnd, after the shared node, which the game keeps as the current
        // node from the first part.
        Play.tapSolution(memory.gpViewFor, memory.engine, firstPartEnd, length);
        // Solving the whole path opens the next level and shows the time taken.
        assertEquals(level + 1, GPDataEngine.OpenedMemLevel);
        assertTrue(memory.puzzleNumber.getText().toString().startsWith("Time: "));
        assertEquals(View.VISIBLE, memory.findViewById(R.id.share).getVisibility());
        memory.findViewById(R.id.submit_score).performClick();
        assertEquals(2, DataEngine.mode);
        // Submitting a memory score sets mode 2 and stores the score in the session cache under
        // gpmemoryscore1.
        assertEquals((int) DataEngine.getScoreloopScore(), SessionCache.getInstance().getScore("gpmemoryscore1"));
    }

    @Test
    public void aWrongNodeIsFlaggedWithTheStepBeforeItAndStopsTheRound() {
        GlowPuzzleMemory memory = openEasyLevel(twoPartLevel());
        memory.tapToPlay.performClick();
        int[] s = memory.engine.solution;
        int wrong = 1;
        // Takes the smallest node number that is neither s[0] nor s[1]; for s = {1, 2, …} that is
        // 3.
        while (wrong == s[0] || wrong == s[1]) {
            wrong++;
        }
        Play.tap(memory.gpViewFor, memory.engine, s[0]);
        Play.tap(memory.gpViewFor, memory.engine, wrong);
        assertTrue(memory.gpViewFor.isStop);
        assertTrue(memory.engine.nodes.get(wrong - 1).error);
        // The node before the wrong tap is flagged too, which marks where the wrong step started.
        assertTrue(memory.engine.nodes.get(s[0] - 1).error);

        memory.buttonRefresh.performClick();
        assertFalse(memory.gpViewFor.isStop);
        assertFalse(memory.engine.nodes.get(wrong - 1).error);
        // Refresh clears the flags and the user's steps and lets play go on.
        assertEquals(0, memory.engine.usersStepsCount());
    }
}
