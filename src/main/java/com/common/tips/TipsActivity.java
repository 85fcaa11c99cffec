/*
 * Shows a tip as a dialog inside its own activity. show() stores the text, title, dialog type and
 * callback in static fields and then launches TipsActivity. onCreate of the new activity reads
 * those fields and opens TwoBtnDialog or TipsDialog on itself. The fields must be set before the
 * launch, and a later show() overwrites them.
 */
package com.common.tips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.common.interfaces.ITips;
import com.safedk.android.utils.Logger;

public class TipsActivity extends AppCompatActivity {

    public static TipsActivity _Inst = null;
    /**
     * Creates a plain object with new, not an activity started by the system; it is only used to
     * call show and close.
     */
    public static TipsActivity getInst() {
        if(_Inst == null){
            _Inst = new TipsActivity();
        }
        return _Inst;
    }
    public void show(Activity activity, String content,String type,String title,ITips iCallback) {
        _content = content;
        _title = title;
        TCallback = iCallback;
        _type = type;
        Intent intent = new Intent(activity, TipsActivity.class);
        safedkStartActivity(activity, intent);
    }
    public void close(){
        TipsDialog.closeDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The constant is the receiver, so a null type does not throw. Any value other than
        // TwoBtnDialog, null included, gives the one-button TipsDialog.
        if(TipsActivityType.TwoBtnDialog.equals(_type)){
            TwoBtnDialog.showDialog(this,_content,_title,TCallback);
        }else{
            TipsDialog.showDialog(this,_content,TCallback);
        }
    }

    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private static ITips TCallback;
    private static String _content;

    private static String _title;

    private static String _type;
}
