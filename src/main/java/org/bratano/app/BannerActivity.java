/*
 * Loads the link passed in its Intent into a JavaScript-enabled WebView under the shared title
 * bar. The back button just finishes the activity.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 首页banner链接页面
 */
public class BannerActivity extends Activity {

    private LinearLayout btn_back, btn_msg;
    private TextView title_text;
    private WebView wv_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("详情");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        // INVISIBLE hides the message button but, unlike GONE, keeps its space in the title bar.
        btn_msg.setVisibility(View.INVISIBLE);
        wv_banner = (WebView) findViewById(R.id.wv_banner);
        wv_banner.getSettings().setJavaScriptEnabled(true);
        // Links inside the page open in this WebView.
        wv_banner.setWebViewClient(new WebViewClient());
        // IndexFragment passes the tapped link as the Bundle string "url".
        wv_banner.loadUrl(getIntent().getExtras().getString("url"));

        // Finishing returns to the screen that opened the page; the WebView's own page history is
        // not walked back.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
