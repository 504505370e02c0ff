/*
 * Shows the vehicle fault reminders for the stored user. initView reads the user token, then
 * getData sends it to DeviceServer.getTrouble, and the reply status picks the view: "10000" with
 * data fills the list, while "10000" without data or "40000" shows the empty panel, the latter
 * with the no_bind_gid image and a button to EnquiryActivity. Other statuses leave the screen as
 * laid out. The "清空" button only changes what is on screen and sends no request.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.bratano.adapter.CarTroubleAdapter;
import org.bratano.model.DeviceResponse;
import org.bratano.model.DeviceTrouble;
import org.bratano.server.DeviceServer;
import org.bratano.util.TransferHelper;
import org.bratano.util.UserInfoUtil;

import rx.Subscriber;

/**
 * 车辆故障提醒页面
 */

public class CarTroubleActivity extends Activity {

    private LinearLayout btn_msg;
    private ListView trouble_view;
    private CarTroubleAdapter adapter;
    private TextView tv_info;
    private TextView tv_msg;
    private LinearLayout ll_empty, btn_back;
    private ImageView order_empty;
    private Button btn_gid;
    private String userToken;
    private TextView title_text;
    private ImageView msg_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_trouble);
        initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("车辆故障提醒");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        btn_msg.setVisibility(View.VISIBLE);
        msg_image = (ImageView) findViewById(R.id.msg_image);
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        msg_image.setVisibility(View.INVISIBLE);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info.setText("清空");

        trouble_view = (ListView) findViewById(R.id.trouble_view);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        order_empty = (ImageView) findViewById(R.id.order_empty);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        btn_gid = (Button) findViewById(R.id.btn_gid);
        // Empty string when nothing is stored; it must be read before getData, which sends it.
        userToken = UserInfoUtil.getString(CarTroubleActivity.this, "userLogin", "userToken", "");
        getData();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clearing is local only: the panel shows the trouble_empty_text message and the list is
        // hidden, but the server is not told, so reopening the screen loads the faults again.
        btn_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_empty.setVisibility(View.VISIBLE);
                order_empty.setImageResource(R.mipmap.order_empty);
                tv_msg.setText(getResources().getString(R.string.trouble_empty_text));
                btn_gid.setVisibility(View.GONE);
                trouble_view.setVisibility(View.GONE);

            }
        });

    }

    public void getData() {
        DeviceServer.getTrouble(new Subscriber<DeviceResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "车辆故障错误==" + e.toString());
                // Errors only show a toast; the list stays as laid out.
                Toast.makeText(CarTroubleActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(DeviceResponse deviceResponse) {
                String status = deviceResponse.status;
                if ("10000".equals(status)) {
                    List<DeviceTrouble> list = deviceResponse.getData();
                    if (list != null && list.size() > 0) {
                        adapter = new CarTroubleAdapter(CarTroubleActivity.this, list);
                        trouble_view.setAdapter(adapter);
                    } else {
                        ll_empty.setVisibility(View.VISIBLE);
                        trouble_view.setVisibility(View.GONE);
                        // With no faults, tv_info is hidden so the clear button is not offered.
                        tv_info.setVisibility(View.GONE);
                    }

                } else if (status.equals("40000")) {
                    // The panel swaps its image and text for the no_bind_gid resources and reveals
                    // btn_gid.
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_info.setVisibility(View.GONE);
                    trouble_view.setVisibility(View.GONE);
                    order_empty.setImageResource(R.mipmap.no_bind_gid);
                    tv_msg.setText(getResources().getString(R.string.no_band_gid_device_text));
                    btn_gid.setVisibility(View.VISIBLE);

                    // The listener is set only here, since this is the only branch that shows
                    // btn_gid.
                    btn_gid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TransferHelper.transfer(CarTroubleActivity.this, EnquiryActivity.class);
                        }
                    });

                }

            }
        }, userToken);

    }
}
