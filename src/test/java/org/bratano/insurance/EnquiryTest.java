package org.bratano.insurance;

import static org.bratano.insurance.InsData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.bratano.app.CityListActivity;
import org.bratano.app.EnquiryActivity;
import org.bratano.app.InsuranceOrderActivity;
import org.bratano.app.PerfectInfoActivity;
import org.bratano.app.R;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.bratano.util.UserInfoUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

/** Price enquiry and order (EnquiryActivity): the quote from the stand-in, the order, the unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        user = TestUtil.loginNewUser();
    }

    @Test
    public void quoteOrderAndPayLeavesAnUnpaidOrder() {
        chooseCarType();
        EnquiryActivity enquiry = Robolectric.buildActivity(EnquiryActivity.class).setup().get();
        assertEquals("奥迪,奥迪A4L,2018款 30周年年型 30 TFSI 进取型", text(enquiry, R.id.tv_car_type));

        enquiry.findViewById(R.id.rel_city).performClick();
        Intent request = shadowOf(enquiry).getNextStartedActivity();
        CityListActivity city = Robolectric.buildActivity(CityListActivity.class, request).setup().get();
        ListView cities = city.findViewById(R.id.cityinfo);
        assertTrue(TestUtil.waitFor(() -> cities.getAdapter() != null));
        for (int i = 1; i < cities.getAdapter().getCount(); i++) {
            if ("广州市".equals(text(cities.getAdapter().getView(i, null, cities), R.id.name))) {
                shadowOf(cities).performItemClick(i);
            }
        }
        shadowOf(enquiry).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("广州市", text(enquiry, R.id.tv_city));
        ((EditText) enquiry.findViewById(R.id.et_mileage)).setText("20000");
        pickDate(enquiry);

        enquiry.findViewById(R.id.btn_enquiry).performClick();
        GridView grid = enquiry.findViewById(R.id.grid_price);
        assertTrue(TestUtil.waitFor(() -> grid.getVisibility() == View.VISIBLE));
        Store.Quote quote = Backend.store().quotes.get(0);
        assertEquals(201, quote.proCityId);
        assertEquals("20000", quote.mileage);
        List<Store.Product> products = quote.price.safeProductList;
        shadowOf(grid).populateItems();
        assertEquals(products.size(), grid.getChildCount());
        for (int i = 0; i < products.size(); i++) {
            assertEquals(products.get(i).insuranceYear + "年", text(grid.getChildAt(i), R.id.tv_year));
            assertEquals(String.valueOf(products.get(i).price), text(grid.getChildAt(i), R.id.tv_price));
        }
        assertChosen(grid, products.size() - 1);
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).populateItems();
        assertChosen(grid, 0);

        enquiry.findViewById(R.id.btn_order).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(products.get(0).price + "元", text(sheet.getContentView(), R.id.tv_pay_price));
        sheet.getContentView().findViewById(R.id.item_pay).performClick();
        assertTrue(TestUtil.waitForToast("支付取消"));
        assertNull(InsData.started(PerfectInfoActivity.class));
        Store.InsOrder order = Backend.store().insOrders.get(0);
        assertEquals(user, order.owner);
        assertEquals(0, order.payResult);
        assertEquals(InsData.CAR, order.carTypeFullName);
        assertEquals("0+" + products.get(0).insuranceYear, order.insuranceYear);
        assertEquals(String.valueOf(products.get(0).price), order.actualPayAmount);
        assertEquals(7, order.payType);

        InsuranceOrderActivity orders = Robolectric.buildActivity(InsuranceOrderActivity.class).setup().get();
        View row = InsData.orderList(orders).getChildAt(0);
        assertEquals("订单号: " + order.safeOrderNum, text(row, R.id.tv_order_num));
        assertEquals("未支付", text(row, R.id.tv_audit_status));
        assertEquals("继续支付", text(row, R.id.btn_perfect));
    }

    @Test
    public void emptyFieldsAreRefusedInOrder() {
        ActivityController<EnquiryActivity> controller = Robolectric.buildActivity(EnquiryActivity.class).setup();
        EnquiryActivity enquiry = controller.get();
        View enquire = enquiry.findViewById(R.id.btn_enquiry);
        enquire.performClick();
        assertEquals("请选择车型", TestUtil.lastToast());
        // the picker ends by storing the car type and bringing this screen back
        chooseCarType();
        controller.pause().stop().restart().start().resume();
        enquire.performClick();
        assertEquals("请选择所在城市", TestUtil.lastToast());
        enquiry.findViewById(R.id.rel_city).performClick();
        Intent result = new Intent().putExtra("cityName", "深圳市").putExtra("proCityId", 202L);
        shadowOf(enquiry).receiveResult(shadowOf(enquiry).getNextStartedActivity(), 100, result);
        enquire.performClick();
        assertEquals("请输入行驶里程", TestUtil.lastToast());
        ((EditText) enquiry.findViewById(R.id.et_mileage)).setText("20000");
        enquire.performClick();
        assertEquals("请选择购车日期", TestUtil.lastToast());
        TestUtil.idleFor(300);
        assertTrue(Backend.store().quotes.isEmpty());
        pickDate(enquiry);
        enquire.performClick();
        assertTrue(TestUtil.waitFor(() -> Backend.store().quotes.size() == 1));
        assertEquals(202, Backend.store().quotes.get(0).proCityId);
    }

    private void chooseCarType() {
        UserInfoUtil.CacheEnterModel(app, 1);
        app.getSharedPreferences("carTypeInfo", Context.MODE_PRIVATE).edit().putInt("carTypeId", 1001)
                .putString("name", "奥迪,奥迪A4L,2018款 30周年年型 30 TFSI 进取型").commit();
    }

    private static void pickDate(EnquiryActivity enquiry) {
        enquiry.findViewById(R.id.rel_buy_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> "2020-05-06".equals(text(enquiry, R.id.tv_buy_time))));
    }

    /** Only the chosen product is highlighted. */
    private void assertChosen(GridView grid, int chosen) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            int color = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_year)).getCurrentTextColor();
            assertEquals("cell " + i, i == chosen, color == app.getColor(R.color.orange));
        }
    }
}
