/*
 * Sends in-app events to AppsFlyer. init builds the AppsFlyerLib instance from af_Key and
 * ThirdPartyMgr._activity and starts it, so the activity must be set first and init must run
 * before any sendLog. The static sendLog takes a JSON string such as {"event":"x","data":"{...}"},
 * whose "data" holds a JSON object as text. The instance sendLog flattens that object into a
 * string map, and sendLogEvent logs it. One shared listener reports the results of both start and
 * each event.
 */
package com.valtano;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerMgr {

    private static String TAG="AppsFlyerMgr";

    private static AppsFlyerMgr _inst;

    public static AppsFlyerMgr getInst(){
        if(_inst== null){
            _inst=new AppsFlyerMgr();
        }
        return _inst;
    }

    public  String af_Key="YOUR_APPSFLYER_DEV_KEY";

    public AppsFlyerLib _appsflyer;

    public static void init(){
        showLoge("init");

        // The null second argument means no conversion listener is registered.
        getInst()._appsflyer= AppsFlyerLib.getInstance().init(getInst().af_Key,null,ThirdPartyMgr._activity);
        getInst()._appsflyer.start(ThirdPartyMgr._activity,getInst().af_Key,getInst().appsFlyerRequestListener);
        getInst()._appsflyer.setDebugLog(false);
    }

    public static void sendLog(String info){
        showLoge("sendLog：info=>  "+info);

        String eventName=null;
        String jStr=null;
        try {
            JSONObject jInfo=new JSONObject(info);
            showLoge("jInfo.length="+"》"+jInfo.length());
            eventName=jInfo.getString("event");
            // "data" is read only when the object has more than one key; for
            // {"event":"x","extra":1} getString("data") throws, leaving eventName set and jStr
            // null, so the event is still sent, with no values.
            if(jInfo.length()>1){
                jStr=jInfo.getString("data");
            }

        } catch (JSONException e) {
            showLoge("外部接口，发送事件数据解析出错");
            showLoge(e.getMessage());
        }

        // If "event" itself failed to parse, eventName is null and is passed on anyway.
        getInst().sendLog(eventName,jStr);

    }
    public  void sendLog(String event,String jStr){
        showLoge("sendLog：event=>  "+event+" jStr=>"+jStr);

        Map<String  ,Object>  eventValues=new HashMap<String,Object>();
        if(jStr!=null){
            try {
                JSONObject maps=new JSONObject(jStr);
                Iterator<String> keys=maps.keys();
                while (keys.hasNext()) {
                    // 获得key
                    String key = keys.next();
                    // getString turns non-string values into text, so {"level":5} is stored as "5"
                    // and a nested object as its JSON text.
                    String value = maps.getString(key);
                    showLoge("key=>  "+key+"|| value=>"+value);
                    eventValues.put(key,value);
                }
            } catch (JSONException e) {
                showLoge("内部接口，发送事件数据解析出错");
                showLoge(e.getMessage());
                // One bad entry discards every value collected so far, so the event goes out with
                // a null map rather than a partial one.
                eventValues=null;
            }
        }else {
            eventValues=null;
        }

        getInst().sendLogEvent(event,eventValues);
    }

    public void sendLogEvent(String event,Map<String  ,Object>  eventValues){
        showLoge("sendLogEvent");
        _appsflyer.logEvent(ThirdPartyMgr._activity,event,eventValues,appsFlyerRequestListener);
    }

    /**
     * Shared by start() and every logEvent call, so its log lines don't tell which request
     * succeeded or failed.
     */
    AppsFlyerRequestListener   appsFlyerRequestListener= new AppsFlyerRequestListener() {
        @Override
        public void onSuccess() {
            showLoge("事件发送成功");
        }

        @Override
        public void onError(int errorCode, String errorDescription) {
            showLoge("Launch failed to be sent:\n" +
                    "Error code: " + errorCode + "\n"
                    + "Error description: " + errorDescription);
        }
    };

    public static void showLoge(String  message){
        ThirdPartyMgr.showLoge(TAG,message);
    }

}
