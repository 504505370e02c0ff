/*
 * Lets the user pick a car type for the insurance-with-GID offer and shows the chosen name.
 * Tapping the car-type row caches enter mode 3 through UserInfoUtil and opens CarListActivity.
 * When the screen returns to the front, onRestart reads the stored choice from the "carTypeInfo"
 * preferences and shows its name. The name is read only while the cached mode under
 * "carEnterModel" is 3, so a later pick made with another mode leaves the shown text as it was.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.bratano.util.UserInfoUtil;

/**
 * 投保送GID设备
 */
public class InsPresentGidActivity extends Activity implements View.OnClickListener {

    private LinearLayout btn_back, btn_msg;
    private TextView title_text, tv_car_type;
    private RelativeLayout rel_car_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ins_present_gid);
        initView();
        // This also runs on a fresh create, so a type chosen earlier shows at once, as long as the
        // cached mode is still 3.
        showCarType();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("投保送GID");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        // INVISIBLE hides the message button but keeps its space in the layout.
        btn_msg.setVisibility(View.INVISIBLE);
        rel_car_type = (RelativeLayout) findViewById(R.id.rel_car_type);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        btn_back.setOnClickListener(this);
        rel_car_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rel_car_type:
                // Mode 3 makes CarSeriesActivity come back to this screen with the choice.
                UserInfoUtil.CacheEnterModel(this, 3);
                Intent intent = new Intent(this, CarListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the car type CarSeriesActivity stored in "carTypeInfo", when the picker was opened
     * from here.
     */
    private void showCarType() {
        if (UserInfoUtil.getInt(this, "carEnterModel", "chooseModel", 0) == 3) {
            SharedPreferences sharedPreferences = getSharedPreferences("carTypeInfo", Context.MODE_PRIVATE);
            // With nothing stored, the default "" blanks the label instead of leaving earlier
            // text.
            tv_car_type.setText(sharedPreferences.getString("name", ""));
        }
    }

    @Override
    protected void onRestart() {
        // onCreate does not run again when the user comes back from the picker, so the newly
        // stored choice is read here.
        showCarType();
        super.onRestart();
    }
}
