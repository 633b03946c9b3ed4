/*
 * Writes the event name and params.toString() joined by a space, for example "level_end {level=3,
 * score=120}".
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Reports events. No analytics SDK is named, so each event is one line in the Android log.
 */
public class Analytics {

    public static void onEvent(Context context, String eventName, Map<String, String> params) {
        Log.i("Analytics", eventName + " " + params);
    }
}
