/*
 * Hosts the permission-explanation dialog in its own screen. show stores the caller activity,
 * callback and permission type in static fields, then launches this class. The framework-created
 * instance reads those fields in onCreate and hands them to jurisdictionDialog. The statics are
 * the only link between the object that called show and the launched one, so show must run before
 * each launch.
 */
package com.common.jurisdiction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.common.CommonMgr;
import com.common.interfaces.IPrivacy;
import com.safedk.android.utils.Logger;

public class jurisdictionActivity extends AppCompatActivity {

    public static String TAG = "jurisdictionActivity";
    public static jurisdictionActivity _Inst;
    /**
     * Lazily builds a shared instance with new on the first call; it is not a launched activity
     * and only serves as a handle for show and getJur.
     */
    public static jurisdictionActivity getInst()
    {
        if (_Inst == null)
        {
            _Inst = new jurisdictionActivity();
        }
        return _Inst;
    }


    //界面
    private static Activity _activity;
    /**
     * Static so the instance the framework creates can see what show stored through the getInst
     * instance; a later show call replaces the earlier values.
     */
    private static IPrivacy PCallback;
    //权限类型
    public static String _jur = "";

    /**
     * All three fields are assigned before the launch because onCreate of the new instance reads
     * them.
     */
    public void show(Activity act,IPrivacy callback,String jur_type){
        _activity = act;
        PCallback = callback;
        _jur = jur_type;

        Intent intent = new Intent(act,jurisdictionActivity.class);
        safedkStartActivity(act, intent);
    }

    /**
     * Returns the permission type from the most recent show call; jurisdictionDialog uses it to
     * choose its text.
     */
    public String getJur(){
        return _jur;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this runs right after
        // super.onCreate.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonMgr.getInst().addActivity(TAG, this);
        // The caller activity goes first and this activity second; the dialog builds its views
        // from this one and finishes it when the user answers.
        jurisdictionDialog.showDialog(_activity,this,PCallback);

    }

    // SafeDK-instrumented startActivity call
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything; the log line above is written either
        // way.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
