/*
 * Robolectric tests of UnityHelper's static calls, each run after MainActivity is set up and
 * handed to GameBridge. Each test changes Robolectric's shadow state (Build, Settings, package
 * manager, permissions) and checks what UnityHelper returns. Output that leaves the app, such as
 * toasts, Unity messages and Analytics events, is read back through ShadowToast and ShadowLog.
 * Statics that a test changes are restored in finally blocks so that later tests start clean.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;

import app.util.DialogHelper;
import app.util.Logger;

import com.littlebitgames.bowlingidle.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class UnityHelperTest {

    private Activity activity;

    @Before
    public void startActivity() {
        // A fresh Activity per test runs GameBridge.init, which the UnityHelper calls below rely
        // on.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void deviceInfo() throws Exception {
        assertEquals(35, UnityHelper.getSdkVersion());
        assertEquals("en_US", UnityHelper.getLocale());
        // getManufacturer goes through PrefsStore.format, so "samsung" comes back capitalised and
        // an empty model stays "".
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("");
        assertEquals("Samsung", UnityHelper.getManufacturer());
        assertEquals("", UnityHelper.getModel());
        assertEquals("1.0", UnityHelper.getVersionName());
        assertEquals(1, UnityHelper.getVersionCode());
        assertEquals(24, UnityHelper.getUtdid().length());

        // With no ANDROID_ID set, the fixed fallback text comes back; after putString the stored
        // value does.
        assertEquals("CAN_NOT_GET_ANDROID_ID", UnityHelper.getAndroidId());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", UnityHelper.getAndroidId());

        KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        // Any real certificate serves: the first alias in the running JDK's cacerts supplies
        // encoded bytes to install as the package signature.
        cacerts.load(new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts"), null);
        byte[] cert = cacerts.getCertificate(cacerts.aliases().nextElement()).getEncoded();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature(cert)};
        // The expected value is built the same way: the SHA-1 of the signature bytes is 20 bytes,
        // which Base64 turns into 28 chars.
        String sha1 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert));
        assertEquals(sha1, UnityHelper.hash());
    }

    @Test
    public void environmentChecksFireOnlyOnTheirTrigger() {
        // Robolectric's default Build values match none of the emulator patterns.
        assertFalse(UnityHelper.isEmulator());
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15");
        assertTrue(UnityHelper.isEmulator());

        assertFalse(UnityHelper.isProxy());
        // System properties are JVM-wide, so finally clears both to keep the proxy out of other
        // tests.
        System.setProperty("http.proxyHost", "localhost");
        try {
            assertFalse(UnityHelper.isProxy());
            System.setProperty("http.proxyPort", "8080");
            assertTrue(UnityHelper.isProxy());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        assertFalse(UnityHelper.isRoot());
        // A tags value that contains "test-keys" makes isRoot true.
        ShadowBuild.setTags("release-keys,test-keys");
        assertTrue(UnityHelper.isRoot());
    }

    @Test
    public void toastsAndLoadingDialog() {
        UnityHelper.showToast("from Unity");
        assertEquals("from Unity", ShadowToast.getTextOfLatestToast());

        DialogHelper.showToast(activity, "shown");
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
        Dialog dialog = DialogHelper.createLoadingDialog(activity);
        assertTrue(dialog.isShowing());
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected width is 280 dp converted at the current density, with the same rounding as
        // dpToPx.
        assertEquals(Math.round(280 * density), dialog.getWindow().getAttributes().width);

        // After finish, DialogHelper shows nothing: the latest toast stays "shown" and the new
        // dialog is not showing.
        activity.finish();
        DialogHelper.showToast(activity, "not shown");
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogHelper.createLoadingDialog(activity).isShowing());
    }

    @Test
    public void trackEventPassesJsonParamsInOrder() {
        UnityHelper.trackEvent("level_end", "{\"level\":\"3\",\"score\":120}");
        UnityHelper.trackEvent("level_start", "{not json");
        // Events are logged in call order, so index 0 is the valid JSON and index 1 the invalid
        // one.
        assertEquals("level_end {level=3, score=120}", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        assertEquals("level_start {}", ShadowLog.getLogsForTag("Analytics").get(1).msg);
    }

    @Test
    public void openUrlAndPermissions() {
        UnityHelper.openUrl("https://example.com/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());

        // Robolectric grants no permission until grantPermissions names it.
        assertFalse(UnityHelper.hasPermission("android.permission.CAMERA"));
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        assertTrue(UnityHelper.hasPermission("android.permission.CAMERA"));
    }

    @Test
    public void unityMessagesAndActivity() {
        // The UnityPlayer stub logs the message as "object.method(message)" under the tag "Unity".
        UnityHelper.sendUnityMessage("[Game]", "onPause", "now");
        assertEquals("[Game].onPause(now)", ShadowLog.getLogsForTag("Unity").get(0).msg);
        UnityPlayer.currentActivity = activity;
        assertSame(activity, UnityHelper.getUnityActivity());
        // currentActivity is static, so it is cleared to keep this Activity out of other tests.
        UnityPlayer.currentActivity = null;
    }

    @Test
    public void loggingIsSilentUnlessDebug() {
        // Logger.DEBUG is false by default, so nothing is logged; it is static, hence the reset in
        // finally.
        UnityHelper.logDebug("hidden");
        assertTrue(ShadowLog.getLogsForTag(UnityHelper.TAG).isEmpty());
        Logger.DEBUG = true;
        try {
            UnityHelper.logVerbose("shown");
            assertEquals("shown", ShadowLog.getLogsForTag(UnityHelper.TAG).get(0).msg);
        } finally {
            Logger.DEBUG = false;
        }
    }
}
