package org.bratano.vehicles;

import static org.bratano.testsupport.TestUtil.nextStartedActivity;
import static org.bratano.testsupport.TestUtil.waitFor;
import static org.bratano.vehicles.Screens.click;
import static org.bratano.vehicles.Screens.loaded;
import static org.bratano.vehicles.Screens.row;
import static org.bratano.vehicles.Screens.started;
import static org.bratano.vehicles.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.bratano.app.AddVehActivity;
import org.bratano.app.CarListActivity;
import org.bratano.app.CarSeriesActivity;
import org.bratano.app.EnquiryActivity;
import org.bratano.app.InsPresentGidActivity;
import org.bratano.app.ModelActivity;
import org.bratano.app.R;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.bratano.util.SideBar;
import org.bratano.util.UserInfoUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 10, job 1: the car-type picker (brands, models, series); its letter groups, search and year tree. */
@RunWith(RobolectricTestRunner.class)
public class CarPickerTest {

    /**
     * Field initialisers run for each test instance, so this is the application of the current
     * test's sandbox.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.reset();
        TestUtil.loginNewUser();
    }

    /**
     * Fetched on each call, so the assertions see what the series screen wrote after the last
     * click.
     */
    private SharedPreferences carTypeInfo() {
        return app.getSharedPreferences("carTypeInfo", Context.MODE_PRIVATE);
    }

    @Test
    public void pickerStoresTheSeriesOpensTheFormAndClosesItsScreens() {
        // Mode 2 is stored before the brand screen is built; with it the final series click below
        // is expected to open AddVehActivity.
        UserInfoUtil.CacheEnterModel(app, 2);
        CarListActivity brands = Robolectric.buildActivity(CarListActivity.class).setup().get();
        // The 7 rows include row 0, the hot-brand grid, so the first brand sits at position 1 and
        // its id 1 goes out as parentId.
        ListView brandList = loaded(brands, R.id.carinfo, 7);
        assertEquals("奥迪", text(row(brandList, 1), R.id.brandName));
        click(brandList, 1);

        // started waits for and removes the next started intent, so each click's intent must be
        // taken before the next click or a later check sees the wrong one.
        Intent toModels = started(ModelActivity.class);
        assertEquals(1, toModels.getIntExtra("parentId", 0));
        // The screen is built from the exact intent the click produced, so its extras are what the
        // app's own caller put.
        ModelActivity models = Robolectric.buildActivity(ModelActivity.class, toModels).setup().get();
        ListView modelList = loaded(models, R.id.modelinfo, 2);
        assertEquals("奥迪A4L", text(row(modelList, 0), R.id.name));
        click(modelList, 0);

        Intent toSeries = started(CarSeriesActivity.class);
        assertEquals("奥迪,奥迪A4L", toSeries.getStringExtra("modelName"));
        CarSeriesActivity series = Robolectric.buildActivity(CarSeriesActivity.class, toSeries).setup().get();
        ListView tree = loaded(series, R.id.modelinfo, 2);
        // Clicking year row 0 expands it, which puts its first series directly below at position
        // 1.
        click(tree, 0);
        assertEquals("2017款 Plus 40 TFSI 进取型", text(row(tree, 1), R.id.tvName));
        click(tree, 1);

        started(AddVehActivity.class);
        // 1003 is the seed id of the picked series; the stored name joins brand, model and series
        // with commas.
        assertEquals(1003, carTypeInfo().getInt("carTypeId", 0));
        assertEquals("奥迪,奥迪A4L,2017款 Plus 40 TFSI 进取型", carTypeInfo().getString("name", null));
        // Once the form is started, all three picker screens must be finishing.
        assertTrue(brands.isFinishing() && models.isFinishing() && series.isFinishing());
    }

    @Test
    public void brandsGroupByLetterSideBarJumpsHotGridAndSearchFilter() {
        CarListActivity brands = Robolectric.buildActivity(CarListActivity.class).setup().get();
        ListView list = loaded(brands, R.id.carinfo, 7);
        // SideBar.letters is a static field, so the brand screen sets it to the group letters it
        // uses, with the hot group first.
        assertArrayEquals(new String[]{"热", "A", "B", "D", "F", "J"}, SideBar.letters);

        // Row 0 is the grid of the 4 hot brands, then every brand with its letter on the first of a group.
        GridView hot = row(list, 0).findViewById(R.id.hot_img);
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(4, hot.getAdapter().getCount());
        // Positions count from the grid row: 2 is the first B brand and shows the B header, 3 is
        // in the same group with its header gone, 6 is the first J brand.
        View baoma = row(list, 2);
        View bentian = row(list, 3);
        View jili = row(list, 6);
        assertEquals("B", text(baoma, R.id.title));
        assertEquals(View.GONE, bentian.findViewById(R.id.title).getVisibility());
        assertEquals("本田", text(bentian, R.id.brandName));
        assertEquals("J", text(jili, R.id.title));
        assertEquals("吉利汽车", text(jili, R.id.brandName));

        // Touching "D" on the side bar selects the first D brand's row.
        SideBar sideBar = brands.findViewById(R.id.sidrbar);
        // With six letters in equal bands, the fourth, "D", spans 3/6 to 4/6 of the bar's height,
        // so y = height × 3.5 / 6 lands in its middle.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 3.5f / 6, 0));
        // The selection is waited for by running the looper; the wait's result is not asserted, so
        // a missing selection surfaces in the next line instead.
        waitFor(() -> list.getSelectedItemPosition() >= 0);
        assertEquals("大众", text(row(list, list.getSelectedItemPosition()), R.id.brandName));

        // A hot brand opens its models.
        hot.performItemClick(hot.getAdapter().getView(3, null, hot), 3, 3);
        assertEquals("大众", started(ModelActivity.class).getStringExtra("brandName"));

        // The search box keeps the brands whose name holds the text; a row opens the brand it shows.
        EditText search = brands.findViewById(R.id.search_brand);
        // Filtering is checked right after setText, with no wait, so it must take effect
        // synchronously.
        search.setText("田");
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 of the filtered list opens the brand shown there, id 5, not the brand at position
        // 1 of the full list.
        click(list, 1);
        assertEquals(5, started(ModelActivity.class).getIntExtra("parentId", 0));
        search.setText("");
        assertEquals(6, list.getAdapter().getCount());
        search.setText("宝");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("宝马", text(row(list, 0), R.id.brandName));
        // Text matching no brand hides the list and shows the empty view; the next matching text
        // reverses both.
        search.setText("无此品牌");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, brands.findViewById(R.id.ll_search_empty).getVisibility());
        search.setText("丰");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, brands.findViewById(R.id.ll_search_empty).getVisibility());
    }

    @Test
    public void seriesGroupByYearInATreeThatOpensAndClosesAndLeadWhereThePickerWasOpened() {
        // The intent is built directly with the extras the model list sends; seed model 107 has
        // two year groups.
        Intent intent = new Intent(app, CarSeriesActivity.class).putExtra("parentId", 107).putExtra("modelName", "大众,朗逸");
        CarSeriesActivity series = Robolectric.buildActivity(CarSeriesActivity.class, intent).setup().get();
        ListView tree = loaded(series, R.id.modelinfo, 2);
        assertEquals("2017款", text(row(tree, 0), R.id.tvName));
        assertEquals("2018款", text(row(tree, 1), R.id.tvName));

        // Collapsed there are 2 year rows; opening 2018 adds its 2 series (4 rows), opening 2017
        // adds 1 more (5), and clicking row 2, the 2018 header, closes it again (3).
        click(tree, 1);
        assertEquals(4, tree.getAdapter().getCount());
        assertEquals("2018款 230TSI DSG 豪华版", text(row(tree, 2), R.id.tvName));
        assertEquals("2018款 1.5L 自动舒适版", text(row(tree, 3), R.id.tvName));
        click(tree, 0);
        assertEquals(5, tree.getAdapter().getCount());
        assertEquals("2017款 1.6L 自动舒适版", text(row(tree, 1), R.id.tvName));
        click(tree, 2);
        assertEquals(3, tree.getAdapter().getCount());
        // Group rows only open and close; none of these clicks started an activity.
        assertNull(nextStartedActivity());

        // A model without series gives an empty tree.
        Intent none = new Intent(app, CarSeriesActivity.class).putExtra("parentId", 9999).putExtra("modelName", "大众,朗逸");
        // Model 9999 has no series in the seed, so the reply must leave a non-null adapter with
        // zero rows.
        loaded(Robolectric.buildActivity(CarSeriesActivity.class, none).setup().get(), R.id.modelinfo, 0);

        // chooseModel 1 leads to the quote, 3 (here by a long tap) to the GID present.
        UserInfoUtil.CacheEnterModel(app, 1);
        // Back on the first tree, where row 1 is now the 2017 series; the mode stored just before
        // the click, not the one at load time, picks the target.
        click(tree, 1);
        started(EnquiryActivity.class);
        // 1013 and the comma-joined name are those of the 2017 series just clicked.
        assertEquals(1013, carTypeInfo().getInt("carTypeId", 0));
        assertEquals("大众,朗逸,2017款 1.6L 自动舒适版", carTypeInfo().getString("name", null));
        UserInfoUtil.CacheEnterModel(app, 3);
        // The long tap is fired by calling the tree's long-click listener directly with row 1's
        // view, position and id.
        tree.getOnItemLongClickListener().onItemLongClick(tree, row(tree, 1), 1, 1);
        started(InsPresentGidActivity.class);
    }
}
