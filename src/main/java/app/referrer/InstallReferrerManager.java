/*
 * Connects to the Play install referrer service through a single shared instance and turns the
 * referrer it reports into stored, logged and announced data. init opens the connection, and
 * ReferrerStateListener receives the result asynchronously and calls storeReferrer. storeReferrer
 * sends the UTM values as an analytics event, saves the referrer and notifies a waiting listener.
 * The static retry state is read and changed by ReferrerStateListener.
 */
package app.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.bridge.GameBridge;
import app.listener.ReferrerListener;
import app.util.Analytics;
import app.util.AnalyticsEvents;
import app.util.PrefsStore;

import com.android.installreferrer.api.InstallReferrerClient;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallReferrerManager {

    public final static String TAG = "PlayInstallReferrer";
    /**
     * Counts reconnect attempts across all connections; ReferrerStateListener increments it on
     * each disconnect and compares it against 100 and 120.
     */
    public static int retryCount = 0;
    /**
     * Set once a non-empty referrer has been stored, which ends the immediate reconnect path on
     * later disconnects.
     */
    public static boolean referrerHandled = false;
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so that thread
     * must have one.
     */
    public static final Handler handler = new Handler();
    public InstallReferrerClient client;
    public Runnable runnable = null;

    public static InstallReferrerManager getInstance() {
        return InstallReferrerManager.InstanceHolder.instance;
    }

    public void init(Context context) {
        // A restricted context gets no client and no connection, so no result ever arrives.
        if (context.isRestricted()) return;
        client = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        // The listener gets the context so it can reconnect and store the referrer later.
        client.startConnection(new ReferrerStateListener(this, context));
    }

    void storeReferrer(Context context, String referrer) {
        // UTM tracking runs on the full referrer, before it is cut to length.
        trackUtm(context, referrer);

        // For example, a 1500-character referrer is stored as its first 1024 characters.
        if (referrer.length() > 1024) {
            referrer = referrer.substring(0, 1024);
        }

        PrefsStore.putString(context, GameBridge.adwordsReferrerKey, referrer);

        ReferrerListener listener = GameBridge.adwordsListener;
        if (listener != null) {
            listener.onReferrer(referrer);
            // Cleared after one call, so a later referrer is only saved and never re-announced.
            GameBridge.adwordsListener = null;
        }
    }

    private void trackUtm(Context context, String referrer) {
        // The base URL only serves to parse the referrer as a query string
        Uri referrerUri = Uri.parse("https://play.google.com/store/apps/details?id= test.demo.ads.com.cookmodule&" + referrer);
        List<String> utmKeys = Arrays.asList(
                "utm_source",
                "utm_medium",
                "utm_term",
                "utm_content",
                "utm_campaign"
        );
        // LinkedHashMap keeps the utmKeys order in the log and the event. Absent or empty keys are
        // left out.
        Map<String, String> utms = new LinkedHashMap<>();
        // For example, "utm_source=google&utm_medium=&gclid=x" yields only utm_source=google.
        for (String key : utmKeys) {
            extractUtm(referrerUri, key, utms);
        }
        for (Map.Entry<String, String> entry : utms.entrySet()) {
            Log.v(TAG, "utm_split: " + entry.getKey() + "=" + entry.getValue());
        }
        // The event is sent even when the map is empty.
        Analytics.onEvent(context, AnalyticsEvents.utm, utms);

    }

    private void extractUtm(Uri referrerUri, String key, Map<String, String> utms) {
        String value = referrerUri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value))
            utms.put(key, value);
    }

    /**
     * The JVM creates the instance lazily on the first getInstance call, and class initialization
     * makes this thread-safe.
     */
    private static final class InstanceHolder {
        static final InstallReferrerManager instance = new InstallReferrerManager();
    }
}
