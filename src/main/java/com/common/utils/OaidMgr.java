/*
 * Reads device identifiers through the MdidSdk and signals a privacy callback. init stores the
 * activity and callback. Below Android 10 it only fires the callback; otherwise getDeviceIds fires
 * it and starts the SDK, which later calls OnSupport to fill the static OAID, VAID and AAID fields
 * and fire the callback again. The callback can thus get true more than once, and the getters
 * return "" until OnSupport has run.
 */
package com.common.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.common.interfaces.IPrivacy;

/**
 * 通过 MdidSdk 获取设备标识 (OAID VAID AAID)
 */
public class OaidMgr implements IIdentifierListener {
    public static OaidMgr _Inst;
    public static OaidMgr getInst() {
        if(_Inst == null){
            _Inst = new OaidMgr();
        }
        return _Inst;
    }

    public static final String TAG = "OaidMgr";
    public static String OAID = "";
    public static String VAID = "";
    public static String AAID = "";
    /**
     * -1 means the SDK has not been initialised; it stays -1 when InitSdk throws, so a later call
     * tries again.
     */
    private int isCertInit = -1;
    public boolean isSDKLogOn = true;

    public Activity _activity;
    /**
     * Below API 29 getDeviceIds() is never called and the IDs stay "", but the callback still
     * receives true.
     */
    public void init(Activity activity,IPrivacy icallback) {
        this._activity = activity;
        this._iPrivacy = icallback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Log.w(TAG, "当前 小于 Android 10");
            backCallBack();
        } else {
            getDeviceIds();
        }
    }

    public String getOAID(){
        return OAID;
    }

    public String getVAID(){
        return VAID;
    }
    public String getAAID(){
        return AAID;
    }
    public void getDeviceIds() {
        // The callback fires before the SDK starts, so the caller is told true before any ID has
        // been read.
        backCallBack();
        if (isCertInit == -1) {
            try {
                Log.w(TAG, "证书为PEM文件中的所有文本内容（包括首尾行、换行符）");
                isCertInit = MdidSdkHelper.InitSdk(_activity, isSDKLogOn, this);
            } catch (Error e) {
                e.printStackTrace();
            }
            if (isCertInit == -1) {
                Log.w(TAG, "获取OAID: cert init failed");
            }
        }
    }

    @Override
    public void OnSupport(boolean supported, IdSupplier idSupplier) {
        backCallBack();
        // Without a supplier, the ID fields keep their previous values.
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }

        boolean supported_r = idSupplier.isSupported();
        boolean limit = true;
        // The fields are static, so every instance and caller sees the latest IDs.
        OAID = idSupplier.getOAID();
        VAID = idSupplier.getVAID();
        AAID = idSupplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(supported_r ? "true" : "false").append("\n");
        builder.append("limit: ").append(limit ? "true" : "false").append("\n");
        builder.append("OAID: ").append(OAID).append("\n");
        builder.append("VAID: ").append(VAID).append("\n");
        builder.append("AAID: ").append(AAID).append("\n");
        Log.d(TAG, "敏感信息 onSupport: ids: \n" + builder);
    }

    private IPrivacy _iPrivacy = null;
    public void backCallBack(){
        if(_iPrivacy != null){
            _iPrivacy.onCallback(true);
        }
    }
}
