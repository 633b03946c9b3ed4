/*
 * A Runnable that holds one referrer string and passes it to UnityHelper.update when run.
 */
package app.referrer;

import app.bridge.UnityHelper;

import com.littlebitgames.bowlingidle.BowlingApi;

public class ReferrerUpdater implements Runnable {

    private final String referrer;
    private final BowlingApi api;

    public ReferrerUpdater(BowlingApi api, String referrer) {
        this.api = api;
        this.referrer = referrer;
    }

    @Override
    public void run() {
        UnityHelper.update(referrer);
    }

}
