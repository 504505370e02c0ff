/*
 * Lists the models under one parent id as a two-level tree. The models are grouped by their name
 * up to "款", each group becomes a header row followed by its model rows, and SeriesAdapter shows
 * them in seriesListView. onCreate reads the "parentId" and "modelName" extras before initView
 * sends the request, because the request and the click handlers use them. Choosing a row saves its
 * id and "modelName,row name" in the "carTypeInfo" preferences, opens a screen picked by the
 * stored chooseModel value and calls application.finishActivity for ModelActivity, CarListActivity
 * and this class.
 */
package org.bratano.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torberio.treeadapter.OnInnerItemClickListener;
import cn.torberio.treeadapter.OnInnerItemLongClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bratano.adapter.CarTypeAdapter;
import org.bratano.adapter.SeriesAdapter;
import org.bratano.base.BaseActivity;
import org.bratano.model.BaseObjectResponse;
import org.bratano.model.CarType;
import org.bratano.model.Item;
import org.bratano.server.CarTypeServer;
import org.bratano.util.MapKeyComparator;
import org.bratano.util.UserInfoUtil;

import rx.Subscriber;

public class CarSeriesActivity extends BaseActivity {

    private ListView seriesListView;
    private CarTypeAdapter adapter;
    private int carTypeId;
    private String modelName;
    /**
     * Models keyed by name prefix; rebuilt on each reply, then replaced by its sorted copy.
     */
    private Map<String, List<CarType>> typeMap = new HashMap<>();
    private TextView title_text;
    private LinearLayout btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model);
        // 0 when the extra is missing, and the request then asks for parent id 0.
        carTypeId = getIntent().getIntExtra("parentId", 0);
        modelName = getIntent().getStringExtra("modelName");
        initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("选择车款");
        seriesListView = (ListView) findViewById(R.id.modelinfo);
        CarTypeServer.getCarTypeList(new Subscriber<BaseObjectResponse>() {//根据品牌id获取车型
            @Override
            public void onCompleted() {
                Log.d("carTypeInfo", "onCompeleted========");


            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "onError==" + e.getMessage());
            }

            @Override
            public void onNext(BaseObjectResponse baseObjectResponse) {
                List<CarType> carTypes = baseObjectResponse.getData();

                List<CarType> list = new ArrayList<>();
                typeMap = new HashMap<>();

                // Uses CarType's own compareTo, so models inside each group keep that order.
                Collections.sort(carTypes);

                for (CarType carType : carTypes) {
                    String s = carType.getName();
                    // Key is the name up to and including the first "款", e.g. "2018款 1.6L" gives
                    // "2018款". A name without "款" has indexOf -1, so its key is the empty string
                    // and all such models share one group.
                    s = s.substring(0, s.indexOf("款") + 1);
                    if (!typeMap.containsKey(s)) {
                        list = new ArrayList<>();
                        list.add(carType);
                        typeMap.put(s, list);
                    } else {
                        list = typeMap.get(s);
                        list.add(carType);
                        typeMap.put(s, list);
                    }
                }

                List<String> keyList = new ArrayList<>();
                List<Item> itemList = new ArrayList<>();
                int pid = 0;
                int i = 0;
                // sortMapByKey returns an empty map as it is, so no models give no rows.
                typeMap = sortMapByKey(typeMap);
                // Flattens the groups into itemList: each row's first value is its index in
                // itemList, and a model row's second value is the index of its header. Both
                // branches give the same numbers, e.g. groups 2017款 (2 models) and 2018款 (1 model)
                // give header 0, models 1 and 2 under 0, header 3 and model 4 under 3.
                for (Map.Entry<String, List<CarType>> entry : typeMap.entrySet()) {
                    keyList.add(entry.getKey());
                    List<CarType> carTypeList = entry.getValue();
                    if (i == 0) {
                        // Header rows carry 0 as third value and as car type id; model rows carry
                        // 1 and their own id.
                        itemList.add(new Item(i, 0, 0, false, entry.getKey(),0));
                    } else {
                        itemList.add(new Item(itemList.size(), 0, 0, false, entry.getKey(),0));
                    }

                    // Index of the header just added; each model row of this group points to it.
                    pid = itemList.size() - 1;

                    for (int j = 1; j <= carTypeList.size(); j++) {
                        CarType typeBean = carTypeList.get(j - 1);
                        if (i == 0) {
                            itemList.add(new Item(j, i, 1, false, typeBean.getName(),typeBean.getCarTypeId().intValue()));
                        } else {
                            itemList.add(new Item(itemList.size(), pid, 1, false, typeBean.getName(),typeBean.getCarTypeId().intValue()));
                        }
                    }
                  i++;
                }

                SeriesAdapter seriesAdapter = new SeriesAdapter(CarSeriesActivity.this, seriesListView, itemList);
                seriesAdapter.setOnInnerItemClickListener(new OnInnerItemClickListener<Item>() {
                    @Override
                    public void onClick(Item item, AdapterView<?> adapterView, View view, int i) {

                        Intent intent = null;
                        // The saved chooseModel value picks the next screen: 1 EnquiryActivity, 2
                        // AddVehActivity, 3 InsPresentGidActivity.
                        int chooseModel = UserInfoUtil.getInt(CarSeriesActivity.this, "carEnterModel", "chooseModel", 0);

                        Log.d("carTypeInfo", "=======3========" + chooseModel);

                        if (chooseModel == 1) {


                            intent = new Intent(CarSeriesActivity.this, EnquiryActivity.class);
                        } else if (chooseModel == 2) {
                            intent = new Intent(CarSeriesActivity.this, AddVehActivity.class);
                        } else if (chooseModel == 3) {
                            intent = new Intent(CarSeriesActivity.this, InsPresentGidActivity.class);
                        }

                        SharedPreferences preferences = getSharedPreferences("carTypeInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("carTypeId", item.carTypeId);
                        // Joins the extra and the row name with a comma, e.g. modelName "A" and
                        // row "B" store "A,B".
                        editor.putString("name", modelName + "," + item.name);
                        // commit writes synchronously, so both values are stored before
                        // startActivity runs.
                        editor.commit();
                        startActivity(intent);
                        // application is inherited from BaseActivity; the three calls name each
                        // screen of the brand, model and series chain, this one included.
                        application.finishActivity(ModelActivity.class);
                        application.finishActivity(CarListActivity.class);
                        application.finishActivity(CarSeriesActivity.class);
                    }
                });

                // A long press does the same as a click, without the log line.
                seriesAdapter.setOnInnerItemLongClickListener(new OnInnerItemLongClickListener<Item>() {
                    @Override
                    public void onLongClick(Item item, AdapterView<?> adapterView, View view, int i) {

                        Intent intent = null;
                        int chooseModel = UserInfoUtil.getInt(CarSeriesActivity.this, "carEnterModel", "chooseModel", 0);


                        if (chooseModel == 1) {


                            intent = new Intent(CarSeriesActivity.this, EnquiryActivity.class);
                        } else if (chooseModel == 2) {
                            intent = new Intent(CarSeriesActivity.this, AddVehActivity.class);
                        } else if (chooseModel == 3) {
                            intent = new Intent(CarSeriesActivity.this, InsPresentGidActivity.class);
                        }

                        SharedPreferences preferences = getSharedPreferences("carTypeInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("carTypeId", item.carTypeId);
                        editor.putString("name", modelName + "," + item.name);
                        editor.commit();
                        startActivity(intent);
                        application.finishActivity(ModelActivity.class);
                        application.finishActivity(CarListActivity.class);
                        application.finishActivity(CarSeriesActivity.class);
                    }
                });
                seriesListView.setAdapter(seriesAdapter);
            }
        }, carTypeId, 0);//获取车型


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Returns null or an empty map unchanged, unlike the CarListActivity copy, which returns null
     * for both; otherwise returns a TreeMap copy ordered by MapKeyComparator.
     */
    public static Map<String, List<CarType>> sortMapByKey(Map<String, List<CarType>> map) {
        if (map == null || map.isEmpty()) {
            return map;
        }
        Map<String, List<CarType>> sortMap = new TreeMap<String, List<CarType>>(
                new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Flat list variant: position indexes seriesList directly, and the choice is saved the same
     * way, but it always opens EnquiryActivity and finishes only this activity. Called after the
     * reply, it replaces the tree adapter set in initView.
     */
    public void getData(final List<CarType> seriesList) {

        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is narrowed to an int for putInt, as in the tree click.
                Long parentId = seriesList.get(position).getCarTypeId();
                String seriesName = seriesList.get(position).getName();

                Intent intent = new Intent(CarSeriesActivity.this, EnquiryActivity.class);

                SharedPreferences preferences = getSharedPreferences("carTypeInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("carTypeId", parentId.intValue());
                editor.putString("name", modelName + "," + seriesName);
                editor.commit();

                startActivity(intent);
                finish();
            }
        });

        adapter = new CarTypeAdapter(CarSeriesActivity.this, seriesList);
        seriesListView.setAdapter(adapter);


    }

}
