/*
 * Builds the app's home screen. Menu tiles open other activities, a web banner shows an advert
 * page, and a row of per-vehicle violation summaries sits above them. Setup runs from
 * initViewAndData through initMenus, which binds the views, reads the user token, starts the
 * device-trouble lookup, configures the banner and finally calls getData. getData fetches the
 * user's vehicles and hands them to the handler. The handler runs one violation query per vehicle
 * and merges every answer into the shared vioMap. Each merge rebuilds vioList and the grid
 * adapter, and grid item clicks come back through click(View).
 */
package org.bratano.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bratano.adapter.AdvertAdapter;
import org.bratano.adapter.CarVioAdapter;
import org.bratano.app.ArffIndexActivity;
import org.bratano.app.BannerActivity;
import org.bratano.app.CarTroubleActivity;
import org.bratano.app.EnquiryActivity;
import org.bratano.app.InsClaimsGuideActivity;
import org.bratano.app.InsPresentGidActivity;
import org.bratano.app.InsuranceExamActivity;
import org.bratano.app.InsuranceIntroActivity;
import org.bratano.app.Open4Close4Activity;
import org.bratano.app.R;
import org.bratano.app.VehConditionActivity;
import org.bratano.base.BaseFragment;
import org.bratano.model.CarVioInfo;
import org.bratano.model.DeviceResponse;
import org.bratano.model.DeviceTrouble;
import org.bratano.model.VehInfos;
import org.bratano.model.VehResponse;
import org.bratano.model.VehSearch;
import org.bratano.model.VehVio;
import org.bratano.model.VehVioResponse;
import org.bratano.server.DeviceServer;
import org.bratano.server.VehServer;
import org.bratano.util.TransferHelper;
import org.bratano.util.UserInfoUtil;
import org.bratano.views.HotGridView;

import rx.Subscriber;

/**
 * Acts as the click listener for every menu tile and as the CarVioAdapter callback, so one
 * instance receives both menu clicks and grid item clicks.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener, CarVioAdapter.Callback {
    private LinearLayout ll_enquiry;//车辆保险
    private LinearLayout ll_guide;//理赔指南
    private LinearLayout ll_ins_exam;//保险考试
    private LinearLayout ll_gid;
    private LinearLayout ll_car_ins;//保险
    private LinearLayout ll_open4_close4;//四开
    private LinearLayout ll_arff;
    private LinearLayout btn_msg;
    private TextView tv_info;
    private ImageView msg_image;
    private long mExitTime = 0;
    /**
     * Scratch record shared by the violation callbacks; it holds whichever summary was last
     * created or updated and carries no meaning between responses.
     */
    private CarVioInfo cvinfo;//车辆违章记录

    /**
     * One summary per plate number, accumulated across all violation responses received by this
     * fragment; its values are copied into vioList whenever the grid is rebuilt.
     */
    private Map<String, CarVioInfo> vioMap = new HashMap<>();
    private HotGridView car_gridview;
    private CarVioAdapter adapter;//车辆
    private AdvertAdapter advAdapter;
    /**
     * Snapshot of vioMap values in the map's iteration order; grid item tags index into it, so it
     * must be the same list the current adapter was built from.
     */
    private List<CarVioInfo> vioList;
    /**
     * Last violation batch received; each response overwrites it before merging.
     */
    private List<VehVio> list;
    private TextView tv_line;
    /**
     * Token read from the "userLogin" preferences under "userToken", defaulting to empty; it is
     * passed to every server call here, so it must be set before those calls start.
     */
    private String apiUserIden;
    private HorizontalScrollView scroll_view;
    private ImageView btn_start_enquiry;

    private final int[] ids = {R.mipmap.nav_s1, R.mipmap.nav_s1, R.mipmap.nav_s1};
    private List<Integer> imgList = new ArrayList<>();

    /**
     * Set to null in onDestroy, which is why onPause and onResume check it first.
     */
    private WebView banner;

    private LinearLayout ll_webview;
    @Override
    public int getLayout() {
        return R.layout.activity_frame_index;
    }

    @Override
    public void initViewAndData(View view) {
        // All view binding, listeners and network requests start from initMenus, so the fragment
        // view must exist by this point.
        initMenus();
    }

    @Override
    public void onClick(View v) {
        // Maps each menu view id to the activity opened through TransferHelper; a view whose id is
        // not listed here does nothing when clicked.
        switch (v.getId()) {
            case R.id.ll_enquiry:
                TransferHelper.transfer(getContext(), InsuranceIntroActivity.class);
                break;
            case R.id.ll_guide:
                TransferHelper.transfer(getContext(), InsClaimsGuideActivity.class);
                break;
            case R.id.ll_ins_exam:
                TransferHelper.transfer(getContext(), InsuranceExamActivity.class);
                break;
            case R.id.ll_gid:
                TransferHelper.transfer(getContext(), InsPresentGidActivity.class);
                break;
            case R.id.ll_car_ins:
                TransferHelper.transfer(getContext(), EnquiryActivity.class);
                break;
            case R.id.ll_open4_close4:
                TransferHelper.transfer(getContext(), Open4Close4Activity.class);
                break;
            case R.id.ll_arff:
                TransferHelper.transfer(getContext(), ArffIndexActivity.class);
                break;
            case R.id.btn_msg:
                TransferHelper.transfer(getContext(), CarTroubleActivity.class);
                break;
        }
    }

    @Override
    public void click(View v) {
        // The tag carries the item position as text, so the adapter must tag each view with a
        // valid numeric index into vioList; a missing or non-numeric tag, or an index past the
        // list end, throws here.
        int position = Integer.valueOf(v.getTag().toString());
        CarVioInfo info = vioList.get(position);
        // Only the driving-data button is handled; it opens VehConditionActivity with no extras.
        switch (v.getId()) {
            case R.id.btn_driving_data:
                Intent intent = new Intent(getContext(), VehConditionActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Lets a host register for a "mine" request through setListener; the listener is only stored
     * here.
     */
    public interface IndexListener {
        void onRequestMine();
    }

    private IndexListener listener;

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    /**
     * Views are bound before anything that touches them, and the token is read before
     * getTroubleMsg and getData because both send it with their requests.
     */
    public void initMenus() {
        btn_msg = (LinearLayout) getView(R.id.btn_msg);
        // The message button is forced visible and the info text hidden, whatever the layout
        // declares.
        btn_msg.setVisibility(View.VISIBLE);
        msg_image = (ImageView) getView(R.id.msg_image);
        tv_info = (TextView) getView(R.id.tv_info);
        tv_info.setVisibility(View.GONE);
        ll_enquiry = (LinearLayout) getView(R.id.ll_enquiry);
        ll_guide = (LinearLayout) getView(R.id.ll_guide);
        ll_ins_exam = (LinearLayout) getView(R.id.ll_ins_exam);
        ll_gid = (LinearLayout) getView(R.id.ll_gid);
        ll_car_ins = (LinearLayout) getView(R.id.ll_car_ins);
        ll_open4_close4 = (LinearLayout) getView(R.id.ll_open4_close4);
        ll_arff = (LinearLayout) getView(R.id.ll_arff);
        tv_line = (TextView) getView(R.id.tv_line);
        car_gridview = (HotGridView) getView(R.id.car_gridview);
        scroll_view = (HorizontalScrollView) getView(R.id.scroll_view);
        apiUserIden = UserInfoUtil.getString(getContext(), "userLogin", "userToken", "");
        // Runs asynchronously and later updates msg_image, which is already bound above.
        getTroubleMsg();//获取车辆故障信息

        ll_enquiry.setOnClickListener(this);
        ll_guide.setOnClickListener(this);
        ll_ins_exam.setOnClickListener(this);
        ll_gid.setOnClickListener(this);
        ll_car_ins.setOnClickListener(this);
        ll_open4_close4.setOnClickListener(this);
        ll_arff.setOnClickListener(this);
        btn_msg.setOnClickListener(this);

        imgList.add(R.mipmap.nav_s1);
        imgList.add(R.mipmap.nav_s1);
        imgList.add(R.mipmap.nav_s1);

        banner = (WebView) getView(R.id.banner);
        ll_webview = (LinearLayout) getView(R.id.ll_webview);
        //支持javascript
        WebSettings webSettings = banner.getSettings();
        // JavaScript is enabled so the banner page's scripts run, and pages may open windows
        // through script.
        webSettings.setJavaScriptEnabled(true);

        //Allow JavaScript to open windows automatically
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.supportMultipleWindows();
//Is accessing content fetching the data allowed?
        webSettings.setAllowContentAccess(true);
        //Load from cache first, network otherwise
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setSupportZoom(true);
        // With wide viewport off, the page lays out to the WebView's own width rather than a
        // desktop-width viewport.
        webSettings.setUseWideViewPort(false);

        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");

        banner.loadUrl("https://ad.app.example/article");

        // Most overrides only delegate to the default behaviour; the link override is the one that
        // changes it.
        banner.setWebViewClient(new WebViewClient() {
            //页面开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //当从一个网页跳转到另一个网页时执行
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the banner page starts is sent to BannerActivity, with the
                // target address in the "url" extra.
                Intent intent = new Intent(getActivity(), BannerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
                // Returning true stops the banner WebView from loading the link itself, so it
                // keeps showing its first page.
                return true;
            }

            //页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //加载失败
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The default returns null, which lets the WebView load each resource normally.
                return super.shouldInterceptRequest(view, request);
            }


        });

        // A plain WebChromeClient gives the default handling for browser-level events such as
        // dialogs and titles.
        banner.setWebChromeClient(new WebChromeClient());
        // Starts the vehicle lookup last, after the grid and scroll views it may hide are bound.
        getData();
    }

    /**
     * 车辆查询信息
     */
    public void getData() {
        // Only status "10000" counts as success; any other status is silently ignored, and errors
        // are only logged.
        VehServer.vehSearch(new Subscriber<VehResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "查询车辆信息错误===" + e.getMessage());
            }

            @Override
            public void onNext(VehResponse vehResponse) {
                String status = vehResponse.getStatus();
                if ("10000".equals(status)) {
                    VehSearch vsearch = vehResponse.data;
                    List<VehInfos> list = vsearch.getInfos();
                    if (list != null && list.size() > 0) {
                        Log.d("carTypeInfo", "list=============" + list.size());
                        // Vehicle list is posted to the handler as message 1 and is processed
                        // later on the handler's looper thread.
                        handler.obtainMessage(1, list).sendToTarget();
                    } else {
                        // With no vehicles, the divider and the scrolling violation row are
                        // hidden.
                        tv_line.setVisibility(View.GONE);
                        scroll_view.setVisibility(View.GONE);
                    }
                }
            }
        }, apiUserIden);
    }

    /**
     * 使用Handler查询车辆违章信息以及车辆违章的数量
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<VehInfos> vehList = (List<VehInfos>) msg.obj;
                    // One query is sent per vehicle, keyed by its fingerprint. Responses can
                    // arrive in any order, and each merges into vioMap and rebuilds the grid on
                    // its own.
                    for (VehInfos info : vehList) {//查询每个车辆的违章情况,并记录
                        VehServer.vioSearch(new Subscriber<VehVioResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d("carTypeInfo", "违章查询错误==" + e.getMessage());
                            }

                            @Override
                            public void onNext(VehVioResponse vehVioResponse) {
                                String status = vehVioResponse.getStatus();
                                if ("10000".equals(status)) {
                                    // Example: two violations for plate A with points "3" and "6"
                                    // and fines "200" and "100". The first creates points 3, fine
                                    // "200", times 1. The second gives points 9, fine "300", times
                                    // 2.
                                    list = vehVioResponse.getData();
                                    if (list != null && list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            VehVio vvio = list.get(i);
                                            String plateNum = vvio.getVioPlateNum();
                                            if (vioMap.containsKey(plateNum)) {
                                                cvinfo = vioMap.get(plateNum);
                                                cvinfo.setPlateNum(plateNum);
                                                // Points and fines arrive as strings and are parsed
                                                // on every merge; a non-numeric value throws
                                                // NumberFormatException.
                                                cvinfo.setPoints(cvinfo.getPoints() + Integer.valueOf(vvio.getVioPoints()));
                                                // The fine total is stored back as a string, so it
                                                // is re-parsed on the next merge for the same plate.
                                                cvinfo.setFineMoney(Integer.valueOf(cvinfo.getFineMoney()) + Integer.valueOf(vvio.getVioFineMoney()) + "");
                                                cvinfo.setTimes(cvinfo.getTimes() + 1);
                                                vioMap.put(plateNum, cvinfo);
                                            } else {
                                                cvinfo = new CarVioInfo();
                                                cvinfo.setPlateNum(plateNum);
                                                cvinfo.setPoints(Integer.valueOf(vvio.getVioPoints()));
                                                cvinfo.setFineMoney(vvio.getVioFineMoney());
                                                cvinfo.setTimes(1);
                                                vioMap.put(plateNum, cvinfo);
                                            }
                                        }
                                    } else {
                                        // A vehicle with no violations still appears, as a zero
                                        // summary keyed by the plate from VehInfos rather than
                                        // from a violation record.
                                        cvinfo = new CarVioInfo();
                                        cvinfo.setPlateNum(info.getPlateNum());
                                        cvinfo.setPoints(0);
                                        cvinfo.setFineMoney("0");
                                        cvinfo.setTimes(0);
                                        vioMap.put(info.getPlateNum(), cvinfo);
                                    }
                                }
                                if ((vioMap != null && vioMap.size() > 0)) {
                                    // A fresh list and a fresh adapter are built on every
                                    // response, so the grid always shows all plates merged so far.
                                    vioList = new ArrayList<>(vioMap.values());
                                    if (vioList != null && vioList.size() > 0) {
                                        adapter = new CarVioAdapter(getContext(), vioList, IndexFragment.this);
                                        // The grid width is resized before the adapter is set,
                                        // with one column per summary.
                                        setHorizontalGridView(vioList.size(), car_gridview);
                                        car_gridview.setAdapter(adapter);
                                    } else {
                                        tv_line.setVisibility(View.GONE);
                                        scroll_view.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }, apiUserIden, info.getVehFingerPrint());
                    }
                    break;
            }
        }
    };

    /**
     * 查询车辆违章数据
     *
     * @param vehList 车辆列表
     */
    public void getVioInfo(List<VehInfos> vehList) {
        for (VehInfos info : vehList) {//查询每个车辆的违章情况,并记录
            VehServer.vioSearch(new Subscriber<VehVioResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.d("carTypeInfo", "违章查询错误==" + e.getMessage());
                }

                @Override
                public void onNext(VehVioResponse vehVioResponse) {
                    String status = vehVioResponse.getStatus();
                    if ("10000".equals(status)) {
                        list = vehVioResponse.getData();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                VehVio vvio = list.get(i);
                                String plateNum = vvio.getVioPlateNum();
                                if (vioMap.containsKey(plateNum)) {
                                    cvinfo = vioMap.get(plateNum);
                                    cvinfo.setPlateNum(plateNum);
                                    cvinfo.setPoints(cvinfo.getPoints() + Integer.valueOf(vvio.getVioPoints()));
                                    cvinfo.setFineMoney(Integer.valueOf(cvinfo.getFineMoney()) + Integer.valueOf(vvio.getVioFineMoney()) + "");
                                    cvinfo.setTimes(cvinfo.getTimes() + 1);
                                    vioMap.put(plateNum, cvinfo);
                                } else {
                                    cvinfo = new CarVioInfo();
                                    cvinfo.setPlateNum(plateNum);
                                    cvinfo.setPoints(Integer.valueOf(vvio.getVioPoints()));
                                    cvinfo.setFineMoney(vvio.getVioFineMoney());
                                    cvinfo.setTimes(1);
                                    vioMap.put(plateNum, cvinfo);
                                }
                            }
                        } else {
                            cvinfo = new CarVioInfo();
                            cvinfo.setPlateNum(info.getPlateNum());
                            cvinfo.setPoints(0);
                            cvinfo.setFineMoney("0");
                            cvinfo.setTimes(0);
                            vioMap.put(info.getPlateNum(), cvinfo);
                        }
                    }
                    if ((vioMap != null && vioMap.size() > 0)) {
                        vioList = new ArrayList<>(vioMap.values());
                        if (vioList != null && vioList.size() > 0) {
                            adapter = new CarVioAdapter(getContext(), vioList, IndexFragment.this);
                            setHorizontalGridView(vioList.size(), car_gridview);
                            car_gridview.setAdapter(adapter);
                        } else {
                            tv_line.setVisibility(View.GONE);
                            scroll_view.setVisibility(View.GONE);
                        }
                    }
                }
            }, apiUserIden, info.getVehFingerPrint());
        }
    }

    /**
     * 设置GridView要显示的行数、列数、每列的宽度及间距宽度
     */
    private void setHorizontalGridView(int size, GridView gridView) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display width in pixels.
        int width = display.getWidth();
        // The item width is the display width in dp minus 80 dp, scaled by density. With a width
        // of 1080 and density 3, length is 280 and itemWidth is 840. Two vehicles then give a grid
        // width of 1680.
        int length = (int) (width / getResources().getDisplayMetrics().density) - 80;
        DisplayMetrics dm = new DisplayMetrics();
        // Density is read again from the activity's display metrics and used to turn the dp length
        // back into pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率
        float density = dm.density;
        // 设置GridView要显示的行数、列数、每列的宽度及间距宽度（注：GridView是AdapterView的子类）
        int gridviewWidth = (int) (size * (length) * density); // GridView displays all the Items in a row, so the total width is the width of each
        // Item multiplied by the number of Items
        int itemWidth = (int) (length * density); // Width of Item
        // A fixed pixel width wider than the screen is what lets the enclosing
        // HorizontalScrollView scroll through the items, while the height fills the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        car_gridview.setLayoutParams(params); // set the width of the gridview
        car_gridview.setColumnWidth(itemWidth); // width of Item
        car_gridview.setHorizontalSpacing(0); // spacing between Item columns
        // With NO_STRETCH, columns keep exactly itemWidth instead of growing to fill spare space.
        car_gridview.setStretchMode(GridView.NO_STRETCH);
        // Column count equals the item count, so all summaries sit in a single row.
        car_gridview.setNumColumns(size); // Number of Items columns
    }

    public void getTroubleMsg() {
        // The message icon reflects trouble reports: status "10000" with data shows the message
        // icon, and "10000" with no data or status "40000" shows the empty icon. Any other status
        // leaves the icon unchanged, and errors are only logged.
        DeviceServer.getTrouble(new Subscriber<DeviceResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "车辆故障错误==" + e.toString());
            }

            @Override
            public void onNext(DeviceResponse deviceResponse) {
                String status = deviceResponse.status;
                if ("10000".equals(status)) {
                    List<DeviceTrouble> list = deviceResponse.getData();
                    if (list != null && list.size() > 0) {
                        msg_image.setImageResource(R.mipmap.msg);
                    } else {
                        msg_image.setImageResource(R.mipmap.no_msg);
                    }
                } else if (status.equals("40000")) {
                    msg_image.setImageResource(R.mipmap.no_msg);
                }
            }
        }, apiUserIden);
    }

    @Override
    public void onPause() {
        // Pausing the WebView with the fragment stops the banner from running work while it is not
        // shown.
        super.onPause();
        if (banner != null)
        {
            banner.onPause();
        }
    }

    @Override
    public void onResume() {
        // Resumes the banner paused in onPause.
        super.onResume();
        if (banner != null)
        {
            banner.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The cache is cleared including disk files, then the WebView is detached from ll_webview
        // and destroyed.
        if (banner != null) {
            banner.clearCache(true);
            // Lollipop and newer detach before destroying; older versions destroy first and detach
            // afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ll_webview != null) {
                    ll_webview.removeView(banner);
                }
                banner.removeAllViews();
                banner.destroy();
            } else {
                banner.removeAllViews();
                banner.destroy();
                if (ll_webview != null) {
                    ll_webview.removeView(banner);
                }
            }
            // Setting banner to null makes later onPause or onResume calls skip the destroyed
            // WebView.
            banner = null;

        }
        // The superclass runs last, after the banner is released.
        super.onDestroy();
    }
}
