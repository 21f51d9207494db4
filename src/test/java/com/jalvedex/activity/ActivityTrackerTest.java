/*
 * Exercises ActivityTracker under Robolectric by watching results rather than internals. It checks
 * the next intent the application recorded as started, the views under a screen's content frame,
 * and whether a screen is finishing. The routing test first passes a null caller through open().
 * It then uses an EntryActivity whose shadow reports a WebActivity as its current tab. The other
 * tests cover start flags, the singleton lookup, and overlay dialogs across pause and resume.
 */
package com.jalvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvedex.base.EntryActivity;
import com.jalvedex.chat.ChatActivity;
import com.jalvedex.chat.FriendsActivity;
import com.jalvedex.social.SocialRegistrationActivity;
import com.jalvedex.view.OverlayCustomDialog;
import com.jalvedex.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openPRIALinkRoutesFriendsChatPagesAndTabs() {
        // With no caller, scheme-style links are expected to start the friends and chat screens
        // directly.
        assertEquals(FriendsActivity.class.getName(), open("friends://", null).getComponent().getClassName());
        assertEquals(ChatActivity.class.getName(), open("chat://", null).getComponent().getClassName());
        Intent page = open("static_photos", null);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("static_photos", page.getStringExtra("init_url"));
        // Passing a tab name instead routes to EntryActivity, carrying the tab and the link as
        // extras.
        Intent tab = open("static_mycircles", "circle");
        assertEquals(EntryActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("circle", tab.getStringExtra("active_tab"));
        assertEquals("static_mycircles", tab.getStringExtra("active_tab_url"));

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        WebActivity shownTab = Robolectric.buildActivity(WebActivity.class).setup().get();
        ((ShadowActivityGroup) Shadow.extract(entry)).setCurrentActivity(shownTab);
        // With the entry screen as caller, a known tab name switches tabs in place, to index 3
        // here. The shown tab's content is expected to hold only the link text.
        ActivityTracker.openPRIALink(entry, "static_mylocation", "location");
        assertEquals(3, entry.getTabHost().getCurrentTab());
        assertEquals("static_mylocation", texts(shownTab.findViewById(android.R.id.content)).trim());
        // An unknown tab neither changes the tab nor starts anything, as the next two assertions
        // check.
        ActivityTracker.openPRIALink(entry, "static_x", "nosuchtab");
        assertEquals(3, entry.getTabHost().getCurrentTab());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void singletonsReorderAndModesAddOnlyExactTokens() throws Exception {
        ActivityTracker.startActivity(app, new Intent(app, SocialRegistrationActivity.class));
        int flags = shadowOf(app).getNextStartedActivity().getFlags();
        // Started from the application context, the singleton screen is expected to get exactly
        // NEW_TASK plus REORDER_TO_FRONT.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, flags);

        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        ActivityTracker.openPRIALink(web, "static_home", null, true, "nohistory, cleartop,reorder");
        // From an activity no NEW_TASK is added. CLEAR_TOP is absent although listed, so the
        // space-prefixed token is expected not to match.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, shadowOf(web).getNextStartedActivity().getFlags());

        SocialRegistrationActivity login = Robolectric.buildActivity(SocialRegistrationActivity.class).setup().get();
        assertSame(login, ActivityTracker.findSingletonActivity(SocialRegistrationActivity.class));
        SocialManager.getInstance().handleResponse(new JSONArray("[0,9,\"key\",60,\"Cy\"]"));
        // Idling the main looper runs any queued main-thread work before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a new session closes the sign-in screen", login.isFinishing());
    }

    @Test
    public void overlayDialogsShareSlotsByStyleAndHideWhilePaused() {
        ActivityController<WebActivity> screen = Robolectric.buildActivity(WebActivity.class).setup();
        ViewGroup content = screen.get().findViewById(android.R.id.content);
        // The first two calls are expected to share one overlay, while the call with 9 adds a
        // second one.
        ActivityTracker.showOverlayDialog(1);
        ActivityTracker.showOverlayDialog(2);
        assertEquals(1, overlays(content).size());
        assertTrue(texts(content).contains(app.getString(Resources.stringID("alert_sync_exporting"))));
        ActivityTracker.showOverlayDialog(9);
        assertEquals(2, overlays(content).size());

        screen.pause();
        // Pausing sets the overlays to INVISIBLE rather than removing them, and resuming makes
        // every one visible again.
        for (OverlayCustomDialog dialog : overlays(content)) assertEquals(View.INVISIBLE, dialog.getVisibility());
        screen.resume();
        for (OverlayCustomDialog dialog : overlays(content)) assertEquals(View.VISIBLE, dialog.getVisibility());

        ActivityTracker.removeOverlayDialog(3);
        List<OverlayCustomDialog> left = overlays(content);
        assertEquals(1, left.size());
        // The yes button on the remaining overlay is expected to finish the screen it sits on.
        button(left.get(0), app.getString(Resources.stringID("base_yes"))).performClick();
        assertTrue("exit confirmed quits", screen.get().isFinishing());
    }

    /**
     * Routes with a null caller and returns the intent the application recorded next, or null if
     * nothing was started.
     */
    private Intent open(String url, String tab) {
        ActivityTracker.openPRIALink(null, url, tab);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Only direct children of the content frame are searched, so overlays are expected to be added
     * at that level.
     */
    private static List<OverlayCustomDialog> overlays(ViewGroup content) {
        List<OverlayCustomDialog> found = new ArrayList<OverlayCustomDialog>();
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof OverlayCustomDialog) found.add((OverlayCustomDialog) content.getChildAt(i));
        return found;
    }

    /**
     * Collects TextView texts depth-first, one per line, and buttons count too because they are
     * TextViews. A lone label reading static_mylocation yields that text plus a newline, which the
     * caller trims.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    private static Button button(View view, String text) {
        // contentEquals compares the characters of the label, so a styled CharSequence label still
        // matches a plain string. The first match in depth-first order wins.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }
}
