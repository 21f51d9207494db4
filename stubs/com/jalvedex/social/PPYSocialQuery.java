// Stand-in for the social SDK's server query: a name and its parameters; the answer is dispatched to SocialManager.handleResponse like every request.
package com.jalvedex.social;

import android.net.Uri;
import android.util.Base64;

public final class PPYSocialQuery {
    private final StringBuilder path;

    /** Answers go to SocialManager.handleResponse; nothing is called on the delegate. */
    public PPYSocialQuery(String name, QueryDelegate delegate) {
        path = new StringBuilder(name);
    }

    public PPYSocialQuery put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public PPYSocialQuery put(String key, String value) {
        path.append(path.indexOf("?") < 0 ? '?' : '&').append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : value));
        return this;
    }

    /** Bytes go as URL-safe Base64. */
    public PPYSocialQuery put(String key, byte[] value) {
        return put(key, value == null ? "" : Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_WRAP));
    }

    public String toPath() {
        return path.toString();
    }

    public interface QueryDelegate {
    }
}
