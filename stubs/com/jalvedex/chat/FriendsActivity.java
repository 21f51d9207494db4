// Stand-in for the social SDK's friends screen (the friend list is the server's): it shows its title.
package com.jalvedex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvedex.activity.App;

public class FriendsActivity extends Activity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        TextView title = new TextView(this);
        title.setText(App.getString("tab_friend"));
        setContentView(title);
    }
}
