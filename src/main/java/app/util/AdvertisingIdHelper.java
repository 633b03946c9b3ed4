/*
 * Binds to the advertising-id service and blocks the calling thread until the connection arrives
 * or 10 seconds pass. It then sends one transaction carrying the interface token, reads the id
 * string from the reply and unbinds. BinderConnection's latch joins the two threads:
 * onServiceConnected runs on the main thread and releases the waiting caller. A call made from the
 * main thread would therefore only wait out the timeout.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' advertising-id service. It blocks until the
 * service answers, so it must run off the main thread.
 */
public class AdvertisingIdHelper {

    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static String getAdvertisingId(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(PACKAGE);
        BinderConnection connection = new BinderConnection();
        // When bindService returns false nothing is bound, so the method throws before the try
        // block and never calls unbindService.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            connection.getBinder().transact(1, data, reply, 0);
            // Rethrows an exception that the service wrote into the reply; it must come before
            // readString, because the reply starts with that header.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
            // Runs also when getBinder times out or transact throws, so no binding is left behind.
            context.unbindService(connection);
        }
    }

    private static final class BinderConnection implements ServiceConnection {
        private final CountDownLatch connected = new CountDownLatch(1);
        private volatile IBinder binder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            connected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder getBinder() throws Exception {
            if (!connected.await(10, TimeUnit.SECONDS) || binder == null) {
                throw new IOException("Advertising id service not connected");
            }
            return binder;
        }
    }
}
