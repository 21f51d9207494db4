// Stand-in for the social SDK's overlay dialog: a view laid over the activity in front, with a title, a message and buttons.
package com.jalvedex.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.activity.MainThread;

public class OverlayCustomDialog extends FrameLayout {
    private static final int BUTTON_POSITIVE = -1;
    private static final int BUTTON_NEGATIVE = -2;
    final LinearLayout box;
    private final TitleView title;
    private final TextView message;
    private final LinearLayout buttons;
    private boolean showing;

    public OverlayCustomDialog(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setClickable(true);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xff303030);
        box.setPadding(24, 24, 24, 24);
        title = new TitleView(context);
        message = new TextView(context);
        buttons = new LinearLayout(context);
        box.addView(title);
        box.addView(message);
        box.addView(buttons);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** A cancelable dialog hides on a tap beside its box. */
    public void setCancelable(boolean cancelable) {
        setOnClickListener(!cancelable ? null : new View.OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setTitle(int stringID) {
        title.stop();
        title.setText(stringID);
    }

    public TitleView getTitleView() {
        return title;
    }

    public void setMessage(int stringID) {
        message.setText(stringID);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    private void addButton(int stringID, final OnClickListener listener, final int which) {
        Button button = new Button(getContext());
        button.setText(stringID);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(OverlayCustomDialog.this, which);
            }
        });
        buttons.addView(button);
    }

    public void show() {
        showing = true;
        attach();
    }

    public void hide() {
        showing = false;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    /** Made visible again while shown, the dialog moves to the activity now in front. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (showing && visibility == VISIBLE) attach();
    }

    private void attach() {
        Activity front = MainThread.contextAsActivity(getContext());
        if (front == null) return;
        ViewGroup content = (ViewGroup) front.findViewById(android.R.id.content);
        if (getParent() == content) return;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface OnClickListener {
        void onClick(OverlayCustomDialog dialog, int which);
    }

    /** A title that can cycle through several texts. */
    public static class TitleView extends TextView {
        private int[] stringIDs;
        private int next;
        private int intervalMs;
        private final Runnable cycle = new Runnable() {
            public void run() {
                setText(stringIDs[next]);
                next = (next + 1) % stringIDs.length;
                postDelayed(this, intervalMs);
            }
        };

        public TitleView(Context context) {
            super(context);
        }

        public void setTexts(int intervalMs, int[] stringIDs) {
            stop();
            this.intervalMs = intervalMs;
            this.stringIDs = stringIDs;
            next = 0;
            cycle.run();
        }

        void stop() {
            removeCallbacks(cycle);
        }
    }

    public static class Builder {
        private final OverlayCustomDialog dialog;

        public Builder(Context context) {
            dialog = new OverlayCustomDialog(context);
        }

        public Builder setTitle(int stringID) {
            dialog.setTitle(stringID);
            return this;
        }

        public Builder setMessage(int stringID) {
            dialog.setMessage(stringID);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int stringID, OnClickListener listener) {
            dialog.addButton(stringID, listener, BUTTON_POSITIVE);
            return this;
        }

        public Builder setNegativeButton(int stringID, OnClickListener listener) {
            dialog.addButton(stringID, listener, BUTTON_NEGATIVE);
            return this;
        }

        public OverlayCustomDialog create() {
            return dialog;
        }
    }
}
