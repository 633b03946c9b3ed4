/*
 * Robolectric tests of AppUtils' static helpers: Play Store intents, network checks, safe Activity
 * starts, MD5 and hex, stream reading and package queries. Each test shapes the shadow package or
 * connectivity manager and then checks the values returned. The network state matters to the
 * market intents too, since they return null when there is no active network.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.littlebitgames.bowlingidle.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * The MD5 of "abc" in lowercase hex; checkMD5 compares against it case-sensitively.
     */
    private static final String ABC_MD5 = "900150983cd24fb0d6963f7d28e17f72";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void marketIntentsPinThePlayStoreOnlyWhenItResolves() {
        // An empty package name gives the app's own id, and no component is set while nothing
        // resolves the intent.
        Intent own = AppUtils.getMarketIntent(app, "");
        assertEquals("market://details?id=com.littlebitgames.bowlingidle", own.getDataString());
        assertNull(own.getComponent());

        ComponentName store = new ComponentName(AppUtils.GOOGLE_PLAY_PACKAGE, "com.android.vending.AssetBrowserActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        // An activity in the Play Store package with a VIEW filter on the "market" scheme makes
        // the intent resolve, so it is pinned to that component.
        packages.addIntentFilterForActivity(store, filter);

        Intent other = AppUtils.getMarketIntent(app, "com.example.other");
        // For another package a referrer utm_source=littlebitgames_bowlingidle is added,
        // URL-encoded so "=" becomes %3D.
        assertEquals("market://details?id=com.example.other&referrer=utm_source%3Dlittlebitgames_bowlingidle",
                other.getDataString());
        assertEquals(store, other.getComponent());
        Intent search = AppUtils.getMarketSearchIntent(app, "bowling", false);
        assertEquals("market://search?c=apps&q=bowling", search.getDataString());
        assertEquals(store, search.getComponent());
    }

    @Test
    public void networkChecksLeaveVpnsOut() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        // Robolectric's default active network counts as both connected and available.
        assertTrue(AppUtils.isNetworkConnected(app));
        assertTrue(AppUtils.isNetworkAvailable(app));

        NetworkInfo vpn = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED);
        shadow.clearAllNetworks();
        shadow.addNetwork(ShadowNetwork.newInstance(7), vpn);
        shadow.setActiveNetworkInfo(vpn);
        // A connected VPN as the only active network makes isNetworkAvailable false.
        assertFalse(AppUtils.isNetworkAvailable(app));

        shadow.setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkAvailable(app));
        assertNull(AppUtils.getMarketIntent(app, "com.example.other"));
        assertNull(AppUtils.getMarketSearchIntent(app, "bowling", true));

        shadow.clearAllNetworks();
        // A network registered with null info makes isNetworkConnected false.
        shadow.addNetwork(ShadowNetwork.newInstance(8), null);
        assertFalse(AppUtils.isNetworkConnected(app));
    }

    @Test
    public void networkCheckBeforeLollipopWithoutMobileRadio() {
        // Setting SDK_INT to KITKAT through reflection forces the pre-Lollipop path, where a
        // disconnected WiFi and no mobile info give false.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        ShadowConnectivityManager shadow = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(AppUtils.isNetworkConnected(app));
    }

    @Test
    public void startHelpersIgnoreNullAndUnstartableIntents() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppUtils.startActivitySafely(activity, null);
        AppUtils.startActivityForResultSafely(activity, null, 1);
        // Null intents are dropped with no exception and nothing started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW);
        AppUtils.startActivityForResultSafely(activity, view, 1);
        // Robolectric does not check resolution by default, so an ACTION_VIEW intent with no data
        // is still recorded as started.
        assertEquals(view, shadowOf(activity).getNextStartedActivityForResult().intent);
        shadowOf(app).checkActivities(true);
        // With checkActivities on, an unresolvable action throws ActivityNotFoundException, so
        // this line passes only if startActivitySafely catches it.
        AppUtils.startActivitySafely(app, new Intent("no.such.ACTION"));
    }

    @Test
    public void md5AndStreams() throws Exception {
        assertEquals(ABC_MD5, AppUtils.getMD5String("abc"));
        assertTrue(AppUtils.checkMD5("abc", ABC_MD5));
        assertFalse(AppUtils.checkMD5("abc", ABC_MD5.toUpperCase()));
        // Each signed byte becomes two lowercase hex digits with a leading zero: 0, -1, 127 and
        // -128 give 00, ff, 7f and 80.
        assertEquals("00ff7f80", AppUtils.toHexString(new byte[]{0, -1, 127, -128}));

        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes());
        }
        // A file holding "abc" hashes to the same digest as the string.
        assertEquals(ABC_MD5, AppUtils.getFileMD5(file));
        assertEquals("abc", AppUtils.readStream(new ByteArrayInputStream("abc".getBytes())));
    }

    @Test
    public void packageQueries() {
        // There is no Play Store package yet, so the check is false, the install time is 0 and no
        // package context is made; a null context also gives false.
        assertFalse(AppUtils.isGooglePlayInstalled(app));
        assertFalse(AppUtils.isPackageInstalled(null, "com.example.other"));
        assertEquals(0, AppUtils.getFirstInstallTime(app, "com.example.other"));
        assertNull(AppUtils.createPackageContextSafely(app, "com.example.other"));

        PackageInfo vending = new PackageInfo();
        vending.packageName = AppUtils.GOOGLE_PLAY_PACKAGE;
        vending.firstInstallTime = 1234L;
        // Installing a PackageInfo for the Play Store package with firstInstallTime 1234 makes all
        // three queries succeed.
        shadowOf(app.getPackageManager()).installPackage(vending);
        assertTrue(AppUtils.isGooglePlayInstalled(app));
        assertEquals(1234L, AppUtils.getFirstInstallTime(app, AppUtils.GOOGLE_PLAY_PACKAGE));
        assertEquals(AppUtils.GOOGLE_PLAY_PACKAGE,
                AppUtils.createPackageContextSafely(app, AppUtils.GOOGLE_PLAY_PACKAGE).getPackageName());
    }
}
