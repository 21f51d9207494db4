// Stand-in for the social SDK's chat screen (chat is the server's): it shows its title.
package com.jalvedex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvedex.activity.App;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        TextView title = new TextView(this);
        title.setText(App.getString("chatroom"));
        setContentView(title);
    }
}
