/*
 * Shows the address layout under a title, with a back button that closes the screen; it loads no
 * data.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 查看地址页面
 */

public class CheckAddressActvity extends Activity {
    private LinearLayout btn_back, btn_msg;
    private TextView title_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_address_show);
        initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("收货地址");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        // INVISIBLE, not GONE, so btn_msg still takes up its space in the layout.
        btn_msg.setVisibility(View.INVISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
