/*
 * Drives the air-rescue screens under Robolectric. Each test starts from a reset backend store and
 * a freshly logged-in user, builds an activity, clicks its views, and reads the intents those
 * clicks started to check which screen opened and with which extras. The purchase path runs from
 * the tier grid to the pay screen to the payment sheet. The tests then read the orders the store
 * recorded and compare them with the chosen tier, the start day and the typed fields. The rule
 * tests cover the day count on the detail screen, the tier read back from the highlighted cell,
 * the field checks, and a price list that cannot be loaded. The only state shared between helpers
 * is the user field, which addOrder writes as the owner of the orders it adds. assertStarted
 * consumes started intents one by one, so its checks follow the clicks in the order the screens
 * were launched.
 */
package org.bratano.arff;

import static org.bratano.testsupport.TestUtil.paySheet;
import static org.bratano.testsupport.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tsy.sdk.pay.alipay.Alipay;

import org.bratano.app.ArffBuyActivity;
import org.bratano.app.ArffIndexActivity;
import org.bratano.app.ArffOrderActivity;
import org.bratano.app.ArffOrderDetailActivity;
import org.bratano.app.ArffPayActivity;
import org.bratano.app.ArffPayResultActivity;
import org.bratano.app.ArffResponActivity;
import org.bratano.app.EnquiryActivity;
import org.bratano.app.R;
import org.bratano.model.ArffOrder;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubserver.Store;

/** Air rescue (issue 12): home, tier choice, purchase, orders, result; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ArffTest {

    /**
     * Set in setUp. Purchase tests compare it with the stored order's owner, and addOrder stamps
     * it on the orders it adds, so they belong to the user the screens run as.
     */
    private Store.User user;

    @Before
    public void setUp() {
        // The store is emptied before login, so arffOrders.get(0) in a later test is always the
        // order that same test produced.
        Backend.reset();
        user = TestUtil.loginNewUser();
    }

    // ---- jobs ----

    @Test
    public void indexLinksAndFloatViewOpenBuyPayAndOrders() {
        // setup() takes the activity through create, start and resume. The controller is kept so
        // the test can later pause, stop and destroy it and watch the float view go away.
        ActivityController<ArffIndexActivity> screen = Robolectric.buildActivity(ArffIndexActivity.class).setup();
        ArffIndexActivity index = screen.get();
        index.findViewById(R.id.btn_arff_buy).performClick();
        assertStarted(ArffPayActivity.class);
        index.findViewById(R.id.tv_arff_order).performClick();
        assertStarted(ArffOrderActivity.class);

        // floatView returns the first attached window view other than this screen's decor view.
        View floating = floatView(index);
        assertNotNull("the float view is shown", floating);
        tap(floating);
        assertStarted(ArffBuyActivity.class);
        // The finger moves 100 px right and 200 px down. The assertion below expects x = 100 and y
        // = -200, so x follows dx while y moves opposite to dy.
        drag(floating, 100, 200);
        // The tap's intent was already consumed at the previous assertStarted, so any intent here
        // would have come from the drag.
        assertNull("a drag is no tap", TestUtil.nextStartedActivity());
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) floating.getLayoutParams();
        assertEquals("moved with the finger", "100,-200", at.x + "," + at.y);

        // Once the activity is destroyed, its float view must no longer be among the window
        // manager's views.
        screen.pause().stop().destroy();
        assertFalse("removed with the screen", windowViews().contains(floating));
    }

    @Test
    public void buyShowsSixTiersFirstChosenTapChoosesAnother() {
        ArffBuyActivity buy = Robolectric.buildActivity(ArffBuyActivity.class).setup().get();
        GridView grid = grid(buy);
        // Arrays are paired by index in grid order; for example, cell 4 is 15 days at 110.
        String[] days = {"3", "5", "7", "10", "15", "365"};
        String[] prices = {"30", "45", "60", "80", "110", "680"};
        for (int i = 0; i < 6; i++) {
            assertEquals(days[i] + "天", text(grid.getChildAt(i), R.id.tv_day));
            assertEquals("售价" + prices[i] + "元", text(grid.getChildAt(i), R.id.tv_price));
        }
        // No cell has been tapped yet, so the first tier (3 days, 30) is preselected and sent as
        // the int extra "day" and the string extra "payMoney".
        buy.findViewById(R.id.btn_next_step).performClick();
        Intent next = assertStarted(ArffPayActivity.class);
        assertEquals(3, next.getIntExtra("day", 0));
        assertEquals("30", next.getStringExtra("payMoney"));

        // performItemClick(view, position, id) with position 4 selects the 15-day tier, and its
        // day label takes the orange color resource.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertEquals(orange(buy), ((TextView) grid.getChildAt(4).findViewById(R.id.tv_day)).getCurrentTextColor());
        buy.findViewById(R.id.btn_next_step).performClick();
        next = assertStarted(ArffPayActivity.class);
        assertEquals(15, next.getIntExtra("day", 0));
        assertEquals("110", next.getStringExtra("payMoney"));

        buy.findViewById(R.id.btn_msg).performClick();
        assertStarted(ArffOrderActivity.class);
    }

    @Test
    public void purchaseStoresUnpaidOrderAndBillingAnswersCancel() {
        ArffBuyActivity buy = Robolectric.buildActivity(ArffBuyActivity.class).setup().get();
        grid(buy).performItemClick(grid(buy).getChildAt(2), 2, 2); // 7天, 60元
        buy.findViewById(R.id.btn_next_step).performClick();
        // The intent the buy screen started is handed to a new pay activity, so the pay screen
        // opens with the 7-day tier's extras.
        ArffPayActivity pay = Robolectric.buildActivity(ArffPayActivity.class, assertStarted(ArffPayActivity.class))
                .setup().get();
        GridView tiers = grid(pay);
        // The highlight is polled with waitFor because the grid is filled only after the price
        // list arrives. Cell 2 matches the tier passed in, while cell 0 stays black.
        assertTrue("the chosen tier is highlighted", TestUtil.waitFor(() ->
                ((TextView) tiers.getChildAt(2).findViewById(R.id.tv_day)).getCurrentTextColor() == orange(pay)));
        assertEquals(Color.BLACK, ((TextView) tiers.getChildAt(0).findViewById(R.id.tv_day)).getCurrentTextColor());

        TextView terms = pay.findViewById(R.id.tv_arff_respon);
        Spanned spanned = (Spanned) terms.getText();
        // The terms text carries clickable spans. The first span must cover exactly the bracketed
        // title, and its onClick must start the terms screen.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("《除外责任及限制责任》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(terms);
        Intent respon = assertStarted(ArffResponActivity.class);
        Activity page = Robolectric.buildActivity(ArffResponActivity.class, respon).setup().get();
        assertEquals("除外责任及限制责任", text(page.getWindow().getDecorView(), R.id.title_text));

        // pickStartDay confirms the picker's earliest day, which is tomorrow, so the start day
        // equals day(1).
        String start = pickStartDay(pay);
        assertEquals(day(1), start);
        fill(pay, "张三", "13800000000", "110101199001011234");
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        // Confirming opens the payment sheet, whose price line is the chosen tier's money followed
        // by 元.
        View sheet = paySheet();
        assertEquals("60元", text(sheet, R.id.tv_pay_price));

        // Choosing WeChat for a user with no WeChat binding shows a bind prompt. Committing that
        // prompt must leave the store without an order.
        sheet.findViewById(R.id.rb_wechat).performClick();
        sheet.findViewById(R.id.item_pay).performClick();
        View bind = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("此账号暂未绑定微信，请先绑定再使用微信支付", text(bind, R.id.tv_content));
        bind.findViewById(R.id.tv_commit).performClick();
        assertTrue(Backend.store().arffOrders.isEmpty());

        // On the Alipay path the order is written before the payment result. Cancelling the
        // payment produces the toast, but the unpaid order stays stored.
        sheet.findViewById(R.id.rb_alipay).performClick();
        sheet.findViewById(R.id.item_pay).performClick();
        assertTrue(TestUtil.waitForToast("支付取消"));
        Store.ArffOrder order = Backend.store().arffOrders.get(0);
        assertEquals(user, order.owner);
        // The end day is the start plus the tier's days: a 7-day tier starting at day(1) ends at
        // day(8). Status 0 is the code the order list shows as 待支付.
        assertEquals("张三|13800000000|110101199001011234|60|" + start + "|" + day(8) + "|7|0",
                order.name + "|" + order.phone + "|" + order.idenCard + "|" + order.payMoney + "|"
                        + order.startDay + "|" + order.endDay + "|" + order.payType + "|" + order.status);
        // A cancelled payment leaves the pay screen open, so the user can pay again.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void ordersListEmptyThenRowsAndDetail() {
        ArffOrderActivity empty = Robolectric.buildActivity(ArffOrderActivity.class).setup().get();
        // With no orders for the user, the empty view becomes visible. It is polled because the
        // list is not filled at once.
        assertTrue(TestUtil.waitFor(() -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));

        // Two orders are added: AR1 with status 0 and no pay time, then AR2 with status 3 and a
        // pay time.
        addOrder("AR1", 0, "李四", "2019-05-01", "2019-05-08", "60", null);
        addOrder("AR2", 3, "王五", "2019-06-01", "2019-06-04", "30", "2019-05-30 10:00:00");
        ArffOrderActivity orders = Robolectric.buildActivity(ArffOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.arff_order_list);
        assertTrue(TestUtil.waitFor(() -> list.getChildCount() == 2));
        assertEquals(View.GONE, orders.findViewById(R.id.ll_empty).getVisibility());
        View paid = list.getChildAt(0);
        // AR2 was added last but is listed first. Status 3 reads 购买成功, and the day column is the
        // count of days from start to end, here 3.
        assertEquals("AR2|购买成功|飞机救援服务--王五|3天|30元|2019-06-01", row(paid));
        assertEquals("AR1|待支付|飞机救援服务--李四|7天|60元|2019-05-01", row(list.getChildAt(1)));

        // Tapping row 0 opens the detail screen for AR2. The expected text shows that its
        // create-time field displays the order's pay time.
        list.performItemClick(paid, 0, 0);
        Intent detailIntent = assertStarted(ArffOrderDetailActivity.class);
        View detail = Robolectric.buildActivity(ArffOrderDetailActivity.class, detailIntent).setup().get()
                .getWindow().getDecorView();
        assertEquals("王五|110101199001011234|13900000000|AR2|30元|3天|2019-05-30 10:00:00|2019-06-01",
                texts(detail, R.id.tv_arff_name, R.id.tv_arff_idenCard, R.id.tv_arff_phone, R.id.tv_arff_order_num,
                        R.id.tv_arff_payMoney, R.id.tv_arff_day, R.id.tv_arff_createTime, R.id.tv_arff_startDay));

        orders.findViewById(R.id.btn_arff_buy).performClick();
        assertStarted(ArffPayActivity.class);
        // A recycled row of a bought order, reused for an unpaid one.
        assertEquals("待支付", text(list.getAdapter().getView(1, paid, list), R.id.tv_arff_status));
    }

    @Test
    public void successfulPaymentShowsResultWithLinks() throws Exception {
        ArffPayActivity pay = Robolectric.buildActivity(ArffPayActivity.class).setup().get();
        // Only a test can make a payment succeed: it drives the screen's own Alipay callback.
        ((Alipay.AlipayResultCallBack) callbackOf(pay, Alipay.AlipayResultCallBack.class)).onSuccess();
        // A successful payment starts the result screen and finishes the pay screen.
        Intent result = assertStarted(ArffPayResultActivity.class);
        assertTrue(pay.isFinishing());

        // The same result intent builds two result screens because each of the two buttons
        // finishes the screen it is on.
        ArffPayResultActivity done = Robolectric.buildActivity(ArffPayResultActivity.class, result).setup().get();
        done.findViewById(R.id.btn_check_order).performClick();
        assertStarted(ArffOrderActivity.class);
        assertTrue(done.isFinishing());
        ArffPayResultActivity again = Robolectric.buildActivity(ArffPayResultActivity.class, result).setup().get();
        again.findViewById(R.id.ll_insurance).performClick();
        assertStarted(EnquiryActivity.class);
        assertTrue(again.isFinishing());
    }

    // ---- rules ----

    @Test
    public void dayCountFromStartAndEndDay() {
        // The detail screen counts whole days from start to end, so two days three calendar days
        // apart give 3天.
        assertEquals("3天", detailDays("2018-10-01", "2018-10-04"));
        // The default zone is saved here and restored in finally, so the switch does not leak into
        // later tests in the same JVM.
        TimeZone zone = TimeZone.getDefault();
        try {
            // A clock change inside the span (Berlin, 31 March 2019: a 23-hour day) still counts whole days.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            assertEquals("3天", detailDays("2019-03-30", "2019-04-02"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tierIsReadBackFromTheChosenCell() {
        // No intent extras are passed, so the pay screen opens with its first tier selected.
        ArffPayActivity pay = Robolectric.buildActivity(ArffPayActivity.class).setup().get();
        GridView grid = grid(pay);
        String start = pickStartDay(pay);
        fill(pay, "赵六", "13700000000", "110101198001011234");

        // Cell 5 is the 365-day tier at 680. After it is confirmed, only cell 5's price label is
        // orange.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        assertEquals("680元", text(paySheet(), R.id.tv_pay_price));
        for (int i = 0; i < 6; i++) {
            int color = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_price)).getCurrentTextColor();
            assertEquals("cell " + i, i == 5, color == orange(pay));
        }
        // The sheet is cancelled and cell 1 (5 days, 45) is chosen. The stored order then has 45
        // and ends at day(6), which is day(1) plus 5.
        paySheet().findViewById(R.id.item_cancel).performClick();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        View sheet = paySheet();
        assertEquals("45元", text(sheet, R.id.tv_pay_price));
        sheet.findViewById(R.id.item_pay).performClick();
        assertTrue(TestUtil.waitForToast("支付取消"));
        Store.ArffOrder order = Backend.store().arffOrders.get(0);
        assertEquals("45|" + start + "|" + day(6), order.payMoney + "|" + order.startDay + "|" + order.endDay);
    }

    @Test
    public void eachEmptyFieldIsRefusedWithItsToast() {
        ArffPayActivity pay = Robolectric.buildActivity(ArffPayActivity.class).setup().get();
        // Waiting for the six cells ensures the price list has loaded, so a refusal can only come
        // from the field checks.
        grid(pay);
        // Each row holds name, phone, id number and the expected toast. The fields are checked in
        // the order name, phone, id, start date; the last row fills all three text fields, but no
        // start date is picked yet.
        String[][] cases = {
                {"", "13800000000", "110101199001011234", "投保人姓名不能为空"},
                {"张三", "", "110101199001011234", "手机号码不能为空"},
                {"张三", "13800000000", "", "身份证号不能为空"},
                {"张三", "13800000000", "110101199001011234", "生效日期不能为空"},
        };
        // This is the window count before any confirm. A refused confirm must open no pay sheet
        // and so add no window.
        int windows = windowViews().size();
        for (String[] c : cases) {
            fill(pay, c[0], c[1], c[2]);
            pay.findViewById(R.id.btn_confirm_pay).performClick();
            assertEquals(c[3], TestUtil.lastToast());
            assertEquals("no pay sheet", windows, windowViews().size());
        }
        // The check runs again when paying: a field emptied while the sheet is open stops the order.
        pickStartDay(pay);
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        View sheet = paySheet();
        assertEquals("opened without a tier: the first", "30元", text(sheet, R.id.tv_pay_price));
        ((EditText) pay.findViewById(R.id.tv_idenCard)).setText("");
        sheet.findViewById(R.id.item_pay).performClick();
        assertEquals("身份证号不能为空", TestUtil.lastToast());
        // Pending work is left to run for 300 ms before the test checks that still no order was
        // written.
        TestUtil.idleFor(300);
        assertTrue(Backend.store().arffOrders.isEmpty());
        // A tap outside closes the sheet and the screen is no longer dimmed.
        long now = SystemClock.uptimeMillis();
        // A down event at (-10, -10) falls outside the sheet's content, which the sheet treats as
        // a tap outside.
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -10, -10, 0));
        assertFalse(windowViews().contains(sheet));
        // A window alpha back at 1 shows that the dimming applied while the sheet was open has
        // been undone.
        assertEquals(1f, pay.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void failedPriceListIsToldAndNothingIsOrdered() {
        // The server property is pointed at loopback port 1, so the price-list request fails, as
        // the asserted toast shows. The finally block restores the old value even if the toast
        // never comes.
        String server = System.getProperty("bratano.server");
        System.setProperty("bratano.server", "http://127.0.0.1:1");
        ArffPayActivity pay;
        try {
            pay = Robolectric.buildActivity(ArffPayActivity.class).setup().get();
            assertTrue(TestUtil.waitForToast("出错了，请退出重试"));
        } finally {
            System.setProperty("bratano.server", server);
        }
        // Even with every field and the start date set, confirming must open no sheet, because no
        // tier price exists.
        pickStartDay(pay);
        fill(pay, "张三", "13800000000", "110101199001011234");
        int windows = windowViews().size();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        assertEquals("no pay sheet without a price", windows, windowViews().size());
    }

    // ---- helpers ----

    private static Intent assertStarted(Class<? extends Activity> type) {
        // Takes the next started intent and checks that its component is the full class name of
        // type. It returns the intent so its extras can be read or the screen built from it.
        Intent intent = TestUtil.nextStartedActivity();
        assertNotNull("started " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static GridView grid(Activity screen) {
        // The tier grid is polled until it holds six cells, which happens only once the price list
        // has filled it.
        GridView grid = screen.findViewById(R.id.choose_price);
        assertTrue("six tiers", TestUtil.waitFor(() -> grid.getChildCount() == 6));
        return grid;
    }

    private static int orange(Activity screen) {
        // Resolves the orange color resource to an int, so it can be compared with
        // getCurrentTextColor.
        return screen.getResources().getColor(R.color.orange);
    }

    private static String texts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // Joins the views' texts with "|" and no leading bar; ids showing x and y give "x|y".
            out.append(out.length() == 0 ? "" : "|").append(text(root, id));
        }
        return out.toString();
    }

    private static String row(View row) {
        // Reads one order row's fields in this order: number, status, name, days, money, start
        // day.
        return texts(row, R.id.tv_arff_order_num, R.id.tv_arff_status, R.id.tv_arff_name, R.id.tv_arff_day,
                R.id.tv_arff_payMoney, R.id.tv_arff_startDay);
    }

    /**
     * Sets all three edit fields; an empty string here is what triggers each field's refusal
     * toast.
     */
    private static void fill(Activity pay, String name, String phone, String idenCard) {
        ((EditText) pay.findViewById(R.id.tv_name)).setText(name);
        ((EditText) pay.findViewById(R.id.tv_phone)).setText(phone);
        ((EditText) pay.findViewById(R.id.tv_idenCard)).setText(idenCard);
    }

    /** Opens the start-date picker, checks it begins tomorrow, confirms its first day; the day shown. */
    private static String pickStartDay(Activity pay) {
        // The date picker must not allow any day before tomorrow, and confirming it without a
        // change keeps that earliest day.
        pay.findViewById(R.id.tv_startDay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(day(1), new SimpleDateFormat("yyyy-MM-dd").format(picker.getDatePicker().getMinDate()));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView startDay = pay.findViewById(R.id.tv_startDay);
        // The start-day field is polled until the picked date has been written into it.
        assertTrue(TestUtil.waitFor(() -> startDay.length() > 0));
        return startDay.getText().toString();
    }

    /** yyyy-MM-dd of today + n days. */
    private static String day(int n) {
        // Uses the default zone, and Calendar.add rolls over month and year ends; the last day of
        // a month plus 1 gives the 1st of the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, n);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static List<View> windowViews() {
        // Copies the window views into a new list, so windows added or removed later do not change
        // a list a test is holding.
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** The window the screen added besides its own (the float view). */
    private static View floatView(Activity screen) {
        for (View view : windowViews()) {
            // Skips the screen's own decor view and any view without a parent, keeping only
            // windows that are still attached.
            if (view != screen.getWindow().getDecorView() && view.getParent() != null) {
                return view;
            }
        }
        return null;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A tap is a down and an up at (10, 10), 50 ms apart, with no move between them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void drag(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A drag puts a move by (dx, dy) between down and up, and the up lands at the moved point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    private void addOrder(String orderNum, int status, String name, String startDay, String endDay, String money,
                          String payTime) {
        Store.ArffOrder order = new Store.ArffOrder();
        // The owner is the user logged in by setUp, so the order screens, running as that user,
        // see this order.
        order.owner = user;
        order.orderNum = orderNum;
        order.status = status;
        order.name = name;
        order.idenCard = "110101199001011234";
        order.phone = "13900000000";
        order.payMoney = money;
        order.startDay = startDay;
        order.endDay = endDay;
        order.payTime = payTime;
        // The store is locked while the order is added, the same way addVehicle does it.
        synchronized (Backend.store()) {
            Backend.store().arffOrders.add(order);
        }
    }

    private static String detailDays(String startDay, String endDay) {
        // Builds an app-model order with only start and end days, passes it as the "arffOrder"
        // extra, and reads back the day label the detail screen shows.
        ArffOrder order = new ArffOrder();
        order.setStartDay(startDay);
        order.setEndDay(endDay);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArffOrderDetailActivity.class)
                .putExtra("arffOrder", order);
        Activity detail = Robolectric.buildActivity(ArffOrderDetailActivity.class, intent).setup().get();
        return text(detail.getWindow().getDecorView(), R.id.tv_arff_day);
    }

    /** A new instance of the screen's own (anonymous) callback class of the given type. */
    private static Object callbackOf(Activity screen, Class<?> type) throws Exception {
        // Anonymous classes are named Outer$1, Outer$2 and so on. Numbers 1 to 39 are tried,
        // missing ones are skipped, and the first class assignable to type is used.
        for (int i = 1; i < 40; i++) {
            Class<?> c;
            try {
                c = Class.forName(screen.getClass().getName() + "$" + i, false, screen.getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (type.isAssignableFrom(c)) {
                // An anonymous class declared in an instance method takes its enclosing instance
                // as a constructor argument. Passing only screen works when the class captures no
                // other values.
                Constructor<?> constructor = c.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                return constructor.newInstance(screen);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + screen.getClass().getSimpleName());
    }
}
