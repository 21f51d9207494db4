// Stand-in for the social SDK's session: connection state from the SessionCache and the friend list the server sent.
package com.jalvedex.social;

import com.jalvedex.activity.ActivityTracker;
import com.jalvedex.activity.App;
import com.jalvedex.activity.SessionCache;

import java.util.HashSet;

import org.json.JSONArray;

public final class PPYSession {
    private final Friends friends = new Friends();

    public static PPYSession getInstance() {
        return App.getSession();
    }

    public boolean isConnected() {
        return SessionCache.getInstance().isConnected();
    }

    /** A user has signed in, even if the session has expired since. */
    public boolean isLoggedIn() {
        return SessionCache.getInstance().getUID() != 0;
    }

    public Friends getFriends() {
        return friends;
    }

    /** Payload [1, [uid, ...]]. */
    public void reupdateFriendList(JSONArray payload) {
        JSONArray uids = payload.optJSONArray(1);
        friends.uids.clear();
        for (int i = 0; i < uids.length(); i++) friends.uids.add(uids.optInt(i));
    }

    /** A new session closes the sign-in screen. */
    public void fireDataStateChanged() {
        if (isConnected()) ActivityTracker.finishLoginActivity();
    }

    public static final class Friends {
        private final HashSet<Integer> uids = new HashSet<Integer>();

        public boolean isFriend(int uid) {
            return uids.contains(uid);
        }
    }
}
