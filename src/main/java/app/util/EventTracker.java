/*
 * Copies a JSON object's top-level entries into an insertion-ordered map of strings and passes it
 * to Analytics.onEvent.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a Unity event with JSON params into an Analytics event.
 */
public class EventTracker {

    public static boolean splashFlag;

    /**
     * The JSON object's entries become the params in their order. Empty or invalid JSON tracks
     * the event with no params.
     */
    public static void trackEvent(Context context, String eventName, String paramsJSON) {
        Map<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(paramsJSON)) {
            try {
                JSONObject json = new JSONObject(paramsJSON);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values into text, so the number 120 becomes
                    // "120".
                    params.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                // The JSONObject constructor throws before any entry is copied, so "{not json"
                // logs "level_start {}".
                e.printStackTrace();
            }
        }
        Analytics.onEvent(context, eventName, params);
    }
}
