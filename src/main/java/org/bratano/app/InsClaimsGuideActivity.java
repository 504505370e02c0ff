/*
 * Shows the claims guide page: a fixed title over the ins_claims_guide_text string.
 */
package org.bratano.app;

/**
 * 理赔指南
 */
public class InsClaimsGuideActivity extends TextPageActivity {

    public InsClaimsGuideActivity() {
        super("理赔指南", R.string.ins_claims_guide_text);
    }
}
