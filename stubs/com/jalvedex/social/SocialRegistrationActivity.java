// Stand-in for the social SDK's sign-in screen (sign-in is the server's): once seen it records welcome_page = 1; its button sends the login request.
package com.jalvedex.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.activity.App;
import com.jalvedex.activity.Database;
import com.jalvedex.activity.WebCacheHolder;

public class SocialRegistrationActivity extends Activity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Database.getInstance().settingDB().kvSaveInt("welcome_page", 1, -1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(App.getString("web_login_top_title"));
        root.addView(title);
        Button signIn = new Button(this);
        signIn.setText(App.getString("signin"));
        signIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebCacheHolder.getWebCache().tryLogin();
            }
        });
        root.addView(signIn);
        Button close = new Button(this);
        close.setText(App.getString("close"));
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);
    }
}
