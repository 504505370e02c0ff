/*
 * Shows the vehicle insurance introduction: a fixed title over insurance_intro_text.
 */
package org.bratano.app;

/**
 * 车辆保险介绍
 */
public class InsuranceIntroActivity extends TextPageActivity {

    public InsuranceIntroActivity() {
        super("车辆保险", R.string.insurance_intro_text);
    }
}
