/*
 * Drives LaunchActivity under Robolectric and checks the statics it leaves behind. Exactly one
 * game activity is started, the launcher finishes, and the application and activity are handed to
 * CommonMgr, jurisdictionMgr and ViewMgr. While a game activity is alive, a new launch starts
 * nothing. Once that activity is destroyed, a launch starts it again.
 */
package com.ZaltaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.common.CommonMgr;
import com.common.jurisdictionMgr;
import com.example.myactivity.R;
import com.view.ViewMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The start from the launcher entry, and the back key handed to Unity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheGameActivityOnceAndWiresTheBridge() throws Exception {
        MyActivity activity = GameHost.start();

        // started holds the class name of each activity opened after the launcher, so a
        // one-element list proves there was no second start.
        assertEquals(Collections.singletonList(MyActivity.class.getName()), GameHost.started);
        assertTrue(LaunchActivity.launchActivity.isFinishing());
        assertNotNull(MyApplication.Inst);
        assertSame(MyApplication.Inst, CommonMgr._MyApplication);
        assertSame(activity, CommonMgr._activity);
        assertSame(activity, jurisdictionMgr._activity);
        // The container must be the very view inflated in the activity layout, not just any view
        // with that id.
        assertSame(activity.findViewById(R.id.native_express_container), ViewMgr.getInst().getExpressContainer());
        assertNotNull(ViewMgr.getInst().getExpressContainer());
    }

    @Test
    public void secondLaunchStartsNoSecondGameActivity() throws Exception {
        GameHost.start();
        Robolectric.buildActivity(LaunchActivity.class).setup();

        // GameHost.start already drained the start queue, so only a start made by this second
        // launch could appear here.
        assertNull(shadowOf(MyApplication.Inst).getNextStartedActivity());
    }

    @Test
    public void launchAfterTheGameActivityWasDestroyedStartsItAgain() throws Exception {
        // GameHost.start is not used in this test, so a previous test's activity is cleared by
        // hand.
        MyActivity.inst = null;
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent game = shadowOf(MyApplication.Inst).getNextStartedActivity();
        // The activity is taken through pause and stop to destroy, as a real close would.
        Robolectric.buildActivity(MyActivity.class, game).setup().pause().stop().destroy();
        Robolectric.buildActivity(LaunchActivity.class).setup();

        // The two intents are different objects, so only their target component is compared.
        assertEquals(game.getComponent(), shadowOf(MyApplication.Inst).getNextStartedActivity().getComponent());
    }

    @Test
    public void backKeyGoesToUnityAndNotToTheActivity() throws Exception {
        MyActivity activity = GameHost.start();

        // onKeyDown returns false and the activity does not finish. The key is forwarded instead:
        // the message carries the key code, where 4 is KeyEvent.KEYCODE_BACK.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertEquals(Collections.singletonList("SDKPlatform.onCallback_onBackCallback 4"), GameHost.unity());
        assertFalse(activity.isFinishing());
    }
}
