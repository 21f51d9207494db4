/*
 * Tests the social layer against a local HTTP server. setUp starts a JDK HttpServer on a free
 * loopback port, points Urls.baseURL at it, and registers a delegate that records each callback as
 * a string in events. The server logs every request URI and replies with the current answer field,
 * so a test sets answer before the call that sends a request. tearDown restores the address and
 * removes the delegate from the shared SocialManager instance.
 */
package com.jalvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalvedex.social.PPYSession;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.social.SocialRegistrationActivity;
import com.sun.net.httpserver.HttpServer;
import com.velnorix.glowpuzzle.GlowPuzzleApp;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write lists, because the server's own thread appends requests while the test thread
     * reads them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final PPYSocial.Delegate delegate = new PPYSocial.Delegate() {
        public void onAccountChanged(int oldUID, int newUID) {
            events.add("account " + oldUID + ">" + newUID);
        }

        public void onScoreUpdated() {
            events.add("score");
        }

        public void onSessionUpdated() {
            events.add("session");
        }
    };
    /**
     * Volatile because the server thread reads the field after the test thread writes it.
     */
    private volatile String answer = "[]";
    private HttpServer server;
    private String defaultURL;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        defaultURL = Urls.baseURL;
        Urls.baseURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        SocialManager.getInstance().addDelegate(delegate);
    }

    @After
    public void tearDown() {
        SocialManager.getInstance().removeDelegate(delegate);
        Urls.baseURL = defaultURL;
        server.stop(0);
    }

    @Test
    public void setScoreSendsSignedRequestKeepsScoreAndAppliesAnswer() throws Exception {
        answer = "[[0,42,\"key\",3600,\"Ann\",0,7],[4,[\"gpclassicscore\",900]]]";
        PPYSocial.setScore(321, "gpclassicscore");

        // Right after the call, the score is expected to be stored in a preferences file named
        // from the board's MD5 and in SessionCache.
        String board = "com.jalvedex.social.score" + Compression.md5("gpclassicscore");
        assertEquals("321", app.getSharedPreferences(board, 0).getString("scores", null));
        assertEquals(321, SessionCache.getInstance().getScore("gpclassicscore"));
        await(() -> events.contains("score"));
        // The request carries the value and board name plus a 32-hex-digit signature. The answer
        // then sets the user, the session and the nickname, and replaces the local score with the
        // server's 900.
        assertTrue(requests.get(0), requests.get(0).matches("/json_updatescore\\?update=1&value=321&name=gpclassicscore&sig=[0-9a-f]{32}"));
        assertEquals(42, Globals.currentUser.getUserID());
        assertTrue(PPYSession.getInstance().isConnected());
        assertEquals("Ann", SessionCache.getInstance().getNickname());
        assertEquals(900, SessionCache.getInstance().getScore("gpclassicscore"));
        assertEquals(List.of("account 0>42", "session", "score"), events);
    }

    @Test
    public void answersApplyScoresOnlyToLiveSessionsAndAccountChangesOnce() throws Exception {
        SocialManager manager = SocialManager.getInstance();
        // A score answer that arrives before any session is ignored. So is one after a session
        // answer holding 0 where the later one holds 60, which leaves the user logged in but not
        // connected.
        manager.handleResponse(new JSONArray("[4,[\"t\",5]]"));
        manager.handleResponse(new JSONArray("[0,7,\"old\",0,\"Bo\"]"));
        assertFalse("expired at once", PPYSession.getInstance().isConnected());
        assertTrue(PPYSession.getInstance().isLoggedIn());
        manager.handleResponse(new JSONArray("[4,[\"t\",5]]"));
        assertEquals(0, SessionCache.getInstance().getScore("t"));

        manager.handleResponse(new JSONArray("[0,7,\"new\",60,\"Bo\"]"));
        manager.handleResponse(new JSONArray("[4,[\"t\",5,\"u\",6]]"));
        assertEquals(5, SessionCache.getInstance().getScore("t"));
        assertEquals(6, SessionCache.getInstance().getScore("u"));
        // Two session answers for the same user 7 report the account change once and fire session
        // each time. Only the score answer that was applied fires score.
        assertEquals(List.of("account 0>7", "session", "session", "score"), events);
    }

    @Test
    public void recommendDialogPostsTheTextOnYes() throws Exception {
        // A plain activity is set up first so that a screen is open when the dialog appears.
        Robolectric.buildActivity(Activity.class).setup();
        PPYSocial.recommendMyApp("Try it");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !requests.isEmpty());
        // The text reaches the server URL-encoded, with the space sent as %20.
        assertEquals("/json_postnewsfeed?message=Try%20it", requests.get(0));
    }

    @Test
    public void registrationOpensOnTheStartAfterTimeToShowAndOnlyOnce() {
        // The first start is not expected to open registration and the second one is. Once the
        // registration screen has been set up, later starts do not open it.
        startAgain();
        assertNull("second start", shadowOf(app).getNextStartedActivity());
        startAgain();
        Intent registration = shadowOf(app).getNextStartedActivity();
        assertEquals(SocialRegistrationActivity.class.getName(), registration.getComponent().getClassName());

        Robolectric.buildActivity(SocialRegistrationActivity.class, registration).setup();
        startAgain();
        assertNull("after it was seen", shadowOf(app).getNextStartedActivity());
    }

    /** The game's start once more, as a new process would run it. */
    private void startAgain() {
        // An anonymous subclass on the test application's base context returns itself as the
        // application context. This lets onCreate run again as a fresh start would.
        new GlowPuzzleApp() {
            {
                attachBaseContext(app.getBaseContext());
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        }.onCreate();
        // Advancing the main looper by 200 ms runs any work the start posted with a delay of up to
        // that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds in all, idling the main looper
     * each round so posted callbacks run. If the condition is still false at the end, the final
     * assertion fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
