package app.referrer;

import app.util.AdvertisingIdHelper;
import app.util.PrefsStore;

import com.littlebitgames.bowlingidle.App;

/**
 * Fetches the advertising ID off the main thread and stores it under KEY_IDFA.
 */
public class IdfaFetcher extends Thread {
    private final App app;

    public IdfaFetcher(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Any failure is swallowed, and KEY_IDFA is then left as it was.
        try {
            String idifa = AdvertisingIdHelper.getAdvertisingId(app);
            PrefsStore.putString(app, "KEY_IDFA", idifa);
        } catch (Exception e) {
        }
    }
}
