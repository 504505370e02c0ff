/*
 * Shows driving data in a WebView, loading a page on the drive-data host with the stored phone and
 * user token as query parameters, but only when the stored isBindWechat flag is 1. Navigation is
 * intercepted so links on that host stay in the WebView while any other link goes to an external
 * app. Page script can call back through an object registered as "android" to open
 * EnquiryActivity. The back button tears the WebView down before finishing the activity.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.bratano.util.UserInfoUtil;

public class VehConditionActivity extends Activity {
    private LinearLayout btn_back;
    private TextView title_text;
    private WebView wv_veh_condition;
    private String userToken, phone;
    private int isBindWechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veh_condition);
        initView();
    }

    public void initView(){
        btn_back = (LinearLayout)findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView)findViewById(R.id.title_text);
        title_text.setText("行车数据");
        userToken = UserInfoUtil.getString(this, "userLogin", "userToken", "");
        phone = UserInfoUtil.getString(this, "userLogin", "phone", "");
        // Defaults to 0, so a user with no stored flag gets the toast instead of the page.
        isBindWechat = UserInfoUtil.getInt(this, "userLogin", "isBindWechat", 0);
        wv_veh_condition = (WebView)findViewById(R.id.wv_veh_condition);
        WebSettings webSettings = wv_veh_condition.getSettings();
        // JavaScript must be on for the page to run at all, including its calls into the interface
        // registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Only a flag of exactly 1 loads the page; any other value leaves the WebView blank and
        // shows a long toast.
        if(isBindWechat == 1){
            wv_veh_condition.loadUrl("https://obd.carapp.example/obd/driveData?phone="+phone+"&userToken="+userToken);
        }else{
            Toast.makeText(this, "请必须先绑定微信才能查看行车数据", Toast.LENGTH_LONG).show();
        }

        wv_veh_condition.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates by itself:
                // drive-data links are loaded explicitly, others go to whatever app handles
                // ACTION_VIEW, and a link no app can open is dropped without a message.
                Uri uri = Uri.parse(url);
                if (isDriveDataUri(uri)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // no application can open this link
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        wv_veh_condition.setWebChromeClient(new WebChromeClient());
        // The object is reachable from page script as window.android; only its methods marked
        // @JavascriptInterface are exposed.
        wv_veh_condition.addJavascriptInterface(new JavaScriptinterface(this), "android");

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wv_veh_condition != null ){
                    // The page is replaced with empty content and its history cleared, then the
                    // view is detached from its parent and destroyed; nulling the field makes a
                    // second tap skip the teardown and only finish.
                    wv_veh_condition.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    //清除历史记录
                    wv_veh_condition.clearHistory();
                    ((ViewGroup) wv_veh_condition.getParent()).removeView(wv_veh_condition);
                    wv_veh_condition.destroy();
                    wv_veh_condition = null;
                }
                VehConditionActivity.this.finish();

            }
        });
    }

    /**
     * Null-safe and case-insensitive: a URI with no scheme or host fails because
     * equalsIgnoreCase(null) is false. Any https path on that exact host passes; subdomains and
     * plain http do not.
     */
    private static boolean isDriveDataUri(Uri uri) {
        return uri != null
                && "https".equalsIgnoreCase(uri.getScheme())
                && "obd.carapp.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Keeps the activity it was created with so a call from page script can start a screen from
     * it.
     */
    public class JavaScriptinterface {
        Activity mActivity;

        public JavaScriptinterface(Activity activity) {
            mActivity = activity;
        }

        /**
         * Called from page script as android.startActivity(); it opens EnquiryActivity on top of
         * this screen without finishing it.
         */
        @JavascriptInterface
        public void startActivity() {
            Intent intent = new Intent();
            intent.setClass(mActivity, EnquiryActivity.class);
            mActivity.startActivity(intent);
        }
    }
}
