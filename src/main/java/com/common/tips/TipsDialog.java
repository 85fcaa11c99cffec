/*
 * Shows a modal one-button dialog with a text on an activity and reports the press to a callback.
 * showDialog stores the activity, text and callback in static fields before it builds the dialog,
 * because the constructor's initView reads them. The static _dialog keeps the last instance for
 * closeDialog.
 */
package com.common.tips;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.interfaces.ITips;
import com.common.utils.systemMgr;
import com.example.common.R;

public class TipsDialog extends Dialog {
    public TipsDialog(Activity activity) {
        super(activity, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_tips);
        // Neither the back key nor a touch outside closes it; only the button's handler does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public static void showDialog(Activity activity,String content, ITips iCallback){
        TipsDialog._activity = activity;
        TipsDialog._content = content;
        TCallback = iCallback;
        TipsDialog._dialog = new TipsDialog(_activity);
        TipsDialog._dialog.show();
    }

    public static void closeDialog(){
        // Dismisses only the dialog, not the host activity; _dialog is null until showDialog has
        // run.
        _dialog.dismiss();
    }

    private void initView() {
        TextView tv_content = findViewById(R.id.tips_content);
        TextView btn_enter = findViewById(R.id.btn_enter);

        tv_content.setText(_content);
        // 获取当前对话框所在的窗体
        Window dialogWindow = getWindow();
        // 获取窗体的属性
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // 宽度占设备的80%
        params.width = (int) (systemMgr.getScreenWidth() * 0.8);
        // 最后把属性添加到这个窗体
        dialogWindow.setAttributes(params);

        // For the width set above, a 1080-pixel-wide screen gives 864, and the cast drops any
        // fraction.
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its host activity close only when a network is available. The
                // callback still receives true either way.
                if(systemMgr.existAvailableNetwork(_activity)){
                    dismiss();
                    _activity.finish();
                }
                TCallback.onCallback(true);
            }
        });
    }
    private static Activity _activity;
    private static TipsDialog _dialog;
    private static String _content;

    private static ITips TCallback;
}
