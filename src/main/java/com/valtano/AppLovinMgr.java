/*
 * Static entry points that forward ad requests to the AppLovinSDK singleton. initAd parses one
 * JSON string into the user id, the analytics switch, the analytics app id and url, and the
 * ad-unit config, then starts the SDK with that config. setHasUserConsent turns a string flag into
 * a boolean, and showRAd and hideAd pass straight through. AppLovinSDK.SendThinking reads the
 * public static fields that initAd fills.
 */
package com.valtano;

import com.valtano.ads.applovin.AppLovinSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinMgr {
    private static String TAG = "AppLovinMgr";

    private static AppLovinMgr _inst;

    /**
     * Stays "0" until initAd reads "uid".
     */
    public static String _Uid = "0";
    public static Boolean  OpenThinking=false;
    public static String  ThinkingAppId=null;
    public static String  ThinkingSeUrl=null;

    public static AppLovinMgr getInst() {
        if (_inst == null) {
            _inst = new AppLovinMgr();
        }
        return _inst;
    }

    public static void init() {
        showLoge("init");
    }

    //初始化广告
    public static void initAd(String  info) {
        showLoge("initAd："+info);
        String  config=null;
        // getString throws on the first missing key, so fields before it are set and later ones
        // keep their old values; if "adInfo" is missing, config stays null and init is still
        // called with it.
        try {
            JSONObject  thirdInfo = new JSONObject(info);
            config=thirdInfo.getString("adInfo");
            _Uid  =thirdInfo.getString("uid");
            // Boolean.valueOf(String) is true only for "true" in any letter case, so "1" or "yes"
            // gives false.
            OpenThinking=Boolean.valueOf(thirdInfo.getString("OpenThinking"));
            ThinkingAppId=thirdInfo.getString("ThinkingAppId");
            ThinkingSeUrl=thirdInfo.getString("ThinkingSeUrl");

            showLoge("_Uid:"+_Uid);
            showLoge("OpenThinking:"+OpenThinking);
            showLoge("ThinkingAppId:"+ThinkingAppId);
            showLoge("ThinkingSeUrl:"+ThinkingSeUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            showLoge("广告SDK 配置解析 --失败");
        }
        AppLovinSDK.getInst().init(config);
    }

    public static void setHasUserConsent(String  info){
        showLoge("setHasUserConsent --info-->"+info);
        Boolean  result=false;
        // Only exactly "1" means consent, so "true" gives false; a null info throws
        // NullPointerException here.
        if(info.equals("1")){
            result=true;
            showLoge("setHasUserConsent --info--> true");
        }else {
            result=false;
            showLoge("setHasUserConsent --info--> false");
        }

        AppLovinSDK.getInst().setHasUserConsent(result);
    }

    public static void  showRAd(String  info){
        showLoge("showAd:"+info);
        //奖励视频广告
        AppLovinSDK.getInst().showAd(info);
    }

    public static void hideAd() {
        AppLovinSDK.getInst().hideAd();
    }


    public static void showLoge(String  message){
        ThirdPartyMgr.showLoge(TAG,message);
    }
}
