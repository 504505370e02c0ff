/*
 * Passes the title 常见问题 and the question_text string to TextPageActivity.
 */
package org.bratano.app;

/**
 * 常见问题
 */
public class QuestionActivity extends TextPageActivity {

    public QuestionActivity() {
        super("常见问题", R.string.question_text);
    }
}
