/*
 * Shows the fields of one rescue order handed over by the order list screen. onCreate takes the
 * order from the intent extra before initView, because initView reads every field from it to fill
 * the text views. The back button just finishes the screen.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.bratano.model.ArffOrder;
import org.bratano.util.DateUtils;

/**
 *  订单详情
 */
public class ArffOrderDetailActivity extends Activity{

	private LinearLayout btn_back;
	private TextView title_text,tv_arff_name,tv_arff_idenCard,tv_arff_phone,tv_arff_order_num
			,tv_arff_payMoney,tv_arff_day,tv_arff_createTime,tv_arff_startDay;
	private ArffOrder arffOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arff_order_detail);
		// Must be set before initView, which reads from it; the key matches the one the list
		// screen writes the order under.
		arffOrder = (ArffOrder)getIntent().getSerializableExtra("arffOrder");
		initView();
	}

	public void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("订单详情");
		tv_arff_name = (TextView)findViewById(R.id.tv_arff_name);
		tv_arff_idenCard = (TextView)findViewById(R.id.tv_arff_idenCard);
		tv_arff_phone = (TextView)findViewById(R.id.tv_arff_phone);
		tv_arff_order_num = (TextView)findViewById(R.id.tv_arff_order_num);
		tv_arff_payMoney = (TextView)findViewById(R.id.tv_arff_payMoney);
		tv_arff_day = (TextView)findViewById(R.id.tv_arff_day);
		tv_arff_createTime = (TextView)findViewById(R.id.tv_arff_createTime);
		tv_arff_startDay = (TextView)findViewById(R.id.tv_arff_startDay);

		tv_arff_name.setText(arffOrder.getName());
		tv_arff_idenCard.setText(arffOrder.getIdenCard());
		tv_arff_phone.setText(arffOrder.getPhone());
		tv_arff_order_num.setText(arffOrder.getOrderNum());
		// The amount is shown with a yuan suffix, so a value of 30 becomes "30元".
		tv_arff_payMoney.setText(arffOrder.getPayMoney()+"元");
		// The day count comes from DateUtils over the start and end days and is shown with the 天
		// (day) suffix.
		tv_arff_day.setText(DateUtils.getTwoDay(arffOrder.getStartDay(), arffOrder.getEndDay())+"天");
		// The creation-time view is filled with the payment time.
		tv_arff_createTime.setText(arffOrder.getPayTime());
		tv_arff_startDay.setText(arffOrder.getStartDay());

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


}
