// Stand-in for the social SDK's page list: keeps the last page list the server sent (its pages are the server's).
package com.jalvedex.activity;

import org.json.JSONArray;

public final class PageManager {
    private static final PageManager instance = new PageManager();
    private JSONArray pages;

    public static PageManager getInstance() {
        return instance;
    }

    public void updatePages(JSONArray payload) {
        pages = payload;
    }
}
