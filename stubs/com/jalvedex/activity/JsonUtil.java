// Stand-in for the social SDK's JSON and URL helpers.
package com.jalvedex.activity;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonUtil {
    private JsonUtil() {
    }

    /** The server's address for a request path. */
    public static URL createURL(String path) {
        try {
            return new URL(Urls.baseURL + path);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A JSON array gives its items, any other value (or text that is not JSON) one item. */
    public static Object[] parseJsonAsArray(String text) throws JSONException {
        Object value = text;
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object parsed = tokener.nextValue();
            if (!tokener.more()) value = parsed;
        } catch (JSONException e) {
            // plain text
        }
        if (!(value instanceof JSONArray))
            return new Object[] { value == JSONObject.NULL ? null : value };
        JSONArray array = (JSONArray) value;
        Object[] items = new Object[array.length()];
        for (int i = 0; i < items.length; i++) items[i] = array.isNull(i) ? null : array.get(i);
        return items;
    }
}
