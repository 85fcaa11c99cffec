/*
 * Reuses the terms screen whole and only swaps the string resource it shows.
 */
package com.common.privacy;

import com.example.common.R;

/**
 * Shows the privacy policy.
 */
public class PrivacyPolicyActivity extends TermsActivity {

    @Override
    protected int getContentId() {
        return R.string.privacy_policy_content;
    }
}
