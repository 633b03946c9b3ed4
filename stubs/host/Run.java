package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.bridge.UnityHelper;

import com.littlebitgames.bowlingidle.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.FutureTask;

/**
 * The host's part, in place of Android and Unity: starts the app with the Play Store holding the
 * referrer given as -Dreferrer=..., and prints the Android log and what Unity's scripts would ask.
 */
@RunWith(RobolectricTestRunner.class)
public class Run {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        PlayStore.install(app, System.getProperty("referrer", ""), now - 60, now);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        String channel = channelFromWorker();
        System.out.println("getStoredString: " + UnityHelper.getStoredString());
        System.out.println("getChannel: " + channel);
        System.out.println("getVersionName: " + UnityHelper.getVersionName());
        System.out.println("getManufacturer: " + UnityHelper.getManufacturer());
    }

    /** Asks getChannel from a worker thread, as Unity does, idling the main looper meanwhile. */
    public static String channelFromWorker() throws Exception {
        FutureTask<String> channel = new FutureTask<>(UnityHelper::getChannel);
        Thread worker = new Thread(channel);
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(20);
        }
        return channel.get();
    }
}
