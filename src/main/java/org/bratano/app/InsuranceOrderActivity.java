/*
 * Shows the signed-in user's insurance orders in a list, loads them once when the screen is built,
 * and sends taps on a row or its action button to the next screen for that order. onCreate reads
 * the stored user token before initView, because getData sends that token with the order-list
 * request. The loaded orders live in the list field. The adapter displays that list and click
 * indexes it by row position, so both must refer to the same list.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.bratano.adapter.InsuranceOrderAdapter;
import org.bratano.model.InsuranceOrder;
import org.bratano.model.OrderResponse;
import org.bratano.server.InsuranceServer;
import org.bratano.util.TransferHelper;
import org.bratano.util.UserInfoUtil;

import rx.Subscriber;

/**
 * Implements the adapter's Callback so that the adapter can hand row clicks back to this activity
 * through click.
 */
public class InsuranceOrderActivity extends Activity implements InsuranceOrderAdapter.Callback {
    private LinearLayout btn_back;
    private TextView title_text;
    private LinearLayout btn_msg;
    private ListView order_list;
    private LinearLayout ll_empty;
    private Button btn_enquiry;

    private InsuranceOrderAdapter adapter;
    /**
     * Starts empty and is replaced as a whole by the server's order list on a load with status
     * "10000". click reads orders from it by position.
     */
    private List<InsuranceOrder> list = new ArrayList<InsuranceOrder>();
    /**
     * Read once in onCreate and defaults to an empty string when nothing is stored. It is sent
     * unchanged with the order request.
     */
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.insurance_order);
        // Must run before initView, since initView calls getData, which passes this token.
        userToken = UserInfoUtil.getString(this, "userLogin", "userToken", "");
        initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        // INVISIBLE rather than GONE, so the button still takes up its space in the title bar
        // layout.
        btn_msg.setVisibility(View.INVISIBLE);
        title_text.setText("我的订单");
        order_list = (ListView) findViewById(R.id.order_list);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        btn_enquiry = (Button) findViewById(R.id.btn_enquiry);

        // Starts the asynchronous load. The listeners below are attached right away and do not
        // wait for the result.
        getData();

        btn_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the enquiry screen and closes this one, so going back from there does not
                // return to this list.
                TransferHelper.transfer(InsuranceOrderActivity.this, EnquiryActivity.class);
                InsuranceOrderActivity.this.finish();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InsuranceOrderActivity.this.finish();
            }
        });
    }

    public void getData() {
        InsuranceServer.getOrderList(new Subscriber<OrderResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "订单错误信息==" + e.getMessage());
                Toast.makeText(InsuranceOrderActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(OrderResponse orderResponse) {
                // The list is only replaced when the status is "10000". Any other status leaves
                // the screen unchanged and shows no message.
                String status = orderResponse.getStatus();
                Log.d("carTypeInfo", "订单状态==" + status);
                if (status.equals("10000")) {
                    // The field is reassigned because click looks up orders in this same list. A
                    // size of 0 shows the empty-state layout instead of the list.
                    list = orderResponse.getData();
                    if (list.size() > 0) {
                        order_list.setVisibility(View.VISIBLE);
                        // A new adapter is built on each load with status "10000", with this
                        // activity passed as its Callback.
                        adapter = new InsuranceOrderAdapter(InsuranceOrderActivity.this, list, InsuranceOrderActivity.this);
                        order_list.setAdapter(adapter);
                        ll_empty.setVisibility(View.GONE);
                    } else {
                        order_list.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, userToken);

    }

    @Override
    public void click(View v) {
        // Each clickable view carries its row index as a tag. For example, a tag of "2" selects
        // the third order in list.
        int position = Integer.valueOf(v.getTag().toString());

        // payResult only decides the action for btn_perfect. The rel_order_info case ignores it.
        Short payResult = list.get(position).getPayResult();
        InsuranceOrder orderBean = list.get(position);
        switch (v.getId()) {
            // Tapping the order body opens AuditActivity with the whole order as a serializable
            // extra, then closes this list.
            case R.id.rel_order_info:
                Intent intent = new Intent(InsuranceOrderActivity.this, AuditActivity.class);
                Bundle bundles = new Bundle();
                bundles.putSerializable("orderInfo", orderBean);
                intent.putExtras(bundles);
                InsuranceOrderActivity.this.startActivity(intent);
                InsuranceOrderActivity.this.finish();
                break;

            case R.id.btn_perfect:
                // Values 0 and 4 both open AuditActivity with the order, but only 0 also finishes
                // this screen. Value 1 opens PerfectInfoActivity with the safe order number, 5
                // opens ContractActivity with the order code, and 2, 3 or any other value does
                // nothing.
                if (payResult.shortValue() == 0) {
                    // 未支付
                    Intent intent0 = new Intent(InsuranceOrderActivity.this, AuditActivity.class);
                    Bundle bundles0 = new Bundle();
                    bundles0.putSerializable("orderInfo", orderBean);
                    intent0.putExtras(bundles0);
                    InsuranceOrderActivity.this.startActivity(intent0);
                    InsuranceOrderActivity.this.finish();
                } else if (payResult.shortValue() == 1) {
                    // 待完善资料
                    Intent intent1 = new Intent(InsuranceOrderActivity.this,
                            PerfectInfoActivity.class);
                    Bundle bundles1 = new Bundle();
                    // Only the order number is passed here, not the whole serialized order as in
                    // the AuditActivity cases.
                    bundles1.putString("safeOrderNum", orderBean.getSafeOrderNum());
                    intent1.putExtras(bundles1);
                    InsuranceOrderActivity.this.startActivity(intent1);

                } else if (payResult.shortValue() == 2 || payResult.shortValue() == 3) {
                    // 不做处理
                } else if (payResult.shortValue() == 4) {
                    // 待核保
                    Intent intent4 = new Intent(InsuranceOrderActivity.this, AuditActivity.class);
                    Bundle bundles4 = new Bundle();
                    bundles4.putSerializable("orderInfo", orderBean);
                    intent4.putExtras(bundles4);
                    // Unlike the case for 0, this screen stays open, so back returns to the list.
                    InsuranceOrderActivity.this.startActivity(intent4);
                } else if (payResult.shortValue() == 5) {
                    // 已完成，查看保单
                    Intent i = new Intent(InsuranceOrderActivity.this, ContractActivity.class);
                    Bundle bundles5 = new Bundle();
                    bundles5.putString("orderCode", orderBean.getOrderCode());
                    i.putExtras(bundles5);
                    InsuranceOrderActivity.this.startActivity(i);
                }


                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
