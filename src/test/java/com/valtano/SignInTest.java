/*
 * Tests Facebook and Google login through FaceBookMgr and GoogleMgr, and EventManage's
 * ACTIVITY_RESULT listeners that carry results from MyActivity. Each test starts the game and
 * ThirdPartyMgr, then the manager's init, then login, which starts a sign-in screen for a result.
 * The answer helper plays that screen: it takes the started request and feeds a result back
 * through onActivityResult. The expected Unity messages show how each result maps to cancel, error
 * or a user id.
 */
package com.valtano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ZaltaNix.GameHost;
import com.ZaltaNix.MyActivity;
import com.common.Event.EventInterfaces;
import com.common.Event.EventManage;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Facebook and Google sign-in, with results coming back through MyActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private MyActivity activity;

    @Before
    public void start() throws Exception {
        activity = GameHost.start();
        ThirdPartyMgr.init();
    }

    /** The sign-in screen that the SDK started answers through MyActivity.onActivityResult. */
    private ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        // Gives null when login started no screen, so a test that expects one fails on
        // request.intent; receiveResult matches the intent to its request code before calling
        // onActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        // Runs the main-thread work that the result handling queued, before the test reads
        // GameHost.unity().
        GameHost.idle();
        return request;
    }

    @Test
    public void facebookLoginThatIsCancelledSendsCancel() {
        FaceBookMgr.init();
        FaceBookMgr.login();
        ShadowActivity.IntentForResult request = answer(Activity.RESULT_CANCELED, null);

        assertEquals(FacebookActivity.class.getName(), request.intent.getComponent().getClassName());
        // Pins the request code that Facebook login used, which onActivityResult must route back
        // to the Facebook manager.
        assertEquals(64206, request.requestCode);
        assertEquals("[FaceBookMgr.jtc_onLoginCallback cancel]", GameHost.unity().toString());
    }

    @Test
    public void facebookTokenOnTheDeviceLogsInAtOnceUntilSignedOut() {
        FaceBookMgr.init();
        // With a current token on the device, login answers at once with the token's user id,
        // 10001, and starts no sign-in screen.
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", FacebookSdk.getApplicationId(), "10001",
                null, null, null, null, null, null, null));

        FaceBookMgr.login();
        // outSignIn clears the current token and sends nothing to Unity.
        FaceBookMgr.outSignIn();

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("[FaceBookMgr.jtc_onLoginCallback 10001]", GameHost.unity().toString());
    }

    @Test
    public void googleLoginAnswersCancelOrErrorFromTheSignInScreen() {
        GoogleMgr.init();
        GoogleMgr.login();
        // Google login uses request code 2; a result holding a cancelled Status gives cancel,
        // while the second login answered with no data at all gives error.
        assertEquals(2, answer(Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))).requestCode);
        GoogleMgr.login();
        answer(Activity.RESULT_CANCELED, null);
        GoogleMgr.outSignIn();

        assertEquals(Arrays.asList("GoogleMgr.jtc_onLoginCallback cancel", "GoogleMgr.jtc_onLoginCallback error"), GameHost.unity());
    }

    @Test
    public void resultsForOtherRequestsReachNoPendingLogin() {
        FaceBookMgr.init();
        GoogleMgr.init();
        FaceBookMgr.login();
        GoogleMgr.login();
        // Request code 7 belongs to neither pending login, so neither manager answers Unity.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);

        assertTrue(GameHost.unity().isEmpty());
    }

    /**
     * An empty type used only as the owner argument of EventManage.addListener.
     */
    private static final class Owner {
    }

    @Test
    public void anOwnerThatSubscribesAgainGetsResultsOnItsNewListenerOnly() {
        List<String> heard = new ArrayList<>();
        for (String listener : Arrays.asList("old", "new")) {
            // Each pass registers with a new Owner instance, so old being replaced by new shows
            // listeners are matched by something both instances share, not by object identity.
            EventManage.addListener(EventManage.ACTIVITY_RESULT, new EventInterfaces() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    heard.add(listener + " " + requestCode);
                }
            }, new Owner());
        }
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);

        // Only the later listener hears the result, with request code 7.
        assertEquals(Arrays.asList("new 7"), heard);
    }
}
