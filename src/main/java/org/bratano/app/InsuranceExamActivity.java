/*
 * Shows the insurance exam page: a fixed title over insurance_exam_text.
 */
package org.bratano.app;

/**
 * 保险考试
 */
public class InsuranceExamActivity extends TextPageActivity {

    public InsuranceExamActivity() {
        super("保险考试", R.string.insurance_exam_text);
    }
}
