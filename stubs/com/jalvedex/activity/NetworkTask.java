// Stand-in for the social SDK's request task: an HTTP GET to the social server on its own thread; a dispatchable answer (a JSON array of payloads) goes payload by payload to SocialManager.handleResponse on the main thread.
package com.jalvedex.activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

public class NetworkTask implements Runnable {
    private final URL url;
    private boolean dispatchable;

    /** The flag is the SDK's own; every caller passes false and the stand-in does not use it. */
    public NetworkTask(URL url, boolean flag) {
        this.url = url;
    }

    public void setDispatchable(boolean dispatchable) {
        this.dispatchable = dispatchable;
    }

    /** A background task runs at low priority. */
    public void start(boolean background) {
        Thread thread = new Thread(this, "social-request");
        if (background) thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public void run() {
        try {
            String answer = new String(fetch(url), StandardCharsets.UTF_8);
            if (dispatchable) {
                final JSONArray payloads = new JSONArray(answer);
                MainThread.runInHandlerThread(new Runnable() {
                    public void run() {
                        for (int i = 0; i < payloads.length(); i++)
                            SocialManager.getInstance().handleResponse(payloads.optJSONArray(i));
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Request %s failed: %s", url, e);
        } finally {
            done();
        }
    }

    /** Runs on the task's thread once the request has ended. */
    protected void done() {
    }

    public static byte[] fetch(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
