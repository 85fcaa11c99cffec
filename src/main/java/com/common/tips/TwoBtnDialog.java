/*
 * Shows a modal dialog with a title, a text and two buttons on an activity. showDialog stores the
 * activity, text, title and callback in static fields before building the dialog, since initView
 * reads them in the constructor. Each button closes the dialog, finishes the host activity, and
 * then passes true for enter or false for exit to the callback.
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

public class TwoBtnDialog extends Dialog {

    public TwoBtnDialog(Activity activity){
        super(activity, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_two_btn_dialog);
        // Back key and outside touches are ignored, so one of the two buttons is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public static void showDialog(Activity activity,String content,String title, ITips iCallback){
        TwoBtnDialog._activity = activity;
        TwoBtnDialog._content = content;
        TwoBtnDialog._title = title;
        TCallback = iCallback;
        TwoBtnDialog._dialog = new TwoBtnDialog(_activity);
        TwoBtnDialog._dialog.show();
    }

    public static void closeDialog(){
        _dialog.dismiss();
        // Finishing the host also closes the TipsActivity screen when the dialog was opened
        // through it.
        _activity.finish();
    }

    private void initView(){
        TextView tv_note1 = findViewById(R.id.tv_note);
        tv_note1.setText(_title);
        TextView tv_content_tips = findViewById(R.id.tv_content_tips);
        tv_content_tips.setText(_content);
        TextView btn_enter = findViewById(R.id.btn_enter);

        TextView btn_exit = findViewById(R.id.btn_exit);
        // 获取当前对话框所在的窗体
        Window dialogWindow = getWindow();
        // 获取窗体的属性
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // 宽度占设备的80%
        params.width = (int) (systemMgr.getScreenWidth() * 0.8);
        // 最后把属性添加到这个窗体
        dialogWindow.setAttributes(params);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeDialog runs first, so the callback is invoked after the dialog is dismissed
                // and finish() has been requested.
                closeDialog();
                TCallback.onCallback(true);
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                TCallback.onCallback(false);
            }
        });
    }
    private static Activity _activity;
    private static TwoBtnDialog _dialog;
    private static String _content;
    private static String _title;

    private static ITips TCallback;
}
