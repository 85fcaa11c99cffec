/*
 * Shows a dismissable notice whose text is the age_content resource, sized to 80% of the display
 * width. showDialog saves the activity in a static field before construction because initView
 * reads it.
 */
package com.common.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.common.R;

public class AgeDialog extends Dialog {
    /**
     * Static and replaced on each showDialog call; initView reads it during construction.
     */
    private static Activity _activity;

    public AgeDialog(Activity context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_age);
        // Unlike the privacy dialogs, back presses and outside touches close this one.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    public static void showDialog(Activity act) {
        _activity = act;
        AgeDialog dialog = new AgeDialog(_activity);
        dialog.show();
    }

    private void initView() {
        TextView tv_privacy_tips = findViewById(R.id.tv_privacy_tips);
        final String tips =  _activity.getResources().getString(R.string.age_content);
        // The string carries no spans, so the link movement method and transparent highlight have
        // nothing to act on unless the resource text itself holds links.
        SpannableString spannableString = new SpannableString(tips);
        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(spannableString);
        Display d = _activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a display 720 pixels wide gives (int)(720 * 0.8) = 576.
        params.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(params);
    }
}
