/*
 * Tests the privacy-consent flow that BridgeMgr starts for Unity: the first consent dialog, the
 * second dialog shown after one decline, the flag stored under PrivacyDialog.SP_PRIVACY, and the
 * terms, policy and age screens. Each test starts the game activity, opens the consent screen
 * through showPrivacy and clicks dialog buttons by view id. It then checks the stored preferences,
 * whether the host activity finishes, and the Unity messages in GameHost.unity(). Those messages
 * are compared as ordered lists, so their order is part of what each test pins.
 */
package com.common.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZaltaNix.BridgeMgr;
import com.ZaltaNix.GameHost;
import com.ZaltaNix.MyActivity;
import com.common.utils.SPUtil;
import com.example.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;

/** Privacy consent and its state, the terms and policy screens, the age notice. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    /**
     * The game activity from GameHost.start, used as the Context for SPUtil and for string
     * resources.
     */
    private MyActivity activity;

    @Before
    public void start() throws Exception {
        activity = GameHost.start();
    }

    /**
     * The dialog lives in an activity that BridgeMgr starts; returning what GameHost.openNext
     * gives lets a test check that this host finishes once consent is settled.
     */
    private Activity showPrivacy() throws Exception {
        BridgeMgr.showPrivacyDialog();
        return GameHost.openNext();
    }

    /**
     * findViewById gives null for an id missing from the dialog's layout, so a wrong id fails here
     * with a NullPointerException.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void agreeingIsStoredAndReported() throws Exception {
        // Queried before anything is stored, so the first expected message is the fail answer;
        // after the click the same query answers success, giving fail, agreToggle success, success
        // in that order.
        BridgeMgr.getIsAgreePrivacy();
        Activity host = showPrivacy();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);

        click(dialog, R.id.btn_enter);
        BridgeMgr.getIsAgreePrivacy();

        assertTrue(host.isFinishing());
        assertEquals(Arrays.asList("SDKPlatform.onCallback_IsAgreePrivacy fail",
                "SDKPlatform.onCallback_agreToggle success", "SDKPlatform.onCallback_IsAgreePrivacy success"), GameHost.unity());
    }

    @Test
    public void consentStoredInAnEarlierRunSkipsTheDialog() throws Exception {
        // With true already stored, showPrivacy creates no dialog at all, yet still sends
        // agreToggle success and finishes the host.
        SPUtil.put(activity, PrivacyDialog.SP_PRIVACY, true);

        BridgeMgr.getIsAgreePrivacy();
        Activity host = showPrivacy();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(host.isFinishing());
        // The query comes before showPrivacy here, so its success precedes agreToggle, unlike the
        // first test.
        assertEquals(Arrays.asList("SDKPlatform.onCallback_IsAgreePrivacy success",
                "SDKPlatform.onCallback_agreToggle success"), GameHost.unity());
    }

    @Test
    public void decliningOnceOpensTheSecondDialogWhereAgreeingStillCounts() throws Exception {
        Activity host = showPrivacy();
        click(ShadowDialog.getLatestDialog(), R.id.btn_exit);
        // The default passed is true, so this only holds if the decline actually wrote false.
        assertEquals(false, SPUtil.get(activity, PrivacyDialog.SP_PRIVACY, true));
        Dialog two = ShadowDialog.getLatestDialog();
        assertTrue(two instanceof PrivacyDialogTwo);

        click(two, R.id.btn_enter);
        BridgeMgr.getIsAgreePrivacy();

        // Agreeing in the second dialog also stores the app version code under "sp_version_code".
        assertEquals(AppUtil.getAppVersionCode(activity), SPUtil.get(activity, "sp_version_code", 0L));
        assertTrue(host.isFinishing());
        // No query ran before the dialogs, so there is no fail message; agreToggle comes first,
        // then the later query's success.
        assertEquals(Arrays.asList("SDKPlatform.onCallback_agreToggle success",
                "SDKPlatform.onCallback_IsAgreePrivacy success"), GameHost.unity());
    }

    @Test
    public void decliningBothDialogsEndsTheApp() throws Exception {
        Activity host = showPrivacy();
        click(ShadowDialog.getLatestDialog(), R.id.btn_exit);
        Dialog two = ShadowDialog.getLatestDialog();

        // A real System.exit would stop the test JVM, so the exit check is turned into a
        // SecurityException carrying the status; "exit 0" then proves exit(0) was called.
        // checkPermission is emptied so that every other check, including restoring the old
        // manager, still passes.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> click(two, R.id.btn_exit)).getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        assertTrue(host.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(false, SPUtil.get(activity, PrivacyDialog.SP_PRIVACY, true));
        // Declining both dialogs sends nothing to Unity and leaves the stored flag false.
        assertTrue(GameHost.unity().isEmpty());
    }

    @Test
    public void linksInTheConsentTextOpenTheTermsAndThePolicy() throws Exception {
        showPrivacy();
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorting by start offset makes links[0] the link that comes first in the text, whatever
        // order getSpans returns them in.
        Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        assertEquals(2, links.length);
        assertEquals(activity.getString(R.string.privacy_tips_key1),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[0].onClick(tips);
        // The first link opens the terms screen and the second the policy screen; openNext gives
        // each newly started screen.
        assertEquals(activity.getString(R.string.terms_content), text(GameHost.openNext()));
        links[1].onClick(tips);
        assertEquals(activity.getString(R.string.privacy_policy_content), text(GameHost.openNext()));
    }

    /**
     * Expects the screen's first content child to be a TextView; any other view fails with a
     * ClassCastException.
     */
    private static String text(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void termsAndPolicyScreensShowTheirText() throws Exception {
        BridgeMgr.showTermsActivity();
        assertEquals(activity.getString(R.string.terms_content), text(GameHost.openNext()));
        BridgeMgr.showPrivacyPolicyActivity();
        assertEquals(activity.getString(R.string.privacy_policy_content), text(GameHost.openNext()));
    }

    @Test
    public void ageNoticeShowsTheAgeContentAndCanBeDismissed() {
        BridgeMgr.showAgeDialog();
        // Lets queued main-thread work run before the latest dialog is looked up.
        GameHost.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgeDialog);
        assertEquals(activity.getString(R.string.age_content),
                ((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        // Showing or cancelling the age notice is never reported to Unity.
        assertEquals(Collections.emptyList(), GameHost.unity());
    }
}
