// Stand-in for the social SDK's web cache holder: only the sign-in part is used; tryLogin sends the login request (sign-in itself is the server's).
package com.jalvedex.activity;

import android.net.Uri;

public final class WebCacheHolder {
    private static final WebCache webCache = new WebCache();

    private WebCacheHolder() {
    }

    public static WebCache getWebCache() {
        return webCache;
    }

    public static final class WebCache {
        private volatile boolean loggingIn;

        public boolean isLoggingin() {
            return loggingIn;
        }

        /** The kept session key lets the server resume the session; its answer is dispatched. */
        public synchronized void tryLogin() {
            if (loggingIn) return;
            loggingIn = true;
            String path = "json_login?api_key=" + Uri.encode(SocialManager.getInstance().getApiKey())
                + "&sk=" + Uri.encode(StringUtil.nullAsEmpty(SessionCache.getInstance().getSessionKey()));
            NetworkTask task = new NetworkTask(JsonUtil.createURL(path), false) {
                protected void done() {
                    loggingIn = false;
                }
            };
            task.setDispatchable(true);
            task.start(true);
        }
    }
}
