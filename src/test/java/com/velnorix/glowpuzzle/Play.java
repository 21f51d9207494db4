package com.velnorix.glowpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the player and the host do in the game tests: taps on nodes, and drawing a view. */
public final class Play {
    private Play() {
    }

    /** The host's part: Robolectric's MediaPlayer knows no media until told. */
    public static void tellHostAboutMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Taps the centre of node number (1-based) and lets the host draw the view, as after invalidate. */
    public static void tap(GPViewFor view, GPEngine engine, int node) {
        GPNode n = engine.nodes.get(node - 1);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, n.x, n.y, 0));
        draw(view);
    }

    /** Taps solution[from] .. solution[to - 1]. */
    public static void tapSolution(GPViewFor view, GPEngine engine, int from, int to) {
        for (int i = from; i < to; i++) {
            tap(view, engine, engine.solution[i]);
        }
    }

    public static void solve(GPViewFor view, GPEngine engine) {
        tapSolution(view, engine, 0, engine.solution.length);
    }

    public static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pair of node numbers that the level does not connect. */
    public static int[] notConnected(GPEngine engine) {
        for (int a = 1; a <= engine.nodeCount; a++) {
            for (int b = a + 1; b <= engine.nodeCount; b++) {
                if (engine.connections.indexOf(new GPConnection(a, b)) == -1) {
                    return new int[] {a, b};
                }
            }
        }
        throw new AssertionError("level connects every pair");
    }

    /** Level n as the game loads it. */
    public static GPEngine level(int n) {
        GPEngine engine = new GPEngine(RuntimeEnvironment.getApplication());
        engine.loadLevel(n);
        return engine;
    }

    /** The next activity the app asked the host to start. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static CharSequence title(Dialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
