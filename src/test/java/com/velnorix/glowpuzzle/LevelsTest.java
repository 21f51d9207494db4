/*
 * Checks every level's data and the score formula. For each level the solution is replayed node by
 * node. Each consecutive pair must be an existing connection not drawn before. The drawn count
 * must equal the connection count, so the solution traces every line exactly once.
 */
package com.velnorix.glowpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velnorix.DataEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
    @Test
    public void everyLevelLoadsAndItsSolutionDrawsEachConnectionOnceToCompletion() {
        for (int n = 1; n <= GPDataEngine.TotalLevel; n++) {
            GPEngine engine = new GPEngine(RuntimeEnvironment.getApplication());
            engine.loadLevel(n);
            assertTrue("level " + n, engine.nodeCount >= 3);
            List<GPConnection> drawn = new ArrayList<GPConnection>();
            for (int i = 0; i < engine.solution.length; i++) {
                engine.memorizeNextSolutionItem(engine.solution[i]);
                if (i > 0) {
                    GPConnection line = new GPConnection(engine.solution[i - 1], engine.solution[i]);
                    assertTrue("level " + n + " step " + i, engine.connections.contains(line));
                    assertFalse("level " + n + " step " + i, drawn.contains(line));
                    drawn.add(line);
                    // Node numbers start at 1, so the matrix is indexed by node minus one. Each
                    // line is marked as drawn here before the completion checks below.
                    engine.matrix[line.firstNode - 1][line.lastNode - 1] = 1;
                }
            }
            assertEquals("level " + n, engine.connections.size(), drawn.size());
            assertEquals(engine.solution.length, engine.usersStepsCount());
            assertTrue("level " + n, engine.checkComplete());
            assertFalse("level " + n, engine.checkOnError());
        }
    }

    @Test
    public void scoreGrowsWithTheLevelAndFallsWithTimeTenfoldInChallenge() {
        DataEngine.level = 10;
        DataEngine.mode = 0;
        DataEngine.score = 5;
        // At level 10 a time of 5 gives 59 and a time of 0.5 gives 299, so less time scores more.
        // A time of 400 falls to 0, and mode 1 multiplies the score by ten, giving 590.
        assertEquals(59, (int) DataEngine.getScoreloopScore());
        DataEngine.score = 0.5f;
        assertEquals(299, (int) DataEngine.getScoreloopScore());
        DataEngine.score = 400;
        assertEquals(0, (int) DataEngine.getScoreloopScore());
        DataEngine.mode = 1;
        DataEngine.score = 5;
        assertEquals(590, (int) DataEngine.getScoreloopScore());
        assertEquals("Challenge", DataEngine.getModeName());
    }
}
