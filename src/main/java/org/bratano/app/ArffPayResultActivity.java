/*
 * Result screen titled for the aircraft rescue service, offering a way back, to the order list, or
 * to the enquiry screen. One onClick serves all three views by their ids, and both forward routes
 * close this screen after opening the next one.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArffPayResultActivity extends Activity implements View.OnClickListener {

	private LinearLayout btn_back,ll_insurance;
	private TextView title_text;
	private Button btn_check_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		initView();
	}

	public void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("飞机救援服务");
		btn_check_order = (Button) findViewById(R.id.btn_check_order);
		ll_insurance = (LinearLayout) findViewById(R.id.ll_insurance);
		btn_back.setOnClickListener(this);
		btn_check_order.setOnClickListener(this);
		ll_insurance.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch matches one of the three views registered in initView; any other id does
		// nothing.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_check_order:
				Intent intent = new Intent(ArffPayResultActivity.this,ArffOrderActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so backing out of the
				// order list does not return to it.
				finish();
				break;
			case R.id.ll_insurance:
				Intent intent1 = new Intent(ArffPayResultActivity.this,EnquiryActivity.class);
				startActivity(intent1);
				finish();
				break;

		}
	}

}
