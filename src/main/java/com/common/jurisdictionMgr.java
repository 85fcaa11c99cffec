/*
 * Collects permission names, requests them all in one system call, and records in shared
 * preferences that the request was made so that CommonMgr.showJurisdiction skips it later. The
 * callback passed to show is held until destroy fires it. The static _activity must be set through
 * init before getJurisdiction or applyJurisdiction run.
 */
package com.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.common.interfaces.IJurisdiction;
import com.common.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class jurisdictionMgr {
    public static String  SP_JURISDICTION = "sp_jurisdiction";
    public static String  TAG = "jurisdictionMgr";
    public static Activity _activity;
    private static IJurisdiction JCallback;
    /**
     * Duplicates are kept, and names added after a request go out only with the next one.
     */
    private static final List<String> _jurArray = new ArrayList<>();
    public static int REQUESTCODE = 10000;
    public static jurisdictionMgr _Inst = null;

    public static jurisdictionMgr getInst(){
        if (_Inst == null){
            _Inst  = new jurisdictionMgr();
        }
        return _Inst;
    }

    public void init(Activity activity){
        _activity = activity;
    }

    public void show(IJurisdiction jurisdiction){
        JCallback = jurisdiction;
        applyJurisdiction();
    }
    //加入授权权限
    public void addJur(String jur){
        _jurArray.add(jur);
    }

    /**
     * 获取权限申请标识，默认为true，申请权限后置为false
     */
    public static boolean getJurisdiction() {
        // Defaults to true when nothing is stored, so on a fresh install permissions still count
        // as needing a request.
        return (boolean) SPUtil.get(_activity, SP_JURISDICTION, true);
    }

    /**
     * 申请权限
     */
    public  void applyJurisdiction() {
        // Below API 23 nothing happens here: the flag stays true and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flag is cleared before the request, so even if the user dismisses the system
            // dialog, showJurisdiction will not ask again.
            SPUtil.put(_activity,SP_JURISDICTION,false);
            String[] permissions = new String[_jurArray.size()];
            _jurArray.toArray(permissions);
            // The results arrive in the activity's onRequestPermissionsResult with request code
            // 10000.
            _activity.requestPermissions(permissions, REQUESTCODE);
        }
    }

    /**
     * 判断是否已授予该权限
     */
    public Boolean isAuthorized(Activity activity,String kKey) {
        Boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(activity,kKey);
        Log.d("print", "$isShow");
        int permission = ActivityCompat.checkSelfPermission(activity, kKey);
        // The result depends only on checkSelfPermission.
        if (permission == PackageManager.PERMISSION_GRANTED ) {
            return true;
        }
        return false;
    }

    public void destroy(){
        // JCallback is set only by show, so destroy must follow a call to show.
        JCallback.onCallback();
        _jurArray.clear();
        // _jurArray and JCallback are static, so they outlive this reset: the list was emptied
        // above, but the callback stays stored.
        _Inst = null;
    }

    public void showLog(String msg){
        Log.e(TAG,msg);
    }
}
