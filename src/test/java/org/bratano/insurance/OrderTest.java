/*
 * Drives the order screens through Robolectric against a backend store that is reset before each
 * test, with a freshly logged-in user and orders created per state by InsData. Tests open the
 * order list, follow a row to its detail screen, and read results back both from view text and
 * from the store's order record (payInfo, payType, payResult, photo paths). Uploads are made to
 * overlap by holding the store's monitor while two are started, so both are in flight when it is
 * released and each must still land in its own slot. The nested Media provider serves the photo
 * grid two rows and blocks on the second until the test opens a latch, to show the grid fills only
 * after the scan ends.
 */
package org.bratano.insurance;

import static org.bratano.insurance.InsData.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.bratano.app.*;
import org.bratano.model.InsuranceOrder;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.bratano.util.UserInfoUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/**
 * "我的订单" (InsuranceOrderActivity) and the order detail (AuditActivity): continued payment, a failed audit; the
 * claim form's photos (ClaimsActivity); the photo grid (PhotoSelectActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Image ids on AuditActivity, indexed like InsData's photo slots: IMAGES[i] is always passed
     * with slot i to InsData.photo and take, so this order must match that slot numbering.
     */
    private static final int[] IMAGES = {R.id.card_front_image, R.id.card_side_image, R.id.car_driving_image,
            R.id.car_mileage_image, R.id.car_invoice_image, R.id.car_front_image, R.id.car_side_image};
    /**
     * Expected status text per order state, indexed by the state number given to InsData.order; 0
     * to 6 are the seven states the list test creates.
     */
    private static final String[] STATES = {"未支付", "待完善资料", "审核中", "审核通过", "审核失败", "投保成功", "已退款"};
    /**
     * Expected label of btn_perfect per state, null where the button must be hidden; a null also
     * makes the list test open the order through rel_order_info instead.
     */
    private static final String[] BUTTONS = {"继续支付", "去完善", null, null, "修改资料", null, null};

    private Store.User user;

    /**
     * Backend.reset runs before loginNewUser, so the new user and every order a test makes live in
     * an empty store and nothing carries over from an earlier test.
     */
    @Before
    public void setUp() {
        Backend.reset();
        user = TestUtil.loginNewUser();
    }

    @Test
    public void listShowsEachStateWithItsButtonAndOpensTheOrder() throws Exception {
        InsuranceOrderActivity none = Robolectric.buildActivity(InsuranceOrderActivity.class).setup().get();
        // The empty view is polled with waitFor rather than checked once, since it need not show
        // as soon as setup returns.
        assertTrue(TestUtil.waitFor(() -> none.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));
        none.findViewById(R.id.btn_enquiry).performClick();
        assertNotNull(InsData.started(EnquiryActivity.class));

        // One order per state, oldest to newest; only state 4, the failed audit, gets a refusal
        // reason, so the reason row can be checked visible there and hidden everywhere else.
        for (int state = 0; state < 7; state++) {
            InsData.order(user, state, state == 4 ? "行驶证照片不清晰" : null);
        }
        ListView list = InsData.orderList();
        assertEquals(7, list.getAdapter().getCount());
        View[] rows = new View[7];
        // Adapter position 0 is the newest order, so state s sits at 6 - s: state 0 at 6, state 6
        // at 0. Passing the previous state's row as convertView checks that getView resets what it
        // touches, e.g. the state-4 row's visible reason must be hidden again when that row is
        // rebound for state 5.
        for (int state = 0; state < 7; state++) {
            // newest first; rows are reused, each bound after another state's
            View row = rows[state] = list.getAdapter().getView(6 - state, state > 0 ? rows[state - 1] : null, list);
            // The store keeps orders in creation order, so insOrders.get(state) is the order made
            // for that state.
            assertEquals("订单号: " + Backend.store().insOrders.get(state).safeOrderNum, text(row, R.id.tv_order_num));
            assertEquals(InsData.CAR + "|2年(延保至2027-01-02)|3400元|2025-01-02 10:00:00|" + STATES[state],
                    text(row, R.id.tv_car) + "|" + text(row, R.id.tv_insurance_time) + "|" + text(row, R.id.tv_order_money)
                            + "|" + text(row, R.id.tv_pay_time) + "|" + text(row, R.id.tv_audit_status));
            View button = row.findViewById(R.id.btn_perfect);
            // The state label is the assertion message, so a failure names the row's state.
            assertEquals(STATES[state], BUTTONS[state], button.getVisibility() == View.VISIBLE ? text(row, R.id.btn_perfect) : null);
            assertEquals(STATES[state], state == 4, row.findViewById(R.id.rel_reason).getVisibility() == View.VISIBLE);
            if (state == 4) {
                assertEquals("行驶证照片不清晰", text(row, R.id.tv_readon));
            }
            row.findViewById(BUTTONS[state] == null ? R.id.rel_order_info : R.id.btn_perfect).performClick();
            // Only state 1 goes to PerfectInfoActivity and passes just the order number as
            // safeOrderNum; the others open AuditActivity with the whole InsuranceOrder under
            // orderInfo, so the number is read from different extras.
            Intent next = TestUtil.nextStartedActivity();
            assertEquals(STATES[state], state == 1 ? PerfectInfoActivity.class.getName() : AuditActivity.class.getName(),
                    next.getComponent().getClassName());
            String orderNum = state == 1 ? next.getStringExtra("safeOrderNum")
                    : ((InsuranceOrder) next.getSerializableExtra("orderInfo")).getSafeOrderNum();
            assertEquals(Backend.store().insOrders.get(state).safeOrderNum, orderNum);
        }
    }

    /**
     * Continues payment of an unpaid order: the default option's request is sent and cancelled,
     * and the rb_wechat option is refused until the account is bound in both the store and the
     * app's stored login flags.
     */
    @Test
    public void continuedPaymentAnswersUnpaid() throws Exception {
        Store.InsOrder order = InsData.order(user, 0, null);
        AuditActivity audit = openFirstOrder();
        assertEquals(order.safeOrderNum + "|未支付|" + InsData.CAR + "|2020-05-06/非二手车|2年(延保至2027-01-02)|3400元|继续支付",
                text(audit, R.id.tv_order_num) + "|" + text(audit, R.id.tv_payResult) + "|" + text(audit, R.id.tv_brand)
                        + "|" + text(audit, R.id.tv_buyTime) + "|" + text(audit, R.id.tv_insurance_time) + "|"
                        + text(audit, R.id.tv_order_money) + "|" + text(audit, R.id.btn_perfect));
        // Here btn_perfect reads 继续支付 and opens the payment sheet as a popup window, reached as
        // the latest one shown.
        audit.findViewById(R.id.btn_perfect).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("3400元", text(sheet, R.id.tv_pay_price));
        sheet.findViewById(R.id.item_pay).performClick();
        assertTrue(TestUtil.waitForToast("支付取消"));
        // The request reached the store: the order's saved payInfo starts with app_id= and
        // contains the order number.
        assertTrue(order.payInfo.startsWith("app_id=") && order.payInfo.contains(order.safeOrderNum));

        // Clearing earlier toasts lets lastToast return null below if the refused attempt shows
        // none.
        ShadowToast.reset(); // WeChat Pay asks to bind WeChat first
        ((RadioButton) sheet.findViewById(R.id.rb_wechat)).setChecked(true);
        sheet.findViewById(R.id.item_pay).performClick();
        // Without a binding the sheet shows an alert dialog instead of paying; its message is read
        // through the dialog's decor view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此账号暂未绑定微信，请先绑定再使用微信支付", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        // After 300 ms payType still holds the first attempt's 7, so the refused attempt sent
        // nothing.
        TestUtil.idleFor(300);
        assertEquals(7, order.payType); // still the Alipay request
        assertNull(TestUtil.lastToast());
        dialog.dismiss();
        // The binding is made both in the store and in the userLogin preferences (isBindWechat =
        // 1); the same open sheet is tapped again.
        Backend.store().bindWechat(user, "union-" + user.phone, "open-" + user.phone, "车主", "");
        UserInfoUtil.putInt(audit, "userLogin", "isBindWechat", 1);
        sheet.findViewById(R.id.item_pay).performClick();
        assertTrue(TestUtil.waitForToast("支付取消"));
        // The second request overwrote payType with 6 and payInfo with one carrying a prepayid,
        // while payResult stays 0: a cancelled payment leaves the order unpaid.
        assertEquals(6, order.payType);
        assertTrue(order.payInfo.contains("prepayid"));
        assertEquals(0, order.payResult);
        // Once the main looper drains, no screen has been started, so the cancelled payment stays
        // on the detail screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestUtil.nextStartedActivity());
    }

    /**
     * A failed-audit order with its bill photo cleared: resubmitting is refused until every slot
     * holds a photo, then the new photos move the order to payResult 2.
     */
    @Test
    public void failedAuditPhotosAreSentAgain() throws Exception {
        Store.InsOrder order = InsData.order(user, 4, "发票照片不清晰");
        order.bill = null; // the refused photo
        AuditActivity audit = openFirstOrder();
        assertEquals("审核失败|发票照片不清晰", text(audit, R.id.tv_payResult) + "|" + text(audit, R.id.tv_readon));
        assertTrue(InsData.shown("https://media.example" + order.idenCardFront));
        // With the bill missing, btn_edit_info stops at the upload toast and 300 ms later the
        // order is still in state 4.
        audit.findViewById(R.id.btn_edit_info).performClick();
        assertEquals("请上传图片资料", TestUtil.lastToast());
        TestUtil.idleFor(300);
        assertEquals(4, order.payResult);

        // The photo sheet must close on an outside touch before any photo is taken.
        closeSheet(audit, IMAGES[0], false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] paths = new String[7];
        paths[0] = InsData.photo(audit, IMAGES[0], 0, true); // the camera asks for storage first
        // Each slot must show 上传中..... before the next is started, so both uploads are pending
        // together when the monitor is released.
        synchronized (Backend.store()) { // the stand-in answers the first upload after the second has started
            InsData.take(audit, IMAGES[1], 1, false);
            assertTrue(TestUtil.waitFor(() -> "上传中.....".equals(text(audit, InsData.STATE_VIEWS[1]))));
            InsData.take(audit, IMAGES[2], 2, false);
            assertTrue(TestUtil.waitFor(() -> "上传中.....".equals(text(audit, InsData.STATE_VIEWS[2]))));
        }
        // Slots 1 and 2 collect the results of the pending uploads; slots 3 to 6 are taken and
        // uploaded one at a time.
        for (int i = 1; i < 7; i++) {
            paths[i] = i < 3 ? InsData.uploaded(audit, i) : InsData.photo(audit, IMAGES[i], i, false);
        }
        // Each picked file is named album plus its slot number, so these endings show each reply
        // landed in the slot that sent it.
        assertTrue(paths[1].endsWith("album1.jpg") && paths[2].endsWith("album2.jpg"));
        // Resubmitting with all seven photos starts InsuranceOrderActivity and moves the order
        // from 4 to 2.
        audit.findViewById(R.id.btn_edit_info).performClick();
        assertNotNull(InsData.started(InsuranceOrderActivity.class));
        assertEquals(2, order.payResult);
        assertArrayEquals(paths, InsData.photos(order));
        // The store keys uploads by the path without its first nine characters; the bytes kept for
        // the new bill must equal InsData.jpeg().
        assertArrayEquals(InsData.jpeg(), Backend.store().uploads.get(order.bill.substring(9)));
        assertTrue(InsData.shown("https://media.example" + order.bill));
        assertEquals("审核中", text(InsData.orderList().getChildAt(0), R.id.tv_audit_status));
    }

    /**
     * Claim form: both ways of closing the photo sheet, then two overlapping uploads that must
     * each end in their own slot.
     */
    @Test
    public void claimSheetClosesAndEachPhotoLandsInItsSlot() throws Exception {
        ClaimsActivity claims = Robolectric.buildActivity(ClaimsActivity.class).setup().get();
        closeSheet(claims, R.id.car_damaged_img, true);
        closeSheet(claims, R.id.car_damaged_img, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] images = {R.id.car_damaged_img, R.id.car_maintain_plan_img};
        int[] states = {R.id.tv_upload_damaged, R.id.tv_upload_maintain};
        // Both slots must show 上传中..... while the monitor is held; the state id is copied to a
        // local so the lambda can capture it.
        synchronized (Backend.store()) { // the stand-in answers the first upload after the second has started
            for (int i = 0; i < 2; i++) {
                InsData.take(claims, images[i], i, false);
                int state = states[i];
                assertTrue(TestUtil.waitFor(() -> "上传中.....".equals(text(claims, state))));
            }
        }
        // Both labels must reach 上传成功, and each path view must end with its own slot's file:
        // album0 for the damage photo, album1 for the maintenance plan.
        assertTrue(TestUtil.waitFor(() -> "上传成功|上传成功".equals(text(claims, states[0]) + "|" + text(claims, states[1]))));
        assertTrue(text(claims, R.id.tv_car_damaged).endsWith("album0.jpg")
                && text(claims, R.id.tv_car_maintain_plan).endsWith("album1.jpg"));
    }

    /**
     * The grid stays empty while the media scan is halfway and fills with both images once it
     * ends; picking the second returns its path.
     */
    @Test
    public void photoGridTakesTheScanWhenItIsDone() throws Exception {
        // Registered under the media authority, Media answers the app's MediaStore query.
        Robolectric.setupContentProvider(Media.class, "media");
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class).setup().get();
        GridView grid = select.findViewById(R.id.gv_photo);
        // reading opens once the scan asks for row 1, which then blocks on rest; idling the main
        // looper now shows the grid holds no partial list.
        assertTrue(Media.reading.await(10, TimeUnit.SECONDS)); // the scan has read one image of two
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getAdapter().getCount());
        // Opening rest lets the scan read row 1 and finish, so the grid fills with both rows.
        Media.rest.countDown();
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter().getCount() == 2));
        // Item 1 is the second row, whose path the confirm button must return under the images
        // extra.
        shadowOf(grid).performItemClick(1);
        select.findViewById(R.id.btn_confirm).performClick();
        assertEquals("/sdcard/DCIM/2.jpg", shadowOf(select).getResultIntent().getStringExtra("images"));
    }

    /** The media store: two images; the second is read only after rest. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test and the provider instance Robolectric builds share them; each is
         * counted down once.
         */
        static final CountDownLatch reading = new CountDownLatch(1), rest = new CountDownLatch(1);

        /**
         * Ignores the uri and every argument and returns the same two image paths in the DATA
         * column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA}) {
                @Override
                public String getString(int column) {
                    // Reading any column of row 1 signals reading, then waits up to 10 s for rest
                    // before returning; row 0 is returned at once, and the read goes on after the
                    // timeout if rest never opens.
                    if (getPosition() == 1) {
                        reading.countDown();
                        try {
                            // getString cannot throw the checked InterruptedException, so an
                            // interrupt is rethrown unchecked.
                            rest.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    return super.getString(column);
                }
            };
            images.addRow(new Object[]{"/sdcard/DCIM/1.jpg"});
            images.addRow(new Object[]{"/sdcard/DCIM/2.jpg"});
            return images;
        }

        /**
         * Returns true so the provider counts as loaded; the write methods below change nothing.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the photo sheet from image and closes it with its cancel button or a touch outside it. */
    private static void closeSheet(Activity activity, int image, boolean cancel) {
        // Tapping the image opens the sheet and dims the activity window to alpha 0.4.
        activity.findViewById(image).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0f);
        if (cancel) {
            sheet.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
        } else {
            // An ACTION_OUTSIDE event at 0,0 on the sheet's root view closes it as a touch outside
            // the popup would.
            sheet.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        }
        assertFalse(sheet.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f); // undimmed
    }

    /** Opens the newest order through the list's button, as the program joins them. */
    private static AuditActivity openFirstOrder() {
        // Row 0 is the newest order, and its btn_perfect must lead to AuditActivity, which holds
        // for states 0 and 4 but not 1. Robolectric does not launch started intents, so the
        // activity is built from the one recorded.
        InsData.orderList().getChildAt(0).findViewById(R.id.btn_perfect).performClick();
        return Robolectric.buildActivity(AuditActivity.class, InsData.started(AuditActivity.class)).setup().get();
    }
}
