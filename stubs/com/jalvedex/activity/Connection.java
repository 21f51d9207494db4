// Stand-in for the social SDK's standing link to the social server (not rebuilt): requests go out as NetworkTasks, so the link only logs its changes.
package com.jalvedex.activity;

public final class Connection {
    private static final long DISCONNECT_DELAY_MS = 60000;

    public void close() {
        Log.i("Connection closed");
    }

    public void setPaused(boolean paused) {
        Log.i("Connection %s", paused ? "paused" : "resumed");
    }

    /** Closes the link a while after the last SDK screen has gone. */
    public void startDisconnectTask() {
        MainThread.postDelayed(new Runnable() {
            public void run() {
                close();
            }
        }, DISCONNECT_DELAY_MS);
    }

    /** The server sends fun facts to read while connecting; the stand-in shows the loading text. */
    public String getFunFact() {
        return App.getString("web_loading");
    }
}
