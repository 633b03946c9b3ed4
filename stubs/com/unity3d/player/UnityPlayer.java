package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity player, which doesn't run here: the message that the game's scripts
 * would receive is written to the Android log under the tag "Unity".
 */
public class UnityPlayer {

    /**
     * Stays null until a test sets it, unlike Unity, where the player sets it.
     */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
