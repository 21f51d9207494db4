/*
 * Robolectric tests of the challenge mode: the set-selection screen with its six previews, a full
 * timed run through one set, and the help screen used in the middle of a set. The main looper is
 * paused, so time moves only when a test advances it; the countdown and the timer tick only inside
 * seconds(), while taps and draws run pending work without moving the clock. openSet opens the
 * game the way the app does, from a click on the previews, and keeps Android's lifecycle order.
 * Progress is shared through the static fields of GPDataEngine and the default preferences, both
 * of which the tests read back.
 */
package com.velnorix.glowpuzzle.challenge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    @Before
    public void setUp() {
        Play.tellHostAboutMedia();
    }

    private static void seconds(int n) {
        // Moves the looper's clock forward and runs every callback that falls due on the way, so a
        // whole second of timer ticks happens without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** GPCSelectSet -> tap the previews -> GlowPuzzleChallenge, with the lifecycle order Android uses. */
    private static ActivityController<GlowPuzzleChallenge> openSet() {
        ActivityController<GPCSelectSet> select = Robolectric.buildActivity(GPCSelectSet.class).setup();
        select.get().chooseChallengeView.performClick();
        Intent intent = Play.nextStarted();
        assertEquals(GlowPuzzleChallenge.class.getName(), intent.getComponent().getClassName());
        // Android pauses the old activity, then creates and resumes the new one, and only then
        // stops the old one; GPCSelectSet saves its state in these steps, as the stored
        // CurrentChallenge in the first test shows.
        select.pause();
        ActivityController<GlowPuzzleChallenge> game = Robolectric.buildActivity(GlowPuzzleChallenge.class, intent).setup();
        select.stop();
        return game;
    }

    @Test
    public void selectSetShowsSixPreviewsPagesOverOpenedSetsWithTheBestTime() {
        // Two opened sets and a best time of 42 for the first set are stored before the screen
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("OpenedChallenges", 2).putInt("ChallengeResult0", 42).commit();
        ActivityController<GPCSelectSet> controller = Robolectric.buildActivity(GPCSelectSet.class).setup();
        GPCSelectSet select = controller.get();
        assertEquals("SET #1", select.puzzleNumber.getText().toString());
        assertEquals("best: 42", select.bestScore.getText().toString());
        assertEquals(View.VISIBLE, select.bestScore.getVisibility());
        assertEquals(View.INVISIBLE, select.buttonPrev.getVisibility());
        GPEngine first = Play.level(1);
        // Previews scale each node by 0.4 and shift it by 15, so a node at x = 100 is drawn at 55.
        assertEquals(first.nodes.get(0).x * 0.4f + 15, select.chooseChallengeView.engines[0].nodes.get(0).x, 0.01f);

        select.buttonNext.performClick();
        assertEquals("SET #2", select.puzzleNumber.getText().toString());
        // With two sets opened, set 2 is the last one reachable, and no time is stored for it, so
        // the best time is hidden.
        assertEquals(View.INVISIBLE, select.buttonNext.getVisibility());
        assertEquals(View.VISIBLE, select.buttonPrev.getVisibility());
        assertEquals(View.INVISIBLE, select.bestScore.getVisibility());
        // Set n holds levels 6(n−1)+1 to 6n; set 2 is levels 7 to 12.
        for (int i = 0; i < 6; i++) {
            assertArrayEquals(Play.level(7 + i).solution, select.chooseChallengeView.engines[i].solution);
        }
        controller.pause().stop();
        // Stopping the screen stores the set on display, by its number as shown (2).
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(select).getInt("CurrentChallenge", 0));
    }

    @Test
    public void aSetIsSixLevelsInARowAfterTheCountdownTimedWithANewRecord() {
        ActivityController<GlowPuzzleChallenge> controller = openSet();
        GlowPuzzleChallenge game = controller.get();
        // The board stays stopped through READY and STEADY and takes taps only from GO.
        assertTrue(game.gpViewFor.isStop);
        seconds(1);
        assertEquals("READY", game.puzzleNumber.getText().toString());
        seconds(1);
        assertEquals("STEADY", game.puzzleNumber.getText().toString());
        seconds(1);
        assertEquals("GO", game.puzzleNumber.getText().toString());
        assertFalse(game.gpViewFor.isStop);
        // Four seconds after GO the clock shows 3; the later checks rely on this exact value.
        seconds(4);
        assertEquals("Time: 3", game.puzzleNumber.getText().toString());

        for (int i = 0; i < 6; i++) {
            assertArrayEquals(Play.level(1 + i).solution, game.engine.solution);
            // Each solved level loads the next one, and no clock time passes while solving, so the
            // finish time stays 3.
            Play.solve(game.gpViewFor, game.engine);
        }
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Record!", String.valueOf(Play.title(result)));
        assertEquals(3, GPDataEngine.ChallengeScores[0]);
        // Finishing set 1 opens set 2.
        assertEquals(2, GPDataEngine.OpenedChallenges);
        seconds(3);
        // Three more seconds leave the label at 3, so the clock stopped with the result.
        assertEquals("Time: 3", game.puzzleNumber.getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.share).getVisibility());

        game.findViewById(R.id.submit_score).performClick();
        // Submitting sets mode 1 for the challenge (the memory test gets 2) and puts the score
        // into the session cache under the challenge key.
        assertEquals(1, DataEngine.mode);
        assertEquals((int) DataEngine.getScoreloopScore(), SessionCache.getInstance().getScore("gpchallengescore"));

        // Refresh starts the set again from its first level, stopped and waiting for a new
        // countdown.
        game.buttonRefresh.performClick();
        assertTrue(game.gpViewFor.isStop);
        assertArrayEquals(Play.level(1).solution, game.engine.solution);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.share).getVisibility());
        assertEquals("Set #1", game.puzzleNumber.getText().toString());
        // Leaving the screen ends its clock.
        controller.pause().stop().destroy();
        // Had the clock still been running, READY would show after a second, as it did at the
        // start.
        seconds(2);
        assertEquals("Set #1", game.puzzleNumber.getText().toString());
    }

    @Test
    public void helpShowsTheSetsCurrentLevelAndReturningKeepsThePlaceInTheSet() {
        // A classic level far from the set's levels shows that help follows the challenge, not the
        // classic progress.
        GPDataEngine.CurrLevel = 30;
        ActivityController<GlowPuzzleChallenge> controller = openSet();
        GlowPuzzleChallenge game = controller.get();
        seconds(3);
        game.buttonHelp.performClick();
        assertEquals(HelpScreen.class.getName(), Play.nextStarted().getComponent().getClassName());
        // Help is built here without the intent, so it picks its level from the static state
        // alone.
        HelpScreen help = Robolectric.buildActivity(HelpScreen.class).setup().get();
        assertArrayEquals(Play.level(1).solution, ((GPEngine) ReflectionHelpers.getField(help, "engine")).solution);

        for (int i = 0; i < 3; i++) {
            Play.solve(game.gpViewFor, game.engine);
        }
        controller.pause().stop();
        help = Robolectric.buildActivity(HelpScreen.class).setup().get();
        // After three solved levels, the place in the set is level 4, and help shows that level.
        assertArrayEquals(Play.level(4).solution, ((GPEngine) ReflectionHelpers.getField(help, "engine")).solution);
        // onRestart, onStart and onResume run, as on returning from help; the game keeps level 4,
        // and solving it loads level 5.
        controller.restart().start().resume();
        Play.solve(game.gpViewFor, game.engine);
        assertArrayEquals(Play.level(5).solution, game.engine.solution);
    }
}
