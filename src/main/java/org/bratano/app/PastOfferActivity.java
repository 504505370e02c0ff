/*
 * Shows the signed-in user's past quotation log and handles the buttons inside each row. onCreate
 * reads the stored user token, and getInsLog sends it with the request. A status of "10000"
 * replaces both the list and its EnquiryLogAdapter. The adapter reports button clicks back through
 * the Callback interface to click, which finds the row by the button's tag and acts on the
 * button's id.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.bratano.adapter.EnquiryLogAdapter;
import org.bratano.model.EnquiryLog;
import org.bratano.model.LogResponse;
import org.bratano.server.InsuranceServer;
import org.bratano.util.UserInfoUtil;

import rx.Subscriber;

public class PastOfferActivity extends Activity implements EnquiryLogAdapter.Callback{
    private ListView list_offer;
    private List<EnquiryLog> list = new ArrayList<EnquiryLog>();
    private EnquiryLogAdapter adapter;
    private String userToken;
    private TextView title_text;
    private LinearLayout btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_offer);
        // Reads "userToken" from the "userLogin" store, defaulting to "". The same token goes to
        // the request and to the adapter.
        userToken = UserInfoUtil.getString(this,"userLogin","userToken","");
        initView();
        getInsLog();

    }
    public void initView(){
        title_text = (TextView)findViewById(R.id.title_text);
        title_text.setText("历史报价");
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        list_offer = (ListView)findViewById(R.id.list_offer);
    }
    public void getInsLog() {
        InsuranceServer.getInsLogList(new Subscriber<LogResponse>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "询价历史记录===" + e.getMessage());
                Toast.makeText(PastOfferActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onNext(LogResponse logResponse) {
                // Only status "10000" replaces the data. Any other status leaves the list and
                // adapter as they were.
                if (logResponse.getStatus().equals("10000")) {
                   // Assigns the field so that click() indexes the same list the adapter displays.
                   list = logResponse.getData();
                    adapter = new EnquiryLogAdapter(PastOfferActivity.this, list, userToken, PastOfferActivity.this);
                    list_offer.setAdapter(adapter);
                }
            }
        }, userToken);
    }
    @Override
    public void click(View v) {
        // The button's tag holds its row position as text. A tag of "3", for example, reads item 3
        // of list.
        int position = Integer.valueOf(v.getTag().toString());
        int carTypeId = list.get(position).getCarTypeId();//车型id
        int proCityId = list.get(position).getProCityId();//省市id
        // Mileage is stored as text and parsed here. Non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        int mileage = Integer.valueOf(list.get(position).getMileage());
        String buyTime = list.get(position).getBuyTime();
        int insuranceTypeId = 0;
        // Only btn_keep acts on the values read above. Any other id reads them and does nothing.
        switch (v.getId()) {
            case R.id.btn_keep:
                getInsPrice(carTypeId, proCityId, mileage, buyTime, insuranceTypeId);
                break;
        }
    }

    public void getInsPrice(int carTypeId,int proCityId,int mileage,String buyTime,int insuranceTypeId) {
    }
}
