/*
 * Receives the connection callbacks for InstallReferrerManager, reading and storing the referrer
 * on success and deciding when to reconnect after a disconnect. Retry state lives in the manager's
 * shared static fields. Reconnects go directly through init, or through a RetryConnectTask posted
 * on the manager's handler.
 */
package app.referrer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class ReferrerStateListener implements InstallReferrerStateListener {

    final InstallReferrerManager manager;
    final Context context;

    public ReferrerStateListener(InstallReferrerManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        Log.v(InstallReferrerManager.TAG, "onInstallReferrerServiceDisconnected Try to restart the connection on the next request");
        // The old client is ended before any new one is built.
        if (manager.client != null) {
            manager.client.endConnection();
        }
        // Up to 100 disconnects reconnect immediately while no referrer has been handled. After
        // that, each disconnect schedules a delayed retry: entering with count 100 through 118
        // posts one (19 in all), and entering with 119 reaches 120 and cancels.
        if (!manager.referrerHandled && manager.retryCount < 100) {
            manager.retryCount++;
            manager.init(context.getApplicationContext());
        } else {
            manager.retryCount++;
            if (manager.retryCount >= 120) {

                // Because the same runnable is reused, this removeCallbacks call also cancels a
                // retry that is still pending.
                if (manager.runnable != null) {
                    manager.handler.removeCallbacks(manager.runnable);
                    manager.runnable = null;
                }

            } else {

                // Retry the connection after three minutes
                if (manager.runnable == null) {
                    manager.runnable = new RetryConnectTask(this);
                }
                manager.handler.postDelayed(manager.runnable, 180000L);

            }
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                Log.v(InstallReferrerManager.TAG, "Connection established");
                try {
                    final ReferrerDetails response = manager.client.getInstallReferrer();
                    // A referrer is used only if the service reports an install or click time. If
                    // the read throws, referrerHandled stays false.
                    if (response.getInstallBeginTimestampSeconds() > 0 || response.getReferrerClickTimestampSeconds() > 0) {
                        String referrerUrl = response.getInstallReferrer();
                        Log.v(InstallReferrerManager.TAG, "referrerUrl: " + referrerUrl);
                        if (!TextUtils.isEmpty(referrerUrl)) {
                            manager.storeReferrer(context.getApplicationContext(), referrerUrl);
                            // Set only after storeReferrer returns, so a failure inside it leaves
                            // the referrer unhandled.
                            manager.referrerHandled = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                Log.v(InstallReferrerManager.TAG, "API not available on the current Play Store app.");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                Log.v(InstallReferrerManager.TAG, "Connection couldn't be established.");
                break;
        }

        // The connection is ended after every setup result, including response codes not listed in
        // the switch.
        if (manager.client != null) {
            manager.client.endConnection();
        }

    }
}
