/*
 * Blank host activity for the privacy consent flow. show stores the caller activity and callback
 * in static fields, then launches this class. The launched instance registers with CommonMgr and
 * passes the stored values to PrivacyDialog. That dialog may finish this activity at once if
 * consent is already recorded, so the screen can close without ever showing anything.
 */
package com.common.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.CommonMgr;
import com.common.interfaces.IPrivacy;
import com.safedk.android.utils.Logger;

public class PrivacyActivity extends Activity {

    public static String TAG = "PrivacyActivity";
    public static PrivacyActivity _Inst;
    /**
     * Lazily builds a shared instance with new; it is never launched itself and only gives access
     * to show.
     */
    public static PrivacyActivity getInst()
    {
        if (_Inst == null)
        {
            _Inst = new PrivacyActivity();
        }
        return _Inst;
    }


    //界面
    private static Activity _activity;
    /**
     * Static so the framework-created instance can read the callback that show stored through the
     * getInst instance.
     */
    private static IPrivacy PCallback;

    /**
     * The statics are set before startActivity because onCreate reads them.
     */
    public void show(Activity act, IPrivacy callback){
        _activity = act;
        PCallback = callback;

        Intent intent = new Intent(act,PrivacyActivity.class);
        safedkStartActivity(act, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(0, 0); //取消动画
        CommonMgr.getInst().addActivity(TAG, this);
        // If consent was stored earlier, the dialog invokes the callback and finishes this
        // activity during this call.
        PrivacyDialog.showDialog(_activity,this,PCallback);

    }

    /**
     * Calling overridePendingTransition after super.finish suppresses the closing animation,
     * matching the suppressed opening one.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0); //取消动画

    }

    // SafeDK-instrumented startActivity call
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent makes this a no-op apart from the log line.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
