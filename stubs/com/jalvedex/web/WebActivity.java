// Stand-in for the social SDK's web screen (the pages are the server's): it shows the address of the page it was asked for.
package com.jalvedex.web;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WebActivity extends Activity {
    private TextView page;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        page = new TextView(this);
        setContentView(page);
        openUrl(getIntent().getStringExtra("init_url"));
    }

    public void openUrl(String url) {
        page.setText(url);
    }
}
