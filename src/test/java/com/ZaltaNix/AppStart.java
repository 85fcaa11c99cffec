/*
 * Prints rather than asserts, so it fails only when the start or the key dispatch throws.
 * GameHost.started and GameHost.unity() are read after the game activity has been resumed.
 */
package com.ZaltaNix;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the app under Robolectric from its launcher entry, the back key pressed
 * once, and what Unity received printed. Not a test (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        MyActivity activity = GameHost.start();
        System.out.println("started by LaunchActivity: " + GameHost.started);
        // Only the key-down event is sent, with no matching up event, through the activity's full
        // dispatch path.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (String message : GameHost.unity()) {
            System.out.println("Unity received: " + message);
        }
    }
}
