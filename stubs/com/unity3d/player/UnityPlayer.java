/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). It is not the
 * engine: it is a plain view that logs each call the activity makes, and UnitySendMessage logs on
 * the tag "Unity" exactly what the game would receive, so a run and a test can read it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Activity activity) {
        super(activity);
        setFocusable(true);
    }

    public static void UnitySendMessage(String object, String method, String argument) {
        Log.i("Unity", object + "." + method + ": " + argument);
    }

    /** The engine's player settings: none are set here, so callers take their defaults. */
    public Bundle getSettings() {
        return new Bundle();
    }

    /**
     * This only logs; Unity's player shuts the engine down on quit.
     */
    public void quit() {
        Log.i(TAG, "quit");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    /**
     * This always returns true and only logs; Unity's player hands the event to the engine.
     */
    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}
