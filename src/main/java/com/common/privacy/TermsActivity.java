/*
 * Builds one scrolling TextView in code and fills it from the string resource that getContentId
 * returns, so a subclass changes the text by overriding that single method.
 */
package com.common.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.example.common.R;

/**
 * Shows the terms of service; PrivacyPolicyActivity shows the privacy policy the same way.
 */
public class TermsActivity extends Activity {

    /**
     * Read once, in onCreate.
     */
    protected int getContentId() {
        return R.string.terms_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_content = new TextView(this);
        // No ScrollView wraps the text, so this movement method is what lets long content scroll.
        tv_content.setMovementMethod(new ScrollingMovementMethod());
        tv_content.setText(getContentId());
        setContentView(tv_content);
    }
}
