/*
 * An Android screen for driving data that binds circular gauges and text fields, and offers a date
 * selector that switches between day, month and year modes and steps the shown date back or
 * forward. onCreate inflates the layout and hands off to initView, which looks up the views, makes
 * day mode the default and registers click handlers. The field choose is the state shared between
 * the two paths: the mode buttons set it, and prev/next read it to pick the date pattern and the
 * unit to step by.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import org.bratano.util.DateUtils;
import org.bratano.views.CircleProgressView;

public class DrivingDataActivity extends Activity implements OnClickListener {
	private LinearLayout btn_back;
	private TextView title_text;
	private CircleProgressView circle_mileage_bar;
	private CircleProgressView circle_voltage_bar;
	private CircleProgressView circle_cooling_bar;
	private CircleProgressView circle_engine_bar;
	private TextView tv_mileage_num;
	private TextView tv_oil_wear_avg;
	private TextView tv_oil_wear_num;
	private LinearLayout ll_day;
	private LinearLayout ll_month;
	private LinearLayout ll_year;
	private LinearLayout ll_prev;
	private TextView tv_date;
	private LinearLayout ll_next;
	private TextView tv_fuel;
	private TextView tv_traving_time;
	private TextView tv_speed_avg;
	private TextView tv_fuel_num;
	private TextView tv_speed_up_num;
	private TextView tv_slow_down_num;
	private TextView tv_brake_num;
	private TextView tv_swerve_num;
	/**
	 * Current mode: 0 is day, 1 is month, 2 is year. It has to match how tv_date is formatted,
	 * because prev/next parse that text with the pattern tied to this value.
	 */
	private int choose = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before initView, since findViewById only finds views in the layout that
		// is already inflated.
		setContentView(R.layout.activity_driving_data);
		initView();
	}
	public void initView(){
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("行车数据");
		circle_mileage_bar = (CircleProgressView) findViewById(R.id.circle_mileage_bar);
		circle_voltage_bar = (CircleProgressView) findViewById(R.id.circle_voltage_bar);
		circle_cooling_bar = (CircleProgressView) findViewById(R.id.circle_cooling_bar);
		circle_engine_bar = (CircleProgressView) findViewById(R.id.circle_engine_bar);
		tv_mileage_num = (TextView)findViewById(R.id.tv_mileage_num);
		tv_oil_wear_avg = (TextView)findViewById(R.id.tv_oil_wear_avg);
		tv_oil_wear_num = (TextView)findViewById(R.id.tv_oil_wear_num);
		ll_day = (LinearLayout)findViewById(R.id.ll_day);
		ll_month = (LinearLayout)findViewById(R.id.ll_month);
		ll_year = (LinearLayout)findViewById(R.id.ll_year);
		ll_prev = (LinearLayout)findViewById(R.id.ll_prev);
		tv_date = (TextView)findViewById(R.id.tv_date);
		ll_next = (LinearLayout)findViewById(R.id.ll_next);
		tv_fuel = (TextView)findViewById(R.id.tv_fuel);
		tv_traving_time = (TextView)findViewById(R.id.tv_traving_time);
		tv_speed_avg = (TextView)findViewById(R.id.tv_speed_avg);
		tv_fuel_num = (TextView)findViewById(R.id.tv_fuel_num);
		tv_speed_up_num = (TextView)findViewById(R.id.tv_speed_up_num);
		tv_slow_down_num = (TextView)findViewById(R.id.tv_slow_down_num);
		tv_brake_num = (TextView)findViewById(R.id.tv_brake_num);
		tv_swerve_num = (TextView)findViewById(R.id.tv_swerve_num);
		// Day starts highlighted and the other two gray, matching choose = 0 set below.
		ll_day.setBackgroundColor(getResources().getColor(R.color.orange_f638));
		ll_month.setBackgroundColor(getResources().getColor(R.color.gray_blue_answer));
		ll_year.setBackgroundColor(getResources().getColor(R.color.gray_blue_answer));
		// The day-mode text comes from DateUtils.getTime, and later prev/next clicks parse it back
		// with the "yyyy-MM-dd" pattern.
		tv_date.setText(DateUtils.getTime(new Date()));
		choose = 0;
		ll_day.setOnClickListener(this);
		ll_month.setOnClickListener(this);
		ll_year.setOnClickListener(this);
		ll_prev.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		// The back button has its own listener that closes the activity, so onClick never sees its
		// id.
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Each mode case recolors all three buttons so only one is orange, resets tv_date to today in
	 * that mode's pattern, then stores the mode in choose.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_day:
			ll_day.setBackgroundColor(getResources().getColor(R.color.orange_f638));
			ll_month.setBackgroundColor(getResources().getColor(R.color.gray_blue_answer));
			ll_year.setBackgroundColor(getResources().getColor(R.color.gray_blue_answer));
			tv_date.setText(DateUtils.getTime(new Date()));
			choose = 0;
			break;
		case R.id.ll_month:
			ll_month.setBackgroundColor(getResources().getColor(R.color.orange_f638));
			ll_day.setBackgroundColor(getResources().getColor(R.color.gray_blue_answer));
			ll_year.setBackgroundColor(getResources().getColor(R.color.gray_blue_answer));
			// Month mode shows only year and month, so later steps move whole months.
			tv_date.setText(DateUtils.getTimeByFormat(new Date(), "yyyy-MM"));
			choose = 1;
			break;
		case R.id.ll_year:
			ll_year.setBackgroundColor(getResources().getColor(R.color.orange_f638));
			ll_month.setBackgroundColor(getResources().getColor(R.color.gray_blue_answer));
			ll_day.setBackgroundColor(getResources().getColor(R.color.gray_blue_answer));
			tv_date.setText(DateUtils.getTimeByFormat(new Date(), "yyyy"));
			choose = 2;
			break;
		case R.id.ll_prev:
			if(choose == 0){
				// The shown date lives only in tv_date's text, so prev reads it back and shifts it
				// one unit earlier. In month mode, for example, the text is parsed with "yyyy-MM"
				// and moved back one month.
				tv_date.setText(DateUtils.AddDate(tv_date.getText().toString(), "yyyy-MM-dd", -1));
			}else if(choose == 1){
				tv_date.setText(DateUtils.AddMonth(tv_date.getText().toString(), "yyyy-MM", -1));
			}else if(choose == 2){
				tv_date.setText(DateUtils.AddYear(tv_date.getText().toString(), "yyyy", -1));
			}
			break;
		case R.id.ll_next:
			if(choose == 0){
				// Next mirrors prev and shifts the displayed date one unit later, using the same
				// pattern for each mode.
				tv_date.setText(DateUtils.AddDate(tv_date.getText().toString(), "yyyy-MM-dd", 1));
			}else if(choose == 1){
				tv_date.setText(DateUtils.AddMonth(tv_date.getText().toString(), "yyyy-MM", 1));
			}else if(choose == 2){
				tv_date.setText(DateUtils.AddYear(tv_date.getText().toString(), "yyyy", 1));
			}
			break;
		}
	}
}
