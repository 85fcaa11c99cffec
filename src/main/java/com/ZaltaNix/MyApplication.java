/*
 * The application class. attachBaseContext installs MultiDex so classes in secondary dex files can
 * load. onCreate logs, runs the DexBridge hook, and then goes through safedkOnCreate. That method
 * runs the real Application.onCreate and publishes the instance in Inst and
 * CommonMgr._MyApplication.
 */
package com.ZaltaNix;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.common.CommonMgr;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    public static Application Inst;

    public static void safedkOnCreate(MyApplication application) {
        // Application.onCreate runs before the static references are set.
        application.superOnCreate();
        Inst = application;
        CommonMgr._MyApplication = application;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install needs the base context, so it must follow super.attachBaseContext.
        super.attachBaseContext(base);
        //添加多分包支持
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/ZaltaNix/MyApplication;->onCreate()V");
		DexBridge.appClassOnCreateBefore(this);
		
        safedkOnCreate(this);
    }

    private void superOnCreate() {
        super.onCreate();
    }
}
