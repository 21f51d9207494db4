// Stand-in for the social SDK's overlay message: a view shown over the activity in front for a while; a tap opens its link.
package com.jalvedex.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvedex.activity.App;
import com.jalvedex.activity.MainThread;
import com.jalvedex.activity.SocialManager;
import com.jalvedex.activity.StringUtil;

public class OverlayMessage extends FrameLayout {
    public OverlayMessage(Context context, View content) {
        super(context);
        addView(content);
    }

    public static void showTitleMessage(String imageUrl, String title, String text, String link, int durationMs, int gravity, int offset) {
        showMessage(imageUrl, title + "\n" + text, link, durationMs, gravity, offset);
    }

    public static void showMessage(String imageUrl, String text, final String link, int durationMs, int gravity, int offset) {
        View.OnClickListener open = StringUtil.isEmpty(link) ? null : new View.OnClickListener() {
            public void onClick(View v) {
                SocialManager.getInstance().showURL(App.getApplicationContext(), link);
            }
        };
        OverlayMessage message = SocialManager.getInstance().createOverlayMessage(imageUrl, text, open);
        if (message != null) message.show(durationMs, gravity, offset);
    }

    /** Offset is the distance from the edge the gravity names. */
    void show(int durationMs, int gravity, int offset) {
        Activity front = MainThread.contextAsActivity(getContext());
        if (front == null) return;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity);
        params.topMargin = offset;
        params.bottomMargin = offset;
        ((ViewGroup) front.findViewById(android.R.id.content)).addView(this, params);
        MainThread.postDelayed(new Runnable() {
            public void run() {
                if (getParent() != null) ((ViewGroup) getParent()).removeView(OverlayMessage.this);
            }
        }, durationMs);
    }
}
