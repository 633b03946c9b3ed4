/*
 * Static entry points called from the Unity side, most of which read GameBridge.MAIN_ACTIVITY, so
 * GameBridge.init must have run first. Device facts come from Build, Settings and package info, or
 * are delegated to PrefsStore, RootChecker, AdvertisingIdHelper and EventTracker. Messages back to
 * Unity go through UnitySendMessage, located by reflection. Many login, lifecycle and storage
 * methods have empty bodies or return fixed defaults such as "" or false.
 */
package app.bridge;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.util.AdvertisingIdHelper;
import app.util.EventTracker;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RootChecker;

import com.ut.device.UTDevice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class UnityHelper {

    public static String TAG = "game_log";

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isEmulator() {
        return PrefsStore.isEmulator();
    }

    public static boolean isProxy() {
        return PrefsStore.isProxy();
    }

    public static boolean isRoot() {
        return RootChecker.isRooted();
    }

    public static String getLocale() {
        // Locale.toString gives the language_COUNTRY form, for example "en_US".
        return GameBridge.MAIN_ACTIVITY.getResources().getConfiguration().locale.toString();
    }

    public static void showToast(final String text) {
        // A toast must be created on the UI thread, so the work is wrapped in a ToastTask and
        // posted with runOnUiThread; this lets callers on Unity's thread use it directly.
        GameBridge.MAIN_ACTIVITY.runOnUiThread(new ToastTask(text));
    }


    public static String getVersionName() {
        // Index 0 of getVersionInfo holds the name; it is "" when the package lookup failed.
        return getVersionInfo()[0];
    }

    public static int getVersionCode() {
        // Index 1 holds the code as text and is parsed back here; a failed lookup leaves it "0",
        // so this returns 0 rather than throwing.
        return Integer.parseInt(getVersionInfo()[1]);
    }

    public static String getManufacturer() {
        // Build values pass through PrefsStore.format before they are returned.
        return PrefsStore.format(Build.MANUFACTURER);
    }

    public static String getModel() {
        return PrefsStore.format(Build.MODEL);
    }

    public static String getStoredString() {
        return PrefsStore.getStoredString(GameBridge.MAIN_ACTIVITY);
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(GameBridge.MAIN_ACTIVITY);
    }

    /**
     * Returns {versionName, versionCode as a string}. The defaults "" and 0 survive any exception,
     * so the array always has two elements.
     */
    public static String[] getVersionInfo() {

        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo packageInfo = GameBridge.MAIN_ACTIVITY.getPackageManager().getPackageInfo(GameBridge.MAIN_ACTIVITY.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return new String[]{versionName, String.valueOf(versionCode)};
    }

    public static void exit() {

    }

    public static boolean isDebugMode() {
        return false;
    }

    /**
     * Returns the advertising ID from AdvertisingIdHelper, not a channel name, or "" if that call
     * throws.
     */
    public static String getChannel() {
        try {
            return AdvertisingIdHelper.getAdvertisingId(GameBridge.MAIN_ACTIVITY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserId() {
        return "";
    }

    public static boolean isLoggedIn() {
        return false;
    }

    public static void login() {

    }

    public static void logout() {

    }

    public static String channel() {
        return "";
    }

    public static void logEventWithParams(String eventName, String jsonParams) {

    }

    public static boolean isSupported() {
        return false;
    }

    public static void reportStatus(String gameplayAction, int productId) {

    }


    public static boolean isInitialized() {
        return false;
    }

    /**
     * Returns the literal "CAN_NOT_GET_ANDROID_ID" both when the ID is null or empty and when
     * reading it throws, so callers test a single sentinel.
     */
    public static String getAndroidId() {
        try {
            String androidId = Settings.Secure.getString(GameBridge.MAIN_ACTIVITY.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                return "CAN_NOT_GET_ANDROID_ID";
            }
            return androidId;
        } catch (Exception e) {
            return "CAN_NOT_GET_ANDROID_ID";
        }
    }


    /**
     * Reaches Unity with no compile-time dependency by loading UnityPlayer by name and invoking
     * its static UnitySendMessage(gameObject, method, message). Any failure, such as the class
     * being absent outside a Unity build, is printed and swallowed, so the message is dropped.
     */
    public static void sendUnityMessage(final String gameObject, final String functionName, final String message) {
        try {
            Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");
            Field activityField = cls.getDeclaredField("currentActivity");
            Method mtd = cls.getMethod("UnitySendMessage", String.class, String.class, String.class);
            mtd.invoke(null, gameObject, functionName, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResumeSdk() {

    }

    public static void onPauseSdk() {

    }

    public static void onDestroySdk() {

    }

    // Base64 SHA1 of the app's signing certificate
    public static String hash() {
        // Returns "" when GameBridge.init has not run yet.
        ContextWrapper context = GameBridge.MAIN_ACTIVITY;
        if (context == null) {

            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String keyHash = null;
        PackageInfo info;
        try {
            info = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }
        // Only signatures[0] is hashed; its bytes are parsed as X.509, so the digest covers the
        // certificate's encoded form.
        byte[] cert = info.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
            cf = null;
        }
        X509Certificate c;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
            c = null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] certificateDigest = md.digest(c.getEncoded());
            // A 20-byte SHA-1 digest encodes to 28 Base64 characters; NO_WRAP keeps them on one
            // line without a trailing newline.
            keyHash = Base64.encodeToString(certificateDigest, Base64.NO_WRAP);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        // Still null if the digest algorithm or the certificate encoding threw.
        return keyHash;
    }

    public static String getString(String key, String defaultValue) {
        return "";
    }

    public static void putString(String key, String value) {

    }

    /**
     * Reads UnityPlayer's static currentActivity field by reflection, forcing access, and returns
     * null if Unity is absent or the field cannot be read. This can differ from
     * GameBridge.MAIN_ACTIVITY, which only init sets.
     */
    public static Activity getUnityActivity() {
        try {
            final Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            final Field currentActivity = unityPlayer.getDeclaredField("currentActivity");
            currentActivity.setAccessible(true);
            return (Activity) currentActivity.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void logVerbose(String message) {
        // Both log helpers use TAG "game_log" and print only while Logger.DEBUG is true.
        Logger.v(TAG, message);
    }

    public static void logDebug(String message) {
        Logger.d(TAG, message);
    }

    public static void onStart() {

    }

    public static void onEvent(String event) {

    }

    public static void update(String value) {

    }

    public static void setUserId(String userId) {

    }

    public static String getToken() {
        return "";
    }

    public static void trackEvent(String eventName, String paramsJSON) {
        // Passes the event name and the JSON parameter string through unchanged, with the bridge
        // activity as the context.
        EventTracker.trackEvent(GameBridge.MAIN_ACTIVITY, eventName, paramsJSON);
    }


    public static void openUrl(String url) {
        // ACTION_VIEW lets the system pick a handler based on the URL's scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        GameBridge.MAIN_ACTIVITY.startActivity(intent);
    }

    public static Boolean hasPermission(String permission) {
        // The boxed result comes from PrefsStore.hasPermission, checked against the bridge
        // activity.
        return PrefsStore.hasPermission(GameBridge.MAIN_ACTIVITY, permission);
    }

}
