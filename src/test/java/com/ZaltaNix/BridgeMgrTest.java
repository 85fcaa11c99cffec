/*
 * Each test starts the app through GameHost, calls a static BridgeMgr entry the way the game
 * would, and reads the reply from the log lines GameHost.unity() collects. Permission prompts are
 * answered by hand through onRequestPermissionsResult after the main looper has run. Device facts
 * are planted with Robolectric shadows before the call. Messages have the form
 * "SDKPlatform.<callback> <payload>".
 */
package com.ZaltaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.u3d.tools.U3dTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;

/** What the game asks of BridgeMgr and what Unity gets back. */
@RunWith(RobolectricTestRunner.class)
public class BridgeMgrTest {
    /**
     * The permission jurisdiction asks for and getIPhoneInfo needs in order to read the IMEI.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private MyActivity activity;

    @Before
    public void start() throws Exception {
        activity = GameHost.start();
    }

    /**
     * Idles first because the request is made from posted work. It then answers the last recorded
     * request with its own code and permissions and a single result, so it suits one-permission
     * prompts only.
     */
    private ShadowActivity.PermissionsRequest answerPrompt(int result) {
        GameHost.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return request;
    }

    @Test
    public void jurisdictionAsksForPhoneStateAndAnswersSuccessWhateverTheChoice() {
        BridgeMgr.jurisdiction();
        ShadowActivity.PermissionsRequest request = answerPrompt(PackageManager.PERMISSION_DENIED);

        // The request code is 10000, and the test then sends a result with code 1 to show that
        // other codes are ignored.
        assertEquals(10000, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(PHONE));
        // The reply is "success" even though the prompt was denied.
        assertEquals(Collections.singletonList("SDKPlatform.onCallback_jurisdiction success"), GameHost.unity());
    }

    @Test
    public void permissionsAreAskedForOnceAndResultsForOtherCodesAreIgnored() {
        BridgeMgr.jurisdiction();
        GameHost.idle();
        // A result under another request code is ignored and sends nothing to Unity.
        activity.onRequestPermissionsResult(1, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(GameHost.unity().isEmpty());
        ShadowActivity.PermissionsRequest first = answerPrompt(PackageManager.PERMISSION_DENIED);

        BridgeMgr.jurisdiction();
        GameHost.idle();

        // The second call makes no new request, since the last recorded request is still the same
        // object, yet it still answers success.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("SDKPlatform.onCallback_jurisdiction success",
                "SDKPlatform.onCallback_jurisdiction success"), GameHost.unity());
    }

    @Test
    public void oneJurisdictionAnswersSuccessAtOnceWhenAlreadyGranted() {
        // Granting before the call lets oneJurisdiction answer without a prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        BridgeMgr.oneJurisdiction(Manifest.permission.CAMERA);

        assertEquals(Collections.singletonList("SDKPlatform.onCallback_onAuthorize success"), GameHost.unity());
        // No prompt was ever shown.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void oneJurisdictionChecksTheGrantAgainAfterThePrompt() {
        BridgeMgr.oneJurisdiction(Manifest.permission.CAMERA);
        // The denied prompt gives "fail". RECORD_AUDIO is then granted beforehand, so its call
        // answers "success" at once.
        answerPrompt(PackageManager.PERMISSION_DENIED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BridgeMgr.oneJurisdiction(Manifest.permission.RECORD_AUDIO);
        GameHost.idle();

        assertEquals(Arrays.asList("SDKPlatform.onCallback_onAuthorize fail",
                "SDKPlatform.onCallback_onAuthorize success"), GameHost.unity());
        BridgeMgr.isAuthorized(Manifest.permission.CAMERA);
        // isAuthorized's answer is read from the last line logged under the BridgeMgr tag, in
        // exactly this text.
        assertEquals("isAuthorized = >false", last("BridgeMgr"));
    }

    /**
     * Fails with an index error if nothing was logged under the tag.
     */
    private static String last(String tag) {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void browserAndExternalAppsOpenTheUrlWithActionView() {
        // All three entries send the url unchanged as the data of an ACTION_VIEW intent, and the
        // starts are read back in order.
        BridgeMgr.openBrowser("https://example.com/news");
        assertView("https://example.com/news");
        BridgeMgr.jumpExternalApp("market://details?id=com.lorleria.landlord");
        assertView("market://details?id=com.lorleria.landlord");
        U3dTools.OpenBrowser("https://example.com/help");
        assertView("https://example.com/help");
    }

    private void assertView(String url) {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void vibratorTakesMillisecondsAsDecimalText() {
        // The text is parsed as a whole number of milliseconds, so "200" vibrates for 200 ms.
        BridgeMgr.vibrator("200");

        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Text that is not an integer throws NumberFormatException out of BridgeMgr.vibrator
        // rather than being caught.
        assertThrows(NumberFormatException.class, () -> BridgeMgr.vibrator("0.2s"));
    }

    @Test
    public void channelComesFromTheConfigAndABadConfigClearsIt() {
        // A JSON object with a channel key gives that channel.
        BridgeMgr.setConfig("{\"channel\":\"googleplay\"}");
        BridgeMgr.getChannel();
        // Text that is not JSON, and an empty string, both make the next reply "null". The earlier
        // good channel is not kept.
        BridgeMgr.setConfig("channel=googleplay");
        BridgeMgr.getChannel();
        BridgeMgr.setConfig("");
        BridgeMgr.getChannel();

        assertEquals(Arrays.asList("SDKPlatform.onCallback_GetChannel googleplay",
                "SDKPlatform.onCallback_GetChannel null", "SDKPlatform.onCallback_GetChannel null"), GameHost.unity());
    }

    /**
     * Takes the newest Unity message, checks that it was sent to the expected callback, and parses
     * everything after "SDKPlatform.<method> " as a JSON object.
     */
    private JSONObject lastJson(String method) throws Exception {
        String message = GameHost.unity().get(GameHost.unity().size() - 1);
        assertTrue(message, message.startsWith("SDKPlatform." + method + " "));
        return new JSONObject(message.substring(("SDKPlatform." + method + " ").length()));
    }

    @Test
    public void deviceInfoIsReadFromTheDevice() throws Exception {
        // Every fact the payload reports is planted first, so each field can be compared with a
        // known value.
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("Acme One");
        ShadowBuild.setVersionRelease("15");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperatorName("Acme Mobile");
        shadowOf(telephony).setImei("490154203237518");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB in bytes, reported as 4.0.
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        BridgeMgr.setConfig("{\"channel\":\"googleplay\"}");

        BridgeMgr.getIPhoneInfo();
        JSONObject info = lastJson("onCallback_getIPhoneInfo");
        assertEquals("googleplay", info.getString("channel"));
        // Key names here must match the payload exactly as sent.
        assertEquals(4.0, info.getDouble("deviceMomery"), 0);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getDouble("deviceWidth"), 0);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, info.getDouble("deviceHeigth"), 0);
        assertEquals("4G", info.getString("network"));
        assertEquals("Acme Mobile", info.getString("networkOperators"));
        // READ_PHONE_STATE is not granted yet, so the IMEI is empty even though the shadow holds
        // one.
        assertEquals("", info.getString("imei"));
        assertEquals("a1b2c3d4", info.getString("AID"));
        assertEquals("Acme", info.getString("device_brand"));
        assertEquals("Acme One", info.getString("model"));
        assertEquals("15", info.getString("os_version"));
        // googleID stays empty, since no advertising id has been read in this test.
        assertEquals("", info.getString("googleID"));

        // After the grant, the same call returns the IMEI planted above.
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        BridgeMgr.getIPhoneInfo();
        assertEquals("490154203237518", lastJson("onCallback_getIPhoneInfo").getString("imei"));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BridgeMgr.getTAIPhoneInfo();
        JSONObject ta = lastJson("onCallback_onGetTAIPhoneInfoCallback");
        assertEquals("ANDROID", ta.getString("os"));
        assertEquals("15", ta.getString("os_version"));
        // "en" is the default locale of the Robolectric configuration.
        assertEquals("en", ta.getString("system_language"));
        assertEquals("Acme One", ta.getString("device_model"));
        assertEquals("WIFI", ta.getString("network_type"));

        // With no active network the type becomes "NONE".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BridgeMgr.getTAIPhoneInfo();
        assertEquals("NONE", lastJson("onCallback_onGetTAIPhoneInfoCallback").getString("network_type"));

        BridgeMgr.getPackageString();
        // getPackageString replies only through the BridgeMgr log, where the package name is read.
        assertEquals("com.lorleria.landlord", last("BridgeMgr"));
    }

    @Test
    public void scanFileHandsThePathToTheMediaScanner() {
        BridgeMgr.scanFile("/sdcard/Pictures/shot.png");

        // The shadow records each path handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Pictures/shot.png"));
    }
}
