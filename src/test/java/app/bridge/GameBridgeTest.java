/*
 * Robolectric tests that start the app with the Play services binding in place. They then read the
 * channel both off the main thread through host.Run.channelFromWorker and on it directly. The
 * stored "KEY_IDFA" value links what App's start-up fetched to what Unity is given.
 */
package app.bridge;

import static host.Run.channelFromWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.littlebitgames.bowlingidle.App;
import com.littlebitgames.bowlingidle.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartStoresTheAdvertisingIdThatUnityReads() throws Exception {
        assertTrue(app instanceof App);
        SharedPreferences prefs = app.getSharedPreferences("game_bridge", Context.MODE_PRIVATE);
        long deadline = System.currentTimeMillis() + 10000;
        // Idles the main looper so the queued onServiceConnected callback can run, and sleeps so
        // the background fetch can progress. The loop is bounded at 10 seconds.
        while (!prefs.contains("KEY_IDFA") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Robolectric.buildActivity(MainActivity.class).setup();

        String channel = channelFromWorker();
        // 36 is the length of the UUID text that PlayServices answers with.
        assertEquals(36, channel.length());
        assertEquals(channel, prefs.getString("KEY_IDFA", null));
    }

    @Test
    public void channelIsEmptyOnTheMainThreadOrWithoutPlayServices() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test thread is the main looper thread here, so getChannel returns "" instead of
        // blocking.
        assertEquals("", UnityHelper.getChannel());

        // Makes bindService fail for the advertising-id action, so the worker-thread call also
        // ends with "".
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        assertEquals("", channelFromWorker());
    }
}
