/*
 * Callback contract for receiving a referrer string; UnityAdwordsListener implements it.
 */
package app.listener;

public interface ReferrerListener {
    void onReferrer(String referrer);
}
