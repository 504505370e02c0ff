package org.bratano.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.bratano.app.CityListActivity;
import org.bratano.app.R;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.bratano.util.SideBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The city picker: cities of the region seed grouped by letter, hot cities on top, the search box; a tap answers 100. */
@RunWith(RobolectricTestRunner.class)
public class CityListTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        TestUtil.loginNewUser();
    }

    @Test
    public void groupsHotCitiesAndTaps() {
        CityListActivity city = open();
        ListView list = city.findViewById(R.id.cityinfo);
        assertEquals(Arrays.asList("热", "C", "F", "G", "H", "M", "N", "S"), Arrays.asList(SideBar.b));
        // row 0: the hot cities; then every city once, the letter shown on the first of its group
        View hotRow = row(list, 0);
        GridView hot = hotRow.findViewById(R.id.hot_city);
        assertEquals(View.VISIBLE, hot.getVisibility());
        List<String> hotNames = new ArrayList<>();
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            hotNames.add(text(hot.getAdapter().getView(i, null, hot), R.id.hot_city_name));
        }
        assertEquals(Arrays.asList("成都市", "广州市", "杭州市", "南京市", "深圳市"), hotNames);
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            TextView title = row.findViewById(R.id.title);
            rows.add((title.getVisibility() == View.VISIBLE ? title.getText() + ":" : "") + text(row, R.id.name));
        }
        assertEquals(Arrays.asList("C:成都市", "F:佛山市", "G:广州市", "H:杭州市", "M:绵阳市", "N:宁波市", "南京市",
                "S:深圳市", "苏州市"), rows);

        shadowOf(hot).populateItems();
        shadowOf(hot).performItemClick(1);
        assertResult(city, "广州市", 201);

        city = open();
        list = city.findViewById(R.id.cityinfo);
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        assertResult(city, "苏州市", 207);
    }

    @Test
    public void searchFiltersByName() {
        CityListActivity city = open();
        ListView list = city.findViewById(R.id.cityinfo);
        EditText search = city.findViewById(R.id.search_city);
        search.setText("北京");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, city.findViewById(R.id.ll_search_empty).getVisibility());

        search.setText("州");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("苏州市", text(row(list, 2), R.id.name));
        shadowOf(list).performItemClick(2);
        assertResult(city, "苏州市", 207);

        // cleared: the whole list again, hot cities on top, and a tap answers the city of the row
        city = open();
        CityListActivity c2 = city;
        ListView list2 = city.findViewById(R.id.cityinfo);
        search = city.findViewById(R.id.search_city);
        search.setText("州");
        ListAdapter filtered = list2.getAdapter();
        search.setText("");
        assertTrue(TestUtil.waitFor(() -> list2.getAdapter() != filtered));
        assertEquals("成都市", text(row(list2, 1), R.id.name));
        shadowOf(list2).performItemClick(1);
        assertResult(c2, "成都市", 208);
    }

    private static CityListActivity open() {
        CityListActivity city = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView list = city.findViewById(R.id.cityinfo);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null));
        shadowOf(list).populateItems();
        return city;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertResult(CityListActivity city, String name, long proCityId) {
        assertTrue(city.isFinishing());
        assertEquals(100, shadowOf(city).getResultCode());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals(name, result.getStringExtra("cityName"));
        assertEquals(proCityId, result.getLongExtra("proCityId", 0));
    }
}
