package org.bratano.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    private Store.User user;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        user = TestUtil.loginNewUser();
    }

    @Test
    public void quoteOrderAndPayStaysUnpaid() {
        Context app = RuntimeEnvironment.getApplication();
        // The car-type picker (tested by the vehicles helper) ends by storing the choice and restarting this screen.
        UserInfoUtil.CacheEnterModel(app, 1);
        app.getSharedPreferences("carTypeInfo", Context.MODE_PRIVATE).edit()
                .putInt("carTypeId", 1001).putString("name", "奥迪,A4L,2018款 30周年年型 30 TFSI 进取型").commit();
        EnquiryActivity enquiry = Robolectric.buildActivity(EnquiryActivity.class).setup().get();
        assertEquals("奥迪,A4L,2018款 30周年年型 30 TFSI 进取型", text(enquiry, R.id.tv_car_type));

        enquiry.findViewById(R.id.btn_enquiry).performClick();
        assertEquals("请选择所在城市", TestUtil.lastToast());

        // city: CityListActivity for a result
        enquiry.findViewById(R.id.rel_city).performClick();
        Intent cityRequest = shadowOf(enquiry).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), cityRequest.getComponent().getClassName());
        CityListActivity city = Robolectric.buildActivity(CityListActivity.class, cityRequest).setup().get();
        ListView list = city.findViewById(R.id.cityinfo);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null));
        shadowOf(list).populateItems();
        int row = -1;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (((org.bratano.model.ProCity) list.getAdapter().getItem(i - 1)).getName().equals("广州市")) {
                row = i;
            }
        }
        shadowOf(list).performItemClick(row);
        assertEquals(100, shadowOf(city).getResultCode());
        shadowOf(enquiry).receiveResult(cityRequest, 100, shadowOf(city).getResultIntent());
        assertEquals("广州市", text(enquiry, R.id.tv_city));

        enquiry.findViewById(R.id.btn_enquiry).performClick();
        assertEquals("请输入行驶里程", TestUtil.lastToast());
        ((EditText) enquiry.findViewById(R.id.et_mileage)).setText("20000");
        enquiry.findViewById(R.id.btn_enquiry).performClick();
        assertEquals("请选择购车日期", TestUtil.lastToast());

        enquiry.findViewById(R.id.rel_buy_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> "2020-05-06".equals(text(enquiry, R.id.tv_buy_time))));

        enquiry.findViewById(R.id.btn_enquiry).performClick();
        GridView grid = enquiry.findViewById(R.id.grid_price);
        assertTrue(TestUtil.waitFor(() -> grid.getVisibility() == View.VISIBLE));
        shadowOf(grid).populateItems();
        assertEquals(3, grid.getAdapter().getCount());
        System.out.println("price0 " + ((TextView) grid.getChildAt(0).findViewById(R.id.tv_price)).getText());

        shadowOf(grid).performItemClick(0);
        enquiry.findViewById(R.id.btn_order).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.item_pay).performClick();
        assertTrue(TestUtil.waitForToast("支付取消"));
        Store.InsOrder order = Backend.store().insOrders.get(0);
        assertEquals(0, order.payResult);
        System.out.println(order.carTypeFullName + " " + order.insuranceYear + " " + order.actualPayAmount);

        InsuranceOrderActivity orders = Robolectric.buildActivity(InsuranceOrderActivity.class).setup().get();
        ListView orderList = orders.findViewById(R.id.order_list);
        assertTrue(TestUtil.waitFor(() -> orderList.getAdapter() != null));
        shadowOf(orderList).populateItems();
        assertEquals("未支付", ((TextView) orderList.getChildAt(0).findViewById(R.id.tv_audit_status)).getText().toString());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
