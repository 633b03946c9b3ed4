/*
 * Fakes the Play Store's install-referrer service: install registers a Play Store package and its
 * service with Robolectric's package manager, so that binding with ACTION yields this binder,
 * whose c returns the referrer and timestamps given to install.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for the Play Store's install-referrer service, which doesn't run here: a Play Store
 * package new enough for the client, and its service answering the referrer and the times that
 * the caller hands it.
 */
public final class PlayStore extends IGetInstallReferrerService.Stub {

    static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    static final ComponentName SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private final String referrer;
    private final long clickSeconds;
    private final long installSeconds;

    private PlayStore(String referrer, long clickSeconds, long installSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installSeconds = installSeconds;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle reply = new Bundle();
        reply.putString("install_referrer", referrer);
        reply.putLong("referrer_click_timestamp_seconds", clickSeconds);
        reply.putLong("install_begin_timestamp_seconds", installSeconds);
        return reply;
    }

    public static void install(Application app, String referrer, long clickSeconds, long installSeconds) {
        PackageInfo vending = new PackageInfo();
        vending.packageName = SERVICE.getPackageName();
        vending.versionCode = 80837300;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(vending);
        packages.addServiceIfNotPresent(SERVICE);
        packages.addIntentFilterForService(SERVICE, new IntentFilter(ACTION));
        Intent intent = new Intent(ACTION).setComponent(SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, SERVICE,
                new PlayStore(referrer, clickSeconds, installSeconds));
    }
}
