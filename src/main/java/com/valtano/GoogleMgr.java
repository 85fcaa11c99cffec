/*
 * Static front for GoogleSDK sign-in. init starts the SDK and registers a listener with
 * EventManage for ACTIVITY_RESULT, with the GoogleMgr singleton passed as its last argument. That
 * listener relays activity results to GoogleSDK. login and outSignIn pass straight through.
 */
package com.valtano;

import android.content.Intent;

import com.common.Event.EventInterfaces;
import com.common.Event.EventManage;
import com.valtano.google.GoogleSDK;

public class GoogleMgr {

    private static String TAG="GoogleMgr";

    private static GoogleMgr _inst;

    public static GoogleMgr getInst(){
        if(_inst== null){
            _inst=new GoogleMgr();
        }
        return _inst;
    }


    //第三方
    public static void init(){
        showLoge("init");
        GoogleSDK.getInst().init();

        EventManage.addListener(EventManage.ACTIVITY_RESULT, new EventInterfaces() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                GoogleSDK.getInst().onActivityResult(requestCode,resultCode,data);
            }
        },getInst());

    }

    public static void login(){
        showLoge("login");
        GoogleSDK.getInst().login();

    }
    public static void outSignIn(){
        GoogleSDK.getInst().outSignIn();
    }

    /**
     * Does the same forwarding as the listener registered in init.
     */
    public  void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        showLoge("onActivityResult");
        GoogleSDK.getInst().onActivityResult(requestCode,resultCode,data);
    }

    public static void showLoge(String  message){
        ThirdPartyMgr.showLoge(TAG,message);
    }


}
