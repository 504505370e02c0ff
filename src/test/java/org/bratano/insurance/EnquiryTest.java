/*
 * Drives the price enquiry end to end and then the city picker on its own. The first test fills
 * the form one field at a time and expects one validation toast per missing field. It returns a
 * city through CityListActivity's result and checks the quote the Backend store records, the price
 * grid and its highlight, an order whose payment is cancelled, and the end dates of quotes in and
 * out of warranty. The second test checks the city list's grouping, side letters, hot-city grid,
 * search filter and the result the picker sends back. The helpers at the end open the picker,
 * drive the date dialog and read tiles.
 */
package org.bratano.insurance;

import static org.bratano.insurance.InsData.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import org.bratano.app.*;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.Store;

/** Price enquiry and order (EnquiryActivity) with the city picker (CityListActivity). */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    /**
     * Application context, used for the car-type preferences and for resolving the highlight
     * colour.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void setUp() {
        Backend.reset();
        // Logged in after the reset, because the reset empties the store's users, and the order
        // owner is later compared with this user.
        user = TestUtil.loginNewUser();
    }

    @Test
    public void quoteAndOrderLeaveAnUnpaidOrder() throws Exception {
        // The controller is kept so that the lifecycle can be replayed once the car-type choice
        // has been written.
        ActivityController<EnquiryActivity> controller = Robolectric.buildActivity(EnquiryActivity.class).setup();
        EnquiryActivity enquiry = controller.get();
        View enquire = enquiry.findViewById(R.id.btn_enquiry);
        enquire.performClick();
        // Each click stops at the first missing field, so the toasts come in form order: car type,
        // city, mileage, buy date.
        assertEquals("请选择车型", TestUtil.lastToast());
        // the car-type picker stores the choice and brings this screen back
        UserInfoUtil.CacheEnterModel(app, 1);
        // commit writes synchronously, so both values are stored before the replayed resume reads
        // them.
        app.getSharedPreferences("carTypeInfo", Context.MODE_PRIVATE).edit().putInt("carTypeId", 1001)
                .putString("name", "奥迪,奥迪A4L,2018款 30周年年型 30 TFSI 进取型").commit();
        // Replays leaving the screen and coming back to it, which is how the screen sees the
        // choice just stored.
        controller.pause().stop().restart().start().resume();
        assertEquals("奥迪,奥迪A4L,2018款 30周年年型 30 TFSI 进取型", text(enquiry, R.id.tv_car_type));
        enquire.performClick();
        assertEquals("请选择所在城市", TestUtil.lastToast());
        enquiry.findViewById(R.id.rel_city).performClick();
        // The request intent is kept so the picker's result can be delivered against it.
        Intent request = shadowOf(enquiry).getNextStartedActivity();
        CityListActivity city = openCity(request);
        shadowOf((ListView) city.findViewById(R.id.cityinfo)).performItemClick(3); // 广州市; row 0: hot cities
        // Delivers the picker's result code and intent as if the picker had finished and returned
        // to this screen.
        shadowOf(enquiry).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("广州市", text(enquiry, R.id.tv_city));
        enquire.performClick();
        assertEquals("请输入行驶里程", TestUtil.lastToast());
        ((EditText) enquiry.findViewById(R.id.et_mileage)).setText("20000");
        enquire.performClick();
        assertEquals("请选择购车日期", TestUtil.lastToast());
        String buyTime = pickBuyTime(enquiry, 5);
        // None of the failed clicks above reached the backend.
        assertTrue(Backend.store().quotes.isEmpty());

        enquire.performClick();
        GridView grid = enquiry.findViewById(R.id.grid_price);
        // The grid becomes visible only after the quote reply, so its visibility marks that the
        // quote is done.
        assertTrue(TestUtil.waitFor(() -> grid.getVisibility() == View.VISIBLE));
        Store.Quote quote = Backend.store().quotes.get(0);
        // The three fields are joined into one string so that a mismatch shows all of them at
        // once; 201 is the id expected for the picked city.
        assertEquals(201 + "|20000|" + buyTime, quote.proCityId + "|" + quote.mileage + "|" + quote.buyTime);
        List<Store.Product> products = quote.price.safeProductList;
        // Creates the grid's child views from its adapter; without this there are no children to
        // count or read.
        shadowOf(grid).populateItems();
        assertEquals(products.size(), grid.getChildCount());
        for (int i = 0; i < products.size(); i++) {
            assertEquals(products.get(i).insuranceYear + "年" + products.get(i).price,
                    text(grid.getChildAt(i), R.id.tv_year) + text(grid.getChildAt(i), R.id.tv_price));
        }
        // Before any tap, the last product is the one chosen.
        assertChosen(grid, products.size() - 1);
        shadowOf(grid).performItemClick(0);
        // Repopulated so the views read next reflect the highlight after the tap.
        shadowOf(grid).populateItems();
        assertChosen(grid, 0);

        enquiry.findViewById(R.id.btn_order).performClick();
        // The payment sheet is shown in a popup window, so it is taken from the latest popup.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(products.get(0).price + "元", text(sheet, R.id.tv_pay_price));
        sheet.findViewById(R.id.item_pay).performClick();
        assertTrue(TestUtil.waitForToast("支付取消"));
        // Runs pending main-thread work first, so a screen started late would still show up in the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestUtil.nextStartedActivity());
        Store.InsOrder order = Backend.store().insOrders.get(0);
        assertEquals(user, order.owner);
        // Payment result 0 and the year in the form 0+N are what the store holds for an unpaid
        // order of the chosen product.
        assertEquals("0|" + InsData.CAR + "|0+" + products.get(0).insuranceYear + "|" + products.get(0).price,
                order.payResult + "|" + order.carTypeFullName + "|" + order.insuranceYear + "|" + order.actualPayAmount);
        View row = InsData.orderList().getChildAt(0);
        assertEquals("订单号: " + order.safeOrderNum + "|未支付",
                text(row, R.id.tv_order_num) + "|" + text(row, R.id.tv_audit_status));

        // A tile shows the end date its order gets: out of the factory warranty (five years old, today + N)
        // and inside it (one year old, buy date + 3 + N).
        assertEquals(tileDate(grid, 0), order.endTime);
        // A buy date one year back falls inside the factory warranty, so the next quote should
        // give a different end date.
        pickBuyTime(enquiry, 1);
        enquire.performClick();
        String outside = tileDate(grid, 0);
        // The grid repopulates on each poll because its child views are not rebuilt otherwise; a
        // changed date shows that the new quote has been drawn.
        assertTrue(TestUtil.waitFor(() -> {
            shadowOf(grid).populateItems();
            return !outside.equals(tileDate(grid, 0));
        }));
        assertEquals(1, Backend.store().quotes.get(1).isWarranty);
        shadowOf(grid).performItemClick(0);
        enquiry.findViewById(R.id.btn_order).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_pay).performClick();
        // The cancel toast is not awaited here; the second order appearing in the store is the
        // sign that the tap went through.
        assertTrue(TestUtil.waitFor(() -> Backend.store().insOrders.size() == 2));
        shadowOf(grid).populateItems();
        assertEquals(tileDate(grid, 0), Backend.store().insOrders.get(1).endTime);

        // "历史报价" lists both enquiries
        ListView past = Robolectric.buildActivity(PastOfferActivity.class).setup().get().findViewById(R.id.list_offer);
        // The adapter is set asynchronously, and a count of two means the history holds both
        // enquiries.
        assertTrue(TestUtil.waitFor(() -> past.getAdapter() != null && past.getAdapter().getCount() == 2));
    }

    /** Picks 6 May, yearsBack years ago (within the picker's range: 1 January eight years back up to today). */
    private static String pickBuyTime(EnquiryActivity enquiry, int yearsBack) {
        enquiry.findViewById(R.id.rel_buy_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // For example, with yearsBack 5 this is the current year minus five.
        int year = Calendar.getInstance().get(Calendar.YEAR) - yearsBack;
        // DatePicker months count from zero, so 4 is May, matching the 05 in the expected text.
        picker.updateDate(year, 4, 6);
        String buyTime = year + "-05-06";
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label is updated after the dialog closes, so the check polls until it shows the same
        // yyyy-MM-dd text.
        assertTrue(TestUtil.waitFor(() -> buyTime.equals(text(enquiry, R.id.tv_buy_time))));
        return buyTime;
    }

    /** The tile's date (yyyy年MM月dd日) as yyyy-MM-dd. */
    private static String tileDate(GridView grid, int position) {
        // The result has the same yyyy-MM-dd form as order.endTime, so the two compare as plain
        // strings.
        return text(grid.getChildAt(position), R.id.tv_date).replace("年", "-").replace("月", "-").replace("日", "");
    }

    @Test
    public void cityListGroupsSearchesAndAnswers() {
        CityListActivity city = openCity(null);
        ListView list = city.findViewById(R.id.cityinfo);
        // The side letters are read from a static field once the list has loaded: the hot-city
        // marker first, then one initial per group.
        assertEquals(Arrays.asList("热", "C", "F", "G", "H", "M", "N", "S"), Arrays.asList(SideBar.letters));
        // Row 0 of the list is the hot-city header, which holds its own grid of cities.
        GridView hot = list.getAdapter().getView(0, null, list).findViewById(R.id.hot_city);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            rows.add(text(hot.getAdapter().getView(i, null, hot), R.id.hot_city_name));
        }
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.title);
            // A title is shown only on the first city of each initial, so the second N city
            // appears without a prefix.
            rows.add((title.getVisibility() == View.VISIBLE ? title.getText() + ":" : "") + text(row, R.id.name));
        }
        assertEquals(Arrays.asList("成都市", "广州市", "杭州市", "南京市", "深圳市", "C:成都市", "F:佛山市", "G:广州市",
                "H:杭州市", "M:绵阳市", "N:宁波市", "南京市", "S:深圳市", "苏州市"), rows);
        // Counting from the header at row 0, row 9 is the last city in the list above.
        shadowOf(list).performItemClick(9);
        assertCity(city, "苏州市", 207);

        city = openCity(null);
        list = city.findViewById(R.id.cityinfo);
        ((GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.hot_city)).performItemClick(null, 4, 4);
        assertCity(city, "深圳市", 202);

        CityListActivity searched = openCity(null);
        ListView found = searched.findViewById(R.id.cityinfo);
        EditText search = searched.findViewById(R.id.search_city);
        // A text that matches nothing hides the list and shows the search-empty view.
        search.setText("北京");
        assertEquals(View.GONE, found.getVisibility());
        assertEquals(View.VISIBLE, searched.findViewById(R.id.ll_search_empty).getVisibility());
        search.setText("州");
        assertEquals(View.GONE, searched.findViewById(R.id.ll_search_empty).getVisibility());
        // The filter matches three cities, each containing the typed character, in list order, so
        // the second match is the one read from row 1.
        assertEquals(Arrays.asList(3, "杭州市"), Arrays.asList(found.getAdapter().getCount(),
                text(found.getAdapter().getView(1, null, found), R.id.name)));
        search.setText("");
        search.setText("州"); // before the reloaded list arrives, the loaded cities still match
        assertEquals(3, found.getAdapter().getCount());
        assertEquals(View.VISIBLE, found.getVisibility());
        // The filtered adapter is kept so the wait below can tell when the full list has replaced
        // it.
        ListAdapter filtered = found.getAdapter();
        search.setText(""); // the whole list again, hot cities on top
        assertTrue(TestUtil.waitFor(() -> found.getAdapter() != filtered));
        // Row 1 of the restored list is the first city after the hot-city header.
        shadowOf(found).performItemClick(1);
        assertCity(searched, "成都市", 208);

        // Typed and cleared before the first list arrives.
        CityListActivity early = Robolectric.buildActivity(CityListActivity.class).create().get();
        EditText box = early.findViewById(R.id.search_city);
        box.setText("州");
        box.setText("");
        assertTrue(TestUtil.waitFor(() -> ((ListView) early.findViewById(R.id.cityinfo)).getAdapter() != null));
    }

    private static CityListActivity openCity(Intent intent) {
        CityListActivity city = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        // The city list loads asynchronously, so every caller waits for the adapter before
        // touching rows.
        assertTrue(TestUtil.waitFor(() -> ((ListView) city.findViewById(R.id.cityinfo)).getAdapter() != null));
        return city;
    }

    private static void assertCity(CityListActivity city, String name, long proCityId) {
        assertTrue(city.isFinishing());
        // The picker answers with result code 100, carrying the city name and its id; the id
        // defaults to 0 if the extra is missing.
        assertEquals(100, shadowOf(city).getResultCode());
        assertEquals(name, shadowOf(city).getResultIntent().getStringExtra("cityName"));
        assertEquals(proCityId, shadowOf(city).getResultIntent().getLongExtra("proCityId", 0));
    }

    /** Only the chosen product is highlighted. */
    private void assertChosen(GridView grid, int chosen) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            int color = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_year)).getCurrentTextColor();
            // The message names the cell, so a failure shows which tile has the wrong colour.
            assertEquals("cell " + i, i == chosen, color == app.getColor(R.color.orange));
        }
        // the chosen cell's view, reused for another cell, is not highlighted there
        View reused = grid.getAdapter().getView(chosen == 0 ? 1 : 0, grid.getAdapter().getView(chosen, null, grid), grid);
        assertNotEquals(app.getColor(R.color.orange), ((TextView) reused.findViewById(R.id.tv_year)).getCurrentTextColor());
    }
}
