/*
 * Robolectric tests that drive the help, settings and level-select activities through their real
 * views and check what they show and store. The game keeps its progress in static fields of
 * GPDataEngine, which outlive each test, so setUp resets them and each test sets the fields it
 * depends on before it builds an activity. The help tests read the screen's private engine by
 * reflection and compare its solution with the level that Play.level loads. The settings test
 * clicks list rows and checks the checkbox, the static flag and the stored preference together.
 */
package com.velnorix.glowpuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.R;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Help, Settings and Level Select. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() {
        Play.tellHostAboutMedia();
        // MemoryTest sets MemStartPoint and ChallengeTest sets CurLevelIndexAtChallenge, and the
        // second help test here shows that both change which level HelpScreen loads, so stale
        // values would make the classic replay show the wrong level.
        GPDataEngine.MemStartPoint = -1;
        GPDataEngine.CurLevelIndexAtChallenge = -1;
        GPDataEngine.CurrLevel = 1;
    }

    private static GPEngine engineOf(HelpScreen help) {
        // The field name has to match HelpScreen's private field; a rename there makes this lookup
        // fail at run time.
        return ReflectionHelpers.getField(help, "engine");
    }

    @Test
    public void helpReplaysTheClassicSolutionUnderItsBannerAndCloses() throws InterruptedException {
        HelpScreen help = Robolectric.buildActivity(HelpScreen.class).setup().get();
        GPEngine engine = engineOf(help);
        assertEquals(View.INVISIBLE, help.findViewById(R.id.infoH).getVisibility());
        FrameLayout frame = help.findViewById(R.id.frameLayoutHelp);
        // The banner being the frame's last child means it was added after the layout's own
        // children, on top of them.
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof AdView);
        GPNode first = engine.nodes.get(engine.solution[0] - 1);
        // The replay runs on its own clock, so this waits in real time, in 100 ms steps for at
        // most 5 s, and stops as soon as the first node of the solution is selected.
        for (int waited = 0; !first.selected && waited < 5000; waited += 100) {
            Thread.sleep(100);
        }
        assertTrue(first.selected);
        help.findViewById(R.id.buttonClose).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpShowsTheChallengeLevelAndTheMemoryPartDrawnSoFar() {
        GPDataEngine.CurrentChallenge = 2;
        // Challenge sets hold six levels, so set 2 starts at level 7 and index 2 in it is level 9.
        GPDataEngine.CurLevelIndexAtChallenge = 2;
        HelpScreen challenge = Robolectric.buildActivity(HelpScreen.class).setup().get();
        assertArrayEquals(Play.level(9).solution, engineOf(challenge).solution);

        GPDataEngine.CurrentMemLevel = 1;
        GPDataEngine.MemStartPoint = 1;
        GPDataEngine.MemEndPoint = 3;
        // Only create() is run here, so the memory part and the hand animation must already be
        // built by then.
        HelpScreen memory = Robolectric.buildActivity(HelpScreen.class).create().get();
        GPEngine engine = engineOf(memory);
        int[] s = engine.solution;
        assertEquals(View.VISIBLE, memory.findViewById(R.id.infoH).getVisibility());
        // With the part starting at index 1, the step s[0]-s[1] before it is already drawn (matrix
        // entry 1), while the part's own step s[1]-s[2] is still open (0).
        assertEquals(1, engine.matrix[s[0] - 1][s[1] - 1]);
        assertEquals(0, engine.matrix[s[1] - 1][s[2] - 1]);
        // Two clicks (s[1], s[2]): to the first node, one step, back to rest.
        AnimationSet hand = (AnimationSet) memory.findViewById(R.id.handView).getAnimation();
        assertEquals(3, hand.getAnimations().size());
    }

    @Test
    public void settingsCheckboxesSetSoundAndVibrationAndAreKept() {
        SettingsScreen settings = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        Play.idle();
        CheckBoxPreference sound = (CheckBoxPreference) settings.findPreference("sound");
        CheckBoxPreference vibration = (CheckBoxPreference) settings.findPreference("vibration");
        // Both settings start checked when nothing has been stored yet.
        assertTrue(sound.isChecked() && vibration.isChecked());
        ListView list = settings.getListView();
        // List rows are clicked by position: row 0 is sound and row 1 is vibration.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertFalse(sound.isChecked() || vibration.isChecked());
        assertFalse(GPDataEngine.isSoundOn || GPDataEngine.isVibroOn);
        // The default passed here is true, so reading false proves that false was stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("sound", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("vibration", true));
        list.performItemClick(null, 0, 0);
        assertTrue(GPDataEngine.isSoundOn);
    }

    @Test
    public void levelSelectShowsSetsOfSixteenWithLockedAndUnlockedBoxes() {
        // Sets hold sixteen levels, so level 18 is in set 2 (levels 17 to 32); box N4 is level 20,
        // the last one opened, and box N5 is level 21, still locked.
        GPDataEngine.OpenLevel = 20;
        GPDataEngine.CurrLevel = 18;
        SelectLevelScreen select = Robolectric.buildActivity(SelectLevelScreen.class).setup().get();
        TextView setNumber = select.findViewById(R.id.SetN);
        assertEquals("Set #2", setNumber.getText().toString());
        Drawable.ConstantState unlocked = select.getDrawable(R.drawable.lsboxunlock).getConstantState();
        Drawable.ConstantState locked = select.getDrawable(R.drawable.lsboxlock).getConstantState();
        assertEquals(unlocked, select.findViewById(R.id.N4).getBackground().getConstantState());
        assertTrue(select.findViewById(R.id.N4).isClickable());
        assertEquals(locked, select.findViewById(R.id.N5).getBackground().getConstantState());
        assertFalse(select.findViewById(R.id.N5).isClickable());

        select.findViewById(R.id.buttonPrev).performClick();
        assertEquals("Set #1", setNumber.getText().toString());
        assertEquals(View.INVISIBLE, select.findViewById(R.id.buttonPrev).getVisibility());
        // Sixty-nine clicks are more than enough to reach the last set; the count stops at 63,
        // whose page shows boxes N1 to N8 only, so the sets hold 62 × 16 + 8 = 1000 levels.
        for (int set = 1; set < 70; set++) {
            select.findViewById(R.id.buttonNext).performClick();
        }
        assertEquals("Set #63", setNumber.getText().toString());
        assertEquals(View.INVISIBLE, select.findViewById(R.id.buttonNext).getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.N8).getVisibility());
        assertEquals(View.INVISIBLE, select.findViewById(R.id.N9).getVisibility());
    }
}
