package com.ZaltaNix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Plays Android's and the game's part: starts the app from its launcher entry, reads what Unity got. */
public final class GameHost {
    public static final List<String> started = new ArrayList<>();

    public static MyActivity start() throws Exception {
        MyActivity.inst = null; // statics outlive a test, the process does not
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
        started.clear();
        Intent next;
        MyActivity activity = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(MyActivity.class, next).setup().get();
        }
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each message that the Unity stand-in received, as "object.method message". */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
