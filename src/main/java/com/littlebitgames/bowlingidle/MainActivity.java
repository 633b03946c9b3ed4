/*
 * Runs GameBridge.init with this Activity after super.onCreate, so each recreation of the
 * Activity, such as after rotation, runs init again.
 */
package com.littlebitgames.bowlingidle;

import android.app.Activity;
import android.os.Bundle;

import app.bridge.GameBridge;

/**
 * The game's start Activity: it hands itself to GameBridge before Unity calls UnityHelper.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameBridge.init(this);
    }
}
