/*
 * Receives a referrer through the ReferrerListener callback and hands it to
 * UnityHelper.sendUnityMessage with "[Channel]" and "sendAdwords" as the first two arguments.
 */
package app.referrer;

import app.bridge.UnityHelper;
import app.listener.ReferrerListener;

import com.littlebitgames.bowlingidle.BowlingApi;

public class AdwordsChannel implements ReferrerListener {

    private final BowlingApi api;

    public AdwordsChannel(BowlingApi api) {
        this.api = api;
    }

    @Override
    public void onReferrer(String referrer) {
        UnityHelper.sendUnityMessage("[Channel]", "sendAdwords", referrer);
    }

}
