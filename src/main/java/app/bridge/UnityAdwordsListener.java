/*
 * Forwards each referrer string unchanged to Unity's "[Channel]" object through its sendAdwords
 * method.
 */
package app.bridge;

import app.listener.ReferrerListener;

public final class UnityAdwordsListener implements ReferrerListener {
    @Override
    public void onReferrer(String referrer) {
        UnityHelper.sendUnityMessage("[Channel]", "sendAdwords", referrer);
    }
}
