// Stand-in for the social SDK's content cache: the URI prefix of its content provider, set at initialize when one is declared.
package com.jalvedex.activity;

public final class ContentCache {
    public static String contentUriPrefix;

    private ContentCache() {
    }
}
