// Stand-in for the social SDK's entry screen: tabs home, chat, circle and location, each a WebActivity; extra active_tab picks the tab, active_tab_url its page.
package com.jalvedex.base;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.jalvedex.activity.App;
import com.jalvedex.activity.StringUtil;
import com.jalvedex.web.WebActivity;

import java.util.Arrays;

public class EntryActivity extends TabActivity {
    private static final String[] TABS = { "home", "chat", "circle", "location" };
    private static final String[] LABELS = { "tab_home", "tab_friend", "tab_circles", "tab_location" };
    private static final String[] PAGES = { "static_home", "friends://", "static_mycircles", "static_mylocation" };

    /** -1 for an unknown name. */
    public static int getTabIndex(String name) {
        return Arrays.asList(TABS).indexOf(name);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        int active = Math.max(0, getTabIndex(getIntent().getStringExtra("active_tab")));
        String url = getIntent().getStringExtra("active_tab_url");
        TabHost host = getTabHost();
        for (int i = 0; i < TABS.length; i++) {
            String page = i == active && StringUtil.isNotEmpty(url) ? url : PAGES[i];
            host.addTab(host.newTabSpec(TABS[i]).setIndicator(App.getString(LABELS[i]))
                .setContent(new Intent(this, WebActivity.class).putExtra("init_url", page)));
        }
        setCurrentTab(active);
    }

    public void setCurrentTab(int index) {
        getTabHost().setCurrentTab(index);
    }
}
