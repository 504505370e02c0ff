/*
 * Collects a delivery address, with a three-level province, city and district picker for the city
 * field. On create, getProvince starts a chain of CarTypeServer.getProCityInfoList requests. Level
 * 1 asks for provinces, each province response leads to one level 2 request for its cities, and
 * each city response leads to level 3 requests for its districts. The responses fill
 * mProvinceDatas, cityMap keyed by province name, and areaMap and thirdMap keyed by city name.
 * Each tap on the city field rebuilds the picker from whatever has arrived so far. A pick writes
 * the address text into tv_city and the district id, found in thirdMap, into tv_proCityId.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.picker.PickerView;
import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bratano.model.ProCity;
import org.bratano.model.ProCityResponse;
import org.bratano.server.CarTypeServer;

import rx.Subscriber;

public class SendAddressActivity extends Activity {

    private EditText tv_name;
    private EditText tv_phone;
    private EditText tv_city;
    private EditText tv_address;
    private Button btn_submit;
    /**
     * Holds the chosen district's id as text, taken from the part after "-" in a thirdMap entry.
     */
    private TextView tv_proCityId;//城市编号
    private LinearLayout btn_back;
    private TextView title_text;
    private LinearLayout btn_msg;
    /**
     * The province names of the last response, one slot each.
     */
    String[] mProvinceDatas = new String[0]; //省
    /**
     * Maps a province name to its city names, one entry per level 2 response.
     */
    final Map<String, String[]> cityMap = new HashMap<String,String[]>(); // 市
    /**
     * Maps a city name to its district names, the third column of the picker.
     */
    final Map<String, String[]> areaMap = new HashMap<String,String[]>(); //区
    /**
     * Maps a city name to entries of the form name-id. For example, district "X" with id 12 is
     * stored as "X-12".
     */
    final Map<String, String[]> thirdMap = new HashMap<String,String[]>(); //第三级别
    /**
     * The requests start before the views exist. A tap made before all responses arrive shows only
     * the levels loaded so far.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_send_address);
        getProvince();
        initView();
    }
    /**
     * Stays null until the first tap, after which getCity replaces it on every tap.
     */
    PickerView pickerView = null;
    public void initView() {
        tv_name = (EditText)findViewById(R.id.tv_name);
        tv_phone = (EditText)findViewById(R.id.tv_phone);
        tv_city = (EditText)findViewById(R.id.tv_city);
        tv_address = (EditText)findViewById(R.id.tv_address);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        tv_proCityId = (TextView)findViewById(R.id.tv_proCityId);

        //----------------------------------顶部标题栏--------------------------------------------
        btn_back = (LinearLayout)findViewById(R.id.btn_back);//返回
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView)findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("订单详情");
        btn_msg = (LinearLayout)findViewById(R.id.btn_msg);//信息
        btn_msg.setVisibility(View.INVISIBLE);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCity has to run first, because show is called on the picker it creates.
                getCity();
                pickerView.show(v);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void getCity() {
        PickerData data = new PickerData();
            /* ===============设置数据===============*/
        data.setFirstDatas(mProvinceDatas);

        data.setSecondDatas(cityMap);

        data.setThirdDatas(areaMap);
        data.setHeight(800);

          /*===============设置初始显示城市===============*/
        data.setInitSelectText("广东省","广州市","天河区");

        pickerView = new PickerView(this, data);

        pickerView.setOnPickerClickListener(new OnPickerClickListener() {
            @Override
            public void OnPickerClick(PickerData pickerData) {
                Log.d("carTypeInfo",pickerData.getFirstText() + ">>>>>" + pickerData.getSecondText() + ">>>>>>" + pickerData.getThirdText());
                // District entries are looked up by city name. The result is null while that
                // city's districts haven't loaded, and the loop guard then skips the lookup.
                String[] area = thirdMap.get(pickerData.getSecondText());
                for (int i = 0;area != null && i<area.length;i++) {
                    // Matching uses contains, so every entry whose text contains the chosen
                    // district sets the id. The last such entry in order is the one kept.
                    if (area[i].contains(pickerData.getThirdText())) {
                        // Splitting "X-12" on "-" gives the name at index 0 and the id at index 1.
                        String[] strarea = area[i].split("-");
                        tv_proCityId.setText(strarea[1]);
                        Log.d("carTypeInfo","城市编号：" + strarea[1].toString());
                    }
                }
                String province = pickerData.getFirstText();
                String city = pickerData.getSecondText();
                // Adds "省" to first-level names that lack "区", so "广东" becomes "广东省". Names
                // containing "区" are kept as they are.
                if (!pickerData.getFirstText().contains("区")) {
                    province = pickerData.getFirstText() + "省";
                }
                // These four names get an empty province part, so the address starts with the city
                // part alone.
                if (pickerData.getFirstText().equals("北京") || pickerData.getFirstText().equals("天津") || pickerData.getFirstText().equals("重庆") || pickerData.getFirstText().equals("上海")) {
                    province = "";
                }
                // 名称已带行政区划后缀时不再追加"市"
                if (!pickerData.getSecondText().contains("县") && !pickerData.getSecondText().contains("区") && !pickerData.getSecondText().contains("岛") && !pickerData.getSecondText().contains("自治州") && !pickerData.getSecondText().contains("市")) {
                    // For example, "广州" becomes "广州市".
                    city = pickerData.getSecondText() + "市";
                }
                tv_city.setText(province + city + pickerData.getThirdText());
                pickerView.dismiss();
            }

            @Override
            public void OnPickerConfirmClick(PickerData pickerData) {
                // Shows the picker's own combined text, unlike the click path, which builds its
                // text from the three parts.
                tv_city.setText(pickerData.getSelectText());
                // The chosen district's id; none while no district is chosen.
                tv_proCityId.setText("");
                String[] area = thirdMap.get(pickerData.getSecondText());
                for (int i = 0; area != null && i < area.length; i++) {
                    // Compares the exact name before "-", so only an entry with the same name sets
                    // the id.
                    if (area[i].split("-")[0].equals(pickerData.getThirdText())) {
                        tv_proCityId.setText(area[i].split("-")[1]);
                    }
                }
            }
        });
    }
    //获取省
    public void getProvince() {
        CarTypeServer.getProCityInfoList(new Subscriber<ProCityResponse>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {

            }
            @Override
            public void onNext(ProCityResponse proCityResponse) {
                List<ProCity> provinceList = proCityResponse.getData();
                List<String> plist = new ArrayList<String>();
                for (ProCity province : provinceList) {
                    // Names containing "特别行政区" are left out of the first column. getCitys still
                    // receives the full provinceList, so their cities are still requested and
                    // stored.
                    if (!province.getName().contains("特别行政区")) {
                        plist.add(province.getName());
                    }
                }
                // Replaces the whole province array on each response.
                mProvinceDatas = plist.toArray(new String[plist.size()]);
                getCitys(mProvinceDatas,provinceList);
            }
        },0,1);
    }
    //获取市
    public void getCitys(String[] provinceDatas,List<ProCity> provincelist) {
            // Sends one level 2 request per province, with that province's id as the parent. Each
            // response writes only its own province's key, so the order of arrival doesn't matter.
            for (final ProCity province : provincelist) {
                CarTypeServer.getProCityInfoList(new Subscriber<ProCityResponse>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(ProCityResponse proCityResponse) {
                        List<ProCity> cityList = proCityResponse.getData();
                        // Sized to the list, so toArray fills this array rather than allocating a
                        // new one.
                        String[] citys = new String[cityList.size()];
                        List<String> cityNameList = new ArrayList<String>();
                        for (ProCity city : cityList) {
                            cityNameList.add(city.getName());
                        }
                        cityMap.put(province.getName(), cityNameList.toArray(citys));
                        // Each city list starts its own batch of district requests.
                        getAreas(cityNameList,cityList);
                    }
                }, province.getProCityId().intValue(), 2);
            }
    }
    //获取区
    public void getAreas(List<String> cityNameList,List<ProCity> cityList) {
        // Sends one level 3 request per city, with that city's id as the parent.
        for (final ProCity city: cityList) {
            CarTypeServer.getProCityInfoList(new Subscriber<ProCityResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ProCityResponse proCityResponse) {
                    List<ProCity> list = proCityResponse.getData();
                    List<String> areaList = new ArrayList<String>();
                    List<String> thirdList = new ArrayList<String>();
                    String[] areas = new String[list.size()];
                    String[] thirdAreas = new String[list.size()];
                    for (ProCity area : list) {
                        areaList.add(area.getName());
                        // Builds the name-id entry that the picker listeners later split on "-".
                        thirdList.add(area.getName() + "-" + area.getProCityId());
                    }
                    areaMap.put(city.getName(),areaList.toArray(areas));
                    thirdMap.put(city.getName(),thirdList.toArray(thirdAreas));
                }
            },city.getProCityId().intValue(),3);
        }
        // These run once per city-list response, right after the district requests are issued. The
        // sizes show only the entries stored by then.
        Log.d("carTypeInfo","省=="+mProvinceDatas);
        Log.d("carTypeInfo","市===" + cityMap.size());
        Log.d("carTypeInfo","区===" + areaMap.size());
    }
}
