/*
 * Calls super.onCreate first, then starts an IdfaFetcher with the Application as its context, once
 * per process.
 */
package com.littlebitgames.bowlingidle;

import android.app.Application;

import app.referrer.IdfaFetcher;

/**
 * The Application that Android creates; it fetches the advertising id in the background.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new IdfaFetcher(this).start();
    }
}
