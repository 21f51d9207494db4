// Stand-in for the social SDK's session cache: the session fields the server sends, kept in SharedPreferences by save(), and the session's scores per tag.
package com.jalvedex.activity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Holds one session's server fields, read from SharedPreferences when load() builds the instance
 * and written back only by save(), so the setters change memory alone until then. Scores per tag
 * live only in memory, and an unknown tag reads 0. getInstance gives null until App.initialize has
 * called load.
 */
public final class SessionCache {
    private static SessionCache instance;
    private final SharedPreferences prefs;
    private final HashMap<String, Integer> scores = new HashMap<String, Integer>();
    private int uid;
    private String sessionKey;
    private long expirationDate;
    private String nickname;
    private int appID;
    private boolean dev;
    public String avatarUrl;
    private String sessionSecret;
    private String sessionReceipt;
    private String apiKey;

    private SessionCache(SharedPreferences prefs) {
        this.prefs = prefs;
        uid = prefs.getInt("uid", 0);
        sessionKey = prefs.getString("key", null);
        expirationDate = prefs.getLong("expires", 0);
        nickname = prefs.getString("nickname", null);
        appID = prefs.getInt("app", 0);
        dev = prefs.getBoolean("dev", false);
        avatarUrl = prefs.getString("avatar", null);
        sessionSecret = prefs.getString("secret", null);
        sessionReceipt = prefs.getString("receipt", null);
        apiKey = prefs.getString("api_key", null);
    }

    /** Reads the kept session of this application. */
    static void load(Context context) {
        instance = new SessionCache(context.getSharedPreferences("com.jalvedex.social.session", Context.MODE_PRIVATE));
    }

    public static SessionCache getInstance() {
        return instance;
    }

    public void save() {
        prefs.edit().putInt("uid", uid).putString("key", sessionKey).putLong("expires", expirationDate)
            .putString("nickname", nickname).putInt("app", appID).putBoolean("dev", dev)
            .putString("avatar", avatarUrl).putString("secret", sessionSecret)
            .putString("receipt", sessionReceipt).putString("api_key", apiKey).apply();
    }

    /** A session key that has not expired (expiration in seconds). */
    public boolean isConnected() {
        return StringUtil.isNotEmpty(sessionKey) && expirationDate > System.currentTimeMillis() / 1000L;
    }

    public int getUID() {
        return uid;
    }

    public void setUID(int uid) {
        this.uid = uid;
    }

    String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setExpirationDate(long seconds) {
        expirationDate = seconds;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setDev(boolean dev) {
        this.dev = dev;
    }

    public void setSessionSecret(String secret) {
        sessionSecret = secret;
    }

    public void setSessionReceipt(String receipt) {
        sessionReceipt = receipt;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public int getScore(String tag) {
        Integer score = scores.get(StringUtil.nullAsEmpty(tag));
        return score == null ? 0 : score;
    }

    public void setScore(String tag, int score) {
        scores.put(StringUtil.nullAsEmpty(tag), score);
    }
}
