package com.littlebitgames.bowlingidle;

import static org.robolectric.Shadows.shadowOf;

import host.PlayServices;

/**
 * Stand-in for the device under the app: Robolectric creates this in place of the manifest's App
 * (its Test-prefixed name), so Google Play services is there before App starts IdfaFetcher.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // As on a device, unbinding a service calls no onServiceDisconnected.
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        PlayServices.install(this);
        super.onCreate();
    }
}
