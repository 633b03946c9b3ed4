/*
 * A background thread that reads the advertising ID through AdvertisingIdHelper and saves it in
 * PrefsStore under GameBridge.idfaKey.
 */
package app.referrer;

import app.bridge.GameBridge;
import app.util.AdvertisingIdHelper;
import app.util.PrefsStore;

import com.littlebitgames.bowlingidle.App;

public class IdfaFetcher extends Thread {
    private final App app;

    public IdfaFetcher(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Any exception from the lookup or the save is swallowed, so nothing is stored and the
        // thread just ends.
        try {
            String idfa = AdvertisingIdHelper.getAdvertisingId(app);
            PrefsStore.putString(app, GameBridge.idfaKey, idfa);
        } catch (Exception e) {
        }
    }
}
