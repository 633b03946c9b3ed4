/*
 * Robolectric tests of the install-referrer path. PlayStore installs a Play Store package whose
 * referrer service answers with the given referrer and click and install times. Setting up
 * MainActivity and idling the main looper then lets the referrer client connect and deliver its
 * answer. The tests check the stored value, the single "[Channel].sendAdwords" message to Unity,
 * the "utm" Analytics event, and how disconnects are retried. The manager is one shared instance
 * with static counters, so @Before resets them for each test.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.bridge.GameBridge;
import app.bridge.UnityHelper;
import app.util.EventTracker;
import app.util.SplashFlagSetter;

import com.android.installreferrer.api.InstallReferrerClient;
import com.littlebitgames.bowlingidle.BowlingApi;
import com.littlebitgames.bowlingidle.MainActivity;

import host.PlayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final InstallReferrerManager manager = InstallReferrerManager.getInstance();

    @Before
    public void resetStatics() {
        // A retryCount or referrerHandled value left over from one test would change the outcome
        // of the next.
        InstallReferrerManager.retryCount = 0;
        InstallReferrerManager.referrerHandled = false;
        manager.runnable = null;
    }

    /**
     * The service must be installed before the Activity starts the client, and idle() runs the
     * queued connection callbacks.
     */
    private void startWithReferrer(String referrer, long clickSeconds, long installSeconds) {
        PlayStore.install(app, referrer, clickSeconds, installSeconds);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activityStartSendsTheReferrerToUnityOnce() {
        String referrer = "gclid=7&utm_campaign=spring&utm_source=google";
        startWithReferrer(referrer, 100, 200);

        assertEquals(referrer, UnityHelper.getStoredString());
        assertEquals("[Channel].sendAdwords(" + referrer + ")", ShadowLog.getLogsForTag("Unity").get(0).msg);
        // The referrer goes to Unity exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
        // Only utm_ params reach Analytics, source before campaign although the referrer lists
        // campaign first, and gclid is left out.
        assertEquals("utm {utm_source=google, utm_campaign=spring}", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        // The listener is cleared once the referrer has been handled.
        assertNull(GameBridge.adwordsListener);
    }

    @Test
    public void longReferrerIsStoredAndSentCappedAt1024() {
        StringBuilder referrer = new StringBuilder("utm_medium=cpc&utm_content=");
        while (referrer.length() < 1500) {
            referrer.append('x');
        }
        // A zero click time with a nonzero install time is still handled; the stored and sent
        // value is the first 1024 of 1500 chars.
        startWithReferrer(referrer.toString(), 0, 200);

        String capped = referrer.substring(0, 1024);
        assertEquals(capped, UnityHelper.getStoredString());
        assertEquals("[Channel].sendAdwords(" + capped + ")", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.startsWith("utm {utm_medium=cpc, utm_content=xxx"));
        assertTrue(InstallReferrerManager.referrerHandled);
    }

    @Test
    public void noTimestampsStoreNothing() {
        // With both times zero nothing is stored, sent or marked handled.
        startWithReferrer("utm_source=google", 0, 0);
        assertEquals("", UnityHelper.getStoredString());
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        assertFalse(InstallReferrerManager.referrerHandled);
    }

    @Test
    public void emptyReferrerStoresNothingAndLeavesTheListener() {
        // An empty referrer stores nothing and keeps the listener, so a later answer can still be
        // handled.
        startWithReferrer("", 100, 200);
        assertEquals("", UnityHelper.getStoredString());
        assertFalse(InstallReferrerManager.referrerHandled);
        assertNotNull(GameBridge.adwordsListener);
    }

    @Test
    public void disconnectsReconnectAtOnceThenEveryThreeMinutesUntil120() {
        ReferrerStateListener listener = new ReferrerStateListener(manager, app);
        InstallReferrerClient client = manager.client;
        // The first disconnect, at retryCount 0, reconnects at once with a new client and counts
        // one retry.
        listener.onInstallReferrerServiceDisconnected();
        assertEquals(1, InstallReferrerManager.retryCount);
        assertNotSame(client, manager.client);

        // At 100 retries a disconnect keeps the old client and queues a RetryConnectTask instead.
        InstallReferrerManager.retryCount = 100;
        client = manager.client;
        listener.onInstallReferrerServiceDisconnected();
        assertSame(client, manager.client);
        assertTrue(manager.runnable instanceof RetryConnectTask);
        // Idling 179 seconds and then 1 more pins the delay at exactly 180 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertSame(client, manager.client);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(client, manager.client);

        listener.onInstallReferrerServiceDisconnected();
        // At 119 a disconnect schedules nothing: runnable stays null and ten minutes of looper
        // time bring no new client.
        InstallReferrerManager.retryCount = 119;
        listener.onInstallReferrerServiceDisconnected();
        assertNull(manager.runnable);
        client = manager.client;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertSame(client, manager.client);
    }

    @Test
    public void otherListenersAndTasksReachUnity() {
        // AdwordsChannel sends the referrer to Unity in the same form as the listener path.
        new AdwordsChannel(new BowlingApi()).onReferrer("utm_source=ads");
        assertEquals("[Channel].sendAdwords(utm_source=ads)", ShadowLog.getLogsForTag("Unity").get(0).msg);
        new ReferrerUpdater(new BowlingApi(), "utm_source=ads").run();
        // SplashFlagSetter.run sets the static EventTracker.splashFlag.
        new SplashFlagSetter().run();
        assertTrue(EventTracker.splashFlag);
    }
}
