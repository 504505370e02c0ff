/*
 * Shows the record list for one vehicle, plus the plate number and points text passed in by the
 * starting intent. onCreate reads the three intent extras before initView runs, because initView
 * both displays them and starts the server request with the fingerprint. The request also needs
 * the user token, which initView loads from the userLogin preferences just before calling
 * getVioDetailInfo. The list view gets an adapter only later, when the asynchronous response
 * arrives in onNext.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.bratano.adapter.VioDetailAdapter;
import org.bratano.model.VehVio;
import org.bratano.model.VehVioResponse;
import org.bratano.server.VehServer;
import org.bratano.util.UserInfoUtil;

import rx.Subscriber;

public class VioDetailActivity extends Activity {
    private LinearLayout btn_back;
    private TextView title_text;
    private ListView vio_detail_listview;
    private TextView tv_plateNum;
    private TextView tv_points;
    private  String vehFingerPrint;
    private String points;
    private String plateNum;
    /**
     * Starts empty and is replaced wholesale by the response data, never appended to.
     */
    private List<VehVio> list=new ArrayList<>();
    private VioDetailAdapter adapter;
    private String apiUserIden;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vio_detail);
        this.vehFingerPrint=getIntent().getStringExtra("vehFingerPrint");
        this.points=getIntent().getStringExtra("points");
        this.plateNum=getIntent().getStringExtra("plateNum");
        this.initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("违章详情");
        tv_plateNum= (TextView) findViewById(R.id.tv_plateNum);
        tv_points= (TextView) findViewById(R.id.tv_points);
        vio_detail_listview=(ListView)findViewById(R.id.vio_detail_listview);
        // Must be read before getVioDetailInfo runs, since the token is passed to the server call
        // at that moment; the lookup falls back to an empty string when nothing is stored.
        this.apiUserIden = UserInfoUtil.getString(this, "userLogin", "userToken", "");
        tv_plateNum.setText(plateNum);
        tv_points.setText(points);
        getVioDetailInfo(vehFingerPrint);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Hands the subscriber, token and fingerprint to VehServer.vioSearch. Results come back
     * through onNext; errors are only logged, so on failure the list view keeps no adapter and
     * shows nothing.
     */
    public void getVioDetailInfo(String vehFingerPrint) {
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
                // Any other status, or a null or empty data list, leaves the list view without an
                // adapter. Each successful response builds a fresh adapter over the returned list
                // rather than refreshing an old one.
                if ("10000".equals(status)) {
                     list = vehVioResponse.getData();
                    if (list != null && list.size()>0) {
                        adapter = new VioDetailAdapter(VioDetailActivity.this, list);
                        vio_detail_listview.setAdapter(adapter);
                    }
                }
            }
        },apiUserIden,vehFingerPrint);
    }

}
