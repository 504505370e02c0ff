/*
 * Fills in the documents and address form for an order in state 1 and checks what reaches the
 * backend store. setUp opens the form from the order list and waits, through reflection on the
 * screen's private lists, until the region data has loaded. The region picker and address editor
 * are popup windows reached as the latest one shown, with the picker's child 0 as its button row
 * and child 1 as the region list. Uploads are overlapped by holding the store's monitor; the last
 * test holds it while pumping the main looper one task at a time to see the send-address picker
 * before its districts arrive.
 */
package org.bratano.insurance;

import static org.bratano.insurance.InsData.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.bratano.app.InsuranceOrderActivity;
import org.bratano.app.PerfectInfoActivity;
import org.bratano.app.R;
import org.bratano.app.SendAddressActivity;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Documents and address (PerfectInfoActivity) for an order in state 1: the checks, the photos, the submit chain. */
@RunWith(RobolectricTestRunner.class)
public class PerfectInfoTest {

    /**
     * Image ids on PerfectInfoActivity, in the same slot order as the audit screen's; only the id
     * names differ.
     */
    private static final int[] IMAGES = {R.id.card_front_img, R.id.card_side_img, R.id.car_driving_img,
            R.id.car_mileage_img, R.id.car_invoice_img, R.id.car_front_img, R.id.car_side_img};

    /**
     * Provinces the store serves, in the order both region pickers must list them.
     */
    private static final List<String> PROVINCES = Arrays.asList("广东", "浙江", "江苏", "四川");

    private Store.User user;
    private Store.InsOrder order;
    private PerfectInfoActivity perfect;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        user = TestUtil.loginNewUser();
        // In state 1 the top row's btn_perfect opens PerfectInfoActivity, built here from the
        // intent it recorded.
        order = InsData.order(user, 1, null);
        InsData.orderList().getChildAt(0).findViewById(R.id.btn_perfect).performClick();
        perfect = Robolectric.buildActivity(PerfectInfoActivity.class, InsData.started(PerfectInfoActivity.class)).setup().get();
        // the region lists come from the stand-in first
        assertTrue(TestUtil.waitFor(() -> ((List<?>) ReflectionHelpers.getField(perfect, "areaList")).size() > 0
                && ((List<?>) ReflectionHelpers.getField(perfect, "cityList")).size() > 0
                && provinces(perfect).contains("广东")));
        // The wait looks only for 广东; the full province list and its order are checked once it is
        // there.
        assertEquals(PROVINCES, provinces(perfect));
    }

    /**
     * A valid name, phone and postcode, a region down to the district, a street address and seven
     * uploaded photos, then submit.
     */
    @Test
    public void documentsAndAddressSendTheOrderToAudit() throws Exception {
        type(R.id.tv_user_name, "张三");
        type(R.id.tv_user_phone, user.phone);
        type(R.id.tv_postCode, "510620");
        perfect.findViewById(R.id.rel_user_city).performClick();
        // Province, city and district are clicked by name through the adapter's position, so the
        // test does not depend on list order; the list's adapter is re-read for each level.
        ListView regions = (ListView) picker().getChildAt(1);
        for (String name : new String[]{"广东", "广州市", "天河区"}) {
            shadowOf(regions).performItemClick(((ArrayAdapter<String>) regions.getAdapter()).getPosition(name));
        }
        // The shown region adds 省 to the province while the id field holds the district's id, 553.
        assertEquals("广东省广州市天河区|553", text(perfect, R.id.tv_user_city) + "|" + text(perfect, R.id.tv_proCityId));
        enterAddress();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        perfect.findViewById(IMAGES[0]).performClick(); // a touch outside closes the photo sheet
        picker().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertEquals(1f, perfect.getWindow().getAttributes().alpha, 0);
        String[] paths = new String[7];
        synchronized (Backend.store()) { // the stand-in answers the first upload after the second has started
            InsData.take(perfect, IMAGES[0], 0, true);
            assertTrue(TestUtil.waitFor(() -> "上传中.....".equals(text(perfect, InsData.STATE_VIEWS[0]))));
            InsData.take(perfect, IMAGES[1], 1, true);
            assertTrue(TestUtil.waitFor(() -> "上传中.....".equals(text(perfect, InsData.STATE_VIEWS[1]))));
        }
        // Slots 0 and 1 collect their overlapping uploads and 2 to 6 are taken one by one; for
        // every slot the store holds InsData.jpeg() under the path minus its first nine
        // characters.
        for (int i = 0; i < 7; i++) {
            paths[i] = i < 2 ? InsData.uploaded(perfect, i) : InsData.photo(perfect, IMAGES[i], i, true);
            assertArrayEquals(InsData.jpeg(), Backend.store().uploads.get(paths[i].substring(9)));
        }
        assertTrue(InsData.shown("https://source.app-host.example" + paths[6]));

        // Submitting saves a new address for the user in the store and points both the order's
        // user address and logistics address at it.
        perfect.findViewById(R.id.btn_buy_insurance).performClick();
        assertNotNull(InsData.started(InsuranceOrderActivity.class));
        Store.Address address = Backend.store().addresses.get(0);
        assertEquals(user, address.owner);
        assertEquals(553 + "|510620|" + address.userAddressId + "|" + address.userAddressId,
                address.proCityId + "|" + address.postCode + "|" + order.userAddressId + "|" + order.logisticsAddressId);
        // The order's address joins province, city, district and street with commas, the province
        // here without 省.
        assertEquals("张三|" + user.phone + "|广东,广州市,天河区,体育西路1号", order.name + "|" + order.phone + "|" + order.address);
        assertArrayEquals(paths, InsData.photos(order));
        assertEquals(2, order.payResult);
        assertEquals("审核中", text(InsData.orderList().getChildAt(0), R.id.tv_audit_status));
    }

    /**
     * Each submit shows only the first failing check: the five empty fields in form order, then
     * one per empty photo path, then postcode format, then phone format, then a region without a
     * district.
     */
    @Test
    public void eachCheckRefusesTheForm() {
        String[] toasts = {"车主姓名不能为空", "手机号码不能为空", "邮政编码不能为空", "所在地区不能为空", "详细地址不能为空"};
        for (int i = 0; i < toasts.length; i++) {
            perfect.findViewById(R.id.btn_buy_insurance).performClick();
            assertEquals(toasts[i], TestUtil.lastToast());
            // Fields get values that are present but malformed (a 5-digit postcode, a 10-digit
            // phone), so they pass the empty checks now and fail the format checks later.
            if (i == 0) type(R.id.tv_user_name, "张三");
            if (i == 1) type(R.id.tv_user_phone, "1381234567");
            if (i == 2) type(R.id.tv_postCode, "51062");
            if (i == 3) {
                perfect.findViewById(R.id.rel_user_city).performClick();
                ((ViewGroup) picker().getChildAt(0)).getChildAt(3).performClick(); // confirm: 广东省广州市天河区
            }
        }
        enterAddress();
        // Every photo path view must be non-empty; setting the texts one at a time makes each
        // refusal concern the next slot.
        for (int path : InsData.PATH_VIEWS) {
            perfect.findViewById(R.id.btn_buy_insurance).performClick();
            assertEquals("请上传图片资料", TestUtil.lastToast());
            ((TextView) perfect.findViewById(path)).setText("/uploads/1.jpg");
        }
        perfect.findViewById(R.id.btn_buy_insurance).performClick();
        assertEquals("邮政编码格式有误", TestUtil.lastToast());
        type(R.id.tv_postCode, "510620");
        perfect.findViewById(R.id.btn_buy_insurance).performClick();
        assertEquals("手机号码格式有误", TestUtil.lastToast());
        type(R.id.tv_user_phone, user.phone);
        perfect.findViewById(R.id.rel_user_city).performClick();
        pick("浙江", "杭州市"); // and confirm before a district is chosen
        // Without a district the region text has no 省 and the id field is empty, which the submit
        // treats as no region.
        assertEquals("浙江杭州市|", text(perfect, R.id.tv_user_city) + "|" + text(perfect, R.id.tv_proCityId));
        perfect.findViewById(R.id.btn_buy_insurance).performClick();
        assertEquals("所在地区不能为空", TestUtil.lastToast());
        // None of the refused submits created an address in the store.
        TestUtil.idleFor(300);
        assertTrue(Backend.store().addresses.isEmpty());
    }

    @Test
    public void sendAddressPickerBeforeTheDistrictsArrive() throws Exception {
        // The stand-in answers while the test holds no lock on it, and the screen takes replies only inside
        // the lock: Guangdong's cities are shown while their district requests wait.
        SendAddressActivity send;
        synchronized (Backend.store()) {
            send = Robolectric.buildActivity(SendAddressActivity.class).setup().get();
        }
        // A live reference to the screen's private city map, checked again on each pass.
        Map<?, ?> cities = ReflectionHelpers.getField(send, "cityMap");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Polls until the timeout, sleeping 5 ms between passes while the lock is free.
        for (long end = System.currentTimeMillis() + TestUtil.TIMEOUT_MS; ; Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
            synchronized (Backend.store()) {
                // Main tasks run one at a time and stop as soon as 广东's cities are in, so the
                // picker is used before any district data arrives.
                while (!main.isIdle() && !cities.containsKey("广东")) {
                    main.runOneTask();
                }
                if (cities.containsKey("广东")) {
                    assertEquals(PROVINCES, provinces(send));
                    send.findViewById(R.id.tv_city).performClick();
                    pick("广东", "广州市");
                    // With no districts yet, choosing 广东 and 广州市 gives 广东省广州市 and no district.
                    assertEquals("广东省广州市", text(send, R.id.tv_city));
                    break;
                }
            }
        }
        // After the lock is let go the district data arrives; thirdMap must then hold 9 entries.
        assertTrue(TestUtil.waitFor(() -> ((Map<?, ?>) ReflectionHelpers.getField(send, "thirdMap")).size() == 9));
        send.findViewById(R.id.tv_city).performClick();
        pick("浙江", "杭州市");
        // 浙江 then 杭州市 with no district leaves the id field empty.
        assertEquals("浙江杭州市|", text(send, R.id.tv_city) + "|" + text(send, R.id.tv_proCityId));
    }

    /**
     * Reads the private province array by reflection; both screens keep it under the same field
     * name.
     */
    private static List<String> provinces(Object screen) {
        return Arrays.asList((String[]) ReflectionHelpers.getField(screen, "mProvinceDatas"));
    }

    /** In the open region picker: lists the provinces, chooses each name in turn, then confirms if it is still open. */
    private static void pick(String... names) {
        ((ViewGroup) picker().getChildAt(0)).getChildAt(0).performClick();
        // Child 1 of the popup is the region list; each name must be in its adapter when it is
        // clicked.
        ListView regions = (ListView) picker().getChildAt(1);
        for (String name : names) {
            shadowOf(regions).performItemClick(((ArrayAdapter<String>) regions.getAdapter()).getPosition(name));
        }
        // The popup may close on its own after the last choice, so confirm (child 3 of the button
        // row) is pressed only while it still shows.
        if (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()) {
            ((ViewGroup) picker().getChildAt(0)).getChildAt(3).performClick();
        }
    }

    private void type(int id, String text) {
        ((EditText) perfect.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest popup's content, so it must be called after the intended popup was
     * opened.
     */
    private static ViewGroup picker() {
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Opens the address editor popup, enters the street and confirms; the form must then show the
     * same text.
     */
    private void enterAddress() {
        perfect.findViewById(R.id.rel_user_address).performClick();
        View editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) editor.findViewById(R.id.editText)).setText("体育西路1号");
        editor.findViewById(R.id.btn_ok).performClick();
        assertEquals("体育西路1号", text(perfect, R.id.tv_user_address));
    }
}
