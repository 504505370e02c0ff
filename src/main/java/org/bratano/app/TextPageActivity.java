/*
 * Base for help screens that show only a title and one block of text from a string resource. Each
 * subclass passes both values through its no-argument constructor. onCreate inflates
 * layout_text_page, and initView fills the title bar and the content. The back button finishes the
 * screen.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 帮助页面：标题加一段文字（车辆保险、理赔指南、保险考试、常见问题、关于车云）
 */
public abstract class TextPageActivity extends Activity {

    private final String title;
    private final int textRes;
    private LinearLayout btn_back, btn_msg;
    private TextView title_text, tv_content;

    /**
     * This runs before any lifecycle call. textRes must be a string resource id, because
     * setText(int) in initView resolves it.
     */
    protected TextPageActivity(String title, int textRes) {
        this.title = title;
        this.textRes = textRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text_page);
        initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(title);
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        btn_msg.setVisibility(View.INVISIBLE);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(textRes);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
