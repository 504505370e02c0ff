/*
 * Static page describing the aircraft rescue service: it only sets the title and closes when the
 * back button is pressed.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 飞机救援服务说明
 */
public class ArffResponActivity extends Activity{

	private LinearLayout btn_back;
	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_arff_respon);
		initView();
	}

	public void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		// The title comes from a string resource rather than a literal, unlike the other screens
		// here.
		title_text.setText(getResources().getString(R.string.arff_respon_title_text));

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
