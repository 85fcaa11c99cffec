/*
 * Static front for FaceBookSDK. init starts the SDK and registers a listener with EventManage for
 * ACTIVITY_RESULT, with the FaceBookMgr singleton passed as its last argument. That listener
 * relays each activity result to FaceBookSDK. login and outSignIn pass straight through.
 */
package com.valtano;

import android.content.Intent;

import com.common.Event.EventInterfaces;
import com.common.Event.EventManage;
import com.valtano.facebook.FaceBookSDK;

public class FaceBookMgr {
    private static String TAG="FaceBookMgr";

    private static FaceBookMgr _inst;

    public static FaceBookMgr getInst(){
        if(_inst== null){
            _inst=new FaceBookMgr();
        }
        return _inst;
    }

    //第三方
    public static void init(){
        showLoge("init");
        FaceBookSDK.getInst().init();

        EventManage.addListener(EventManage.ACTIVITY_RESULT, new EventInterfaces() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                FaceBookSDK.getInst().onActivityResult(requestCode,resultCode,data);
            }
        },getInst());

    }

    public static void login(){
        showLoge("login");
        FaceBookSDK.getInst().login();
    }
    public static void outSignIn(){
        FaceBookSDK.getInst().outSignIn();
    }

    /**
     * Does the same forwarding as the listener registered in init, for callers that hold the
     * instance.
     */
    public  void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        showLoge("onActivityResult");
        FaceBookSDK.getInst().onActivityResult(requestCode,resultCode,data);
    }

    public static void showLoge(String  message){
        ThirdPartyMgr.showLoge(TAG,message);
    }


}
