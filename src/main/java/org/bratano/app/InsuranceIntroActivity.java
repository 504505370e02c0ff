package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 车辆保险介绍
 */
public class InsuranceIntroActivity extends Activity {

    private LinearLayout btn_back, btn_msg;
    private TextView title_text, tv_content;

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
        title_text.setText("车辆保险");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        btn_msg.setVisibility(View.INVISIBLE);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(R.string.insurance_intro_text);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
