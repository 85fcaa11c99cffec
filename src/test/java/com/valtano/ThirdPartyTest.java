/*
 * Tests ThirdPartyMgr init and config parsing, AppLovinMgr rewarded ads with their ThinkingData
 * click event, AppLovin user consent, and AppsFlyerMgr events. Every test starts the game and
 * ThirdPartyMgr.init before the manager under test. Results are read from log lines under the ADS
 * and AF tags, from the ThinkingAnalytics stub's log and from the Unity messages, waiting with
 * GameHost.await wherever the SDK answers later.
 */
package com.valtano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ZaltaNix.GameHost;
import com.ZaltaNix.MyActivity;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.valtano.ads.applovin.AppLovinSDK;
import com.common.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Third-party init, rewarded ads through AppLovin, attribution events through AppsFlyer. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {
    /**
     * Log tags that GameHost.logged searches for the ad and attribution managers' lines.
     */
    private static final String ADS = "ThirdPartyMgr_AppLovinSDK";
    private static final String AF = "ThirdPartyMgr_AppsFlyerMgr";
    private MyActivity activity;

    @Before
    public void start() throws Exception {
        activity = GameHost.start();
        ThirdPartyMgr.init();
    }

    @Test
    public void initHandsTheGameActivityToTheManagersAndConfigIsParsed() throws Exception {
        assertSame(activity, ThirdPartyMgr._activity);
        ThirdPartyMgr.setConfig("{\"region\":\"eu\"}");
        assertEquals("eu", ThirdPartyMgr._config.getString("region"));
        // Text that is not JSON leaves _config null; the earlier "eu" config is dropped rather
        // than kept.
        ThirdPartyMgr.setConfig("region=eu");
        assertNull(ThirdPartyMgr._config);
    }

    /**
     * adInfo is itself a JSON string nested in the outer JSON, giving the reward unit id
     * "reward-unit"; OpenThinking goes in verbatim so tests can try values other than "true".
     */
    private static String adConfig(String openThinking) {
        return "{\"adInfo\":\"{\\\"rId\\\":\\\"reward-unit\\\"}\",\"uid\":\"1001\",\"OpenThinking\":\"" + openThinking
                + "\",\"ThinkingAppId\":\"ta-app\",\"ThinkingSeUrl\":\"https://receiver.example\"}";
    }

    @Test
    public void rewardedAdThatCannotLoadSendsFailAndThinkingDataGetsTheClick() throws Exception {
        AppLovinMgr.initAd(adConfig("true"));
        // The unit id logged here comes from the nested adInfo, so parsing both levels is what
        // this wait proves.
        GameHost.await(() -> GameHost.logged(ADS, "创建广告:reward-unit"));

        // sceneId and ThinkingScene come with the show request; ThinkingScene "shop" becomes the
        // ad_scenario of the tracked click.
        AppLovinMgr.showRAd("{\"sceneId\":3,\"ThinkingScene\":\"shop\"}");
        GameHost.await(() -> !GameHost.unity().isEmpty());

        assertEquals("[AdMgr.jtc_onRewardedCallback fail]", GameHost.unity().toString());
        // The stub logs app id, event name and properties, so this line shows app id ta-app, event
        // ad_events and the click type from SendThinking.
        assertTrue(GameHost.logged("ThinkingAnalytics", "ta-app ad_events {\"ad_event_type\":\"玩家点击广告\",\"ad_scenario\":\"shop\"}"));
        AppLovinMgr.hideAd();
    }

    @Test
    public void thinkingDataHearsNothingUnlessTurnedOn() {
        // "yes" is not "true", so ThinkingData stays off and the stub logs nothing.
        AppLovinMgr.initAd(adConfig("yes"));
        AppLovinSDK.getInst().SendThinking("玩家点击广告");

        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalytics").isEmpty());
    }

    @Test
    public void userConsentIsStoredAndHandedToAppLovinOnlyForOne() {
        // Only "1" counts as consent: "1" gives true in AppLovin and in SPUtil, while "true" gives
        // false; the opposite defaults prove each value was written.
        AppLovinMgr.setHasUserConsent("1");
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(true, SPUtil.get(activity, "HasUserConsent", false));

        AppLovinMgr.setHasUserConsent("true");
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(false, SPUtil.get(activity, "HasUserConsent", true));
    }

    @Test
    public void attributionEventGoesToAppsFlyerWithItsValues() throws Exception {
        AppsFlyerMgr.init();
        // The nested data JSON is split into key and value log lines before the event is sent; the
        // SDK's error report arrives later, hence the await.
        AppsFlyerMgr.sendLog("{\"event\":\"af_level_achieved\",\"data\":\"{\\\"level\\\":3}\"}");

        assertTrue(GameHost.logged(AF, "key=>  level|| value=>3"));
        assertTrue(GameHost.logged(AF, "sendLogEvent"));
        GameHost.await(() -> GameHost.logged(AF, "Error code"));
        assertTrue(GameHost.logged(AF, "Launch failed to be sent"));
    }

    @Test
    public void attributionEventWithoutUsableDataGoesOutWithoutValues() {
        AppsFlyerMgr.init();
        // Without data the event still goes out with jStr null; data that is not JSON logs one
        // parse error, and input that is not JSON at all logs the other and leaves the event null.
        AppsFlyerMgr.sendLog("{\"event\":\"af_login\"}");
        AppsFlyerMgr.sendLog("{\"event\":\"af_purchase\",\"data\":\"price=3\"}");
        AppsFlyerMgr.sendLog("af_login");

        assertTrue(GameHost.logged(AF, "sendLog：event=>  af_login jStr=>null"));
        assertTrue(GameHost.logged(AF, "内部接口，发送事件数据解析出错"));
        assertTrue(GameHost.logged(AF, "外部接口，发送事件数据解析出错"));
        assertTrue(GameHost.logged(AF, "sendLog：event=>  null jStr=>null"));
    }
}
