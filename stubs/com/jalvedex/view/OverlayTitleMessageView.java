// Stand-in for the social SDK's message view: an image beside a text.
package com.jalvedex.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OverlayTitleMessageView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public OverlayTitleMessageView(Context context, ImageView imageView) {
        super(context);
        setBackgroundColor(0xe0303030);
        this.imageView = imageView;
        textView = new TextView(context);
        addView(imageView, new LayoutParams(48, 48));
        addView(textView);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
