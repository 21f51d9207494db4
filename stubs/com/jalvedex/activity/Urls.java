// Stand-in for the social SDK's server address: a setting (system property social.baseURL), this machine by default.
package com.jalvedex.activity;

public final class Urls {
    public static String baseURL = System.getProperty("social.baseURL", "http://localhost:8280/");

    private Urls() {
    }
}
