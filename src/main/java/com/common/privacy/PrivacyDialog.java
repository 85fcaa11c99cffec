/*
 * Runs the first privacy consent step. showDialog loads the stored consent flag; if it is already
 * true, it reports true and finishes the host activity without showing anything. Otherwise it
 * shows a full-screen, non-cancelable dialog whose text links to the terms and privacy policy
 * screens. Accepting stores the flag as true and reports true. Declining stores false and opens
 * PrivacyDialogTwo, whose answer either completes consent or exits the app through CommonMgr. All
 * state lives in static fields that showDialog sets before construction.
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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.CommonMgr;
import com.common.interfaces.IPrivacy;
import com.common.utils.SPUtil;
import com.common.utils.systemMgr;
import com.example.common.R;
import com.safedk.android.utils.Logger;

public class PrivacyDialog extends Dialog {
    private static String TAG = "PrivacyDialog";
    private static Activity _myActivity;
    private static Activity _activity;
    private static IPrivacy _iPrivacy;
    /**
     * This key and SP_VERSION_CODE are the same strings PrivacyDialogTwo uses, so both dialogs
     * read and write the same stored entries.
     */
    public static String SP_PRIVACY = "sp_privacy";
    /**
     * Loaded from storage on each showDialog call and decides whether the dialog appears.
     */
    private static boolean isCheckPrivacy = false;
    private static String SP_VERSION_CODE = "sp_version_code";
    /**
     * The running app's version code, written to storage whenever either button is pressed.
     */
    private static long currentVersionCode = 0;
    private static long versionCode = 0;

    /**
     * The assignments come first because the constructor's initView reads _activity.
     */
    public static void showDialog(Activity myAct,Activity act,IPrivacy callback) {
        _myActivity = myAct;
        _activity = act;
        _iPrivacy = callback;

        currentVersionCode = AppUtil.getAppVersionCode(_activity);
        // The casts need the stored values to unbox as a Long and a Boolean; a value saved as
        // another type would throw ClassCastException here.
        versionCode = (long) SPUtil.get(_activity,SP_VERSION_CODE,0L);
        isCheckPrivacy = (boolean) SPUtil.get(_activity,SP_PRIVACY,false);

        // Only an explicit true skips the dialog. A stored false, set when the user declines,
        // shows it again on the next call.
        if(!isCheckPrivacy){

            PrivacyDialog dialog = new PrivacyDialog(_activity);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }else{
            Log.e("申请权限","PrivacyDialog");
            // The callback runs before the host activity is finished.
            if(_iPrivacy!=null){
                _iPrivacy.onCallback(true);
            }
            _activity.finish();
        }
    }

    public PrivacyDialog(Activity context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_privacy);
        // Non-cancelable, so the flow can end only through a button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }


    private void initView() {
        final PrivacyDialog dialog = this;
        TextView tv_privacy_tips = findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = findViewById(R.id.btn_exit);
        TextView btn_enter = findViewById(R.id.btn_enter);

        // The tips string must contain each key string, because every span position below comes
        // from indexOf on it.
        final String tips = _activity.getResources().getString(R.string.privacy_tips);
        final String tips1 = _activity.getResources().getString(R.string.privacy_tips_key1);
        final String tips2 = _activity.getResources().getString(R.string.privacy_tips_key2);
        //第一处蓝色字体位置
        int startColor1 = tips.indexOf(tips1);
        // If key1 is missing, indexOf returns -1 and setSpan would throw. Example: tips "Read
        // Terms now" with key1 "Terms" gives start 6 and end 11.
        int endColor1 = startColor1 + tips1.length();

        //第二处蓝色字体位置
        int startColor2 = tips.indexOf(tips2);
        int endColor2 = startColor2 + tips2.length();

        SpannableString spannableString = new SpannableString(tips);
        spannableString.setSpan(new ForegroundColorSpan(_activity.getResources().getColor(R.color.colorBlue)), startColor1, endColor1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(_activity.getResources().getColor(R.color.colorBlue)), startColor2, endColor2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        // Keys 3 to 5 mark text drawn black at 14dp instead of as links; only the first occurrence
        // of each is styled.
        String[] tips_content = new String[3];
        tips_content[0] = _activity.getResources().getString(R.string.privacy_tips_key3);
        tips_content[1] = _activity.getResources().getString(R.string.privacy_tips_key4);
        tips_content[2] = _activity.getResources().getString(R.string.privacy_tips_key5);

        for (String content:tips_content) {
            int startColorT = tips.indexOf(content);
            int endColorT = startColorT + content.length();
            spannableString.setSpan(new ForegroundColorSpan(_activity.getResources().getColor(R.color.colorBlack)), startColorT, endColorT,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), startColorT, endColorT,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }



        //设置部分文字点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            // Opens the terms screen on top of the host activity while this dialog stays up.
            @Override
            public void onClick(View widget) {
                //跳转用户协议

                        Intent intent = new Intent(_activity, TermsActivity.class);
                        safedkStartActivity(_activity, intent);
            }

            // Overriding without calling super drops both the underline and the default link
            // color, so the blue ForegroundColorSpan decides the color.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The clickable span covers the same range as the first blue span, so the blue text is
        // exactly the tappable area.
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

        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
        // ClickableSpan taps are only delivered when the TextView uses LinkMovementMethod; the
        // transparent highlight hides the tap flash.
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(spannableString);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // showDialog later overrides this width with MATCH_PARENT.
        params.width = (int) (systemMgr.getScreenWidth() * 0.8);
        getWindow().setAttributes(params);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining still records the current version code and stores false, so the next
                // launch shows this dialog again.
                SPUtil.put(_activity,SP_VERSION_CODE,currentVersionCode);
                SPUtil.put(_activity,SP_PRIVACY,false);
                // This dialog stays open beneath the second one and is dismissed once that one
                // answers.
                PrivacyDialogTwo.showDialog(_activity, new IPrivacy() {
                    @Override
                    public void onCallback(Boolean result) {
                        // Accepting in the second dialog reports true without writing anything
                        // here; PrivacyDialogTwo has already stored the flag as true.
                        if(result){
                            dialog.dismiss();
                            _activity.finish();
                            if (_iPrivacy != null) {
                                _iPrivacy.onCallback(true);
                            }
                        }else{
                            dialog.dismiss();
                            Log.e("==","退出");
                            // On a second decline the host activity is not finished here; the app
                            // exits through CommonMgr instead.
                            CommonMgr.getInst().exit(); // 程序退出
                        }
                    }
                });
            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing happens before the writes and the callback, so the dialog is gone
                // even if a later step throws.
                dialog.dismiss();
                SPUtil.put(_activity,SP_VERSION_CODE,currentVersionCode);
                // Storing true makes every later showDialog call skip the dialog and report true
                // at once.
                SPUtil.put(_activity,SP_PRIVACY,true);
                if (_iPrivacy != null) {
                    _iPrivacy.onCallback(true);
                }
                // Finishing the host activity after the callback closes the blank screen that
                // PrivacyActivity opened.
                _activity.finish();
            }
        });

    }

    // SafeDK-instrumented startActivity call
    public static void safedkStartActivity(Activity activity, Intent intent) {
        // A null intent returns after logging and starts nothing.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
