/*
 * Form for adding a vehicle to the violation lookup, or editing one when the launching intent
 * carries a non-empty vehFingerPrint. onCreate copies the intent extras into fields and initView
 * puts them into the form. The plate province is picked from a popup grid and finished in a
 * dialog, and the register date comes from a time picker. The car type is chosen in
 * CarListActivity: onClick clears the shared "carTypeInfo" preferences before opening it, and
 * onRestart reads that file back. The submit button calls addVeh or editVeh; each sends a map to
 * VehServer and, on status "10000", opens VehViolationActivity and finishes.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bratano.adapter.PlateProvAdapter;
import org.bratano.model.NoDataResponse;
import org.bratano.server.VehServer;
import org.bratano.util.DateUtils;
import org.bratano.util.DialogUtil;
import org.bratano.util.StringUtils;
import org.bratano.util.UserInfoUtil;

import rx.Subscriber;

/**
 * 违章查询添加车辆
 */
public class AddVehActivity extends Activity implements View.OnClickListener {

    private TextView tv_plate_num, title_text;
    private EditText tv_iden_code_num, tv_engine_num;
    private ImageView hint_msg, driving_img;
    private RelativeLayout relPlate, relRegisterTime, relCarInfo;
    private TextView txtRegisterTime, txtCarType, tvCarTypeId;
    private Button btnAdd;
    //跳转参数
    private String plateNum;
    private String engineNum;
    private String registerDate;
    private String idenCodeNum;
    private String carFullNames;
    private int carTypeId;
    private String vehFingerPrint;
    private String userToken;

    private LinearLayout btn_back;


    /**
     * Province prefixes shown in the popup grid; the tapped grid position indexes back into this
     * array to seed the plate dialog.
     */
    private String[] veh_pro = {
            "川", "鄂", "甘", "赣", "贵",
            "桂", "沪", "黑", "京", "津",
            "冀", "吉", "晋", "鲁", "辽",
            "闽", "蒙", "宁", "青", "琼",
            "苏", "陕", "皖", "湘", "新",
            "粤", "豫", "渝", "云", "浙",
            "藏"


    };


    /**
     * Rebuilt on every showPopuwindow call; the dismiss listener and the grid click listener both
     * act on the current popupWindow.
     */
    private View parentView;
    private PopupWindow popupWindow;
    private TranslateAnimation animation;
    private PlateProvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veh_add);
        Bundle bundle = getIntent().getExtras();
        // Without extras every string field stays null and carTypeId stays 0, so the text fields
        // show empty text and tvCarTypeId shows "0".
        if (bundle != null) {
            plateNum = bundle.getString("plateNum", "");
            engineNum = bundle.getString("engineNum", "");
            idenCodeNum = bundle.getString("idenCodeNum", "");
            registerDate = bundle.getString("registerDate", "");
            carFullNames = bundle.getString("carFullNames", "");
            carTypeId = bundle.getInt("carTypeId", 0);
            vehFingerPrint = bundle.getString("vehFingerPrint", "");
        }
        initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("违章查询");
        relPlate = (RelativeLayout) findViewById(R.id.relPlate);
        tv_plate_num = (TextView) findViewById(R.id.tv_plate_num);
        tv_iden_code_num = (EditText) findViewById(R.id.tv_iden_code_num);
        tv_engine_num = (EditText) findViewById(R.id.tv_engine_num);
        relRegisterTime = (RelativeLayout) findViewById(R.id.relRegisterTime);
        txtRegisterTime = (TextView) findViewById(R.id.txtRegisterTime);
        relCarInfo = (RelativeLayout) findViewById(R.id.relCarInfo);
        txtCarType = (TextView) findViewById(R.id.txtCarType);
        tvCarTypeId = (TextView) findViewById(R.id.tvCarTypeId);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        hint_msg = (ImageView) findViewById(R.id.hint_msg);
        driving_img = (ImageView) findViewById(R.id.driving_img);
        driving_img.setVisibility(View.GONE);

        // The same token is later sent as both userToken and apiUserIden in addVeh; editVeh sends
        // it only as apiUserIden.
        userToken = UserInfoUtil.getString(this, "userLogin", "userToken", "");
        relPlate.setOnClickListener(this);
        relRegisterTime.setOnClickListener(this);
        relCarInfo.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        hint_msg.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tv_plate_num.setText(plateNum);
        tv_engine_num.setText(engineNum);
        tv_iden_code_num.setText(idenCodeNum);
        txtRegisterTime.setText(registerDate);
        txtCarType.setText(carFullNames);
        // Concatenating with "" means tvCarTypeId always holds digits, which the Integer.valueOf
        // calls in addVeh and editVeh parse.
        tvCarTypeId.setText(carTypeId + "");
        // Edit mode only changes the button label here; the choice between add and update is made
        // again in onClick.
        if (!StringUtils.isEmpty(vehFingerPrint)) {
            btnAdd.setText("修改");
        }
    }


    @Override
    public void onClick(View v) {
        // Built on every click but used only by the date picker: the earliest selectable date is
        // January 1 of the year eight years back (a click in year Y allows dates from January 1 of
        // Y-8), and cal, the current time, is both the latest date and the initial selection.
        Calendar calendar = Calendar.getInstance();
        Log.d("carTypeInfo", "1>>>>>>6");
        calendar.add(Calendar.YEAR, -8);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        switch (v.getId()) {
            case R.id.hint_msg:
                if (driving_img.getVisibility() == View.GONE) {
                    driving_img.setVisibility(View.VISIBLE);
                } else {
                    driving_img.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.relPlate:
                showPopuwindow(v);
                break;
            case R.id.relRegisterTime:
                // setType enables only year, month and day; the chosen date is formatted by
                // DateUtils.getTime into the register time field.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        txtRegisterTime.setText(DateUtils.getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")//取消按钮文字
                        .setSubmitText("确认")//确认按钮文字
                        .setTitleText("选择日期")
                        .setRangDate(calendar, cal)
                        .setDate(cal)
                        .build();
                pvTime.show();
                break;
            case R.id.relCarInfo:
                // Passes 2, the same value onRestart compares the stored choose-model against
                // before it reads the car type back.
                UserInfoUtil.CacheEnterModel(this, 2);
                // Because tvCarTypeId always holds a number, this clear runs on every tap, so
                // onRestart never reads a selection left over from an earlier visit; commit writes
                // it before CarListActivity starts.
                if (!StringUtils.isEmpty(tvCarTypeId.getText().toString())) {
                    SharedPreferences sharedPreferences = getSharedPreferences("carTypeInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.commit();
                }
                Intent intent = new Intent(this, CarListActivity.class);
                // With CLEAR_TOP, an existing CarListActivity in the task is brought forward and
                // the activities above it are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.btnAdd:
                if (StringUtils.isEmpty(vehFingerPrint)) {
                    addVeh();
                } else {
                    editVeh();
                }
                break;
        }
    }


    public void showPopuwindow(View view) {
        parentView = LayoutInflater.from(this).inflate(R.layout.layout_popuwindow_veh_province, null);
        popupWindow = new PopupWindow(parentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //点击外部隐藏popuwindow
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        parentView.setFocusable(true);//绑定返回键
        parentView.setFocusableInTouchMode(true);//绑定返回键
        popupWindow.setOutsideTouchable(true);
        // Closing the popup any way, an outside touch too, undoes the dimming.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
        GridView pro_gridView = (GridView) parentView.findViewById(R.id.pro_gridview);
        adapter = new PlateProvAdapter(this, veh_pro);
        pro_gridView.setAdapter(adapter);
        pro_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The dismiss listener already restores full opacity; this call sets the same
                // value again.
                backgroundAlpha(1);
                // The dialog opens with the tapped province; its commit callback writes the
                // entered text to the plate field.
                DialogUtil.customDialog(AddVehActivity.this, R.layout.layout_plate_dialog, veh_pro[position], new DialogUtil.DialogCallback() {
                    @Override
                    public void commit(String info) {
                        tv_plate_num.setText(info);
                        super.commit();
                    }
                });
            }
        });
        // Slides the popup content up from one parent height below to its resting place over 200
        // ms, speeding up as it goes.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        parentView.startAnimation(animation);
        // Dims the activity to 40% opacity while the popup is open; the dismiss listener undoes
        // it.
        backgroundAlpha(0.4f);
    }

    //设置添加屏幕的背景透明度
    private void backgroundAlpha(float alpha) {
        // The alpha applies to the whole activity window, not to a single view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 添加车辆
     */
    public void addVeh() {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("appKey", "YOUR_APP_KEY");
        map.put("userToken", userToken);
        map.put("plateNum", tv_plate_num.getText().toString());
        map.put("engineNum", tv_engine_num.getText().toString());
        map.put("idenCodeNum", tv_iden_code_num.getText().toString());
        map.put("apiUserIden", userToken);
        // Safe to parse because tvCarTypeId is only ever set from an int, either in initView or in
        // onRestart.
        map.put("carTypeId", Integer.valueOf(tvCarTypeId.getText().toString()));

        // On error only a log line is written and the form stays as it is, so the user can submit
        // again.
        VehServer.addVehInfo(new Subscriber<NoDataResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "违章添加车辆错误==" + e.getMessage());
            }

            @Override
            public void onNext(NoDataResponse noDataResponse) {
                String status = noDataResponse.getStatus();
                Log.d("carTypeInfo", "违章添加车辆===" + status);
                // Only a status of "10000" leaves this screen; any other status is logged and the
                // form stays open.
                if ("10000".equals(status)) {
                    noDataResponse.getData();
                    Intent intent = new Intent(AddVehActivity.this, VehViolationActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, map);
    }

    @Override
    protected void onRestart() {
        // Runs when the activity comes back from CarListActivity; the stored model must equal 2,
        // as set in onClick.
        if (UserInfoUtil.getInt(this, "carEnterModel", "chooseModel", 0) == 2) {
            // Reads the same "carTypeInfo" file that onClick cleared, through the application
            // context.
            Context context = MyApplication.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("carTypeInfo", Context.MODE_PRIVATE);
            // If nothing was saved, the defaults put "0" into tvCarTypeId and an empty car type
            // name on screen.
            int carTypeId = sharedPreferences.getInt("carTypeId", 0);
            String name = sharedPreferences.getString("name", "");
            txtCarType.setText(name);
            tvCarTypeId.setText(carTypeId + "");
        }
        super.onRestart();
    }

    /**
     * 更新车辆
     */
    public void editVeh() {


        // Unlike addVeh, the update map carries vehFingerPrint and registerDate, and has no appId,
        // appKey or userToken.
        Map<String, Object> map = new HashMap<>();
        map.put("vehFingerPrint", vehFingerPrint);
        map.put("plateNum", tv_plate_num.getText().toString());
        map.put("engineNum", tv_engine_num.getText().toString());
        map.put("idenCodeNum", tv_iden_code_num.getText().toString());
        map.put("registerDate", txtRegisterTime.getText().toString());
        map.put("carTypeId", Integer.valueOf(tvCarTypeId.getText().toString()));
        map.put("apiUserIden", userToken);
        VehServer.vehUpdate(new Subscriber<NoDataResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "更新车辆信息错误==" + e.getMessage());
            }

            @Override
            public void onNext(NoDataResponse response) {
                String status = response.getStatus();
                // Same rule as in addVeh: only "10000" navigates, other statuses leave the form
                // untouched.
                if ("10000".equals(status)) {
                    Intent intent = new Intent(AddVehActivity.this, VehViolationActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, map);

    }
}
