/*
 * Every call reopens the same "game_bridge" file in private mode through prefs(context), so
 * writers and readers share values by key alone. The device checks read only Build fields and JVM
 * system properties and keep no state.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.bridge.GameBridge;

/**
 * One private preferences file for the stored values, and the device checks that UnityHelper
 * reports.
 */
public class PrefsStore {

    private static final String PREFS_NAME = "game_bridge";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk later, but a getString on the same file sees the new value at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The install referrer that InstallReferrerManager stored, or "" when there is none.
     */
    public static String getStoredString(Context context) {
        // Reads under GameBridge.adwordsReferrerKey, so putString with that same key is what fills
        // it.
        return prefs(context).getString(GameBridge.adwordsReferrerKey, "");
    }

    public static boolean isEmulator() {
        // One match is enough: a fingerprint such as "generic/sdk_phone/generic:15" alone gives
        // true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * True when a proxy host is set together with a port.
     */
    public static boolean isProxy() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // A host without a port gives false: "localhost" alone is false, and adding port "8080"
        // makes it true.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return false;
        }
        try {
            // A port of "0", a negative number or non-numeric text gives false.
            return Integer.parseInt(port) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Capitalises the first letter for display, so "samsung" becomes "Samsung". Null or empty
     * gives "".
     */
    public static String format(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Only the first char changes and the rest is kept as is, so "iPhone" becomes "IPhone".
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static boolean hasPermission(Context context, String permission) {
        // During an incoming IPC call this checks the caller's grant; otherwise it checks this
        // app's own.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, which gives 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
