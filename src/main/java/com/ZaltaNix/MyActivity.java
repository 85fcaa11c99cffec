/*
 * Hosts the Unity player. onCreate first sets up the view layer when isView is set, then registers
 * with CommonMgr, then hands itself to BridgeMgr.init so Unity-facing calls have an activity. The
 * static inst lets LaunchActivity tell whether a game activity is alive, and it is cleared on
 * destroy. Activity results go to EventManage, and the back key goes to Unity. Permission results
 * carrying jurisdictionMgr's request code go to CommonMgr.
 */
package com.ZaltaNix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.common.CommonMgr;
import com.common.Event.EventManage;
import com.common.jurisdictionMgr;
import com.unity3d.player.UnityPlayerActivity;
import com.view.ViewMgr;

public class MyActivity extends UnityPlayerActivity {

    public static MyActivity inst;
    public static String TAG = "MyActivity";
    /**
     * Read once in onCreate, so changing it afterwards has no effect on view setup.
     */
    public Boolean isView = true; // 是否启用 view 层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inst = this;

        if(isView){ //view 层先启用
            ViewMgr.getInst().Init(inst);
        }


        CommonMgr.getInst().addActivity(TAG,this);

        BridgeMgr.getInst().init(inst);
    }


    public void addView(View add){
        // Adds the view on top of the Unity player's view hierarchy (mUnityPlayer comes from
        // UnityPlayerActivity).
        mUnityPlayer.addView(add);
    }

    public void showLoge(String log){
        Log.e(TAG, log);
    }

    public void requestReadPhoneState(Activity mActivity ) {
        if (mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Uses request code 1. onRequestPermissionsResult only acts on
            // jurisdictionMgr.REQUESTCODE, so this result is ignored unless the two values match.
            mActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        inst = null;
    }


    @Override
    public void onUnityPlayerQuitted() {
        super.onUnityPlayerQuitted();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EventManage.publishActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键交给 Unity 处理
            BridgeMgr.UnitySendMessage("onCallback_onBackCallback",String.valueOf(KeyEvent.KEYCODE_BACK));
            // super.onKeyDown is skipped for back, so the activity's own back handling does not
            // start here. Unity receives "4", the value of KEYCODE_BACK.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /*处理请求回调*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are dropped. grantResults is not inspected, so cleanup
        // runs whether or not the permission was granted.
        if(requestCode != jurisdictionMgr.REQUESTCODE){
            return;
        }
        CommonMgr.getInst().jurisdictionDestroy();
    }

}
