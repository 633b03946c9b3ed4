/*
 * Helpers for opening the store, checking connectivity and installed packages, starting intents
 * without crashing, and producing hex MD5 digests. The market builders return null when a network
 * check is requested and fails. Otherwise they return a details or search intent that is pinned to
 * Google Play's activity when Play resolves it. The MD5 helpers share one static MessageDigest
 * created at class load, and each digest call also resets it for the next use.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppUtils {

    /**
     * Used both to detect Google Play and to pin market intents to its activity.
     */
    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    public static final String MARKET_SEARCH_URL_PREFIX = "market://search?c=apps&q=";
    public static final String MARKET_DETAILS_URL_PREFIX = "market://details?id=";


    public static Intent getMarketIntent(Context context, String referrerContent) {
        // This overload always checks the network first, so it returns null when offline.
        return getMarketIntent(context, referrerContent, true);
    }

    public static Intent getMarketIntent(Context context, String referrerContent, boolean checkNetwork) {
        if (checkNetwork && !isNetworkAvailable(context)) {
            return null;
        }

        String packageName = context.getPackageName();
        // Drops the first four characters of the package name, then turns dots into underscores to
        // form the utm_source value. For example, "com.foo.game" becomes "foo.game" and then
        // "foo_game". Names of four characters or fewer are used whole.
        String trimmedPackageName = packageName.length() > 4 ? packageName.substring(4, packageName.length()) : packageName;
        String channel = trimmedPackageName.replace('.', '_');
        if (TextUtils.isEmpty(referrerContent)) {
            packageName = context.getPackageName();
        } else {
            packageName = referrerContent + "&referrer=utm_source%3D" + channel;
        }

        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_URL_PREFIX + packageName));
        // NEW_TASK allows the intent to start from a non-activity context; CLEAR_TOP and
        // RESET_TASK_IF_NEEDED bring an existing store task to a fresh state.
        marketIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        );

        // 查找系统中符合查询条件的应用程度,
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(marketIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // 这里直接设置跳转到android的市场
            if (TextUtils.equals(activityInfo.applicationInfo.packageName, GOOGLE_PLAY_PACKAGE)) {
                marketIntent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
                break;
            }
        }

        return marketIntent;
    }

    public static Intent getMarketSearchIntent(Context context, String searchContent, boolean checkNetwork) {
        if (checkNetwork && !isNetworkAvailable(context)) {
            return null;
        }

        // searchContent is concatenated as given, so the caller supplies any URL encoding.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_SEARCH_URL_PREFIX + searchContent));
        marketIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        );

        // 查找系统中符合查询条件的应用程度,
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(marketIntent, 0);
        // Uses the same Google Play pinning as getMarketIntent.
        for (ResolveInfo resolveInfo : resolveInfoList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // 这里直接设置跳转到android的市场
            if (TextUtils.equals(activityInfo.applicationInfo.packageName, GOOGLE_PLAY_PACKAGE)) {
                marketIntent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
                break;
            }
        }

        return marketIntent;
    }

    /**
     * Below API 21, only the Wi-Fi and mobile entries are checked. From API 21, every network from
     * getAllNetworks counts, including VPN. Returns true on the first connected one, and false
     * when none is connected or ConnectivityManager is unavailable.
     */
    public static boolean isNetworkConnected(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    return true;
                }
                if (mobileInfo != null && mobileInfo.isConnected()) {
                    return true;
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network[] networks = connectivityManager.getAllNetworks();
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return isPackageInstalled(context, GOOGLE_PLAY_PACKAGE);
    }

    /**
     * Null intents are ignored, and any exception from starting, such as no matching activity, is
     * swallowed, so the call then does nothing.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (intent == null) return;

        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // skip
        }
    }

    /**
     * Same null and exception handling as startActivityForResultSafely, for any Context.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (intent == null) return;

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // skip
        }
    }

    /**
     * Lowercase digit table indexed by a nibble value from 0 to 15.
     */
    public static char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    /**
     * A single digest instance reused by every MD5 helper; it stays null if the MD5 algorithm is
     * unavailable.
     */
    public static MessageDigest md5Digest = null;

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static void appendHex(byte b, StringBuffer sb) {
        // The high nibble goes first. Masking before shifting avoids sign extension: byte -1
        // (0xff) gives indexes 15 and 15, so it appends "ff".
        char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[b & 0x0f];
        sb.append(c0);
        sb.append(c1);
    }

    public static String toHexString(byte[] bytes, int begin, int length) {
        // Each byte becomes two characters, so the capacity is length*2; the bytes covered are
        // begin through begin+length-1.
        StringBuffer sb = new StringBuffer(length * 2);
        for (int i = begin; i < begin + length; ++i) {
            appendHex(bytes[i], sb);
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, 0, bytes.length);
    }

    public static String getMD5String(byte[] bytes) {
        // digest() both finishes and resets the shared instance, so successive calls start fresh.
        // The 16-byte result becomes a 32-character hex string.
        md5Digest.update(bytes);
        return toHexString(md5Digest.digest());
    }

    public static String getMD5String(String s) {
        // Converts the string to bytes with the platform default charset.
        return getMD5String(s.getBytes());
    }

    /**
     * Feeds the file into the shared digest 1024 bytes at a time. On a read error, the digest is
     * reset before rethrowing, so partial data does not carry into the next hash. The stream is
     * closed either way.
     */
    public static String getFileMD5(File file) throws IOException {
        FileInputStream fiStream = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int readLen = 0;
        try {
            while ((readLen = fiStream.read(buffer)) > 0) {
                md5Digest.update(buffer, 0, readLen);
            }
        } catch (IOException e) {
            md5Digest.reset();
            throw e;
        } finally {
            fiStream.close();
        }
        return toHexString(md5Digest.digest());
    }

    public static boolean checkMD5(String text, String expectedMd5) {
        // Compares exactly, so expectedMd5 must be in lowercase hex.
        return getMD5String(text).equals(expectedMd5);
    }

    /**
     * Reads the whole stream with the default charset. A read error ends reading and returns what
     * was read so far, and errors on close are ignored.
     */
    public static String readStream(InputStream is) {
        InputStreamReader in = new InputStreamReader(is);
        BufferedReader buffer = new BufferedReader(in);
        int charRead;
        char[] inputBuffer = new char[1024];
        StringBuilder s = new StringBuilder("");
        try {
            while ((charRead = buffer.read(inputBuffer)) > 0) {
                s.append(inputBuffer, 0, charRead);
            }
        } catch (IOException e) {
        } finally {
            try {
                buffer.close();
                in.close();
            } catch (IOException e) {
            }
        }
        return s.toString();
    }

    /**
     * Unlike isNetworkConnected, this first requires an active network that reports itself
     * available. From API 21 it then looks for any non-VPN network in the CONNECTED state; below
     * 21, any connected entry from getAllNetworkInfo counts. A null context or a missing manager
     * returns false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        if (activeNetworkInfo.isAvailable()) {
            // 当前所连接的网络可用

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    // Skipping TYPE_VPN means a VPN alone does not count; an underlying network
                    // must itself be connected.
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN) {
                        NetworkInfo.State state = networkInfo.getState();
                        if (state.equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                NetworkInfo infos[] = connectivityManager.getAllNetworkInfo();
                if (infos == null) {
                    return false;
                }
                for (int i = 0; i < infos.length; ++i) {
                    if (infos[i].isConnected()) {
                        // 当前网络是连接的
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null instead of throwing when the context is null, the package is not installed, or
     * resources are not found.
     */
    public static Context createPackageContextSafely(Context context, String packageName) {
        Context packagedContext = null;
        try {
            packagedContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (NullPointerException e) {
        } catch (PackageManager.NameNotFoundException e) {
            // 说明没装这个app
        } catch (Resources.NotFoundException e) {
        }
        return packagedContext;
    }

    /**
     * Returns the first install time in milliseconds since the epoch, or 0 when the package is not
     * found.
     */
    public static long getFirstInstallTime(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns false for a null context, an empty name, or a NameNotFoundException from
     * PackageManager.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
