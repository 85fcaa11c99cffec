/*
 * Gives a second chance after the first privacy dialog is declined. showDialog saves the host
 * activity and callback in static fields and reads the app version code. It then shows a
 * non-cancelable dialog over the privacytwo_tips text, using the same blue clickable terms and
 * policy links as PrivacyDialog. Each button dismisses the dialog, stores the version code and the
 * consent flag under the shared keys, and reports the choice to the callback. It never finishes an
 * activity; that is left to the caller.
 */
package com.common.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.interfaces.IPrivacy;
import com.common.utils.SPUtil;
import com.common.utils.systemMgr;
import com.example.common.R;
import com.safedk.android.utils.Logger;

public class PrivacyDialogTwo extends Dialog {
    private static String TAG = "PrivacyDialogTwo";
    private static Activity _activity;
    private static IPrivacy _iPrivacy;
    /**
     * Same key string as PrivacyDialog.SP_PRIVACY, so a true saved here also makes the first
     * dialog skip on later launches.
     */
    private static String SP_PRIVACY = "sp_privacy";
    private static boolean isCheckPrivacy = false;
    private static String SP_VERSION_CODE = "sp_version_code";
    private static long currentVersionCode = 0;
    private static long versionCode = 0;

    /**
     * Static fields are set before construction because initView reads _activity.
     */
    public static void showDialog(Activity act,IPrivacy callback) {
        _activity = act;
        _iPrivacy = callback;
        currentVersionCode = AppUtil.getAppVersionCode(_activity);

        PrivacyDialogTwo dialog = new PrivacyDialogTwo(_activity);
        // No full-screen override is applied here, so the dialog keeps the 80% width from
        // initView.
        dialog.show();
    }

    public PrivacyDialogTwo(Activity context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_privacytwo);
        // The buttons are the only way to close it, which guarantees the callback fires.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }


    private void initView() {
        final PrivacyDialogTwo dialog = this;
        TextView tv_privacy_tips = findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = findViewById(R.id.btn_exit);
        TextView btn_enter = findViewById(R.id.btn_enter);

        // Must contain both key strings; a missing key makes indexOf return -1 and setSpan throw.
        final String tips = _activity.getResources().getString(R.string.privacytwo_tips);

        final String tips1 = _activity.getResources().getString(R.string.privacy_tips_key1);
        final String tips2 = _activity.getResources().getString(R.string.privacy_tips_key2);
        //第一处蓝色字体位置
        int startColor1 = tips.indexOf(tips1);
        // Example: tips "See Terms" with key1 "Terms" gives start 4 and end 9.
        int endColor1 = startColor1 + tips1.length();

        //第二处蓝色字体位置
        int startColor2 = tips.indexOf(tips2);
        int endColor2 = startColor2 + tips2.length();

        SpannableString spannableString = new SpannableString(tips);
        spannableString.setSpan(new ForegroundColorSpan(_activity.getResources().getColor(R.color.colorBlue)), startColor1, endColor1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(_activity.getResources().getColor(R.color.colorBlue)), startColor2, endColor2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //设置部分文字点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //跳转用户协议

                        Intent intent = new Intent(_activity, TermsActivity.class);
                        safedkStartActivity(_activity, intent);
            }

            // Skipping super removes the underline and the default link color, leaving the blue
            // span in control.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan1, startColor1, endColor1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //跳转隐私政策
                Intent intent = new Intent(_activity, PrivacyPolicyActivity.class);
                safedkStartActivity(_activity, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan2, startColor2, endColor2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is needed for the clickable spans to receive taps.
        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(spannableString);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 1000-pixel screen gives (int)(1000 * 0.8) = 800.
        params.width = (int) (systemMgr.getScreenWidth() * 0.8);
        getWindow().setAttributes(params);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this dialog is dismissed; PrivacyDialog stays open underneath until the
                // callback dismisses it.
                dialog.dismiss();
                SPUtil.put(_activity,SP_VERSION_CODE,currentVersionCode);
                // Stores false again, so a later PrivacyDialog.showDialog would still show the
                // first dialog.
                SPUtil.put(_activity,SP_PRIVACY,false);
                if (_iPrivacy != null) {
                    // PrivacyDialog answers false by exiting the app.
                    _iPrivacy.onCallback(false);
                }
            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SPUtil.put(_activity,SP_VERSION_CODE,currentVersionCode);
                // Storing true here is what lets later showDialog calls in PrivacyDialog skip
                // straight to the callback.
                SPUtil.put(_activity,SP_PRIVACY,true);
                if (_iPrivacy != null) {
                    // PrivacyDialog answers true by dismissing itself, finishing its host and
                    // reporting true onward.
                    _iPrivacy.onCallback(true);
                }
            }
        });

    }

    // SafeDK-instrumented startActivity call
    public static void safedkStartActivity(Activity activity, Intent intent) {
        // Logs, then starts the activity only when the intent is non-null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
