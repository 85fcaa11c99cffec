/*
 * Lets Unity reach native Android features through static methods and reports results back with
 * UnityPlayer.UnitySendMessage, passing a callback name plus "success"/"fail" or a JSON string.
 * Most calls forward to CommonMgr or systemMgr. init must run first: it stores the activity that
 * vibrator, getTAIPhoneInfo and jumpExternalApp use, and it initialises CommonMgr and
 * jurisdictionMgr. setConfig fills the channel that getChannel and getIPhoneInfo report. Work that
 * shows dialogs is posted to m_Handler, so it runs on the main thread whatever thread made the
 * call.
 */
package com.ZaltaNix;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.common.CommonMgr;
import com.common.interfaces.IJurisdiction;
import com.common.interfaces.IPrivacy;
import com.common.jurisdictionMgr;
import com.common.privacy.AppUtil;
import com.common.utils.Utils;
import com.common.utils.systemMgr;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMgr {

    /**
     * Created lazily by getInst. All shared state lives in the static fields, so the instance only
     * carries init.
     */
    private static BridgeMgr _inst = null;
    /**
     * Null until init runs; methods that pass it to systemMgr or AppUtil depend on init having
     * been called.
     */
    public static Activity _activity;
    /**
     * Stays empty until setConfig reads the "channel" key from the config.
     */
    public static String _channel = "";
    private static JSONObject _config;

    public static BridgeMgr getInst(){
        if(_inst == null){
            _inst = new BridgeMgr();
        }
        return _inst;
    }

    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    private static String TAG = "BridgeMgr";

    /**
     * Called from MyActivity.onCreate with the Unity activity. CommonMgr is initialised before
     * jurisdictionMgr.
     */
    public void init(Activity _act){
        _activity = _act;
        //初始化应用管理
        CommonMgr.getInst().init(_activity);
        
        jurisdictionMgr.getInst().init(_activity);

    }

    //方便Unity调用
    public static void UnitySendMessage(String _code ,String value){
        // Unity delivers this to the scene GameObject named "SDKPlatform" and invokes the method
        // named by _code with value as its string argument.
        UnityPlayer.UnitySendMessage("SDKPlatform", _code, value);
    }

    public static void exit(){
        CommonMgr.getInst().exit();
    }

    //自定义函数

    public static void jurisdiction(){
        // Queues READ_PHONE_STATE and shows the permission flow on the main thread. Unity gets
        // "success" whenever the flow calls back, without a check of whether the permission was
        // granted.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                /**
                 * =========================================1.添加权限=============================================
                 */
                CommonMgr.addJur(Manifest.permission.READ_PHONE_STATE);//电话状态的权限

                /**
                 * =========================================2.回调接口=============================================
                 */
                CommonMgr.showJurisdiction(new IJurisdiction() {
                    @Override
                    public void onCallback() {
                        UnitySendMessage("onCallback_jurisdiction","success");
                    }
                });
            }
        });
    }

    public static void isAuthorized( String _permissions){//查询是否授权
        // The result is only logged; nothing is sent to Unity.
        boolean isGranted = CommonMgr.isAuthorized(_permissions);
        Log.d(TAG, "isAuthorized = >" + isGranted);
    }

    public static void oneJurisdiction(final String  _Jurisdiction){//需要一个个权限的时候-使用

        // If the permission is already granted, Unity gets "success" at once and no dialog is
        // shown.
        if(CommonMgr.isAuthorized(_Jurisdiction)){
            UnitySendMessage("onCallback_onAuthorize","success");
            return;
        }

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                /**
                 * =========================================1.添加权限=============================================
                 */
                CommonMgr.addJur(_Jurisdiction);

                /**
                 * =========================================2.回调接口=============================================
                 */
                CommonMgr.showJurisdiction(new IJurisdiction() {
                    @Override
                    public void onCallback() {

                        // The callback carries no result, so the grant is checked again after the
                        // dialog closes.
                        boolean isGranted = CommonMgr.isAuthorized(_Jurisdiction);
                        Log.d(TAG, "isAuthorized = >" + isGranted);
                        if(isGranted){
                            UnitySendMessage("onCallback_onAuthorize","success");
                        }else{
                            UnitySendMessage("onCallback_onAuthorize","fail");
                        }
                    }
                });
            }
        });


    }

    public static void getPackageString() {//获取包名
        // Only logged; Unity receives nothing.
        String packageString = CommonMgr.getPackageString();
        Log.d(TAG, packageString);
    }

    public static void showPrivacyDialog(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                CommonMgr.showPrivacyDialog(new IPrivacy() {
                    @Override
                    public void onCallback(Boolean isCallback) {
                        // true maps to "success" and false to "fail" on onCallback_agreToggle.
                        if(isCallback){
                            UnitySendMessage("onCallback_agreToggle","success");
                        }else{
                            UnitySendMessage("onCallback_agreToggle","fail");
                        }

                    }
                });
            }
        });
    }

    public static void getIsAgreePrivacy() {
        // Reads the stored consent at call time, so it reports the current state.
        UnitySendMessage("onCallback_IsAgreePrivacy",(CommonMgr.getIsAgreePrivacy() )?"success":"fail");
    }

    public static void openBrowser(String url){
        CommonMgr.openBrowser(url);
    }

    //调用震动
    public static void  vibrator(String ms){
        // ms must be a decimal string; for example "200" vibrates for 200 ms. Non-numeric text
        // throws NumberFormatException before any vibration.
        int vibrator_ms = Integer.parseInt(ms);
        systemMgr.vibrator(_activity , vibrator_ms);
    }

    public static void  showAgeDialog(){
        CommonMgr.showAgeDialog();
    }

    public static void  showTermsActivity(){ //调用协议
        CommonMgr.showTermsActivity();
    }

    public static void  showPrivacyPolicyActivity(){ //隐私
        CommonMgr.showPrivacyPolicyActivity();
    }

    public static void setConfig(String confData){
        Log.d(TAG, confData);
        // Each call replaces both the stored config and the channel taken from it.
        _config = Utils.getInst().loadConfig(confData);
        _channel = Utils.getInst().getJsonValue(_config,"channel");
    }

    public static void getIPhoneInfo(){
        // Collects channel, hardware, network, identifier and OS values into one JSON object for
        // onCallback_getIPhoneInfo. Keys are sent exactly as written, so renaming one changes what
        // the Unity callback receives.
        JSONObject  InfoConf = new JSONObject();
        try {
            InfoConf.put("channel",_channel);


            //硬件信息
            InfoConf.put("deviceMomery",CommonMgr.getMemory());
            InfoConf.put("deviceWidth", CommonMgr.getScreenWidth());
            InfoConf.put("deviceHeigth", CommonMgr.getScreenHeight());

            //网络
            InfoConf.put("network", CommonMgr.getNetworkType());
            InfoConf.put("networkOperators", CommonMgr.getCellularOperatorType());

            //个人信息API例如IMEI
            InfoConf.put("imei", CommonMgr.getIMEI());
            InfoConf.put("AID", CommonMgr.getAAID());


            //设备的信息、品牌、 型号和 os系统版本
            InfoConf.put("device_brand", CommonMgr.getBrand());
            InfoConf.put("model", CommonMgr.getModel());
            InfoConf.put("os_version", CommonMgr.getRelease());
            
            InfoConf.put("googleID", CommonMgr.getGoogleID());

        } catch (JSONException e) {
            e.printStackTrace();
            InfoConf = null;
        }
        Log.e("BridgeMgr","getIPhoneInfo +>"+ InfoConf.toString());
        UnitySendMessage("onCallback_getIPhoneInfo",InfoConf.toString());
    }

    //sdk 数数信息
    public static void getTAIPhoneInfo(){
        // Builds a smaller device profile for onCallback_onGetTAIPhoneInfoCallback. os is fixed to
        // "ANDROID", and the language comes from _activity.
        JSONObject  InfoConf = new JSONObject();
        try {
            InfoConf.put("os","ANDROID");
            InfoConf.put("os_version", CommonMgr.getRelease());
            InfoConf.put("system_language",  AppUtil.getLanguage(_activity));
            InfoConf.put("device_model",  CommonMgr.getModel());
            InfoConf.put("network_type",  CommonMgr.getNetworkType());


        } catch (JSONException e) {
            e.printStackTrace();
            InfoConf = null;
        }
        Log.e("ThinkingSDK",InfoConf.toString());
        UnitySendMessage("onCallback_onGetTAIPhoneInfoCallback",InfoConf.toString());
    }


    //获取渠道
    public static void getChannel(){
        // Sends an empty string if setConfig has not run yet.
        UnitySendMessage("onCallback_GetChannel",_channel);
    }

    public static void scanFile(String file){
        Log.e("BridgeMgr","ScreenShot -- scanFile");
        CommonMgr.scanFile(file);
    }

    public static void jumpExternalApp(String url){
        // Uri.parse does not validate its input, so any string becomes a Uri and is handed to
        // systemMgr as-is.
        Uri uri = Uri.parse(url);
        systemMgr.jumpExternalApp(_activity , uri);
    }

    public static void appLogSendEvent(String confJson){
    }

    public static void appLogRegister(){
        
    }
    public static void appLogPurchase(){
      
    }

    public static void openReporting(String confData){
      
    }

    public static void videoPoint(String value){
    }

    public static void spShowLogin(){
    }

    public static void spShowMain() {
    }

    public static void spGetConfig() {
     
    }

    public static void spShowLoading() {
    }
}
