/*
 * Lets the user pick a city from a list loaded from the server and returns the choice to the
 * calling screen. getCityList fetches cities asynchronously, and its onNext stores them in list
 * and passes them to getData. getData groups them by title letter, collects hot cities, feeds the
 * letter index to SideBar, wires row taps and installs a new CityAdapter. Search text is matched
 * against list into filterDataList, which is swapped into the adapter. A tap on a row or a hot
 * city puts cityName and proCityId into an Intent, sets result code 100 and finishes.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bratano.adapter.CityAdapter;
import org.bratano.model.ProCity;
import org.bratano.model.ProCityResponse;
import org.bratano.server.CarTypeServer;
import org.bratano.util.CharacterParser;
import org.bratano.util.SideBar;
import org.bratano.views.SearchView;

import rx.Subscriber;

public class CityListActivity extends Activity implements CityAdapter.Callback{
    private LinearLayout btn_back, rel_toggle;
    private TextView top_bar_title, title_text;
    private ListView cityInfo;
    private CityAdapter adapter;
    /**
     * Holds the latest full city list from the server and is replaced on every successful fetch.
     */
    private List<ProCity> list = new ArrayList<>();
    /**
     * Rebuilt by getData on each load; the hot-city callback indexes into it directly by position.
     */
    private List<ProCity> hotCityList = null;    // 定义热点城市
    /**
     * Holds the current search hits; the row tap handler treats an empty list as meaning the full
     * list is on screen.
     */
    private List<ProCity> filterDataList = new ArrayList<>();
    private Button btn_location;
    private LinearLayout ll_search_empty, btn_msg;
    private CharacterParser characterParser;
    private SearchView search_city;
    /**
     * 右侧字母滚动控件
     */
    private SideBar sideBar;
    private TextView dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initView();
    }

    public void initView() {
        cityInfo = (ListView) findViewById(R.id.cityinfo);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);

        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);

        title_text.setText("选择城市");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        btn_msg.setVisibility(View.VISIBLE);
        ll_search_empty = (LinearLayout) findViewById(R.id.ll_search_empty);
        ll_search_empty.setVisibility(View.GONE);
        // Starts the network fetch, so adapter stays null until onNext reaches getData; any code
        // that touches adapter before then needs a null check.
        getCityList();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_city = (SearchView) findViewById(R.id.search_city);
        search_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                filterDataList.clear();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search text reloads from the server instead of reusing list, and
                // each reload installs a new adapter through getData.
                if (TextUtils.isEmpty(s.toString())) {
                    getCityList();
                    // No adapter yet while the first list is still on its way.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s){
                // Runs on every edit, including the one that empties the box, so filterData also
                // runs with an empty filter.
                sideBar.setVisibility(View.GONE);
                filterData(s.toString());
            }

        });
        search_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    sideBar.setVisibility(View.GONE);
                    filterData(v.getText().toString());
                }
                // Returning false leaves the search action unconsumed, so the editor's default
                // handling still runs.
                return false;
            }
        });
    }

    public void getData(List<ProCity> cityList) {
        // 按首字母分组并收集热点城市
        Map<String, List<ProCity>> titleMap = new HashMap<>();
        List<ProCity> plist = null;
        hotCityList = new ArrayList<ProCity>();
        for (int i=0; i<cityList.size(); i++) {
            ProCity city = cityList.get(i);
            // The hot flag is a nullable wrapper, so null counts as not hot and only the value 1
            // marks a city as hot.
            if (city.getIsHot() != null && city.getIsHot() == 1) {
                hotCityList.add(city);
            }
            if (!titleMap.containsKey(city.getTitle())) {
                plist = new ArrayList<ProCity>();
                plist.add(city);
                titleMap.put(city.getTitle(), plist);
            }else {
                plist.add(city);
                titleMap.put(city.getTitle(), plist);
            }
        }

        List<String> levelList = new ArrayList<>();
        // 根据字母排序
        for (Object item : titleMap.keySet()) {
            levelList.add(item.toString());
        }
        // Titles are sorted in natural String order, then "热" is put in front, so {"B","A"}
        // becomes ["热","A","B"].
        Collections.sort(levelList);
        levelList.add(0, "热");
        String[] letter = new String[levelList.size()];
        levelList.toArray(letter);
        Log.i("carTypeInfo", Arrays.toString(letter));
        // letters is static, so this letter set is shared by every SideBar.
        SideBar.letters = letter;
        //设置右侧触摸监听
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    cityInfo.setSelection(position);
                }
            }
        });

        cityInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Long proCityId = 0L;
                String cityName="";
                // The full list is read one row back from the tapped position, while the filtered
                // list is read at the tapped position itself.
                if (filterDataList.size() == 0) {
                    cityName = cityList.get(position-1).getName();
                    Log.d("carTypeInfo", "===" + cityName + ">>>>>>>>" + list.get(position-1).getName());
                    proCityId = cityList.get(position-1).getProCityId();
                }else {
                    cityName = filterDataList.get(position).getName();
                    proCityId = filterDataList.get(position).getProCityId();
                }
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("cityName", cityName);
                bundle.putLong("proCityId", proCityId);
                intent.putExtras(bundle);
                // The caller gets result code 100 with the extras cityName and proCityId.
                CityListActivity.this.setResult(100, intent);
                finish();

            }
        });

        // The new adapter shows the whole list, so a tap no longer reads an earlier filter.
        filterDataList = new ArrayList<>();
        // A new adapter is built for every load, and this activity is passed in as the callback
        // for hot-city taps.
        adapter = new CityAdapter(this, cityList, hotCityList, this);
        cityInfo.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, Long id) {
        String cityName = hotCityList.get(position).getName();
        int proCityId = hotCityList.get(position).getProCityId().intValue();
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("cityName", cityName);
        bundle.putLong("proCityId",proCityId);
        intent.putExtras(bundle);
        CityListActivity.this.setResult(100, intent);
        finish();

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {

        characterParser = CharacterParser.getInstance();
        if (TextUtils.isEmpty(filterStr)){
            // An empty filter makes filterDataList a copy of list, so clearing it on the next edit
            // keeps the loaded cities.
            filterDataList = new ArrayList<>(list);
        }else{
            // Clears the same list object in place before refilling it with matches.
            filterDataList.clear();
            if (list.size() == 0) {
                // The fetch is asynchronous, so this pass still scans the empty list and shows the
                // empty panel. The loaded cities arrive later through getData.
                getCityList();
            }
            for (ProCity proCity : list){
                String name = proCity.getName();
                // Plain case-sensitive substring match after trimming both strings, so "zhou"
                // matches "Hangzhou" but not "Zhou".
                if (name.trim().indexOf(
                        filterStr.trim().toString()) != -1){
                    filterDataList.add(proCity);
                }
            }
        }
        // Only a non-empty result reaches the adapter. Otherwise the list is hidden and the empty
        // panel is shown, and the adapter keeps its previous rows.
        if (filterDataList != null && filterDataList.size() > 0) {
            cityInfo.setVisibility(View.VISIBLE);
            ll_search_empty.setVisibility(View.GONE);
            adapter.updateListView(filterDataList);
        }else {
            cityInfo.setVisibility(View.GONE);
            ll_search_empty.setVisibility(View.VISIBLE);
        }
    }

    public void getCityList() {
        CarTypeServer.getProCityList(new Subscriber<ProCityResponse>() {
            @Override
            public void onCompleted() {
                Log.d("carTypeInfo", "city onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and list and the adapter keep whatever they held before.
                Log.d("carTypeInfo", "city====" + e.getMessage());
            }

            @Override
            public void onNext(ProCityResponse proCityResponse) {
                // The whole list is replaced by the response data, and getData then rebuilds the
                // index, the hot cities and the adapter from it.
                list = proCityResponse.getData();
                getData(list);
            }
        }, 2);
    }

}
