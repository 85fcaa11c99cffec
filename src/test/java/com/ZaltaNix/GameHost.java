/*
 * Test helper that replays a cold start. It opens the launcher intent, then opens every activity
 * started along the way until none is left. The class names of those activities go into started,
 * and the last one is returned as the game activity. Messages to Unity are read back from log
 * lines under UnityPlayer.TAG. idle and await run the main looper so posted work is done before a
 * test asserts.
 */
package com.ZaltaNix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.CommonMgr;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays Android's and the game's part: starts the app from its launcher entry, reads what Unity got. */
public final class GameHost {
    /**
     * Shared by every test, and refilled on each start.
     */
    public static final List<String> started = new ArrayList<>();

    public static MyActivity start() throws Exception {
        MyActivity.inst = null; // statics outlive a test, the process does not
        // Cleared for the same reason, so each start builds its managers afresh.
        CommonMgr._Inst = null;
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is opened directly from the package's launch intent, so it never appears in
        // started.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        started.clear();
        MyActivity activity = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
            // Each activity reached from the launcher must be a MyActivity, or this cast throws.
            activity = (MyActivity) open(next);
        }
        // Drained so that later checks of for-result starts see only those made after the start.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the same starts, as the screens that will answer a result see them
        }
        return activity;
    }

    /** Creates, starts and resumes the activity that an intent names, as Android would. */
    public static Activity open(Intent intent) throws Exception {
        // The class is resolved by name from the intent's component, so the intent must be
        // explicit. setup takes the activity through create, start, postCreate, resume and
        // visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the app started last. */
    public static Activity openNext() throws Exception {
        // Idles first so that a start posted to the main looper has been made.
        idle();
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static void idle() {
        // Runs every task queued on the paused main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the SDKs answer from their own threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds without failing, and leaves it to the assertion that follows
        // to report the timeout.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // A last idle runs work posted just as the condition became true.
        idle();
    }

    /** Whether a message under the tag contains the text. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Each message that the Unity stand-in received, as "object.method message". */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        // Builds a new list on each call from every log under the tag in this test, so an index of
        // size minus one is the newest message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
