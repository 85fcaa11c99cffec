/*
 * Tests the CommonMgr facade from a started game activity. Most features open a screen or a
 * dialog: GameHost.openNext opens the started activity, ShadowDialog gives the dialog, and the
 * answer is collected in answers through the callback. Storage, media, connectivity and identifier
 * results are planted or read through Robolectric shadows and the logs under the CommonMgr tag.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.ZaltaNix.BridgeMgr;
import com.ZaltaNix.GameHost;
import com.ZaltaNix.MyActivity;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.common.jurisdiction.jurisdictionDialog;
import com.common.tips.TipsActivityType;
import com.common.tips.TipsDialog;
import com.common.tips.TwoBtnDialog;
import com.common.utils.OaidMgr;
import com.common.utils.SPUtil;
import com.common.utils.TakeScreenShot;
import com.example.common.R;
import com.valtano.ThirdPartyMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Screenshot, tips, permission explainer, toast, advertising id, OAID, asset JSON. */
@RunWith(RobolectricTestRunner.class)
public class CommonMgrTest {
    private MyActivity activity;
    /**
     * Collects each boolean a callback reports, in order.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        activity = GameHost.start();
        // TakeScreenShot keeps a static instance, so it is cleared to avoid using an earlier
        // test's activity.
        TakeScreenShot._Inst = null;
    }

    @Test
    public void screenshotIsSavedAmongThePicturesAndItsUriLogged() throws Exception {
        // Without this grant the screenshot path asks for the permission instead of saving.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        CommonMgr.takeScreenShot();

        // The image is inserted through MediaStore into the external images collection.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        // The display name is "screenshot_" followed by digits and ".png", placed under Pictures.
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("screenshot_\\d+\\.png"));
        assertEquals("Pictures", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // The second CommonMgr log line carries the saved uri after "takeScreenShot => ", and it
        // is parsed back to read the image.
        String logged = ShadowLog.getLogsForTag("CommonMgr").get(1).msg;
        Uri uri = Uri.parse(logged.substring("takeScreenShot => ".length()));
        Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        View decor = activity.getWindow().getDecorView();
        // The saved bitmap has the size of the decor view, so the whole window is captured.
        assertEquals(decor.getWidth(), saved.getWidth());
        assertEquals(decor.getHeight(), saved.getHeight());
    }

    @Test
    public void screenshotWithoutStoragePermissionAsksForItAndSavesNothing() {
        // Without the storage grant, screenshot returns null and requests the permission instead.
        assertNull(TakeScreenShot.getInst().screenshot());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 54 and asks for the storage permission alone, nothing is inserted,
        // and a toast is shown.
        assertEquals(54, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("请至权限中心打开应用权限", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tipsDialogReportsItsButtonAndClosesItsScreenWhenOnline() throws Exception {
        // The dialog lives in a separate activity that the call starts, so it exists only after
        // openNext.
        CommonMgr.showTipsDialog("Server busy", "Tip", TipsActivityType.TipsDialog, answers::add);
        Activity tips = GameHost.openNext();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipsDialog);
        assertEquals("Server busy", text(dialog, R.id.tips_content));

        dialog.findViewById(R.id.btn_enter).performClick();
        // While online, the enter button finishes the tips screen and reports true.
        // closeTipsDialog then dismisses the dialog.
        assertTrue(tips.isFinishing());
        CommonMgr.closeTipsDialog();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(true), answers);
    }

    @Test
    public void tipsScreenStaysOpenWhenOffline() throws Exception {
        // A null active network makes the device offline for the tips screen.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A null dialog type is accepted.
        CommonMgr.showTipsDialog("No network", "Tip", null, answers::add);
        Activity tips = GameHost.openNext();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();

        // Offline, the screen stays open, yet the press is still reported as true.
        assertFalse(tips.isFinishing());
        assertEquals(Arrays.asList(true), answers);
    }

    @Test
    public void personalAdsTipAsksWithTwoButtons() throws Exception {
        CommonMgr.showTipsIsLimitPersonal(answers::add);
        Activity tips = GameHost.openNext();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TwoBtnDialog);
        assertEquals(activity.getString(R.string.tips_ad_personal_title), text(dialog, R.id.tv_note));
        assertEquals(activity.getString(R.string.tips_ad_personal), text(dialog, R.id.tv_content_tips));

        // The exit button dismisses the dialog, finishes its screen and reports false.
        dialog.findViewById(R.id.btn_exit).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(tips.isFinishing());
        assertEquals(Arrays.asList(false), answers);
    }

    @Test
    public void permissionExplainerDescribesKnownPermissionsAndReportsTheChoice() throws Exception {
        CommonMgr.showJurisdictionDialog(Manifest.permission.READ_PHONE_STATE, answers::add);
        Activity host = GameHost.openNext();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof jurisdictionDialog);
        // A known permission name is replaced by its description from the string resources.
        assertEquals(activity.getString(R.string.android_permission_READ_PHONE_STATE), text(dialog, R.id.tv_content_tips));
        dialog.findViewById(R.id.btn_enter).performClick();
        assertTrue(host.isFinishing());

        // Text that is not a known permission is shown as given.
        CommonMgr.showJurisdictionDialog("Location, to find players nearby", answers::add);
        GameHost.openNext();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Location, to find players nearby", text(dialog, R.id.tv_content_tips));
        dialog.findViewById(R.id.btn_exit).performClick();

        // Enter reported true and exit reported false, in the order pressed.
        assertEquals(Arrays.asList(true, false), answers);
    }

    @Test
    public void toastShowsTheMessage() {
        CommonMgr.showToast("Saved");
        // The toast appears only after the main looper runs.
        GameHost.idle();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void advertisingIdStaysEmptyWithoutPlayServices() throws Exception {
        // Consent starts the advertising id read off the main thread, so the test waits for its
        // log line.
        ThirdPartyMgr.OnPolicyConsent();

        GameHost.await(() -> ShadowLog.getLogsForTag("CommonMgr").size() > 1);
        assertTrue(ShadowLog.getLogsForTag("CommonMgr").get(1).msg.startsWith("initGoogleID ====> "));
        // The read logs a line starting with "initGoogleID ====> ", and the id stays empty.
        assertEquals("", CommonMgr.getGoogleID());
    }

    @Test
    public void oaidComesFromTheDeviceIdentifierService() {
        OaidMgr._Inst = null;
        // Plants the ids the identifier service will return.
        MdidSdkHelper.setDeviceIds(true, "oaid-7f3c", "vaid-19a2", "aaid-88d0");

        CommonMgr.initOaidMgr(answers::add);

        assertEquals("oaid-7f3c", CommonMgr.getOAID());
        assertEquals("vaid-19a2", CommonMgr.getVAID());
        // The callback fires twice with true, and both OAID and VAID come from the planted values.
        assertEquals(Arrays.asList(true, true), answers);
    }

    @Test
    public void assetJsonIsReadAsOneLineAndAMissingFileGivesEmptyText() {
        // The asset's lines are joined with no line breaks, keeping their indentation.
        assertEquals("{  \"channel\": \"googleplay\",  \"ads\": true}", CommonMgr.getJson("config.json", activity));
        // A missing asset gives empty text instead of an exception.
        assertEquals("", CommonMgr.getJson("missing.json", activity));
    }

    @Test
    public void storedValuesKeepTheDefaultsType() {
        SPUtil.put(activity, "version", 49L);
        SPUtil.put(activity, "name", "landlord");

        // Each value comes back as the type of its default, a Long for 0L.
        assertEquals(49L, SPUtil.get(activity, "version", 0L));
        assertEquals("landlord", SPUtil.get(activity, "name", ""));
        // Missing keys return the default itself.
        assertEquals(7, SPUtil.get(activity, "missing", 7));
        assertEquals(false, SPUtil.get(activity, "missing", false));
    }
}
