/*
 * Acts as a launch trampoline. It registers itself with CommonMgr and starts MyActivity only when
 * no MyActivity instance is alive, then finishes immediately either way.
 */
package com.ZaltaNix;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.common.CommonMgr;
import com.safedk.android.utils.Logger;

public class LaunchActivity extends AppCompatActivity {
    public static LaunchActivity launchActivity;
    public static String TAG = "LaunchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchActivity = this;
        CommonMgr.getInst().addActivity(TAG,this);
        CommonMgr._LaunchActivity = this;
        

        // MyActivity clears inst in onDestroy, so a non-null value means the game activity still
        // exists and is not started again.
        if(MyActivity.inst == null){
            safedkStartActivity(this, new Intent(launchActivity,MyActivity.class));
        }
        finish();
    }
    /**
     * A null intent is ignored, so no start is attempted.
     */
    public static void safedkStartActivity(LaunchActivity launchActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ZaltaNix/LaunchActivity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null){
            return ;
        }
        launchActivity.startActivity(intent);
    }
}
