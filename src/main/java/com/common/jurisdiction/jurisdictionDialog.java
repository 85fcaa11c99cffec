/*
 * Explains a requested permission in a non-cancelable dialog and reports the user's choice.
 * showDialog stores the activities and callback in static fields before construction, because
 * initView reads them while the constructor runs. The text comes from the permission type that
 * jurisdictionActivity holds. Each button dismisses the dialog, finishes the hosting activity and
 * then passes false or true to the callback.
 */
package com.common.jurisdiction;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.interfaces.IPrivacy;
import com.common.utils.systemMgr;
import com.example.common.R;

public class jurisdictionDialog extends Dialog {
    private static String TAG = "jurisdictionDialog";
    private static Activity _myActivity;
    private static Activity _activity;
    /**
     * Shared with the button listeners, so a second showDialog call redirects the listeners of any
     * dialog still open.
     */
    private static IPrivacy _iPrivacy;

    public static void showDialog(Activity myAct,Activity act,IPrivacy callback) {
        _myActivity = myAct;
        _activity = act;
        _iPrivacy = callback;

        // Construction calls initView, which reads _activity, so the assignments above must come
        // first.
        jurisdictionDialog dialog = new jurisdictionDialog(_activity);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // These replace the 80% width that initView already set, leaving the dialog full screen in
        // both directions.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    public jurisdictionDialog(Activity context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_jurisdiction_phone_state);
        // With cancel and outside-touch disabled, the two buttons are the only way to close the
        // dialog, so the callback always fires once a button is pressed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Maps the two known permission constants to localized resource text; any other value is shown
     * as is. For example, READ_PHONE_STATE becomes the android_permission_READ_PHONE_STATE string,
     * while CAMERA would display the raw permission name.
     */
    private String getContentStr(){
        String jur = jurisdictionActivity.getInst().getJur();
        if(Manifest.permission.READ_PHONE_STATE.equals(jur)){
            jur =  _activity.getResources().getString(R.string.android_permission_READ_PHONE_STATE);
        }else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(jur)){
            jur =  _activity.getResources().getString(R.string.android_permission_WRITE_EXTERNAL_STORAGE);
        }
        return jur;
    }

    private void initView() {
        final jurisdictionDialog dialog = this;
        TextView tv_privacy_tips = findViewById(R.id.tv_content_tips);
        TextView btn_exit = findViewById(R.id.btn_exit);
        TextView btn_enter = findViewById(R.id.btn_enter);

        tv_privacy_tips.setText(getContentStr());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 1080-pixel screen width gives (int)(1080 * 0.8) = 864.
        params.width = (int) (systemMgr.getScreenWidth() * 0.8);
        getWindow().setAttributes(params);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoge("取消权限申请");
                dialog.dismiss();
                // Finishing the host activity closes the transparent screen that
                // jurisdictionActivity opened just for this dialog.
                _activity.finish();
                if (_iPrivacy != null) {
                    // The decline result is reported after the host is finished, so the callback
                    // runs with that activity already finishing.
                    _iPrivacy.onCallback(false);
                }
            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                _activity.finish();
                if (_iPrivacy != null) {
                    _iPrivacy.onCallback(true);
                }
                // The accept log is written after the callback returns, unlike the decline path,
                // which logs first.
                showLoge("同意权限申请");
            }
        });

    }

    public void showLoge(String text) {
        Log.e(TAG,text);
    }
}
