// Stand-in for the social SDK's globals: the current user is the session's user.
package com.jalvedex.activity;

public final class Globals {
    public static final User currentUser = new User();

    private Globals() {
    }

    public static final class User {
        public int getUserID() {
            return SessionCache.getInstance().getUID();
        }
    }
}
