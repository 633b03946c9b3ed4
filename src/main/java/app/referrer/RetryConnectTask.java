/*
 * The delayed retry posted by ReferrerStateListener, which reopens the manager's connection with
 * the listener's application context when run.
 */
package app.referrer;

public class RetryConnectTask implements Runnable {

    private final ReferrerStateListener listener;

    public RetryConnectTask(ReferrerStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.manager.init(listener.context.getApplicationContext());
    }

}
