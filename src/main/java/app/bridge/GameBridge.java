/*
 * Holds the static handles the rest of the bridge reads. init stores the activity and its class,
 * installs a listener that forwards referrers to Unity, then starts the install-referrer manager
 * with the same activity. init must run before any helper that dereferences MAIN_ACTIVITY, since
 * that field starts as null.
 */
package app.bridge;

import android.app.Activity;

import app.listener.ReferrerListener;
import app.referrer.InstallReferrerManager;

public class GameBridge {

    /**
     * Set only by init; UnityHelper, ToastTask and DialogHelper callers use it as their Context.
     */
    public static Activity MAIN_ACTIVITY = null;

    public static Class activityClass;
    public static ReferrerListener adwordsListener;
    public static final String idfaKey = "KEY_IDFA";

    public static final String facebookUidKey = "KEY_FACEBOOK_UID";

    public static final String adwordsReferrerKey = "KEY_ADWORDS_REFERRER";

    public static final String launcherTypeKey = "LAUNCHER_TYPE";

    public static final String firebaseTokenKey = "FIREBASE_TOKEN";


    public static void setAdwordsListener(ReferrerListener l) {
        adwordsListener = l;
    }

    public static void init(Activity activity) {

        MAIN_ACTIVITY = activity;

        activityClass = activity.getClass();

        setAdwordsListener(new UnityAdwordsListener());

        InstallReferrerManager.getInstance().init(activity);


    }

}
