// Stand-in for the social SDK's recommend dialog: shows the text over the activity in front and, on yes, posts it to the news feed.
package com.jalvedex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AppRecommendDialog extends AlertDialog {
    public AppRecommendDialog(Context context, final String text) {
        super(host(context));
        setTitle(Resources.stringID("dlg_recommend_title"));
        setMessage(text);
        setButton(BUTTON_NEGATIVE, App.getString("base_no"), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, App.getString("base_yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SocialManager.getInstance().postNewsfeed(text, null);
            }
        });
    }

    /** A dialog needs an activity's window: the given one, else the one in front. */
    static Context host(Context context) {
        Context activity = MainThread.contextAsActivity(context);
        return activity != null ? activity : context;
    }
}
