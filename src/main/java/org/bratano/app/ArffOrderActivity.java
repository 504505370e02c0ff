/*
 * Lists the signed-in user's aircraft rescue orders and routes taps to other screens. initView
 * binds the views, reads the stored user token and then requests the orders with it. The response
 * replaces the backing list; when it is non-empty, a new adapter over that same list fills the
 * ListView, otherwise the empty view is shown. Tapping a row passes the order at that position to
 * the detail screen, and the buy button opens the payment screen.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.bratano.adapter.ArffOrderAdapter;
import org.bratano.model.ArffOrder;
import org.bratano.model.ArffOrderResponse;
import org.bratano.server.ArffServer;
import org.bratano.util.UserInfoUtil;

import rx.Subscriber;

/**
 * 飞机救援订单列表
 */
public class ArffOrderActivity extends Activity{

	private LinearLayout btn_back;
	private TextView title_text;
	private Button btn_arff_buy;
	private ListView arff_order_list;
	private String userToken;
	private ArffOrderAdapter adapter;
	/**
	 * Starts empty and is replaced wholesale by the server data, so row positions in the click
	 * handler line up with the adapter built from this same list.
	 */
	private List<ArffOrder> list = new ArrayList<>();
	private ArffOrder arffOrder;
	private LinearLayout ll_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arff_order);
		initView();
	}

	public void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("订单列表");
		arff_order_list = (ListView) findViewById(R.id.arff_order_list);
		btn_arff_buy = (Button) findViewById(R.id.btn_arff_buy);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		// Read through UserInfoUtil with an empty default, and it must be read before
		// getOrderList, which sends this token with the request.
		userToken = UserInfoUtil.getString(this, "userLogin","userToken", "");
		getOrderList();
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_arff_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ArffOrderActivity.this, ArffPayActivity.class);
				startActivity(intent);
			}
		});

		arff_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				arffOrder = list.get(position);
				Intent intent = new Intent(ArffOrderActivity.this,ArffOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// The order travels as a Serializable extra under the key the detail screen reads
				// back.
				bundle.putSerializable("arffOrder",arffOrder);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取当前用户的飞机救援订单列表
	 */
	public void getOrderList(){
		ArffServer.getOrderList(new Subscriber<ArffOrderResponse>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// Failures are only logged; the list and the empty view stay as they were.
				Log.d("carTypeInfo", "飞机救援订单错误===" + e.getMessage());
			}

			@Override
			public void onNext(ArffOrderResponse arffOrderResponse) {
				String status = arffOrderResponse.getStatus();
				// Any other status leaves the screen unchanged.
				if("10000".equals(status)){
					list = arffOrderResponse.getData();
					// A null or empty data list shows the empty-state view instead of installing
					// an adapter.
					if(list != null && list.size() > 0){
						adapter = new ArffOrderAdapter(ArffOrderActivity.this,list);
						arff_order_list.setAdapter(adapter);
					}else{
						ll_empty.setVisibility(View.VISIBLE);
					}

				}
			}
		},userToken);
	}

}
