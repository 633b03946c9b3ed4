package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising-id service, which doesn't run here: bound for
 * the advertising-id intent, it answers transaction 1 with an id made once for this device.
 */
public final class PlayServices extends Binder {

    static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    static final String PACKAGE = "com.google.android.gms";
    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * A fresh random id for each install call; on a device the id stays the same until the user
     * resets it.
     */
    private final String advertisingId = UUID.randomUUID().toString();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(advertisingId);
        return true;
    }

    public static void install(Application app) {
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        ComponentName service = new ComponentName(PACKAGE, "AdvertisingIdService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, service, new PlayServices());
    }
}
