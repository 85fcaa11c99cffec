/*
 * Holds the state the other managers share: the Activity they hand to SDKs, a loaded config object
 * and the common logger. The static init takes MyActivity.inst, so it must run before
 * AppsFlyerMgr.init or AppLovinSDK calls that pass _activity. OnPolicyConsent calls
 * CommonMgr.initGoogleID.
 */
package com.valtano;

import android.app.Activity;
import android.util.Log;

import com.ZaltaNix.MyActivity;
import com.common.CommonMgr;
import com.common.utils.Utils;

import org.json.JSONObject;

public class ThirdPartyMgr {

    private static String TAG="ThirdPartyMgr";

    private static ThirdPartyMgr _inst;

    /**
     * Static and set only by the instance init.
     */
    public static Activity _activity;

    public static ThirdPartyMgr getInst(){
        if(_inst== null){
            _inst=new ThirdPartyMgr();
        }
        return _inst;
    }

    public static JSONObject _config;

    public static String  GoogleId=null;

    public  void init(Activity activity){
        showLoge(TAG,"init");
        _activity=activity;
    }
    public static void init(){
        getInst().init(MyActivity.inst);
    }


    public static void OnPolicyConsent(){
        //初始化谷歌广告ID
        CommonMgr.initGoogleID();
    }

    ///设置第三方配置
    public static void setConfig(String  config) {
        // Replaces _config entirely with whatever Utils.loadConfig returns for the given text.
        _config= Utils.getInst().loadConfig(config);
    }

    /**
     * Every tag gets this class's tag as a prefix, so "AppLovinMgr" logs under
     * "ThirdPartyMgr_AppLovinMgr" and a null tag logs under "ThirdPartyMgr"; all messages go out
     * at error level.
     */
    public static void showLoge(String  tag,String  message){
       String  str=null;
       if(tag==null){
           str=TAG;
       }else {
           str=TAG+"_"+tag;
       }
       Log.e(str,message);
    }

    //打开激活应用
    public static void appLogOnResume(){
    }

    //退出即将后台
    public static void appLogOnPause(){
    }

    //登录成功   设置用户Id
    public static  void appLogRegister() {
    }


    //记录事件
    public static void appLogSendEvent(String  info) {
    }

    //在线购买
    public static void appLogPurchase(String  info) {
    }
    //在线购买
    public static void appLogPurchase() {
    }
}
