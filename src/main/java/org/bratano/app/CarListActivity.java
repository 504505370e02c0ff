/*
 * Shows the car brand picker. Two requests fetch the hot brands and the full brand list, and the
 * reply with the full list builds the sidebar index, the list and the search filter in getData.
 * Tapping a brand, either in the list or in the hot entries SortAdapter reports through
 * onItemClick, opens ModelActivity with the brand id as the int extra "parentId" and its name as
 * "brandName". sortListView and adapter only exist once getData has run, and filterData and the
 * sidebar listener need them; this holds because both listeners are registered inside getData
 * itself.
 */
package org.bratano.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bratano.adapter.CarTypeAdapter;
import org.bratano.adapter.HotCarAdapter;
import org.bratano.adapter.ModelAdapter;
import org.bratano.adapter.SortAdapter;
import org.bratano.base.BaseActivity;
import org.bratano.model.BaseObjectResponse;
import org.bratano.model.CarType;
import org.bratano.server.CarTypeServer;
import org.bratano.util.CharacterParser;
import org.bratano.util.ClearEditText;
import org.bratano.util.MapKeyComparator;
import org.bratano.util.SideBar;
import org.bratano.views.HotGridView;
import org.bratano.views.SearchView;

import rx.Subscriber;

/**
 * 车辆品牌列表页面
 */

public class CarListActivity extends BaseActivity implements SortAdapter.Callback{

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    /**
     * Full brand list, replaced by the flag 0 reply; the search watcher reads this field at each
     * change, so a search filters the latest reply.
     */
    public List<CarType> list = new ArrayList<CarType>();
    private ClearEditText mClearEditText;
    private LinearLayout btn_back, ll_search_empty;

    private CharacterParser characterParser;
    /**
     * Rows last given to the adapter by filterData; after an empty filter it is the same object as
     * list.
     */
    private List<CarType> filterDataList = new ArrayList<CarType>();
    /**
     * True between onResume and onPause.
     */
    private boolean mActivityIsActive = false;
    private TextView title_text;
    private GridView grid_hot;
    /**
     * Hot brands from the flag 1 request; the same object is given to SortAdapter, so later
     * additions reach it.
     */
    private List<CarType> hotImgList;
    private HotCarAdapter hotAdapter;
    private HotGridView hot_img;
    private CarTypeAdapter modelAdapter;
    private View seriesView;
    private ListView seriesListView;
    private SearchView search_brand;
    private ListView modelinfo;
    private ModelAdapter mAdapter;
    private TextView hot_title;
    private Map<String, List<CarType>> typeMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand);
        initViews();

    }

    /**
     * 初始化视图并加载品牌列表
     */
    private void initViews() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("车辆品牌");
        ll_search_empty = (LinearLayout) findViewById(R.id.ll_search_empty);
        ll_search_empty.setVisibility(View.GONE);

        // Must be created before getCarList, whose first reply appends to it.
        hotImgList=new ArrayList<CarType>();
        getCarList();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds the sidebar entries and the brand list from a full brand list. Distinct titles become
     * sidebar entries with "热" in front, e.g. titles B, A, B give 热, A, B. Only the key set of
     * titleMap is read afterwards, so the lists stored under each title do not change the result.
     * Runs once per flag 0 reply and creates a new adapter and new listeners each time.
     */
    public void getData(List<CarType> carTypeList) {
        List<CarType> brandlist = null;
        Map<String, List<CarType>> titleMap = new HashMap<String, List<CarType>>();
        for (int i = 0; i < carTypeList.size(); i++) {
            CarType carType = carTypeList.get(i);
            if (!titleMap.containsKey(carType.getTitle())) {
                brandlist = new ArrayList<>();
                brandlist.add(carType);
                titleMap.put(carType.getTitle(), brandlist);
            } else {
                brandlist.add(carType);
                titleMap.put(carType.getTitle(), list);
            }
        }

        List<String> levelList = new ArrayList<>();
        Iterator iter = titleMap.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            levelList.add(key.toString());
        }

        // Natural String order compares char codes; "热" is inserted after the sort so it stays
        // first.
        Collections.sort(levelList);
        levelList.add(0,"热");
        String[] letter = new String[levelList.size()];
        levelList.toArray(letter);
        Log.i("carTypeInfo", Arrays.toString(letter));

        // SideBar.letters is static, so this replaces the entries for every SideBar instance, not only
        // this one.
        SideBar.letters = letter;

        sideBar.setTextView(dialog);
        //字母表触摸事件监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // Only the first char of the touched entry is looked up, e.g. '热' for "热"; -1
                // means no row has that section, so the list does not move.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.carinfo);
        // Replaces any adapter from an earlier reply; filterData later updates this instance.
        adapter = new SortAdapter(this, carTypeList, hotImgList, this);
        sortListView.setAdapter(adapter);
        //item单击事件
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps the row to its brand: below the hot row (row 0) row N is
                // carTypeList[N-1]; after a search, row N is the N-th match.
                CarType carType = (CarType) adapter.getItem(position);
                Long parentId = carType.getCarTypeId();
                String brandName = carType.getName();
                Intent intent = new Intent(CarListActivity.this, ModelActivity.class);
                Bundle bundle = new Bundle();
                // intValue narrows the Long id to an int for putInt; an id above Integer.MAX_VALUE
                // would wrap.
                bundle.putInt("parentId", parentId.intValue());
                bundle.putString("brandName", brandName);
                intent.putExtras(bundle);
                startActivity(intent);
                Log.d("carTypeInfo", "=====" + parentId + ">>>>>>>>>" + brandName);
            }
        });

        // The search box filters the brands by name as the user types.
        search_brand = (SearchView) findViewById(R.id.search_brand);
        search_brand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the field list as it is at each change, not the carTypeList argument.
                filterData(s.toString(), list);
            }
        });
    }

    /**
     * Shows the brands whose name contains filterStr, ignoring case because both sides are
     * upper-cased, e.g. "au" matches "Audi"; an empty string shows the whole list. When nothing
     * matches, the list is hidden and ll_search_empty shown, and the adapter keeps its old rows
     * until a later search matches.
     */
    private void filterData(String filterStr, List<CarType> list) {
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = list;
        } else {
            // A new list, as filterDataList may be the full list itself after an empty filter.
            filterDataList = new ArrayList<CarType>();
            for (CarType carType : list) {
                String name = carType.getName();
                if (name.toUpperCase().indexOf(
                        filterStr.toString().toUpperCase()) != -1) {
                    filterDataList.add(carType);
                }
            }
        }

        // filterDataList can only be null when the filter was empty and list itself was null.
        if (filterDataList != null && filterDataList.size() > 0) {
            sortListView.setVisibility(View.VISIBLE);
            ll_search_empty.setVisibility(View.GONE);
            adapter.updateListView(filterDataList);
            // 更新listview
        } else {
            sortListView.setVisibility(View.GONE);
            ll_search_empty.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Two independent requests with parent id 0: flag 1 fills hotImgList and flag 0 fills the full
     * brand list. Their responses may arrive in either order: the hot brands go into the
     * hotImgList that SortAdapter holds, and a late reply refreshes it.
     */
    private void getCarList() {
        CarTypeServer.getCarTypeList(new Subscriber<BaseObjectResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "onError==" + e.getMessage());
            }

            @Override
            public void onNext(BaseObjectResponse baseObjectResponse) {
                // Appends to the object the adapter was given; notifying is only needed once the
                // adapter exists, since an adapter built later in getData already sees these
                // items.
                hotImgList.addAll(baseObjectResponse.getData());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }, 0, 1);

        CarTypeServer.getCarTypeList(new Subscriber<BaseObjectResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; getData then never runs, so the screen has no list or
                // sidebar.
                Log.d("carTypeInfo", "onError==" + e.getMessage());
            }

            @Override
            public void onNext(BaseObjectResponse baseObjectResponse) {
                // Keeps the reply as the field list so that later searches filter it.
                list = baseObjectResponse.getData();
                getData(list);
            }

        }, 0, 0);
    }

    /**
     * Copies map into a TreeMap ordered by MapKeyComparator; null or empty input gives null rather
     * than an empty map.
     */
    public static Map<String, List<CarType>> sortMapByKey(Map<String, List<CarType>> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, List<CarType>> sortMap = new TreeMap<String, List<CarType>>(
                new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }


    @Override
    protected void onResume() {
        mActivityIsActive = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        mActivityIsActive = false;
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, Long id) {
        int brandId = hotImgList.get(position).getCarTypeId().intValue();
        String brandName = hotImgList.get(position).getName();
        Intent intent = new Intent(CarListActivity.this, ModelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("parentId", brandId);
        bundle.putString("brandName", brandName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held back key (repeat count above 0) does not call finish here; in both cases the
        // event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }
}
