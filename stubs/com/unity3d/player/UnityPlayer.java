package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine itself is not rebuilt). It is the view
 * that the game's activity adds its own views to, and UnitySendMessage writes one log line per
 * message under the tag "Unity", so that a run or a test can read what the game received.
 */
public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only logs gameObject.methodName message; Unity would call that method on the named
     * GameObject.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + " " + message);
    }
}
