/*
 * Shows the driving-data web page in a WebView, loaded with the stored phone and token as query
 * parameters, but only if the stored login says WeChat is bound. Links with the same scheme and
 * host stay in the WebView; other links go to an outside ACTION_VIEW activity. Page script can
 * open the enquiry screen through an object exposed as android. onDestroy or the back button tears
 * the WebView down and sets the field to null.
 */
package org.bratano.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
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

import org.bratano.app.EnquiryActivity;
import org.bratano.app.R;
import org.bratano.base.BaseFragment;
import org.bratano.util.UserInfoUtil;

public class VehConditionFragment extends BaseFragment {

    /**
     * Its scheme and host also decide which links stay inside the WebView.
     */
    private static final String DRIVE_DATA_URL = "https://obd.example/obd/driveData";

    private LinearLayout btn_back;
    private TextView title_text;
    private WebView wv_veh_condition;
    /**
     * 1 means bound; the default 0 when nothing is stored keeps the page from loading.
     */
    private int isBindWechat;
    private String userToken;
    private String phone;

    @Override
    public int getLayout() {
        return R.layout.activity_veh_condition;
    }

    @Override
    public void initViewAndData(View mainView) {
        initMenu();
    }

    public void initMenu() {
        btn_back = (LinearLayout) getView(R.id.btn_back);
        // An invisible view gets no taps, so its teardown listener below stays idle while it is
        // hidden.
        btn_back.setVisibility(View.INVISIBLE);

        title_text = (TextView) getView(R.id.title_text);
        title_text.setText("车况数据");

        userToken= UserInfoUtil.getString(getContext(),"userLogin","userToken","");
        phone= UserInfoUtil.getString(getContext(),"userLogin","phone","");
        isBindWechat= UserInfoUtil.getInt(getContext(),"userLogin","isBindWechat",0);

        wv_veh_condition = (WebView) getView(R.id.wv_veh_condition);
        WebSettings webSettings = wv_veh_condition.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true);// 是否可访问Content Provider的资源，默认值 true
        // The cache is used only while fresh, so a later visit shows the current data.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setUseWideViewPort(false);
        webSettings.setDefaultTextEncodingName("utf-8");

        // With phone 123 and token abc the request is DRIVE_DATA_URL?phone=123&userToken=abc; when
        // not bound, the WebView stays blank and a long toast asks the user to bind first.
        if (isBindWechat==1){
            wv_veh_condition.loadUrl(DRIVE_DATA_URL+"?phone="+phone+"&userToken="+userToken);
        }else {
            Toast.makeText(getContext(),"请必须先绑定微信才能查看行车数据",Toast.LENGTH_LONG).show();
        }
        wv_veh_condition.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never follows a link by itself:
                // matching links are reloaded here and the rest go outside.
                if (isDriveDataSite(url)) {
                    view.loadUrl(url);
                    return true;
                }
                // When no app can handle the URL, the exception is caught and the tap does
                // nothing.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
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
            public WebResourceResponse shouldInterceptRequest(
                    WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        wv_veh_condition.setWebChromeClient(new WebChromeClient());
        // Page scripts see the object as window.android; on API 17 and up, only its
        // @JavascriptInterface methods are callable.
        wv_veh_condition.addJavascriptInterface(
                new JavaScriptinterface(getActivity()), "android");

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv_veh_condition != null) {
                    // The empty document stops the current page before the view is detached and
                    // destroyed; the null field then lets onDestroy skip teardown.
                    wv_veh_condition.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    wv_veh_condition.clearHistory();

                    ((ViewGroup) wv_veh_condition.getParent()).removeView(wv_veh_condition);
                    wv_veh_condition.destroy();
                    wv_veh_condition = null;
                }
            }
        });
    }

    private static boolean isDriveDataSite(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(DRIVE_DATA_URL);
        return base.getScheme().equalsIgnoreCase(String.valueOf(target.getScheme()))
                && base.getHost().equalsIgnoreCase(String.valueOf(target.getHost()));
    }

    /**
     * Script calls arrive on a WebView worker thread; startActivity uses the activity captured at
     * setup to open the enquiry screen.
     */
    public class JavaScriptinterface {

        Activity mActivity;

        public JavaScriptinterface(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void startActivity() {

            Intent intent = new Intent();
            intent.setClass(mActivity, EnquiryActivity.class);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Same teardown as the back button, done before super.onDestroy while the view still has
        // its parent.
        if (wv_veh_condition != null) {
            wv_veh_condition.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_veh_condition.clearHistory();

            ((ViewGroup) wv_veh_condition.getParent()).removeView(wv_veh_condition);
            wv_veh_condition.destroy();
            wv_veh_condition = null;
        }
        super.onDestroy();
    }


    //复写方法监听返回键。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; only on the first page does the key go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_veh_condition.canGoBack()) {
            wv_veh_condition.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
