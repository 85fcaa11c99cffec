/*
 * Runs one AppLovin MAX rewarded ad and reports its outcome to Unity. init reads the reward
 * ad-unit id, starts the SDK, and creates the rewarded ad in the init callback. showAd then shows
 * the ad if it is ready or starts a load, and the listener shows it when loading finishes if
 * _isShow is still set. Results go to the Unity object "AdMgr" through method
 * "jtc_onRewardedCallback" as "reward", "fail" or "showError". Ad stages are tracked with
 * ThinkingAnalyticsSDK when AppLovinMgr has enabled it. Consent is kept in SPUtil under the key
 * "HasUserConsent".
 */
package com.valtano.ads.applovin;

import android.app.Activity;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.common.utils.SPUtil;
import com.valtano.AppLovinMgr;
import com.valtano.ThirdPartyMgr;
import com.valtano.ads.def.ADChannelDef;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinSDK {
    private static String TAG="AppLovinSDK";

    private static AppLovinSDK _inst;

    private String _toClass="AdMgr";
    private String _toLogin="jtc_onRewardedCallback";
    /**
     * Null until the SDK init callback runs createRewardedAd; a showAd before then only logs.
     */
    private MaxRewardedAd rewardedAd = null;

    /**
     * Set by showAd so that a load it starts ends in a show. It is cleared by hideAd and by every
     * listener stage except onAdLoaded and onAdClicked, so a load that finishes after hideAd is
     * not shown.
     */
    private Boolean _isShow=false;
    private  String  _sceneId="0";
    private  String ThinkingScene="";

    private String  HasUserConsent="HasUserConsent";

    public static AppLovinSDK getInst() {
        if (_inst == null) {
            _inst = new AppLovinSDK();
        }
        return _inst;
    }

    /**
     * Tracks "ad_events" only when the app id is non-empty and OpenThinking is true; when
     * ThinkingScene is null, org.json's put drops the ad_scenario key.
     */
    public void SendThinking(String adEventType){
        if(AppLovinMgr.ThinkingAppId!=null&&AppLovinMgr.ThinkingAppId.length()>0&&AppLovinMgr.OpenThinking){
            JSONObject properties = new JSONObject();
            try{
                properties.put("ad_event_type",adEventType);//广告事件类型
                properties.put("ad_scenario",ThinkingScene);
                ThinkingAnalyticsSDK.sharedInstance(ThirdPartyMgr._activity,AppLovinMgr.ThinkingAppId).track("ad_events",properties);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }
    public void showLoge(String  message){
        ThirdPartyMgr.showLoge(TAG,message);
    }

    private String _rid=null;
    /**
     * Like init, but it uses a fixed _rid and doesn't touch consent.
     */
    public void testInit(Activity activity){
        _rid="YOUR_TEST_AD_UNIT_ID";//测试使用Id
        AppLovinSdk.getInstance(ThirdPartyMgr._activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(ThirdPartyMgr._activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                showLoge("初始化成功");
                createRewardedAd();
            }
        });
    }


    public void init(String  adRid){
        showLoge("init:"+adRid);
        // If adRid isn't JSON or lacks the reward key, _rid keeps its previous value (null at
        // first) and the SDK still initializes with it.
        try {
            JSONObject rids=new JSONObject(adRid);
            _rid=rids.getString(ADChannelDef.Reward);
        } catch (JSONException e) {
            showLoge("解析数据出错");
        }

        AppLovinSdk.getInstance(ThirdPartyMgr._activity).setMediationProvider("max");

        Boolean  storedConsent=(Boolean) SPUtil.get(ThirdPartyMgr._activity,HasUserConsent,false);
        setHasUserConsent(storedConsent);

        AppLovinSdk.initializeSdk(ThirdPartyMgr._activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                showLoge("初始化成功");
                createRewardedAd();
            }
        });
    }

    //设置GDPR
    public void setHasUserConsent(Boolean  consent) {
       Boolean storedConsent=(Boolean) SPUtil.get(ThirdPartyMgr._activity,HasUserConsent,false);
        showLoge("setHasUserConsent --- bool --- "+consent);
        showLoge("setHasUserConsent --- con --- "+storedConsent);
       // Only a change is saved and applied; for example, with false stored, true is saved and
       // given to AppLovinPrivacySettings, and a repeated true does nothing.
       if(consent!=storedConsent){
           showLoge("setHasUserConsent");
           SPUtil.put(ThirdPartyMgr._activity,HasUserConsent,consent);
           AppLovinPrivacySettings.setHasUserConsent(consent,ThirdPartyMgr._activity);
       }
    }

    /**
     * Runs from the SDK init callback, so _rid must already be set by init or testInit.
     */
    public void createRewardedAd(){
        showLoge("创建广告:"+_rid);
        rewardedAd = MaxRewardedAd.getInstance( _rid,ThirdPartyMgr._activity);
        rewardedAd.setListener(maxRewardedAdListener);
    }


    //默认加载广告
    public void showAd(String  info) {
        showLoge("showAd:"+info);
        try{
            JSONObject jObject=new JSONObject(info);
            // sceneId is read as an int and kept as text, so 3 becomes "3"; if it is missing, the
            // exception also skips ThinkingScene, which keeps its previous value.
            _sceneId=""+jObject.getInt("sceneId");

            showLoge("GMRewardVideo  _sceneId"+_sceneId);

            ThinkingScene=jObject.getString("ThinkingScene");
        }catch(JSONException e){
            e.printStackTrace();
        }

        //唯一埋点场景Id设置
        if(ThinkingScene==null||ThinkingScene.length()<=1){
            ThinkingScene=null;
        }

        SendThinking("玩家点击广告");

        // Set before choosing show or load, so onAdLoaded shows the ad once a load started below
        // completes.
        _isShow=true;

        showLoge("showAd--显示1");
        if(rewardedAd!=null){
            if(rewardedAd.isReady()){
                showLoge("showAd--显示2");
                rewardedAd.showAd();
            }else {
                showLoge("showAd--显示3");
                // When the ad isn't ready, this load's onAdLoaded shows it, provided _isShow is
                // still true.
                rewardedAd.loadAd();
            }
        }else {
            showLoge("rewardedAd=null");
        }

    }

    //隐藏广告
    public void hideAd(){
        showLoge("hideAd");
        _isShow=false;

    }

    /**
     * Delivers message to method sendTo on the Unity GameObject named by _toClass.
     */
    public void UnitySendMessage(String  sendTo, String message){
        showLoge("UnitySendMessage:"+message);
        UnityPlayer.UnitySendMessage(_toClass,sendTo,message);
    }

    MaxRewardedAdListener  maxRewardedAdListener=new MaxRewardedAdListener() {
        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            showLoge("onUserRewarded--奖励");
            _isShow=false;
            // Sent when the reward is granted, apart from the video-completed callback.
            UnitySendMessage(_toLogin,"reward");

            SendThinking("广告奖励领取");
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            showLoge("onRewardedVideoStarted--视频启动");
            _isShow=false;
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            showLoge("onRewardedVideoCompleted--完成奖励");
            SendThinking("广告完成播放");
            _isShow=false;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            showLoge("onAdLoaded--视频加载完成");
            // Shows only if showAd asked for it and no later hideAd or stage callback has cleared
            // the flag.
            if(_isShow){
                rewardedAd.showAd();
            }
        }
        @Override
        public void onAdDisplayed(MaxAd ad) {
            showLoge("onAdDisplayed--显示");
            SendThinking("广告开始播放");
            _isShow=false;
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            showLoge("onAdHidden--隐藏");
            _isShow=false;

        }

        @Override
        public void onAdClicked(MaxAd ad) {
            showLoge("onAdClicked--点击");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            showLoge("onAdLoadFailed--加载失败 meg:"+error.getMessage());
            showLoge("onAdLoadFailed--加载失败 code:"+error.getCode());

            // Sent on every load failure, even when no show was requested.
            UnitySendMessage(_toLogin,"fail");
            _isShow=false;
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            showLoge("onAdDisplayFailed--显示失败 code:"+error.getMessage());
            showLoge("onAdDisplayFailed--显示失败 code:"+error.getCode());
            // A display failure is reported separately from a load failure, so Unity can tell the
            // two apart.
            UnitySendMessage(_toLogin,"showError");
            _isShow=false;
        }
    };
}
