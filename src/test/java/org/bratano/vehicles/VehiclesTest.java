/*
 * Checks the vehicle screens with Robolectric: adding a vehicle through AddVehActivity (plate
 * popup, registration date dialog, car type picked on CarListActivity), editing one from the
 * VehViolationActivity list, that list's rows and buttons, and VioDetailActivity's violations.
 * Each test builds a screen, clicks its views, follows the intent the click started with
 * started(...), and often builds the next screen from that intent. Results are read back from the
 * views and from the Backend store, whose vehicle objects the screens change in place.
 */
package org.bratano.vehicles;

import static org.bratano.testsupport.TestUtil.waitFor;
import static org.bratano.vehicles.Screens.loaded;
import static org.bratano.vehicles.Screens.row;
import static org.bratano.vehicles.Screens.rowOf;
import static org.bratano.vehicles.Screens.started;
import static org.bratano.vehicles.Screens.text;
import static org.bratano.vehicles.Screens.typePlate;
import static org.bratano.vehicles.Screens.vehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.bratano.app.AddVehActivity;
import org.bratano.app.CarListActivity;
import org.bratano.app.EnquiryActivity;
import org.bratano.app.R;
import org.bratano.app.VehViolationActivity;
import org.bratano.app.VioDetailActivity;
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

import java.util.Calendar;

import stubserver.Store;

/** Issue 10, jobs 2-5: add and edit a vehicle, my vehicles with their violation totals, a vehicle's violations. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {

    /**
     * Application context, used to read the value the form stores under "carEnterModel" when it
     * opens the car list.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The user logged in before each test; vehicles are created for this user and checked against
     * it as their owner.
     */
    private Store.User user;

    @Before
    public void setUp() {
        // The reset comes before the login, so the user created by the login is in the store that
        // the test later reads.
        Backend.reset();
        user = TestUtil.loginNewUser();
    }

    /**
     * findViewById gives null for an id that is not in the layout, so a wrong id fails here with a
     * NullPointerException rather than setting nothing.
     */
    private static void set(AddVehActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void addVehicleWithPlateDateAndCarTypeFromThePicker() {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // visible before the clicks.
        ActivityController<AddVehActivity> controller = Robolectric.buildActivity(AddVehActivity.class).setup();
        AddVehActivity form = controller.get();
        form.findViewById(R.id.relPlate).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // a touch outside the provinces
        // The window's alpha is compared with no tolerance, so it must be exactly 1 again once the
        // province popup has been dismissed.
        assertEquals(1f, form.getWindow().getAttributes().alpha, 0f);
        // The assertion below expects index 25 to give the 粤 prefix in front of the typed letters.
        typePlate(form, 25, "C54321");
        assertEquals("粤C54321", text(form, R.id.tv_plate_num));
        set(form, R.id.tv_iden_code_num, "LSVAM4187C2184811");
        set(form, R.id.tv_engine_num, "EA888123");

        // Two years back from now; with the zero-based month 4 (May) and day 3, the field must
        // read e.g. year + "-05-03".
        int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
        form.findViewById(R.id.relRegisterTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, 4, 3);
        // The positive button hands the picker's date to the form's date listener.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the field is filled, rather than asserting at once.
        waitFor(() -> !text(form, R.id.txtRegisterTime).isEmpty());
        assertEquals(year + "-05-03", text(form, R.id.txtRegisterTime));

        form.findViewById(R.id.relCarInfo).performClick();
        Intent toList = started(CarListActivity.class);
        // Opening the car list leaves 2 under "carEnterModel"/"chooseModel".
        assertEquals(2, UserInfoUtil.getInt(app, "carEnterModel", "chooseModel", 0));
        controller.pause().stop();
        Screens.pickBmw320Li(toList);
        // Takes the intent back to the form off the started queue, so the next started(...) check
        // sees the intent sent after the add.
        started(AddVehActivity.class);
        controller.restart().resume();
        assertEquals("宝马,宝马3系,2018款 320Li M运动套装", text(form, R.id.txtCarType));

        form.findViewById(R.id.btnAdd).performClick();
        started(VehViolationActivity.class);
        assertTrue(form.isFinishing());
        // The store starts empty after the reset, so the new vehicle is the first entry.
        Store.Vehicle added = Backend.store().vehicles.get(0);
        assertEquals(user, added.owner);
        assertEquals("粤C54321", added.plateNum);
        assertEquals("LSVAM4187C2184811", added.idenCodeNum);
        assertEquals("EA888123", added.engineNum);
        // 1005 is the car type id the store expects for the BMW picked on the list.
        assertEquals(1005, added.carTypeId);
        assertEquals("宝马 宝马3系 2018款 320Li M运动套装", added.carFullNames);
        // Only checks that some fingerprint was sent; its value is not compared.
        assertFalse(added.vehFingerPrint.isEmpty());
    }

    @Test
    public void editVehicleFromMyVehiclesAndSeeTheChange() {
        Store.Vehicle car = vehicle(user, "沪C00001", 1011);
        VehViolationActivity mine = Robolectric.buildActivity(VehViolationActivity.class).setup().get();
        // Two rows: the one vehicle plus the trailing add row (see row 2 in the next test). Its
        // edit button starts the form with this vehicle's data.
        row(loaded(mine, R.id.vio_listview, 2), 0).findViewById(R.id.veh_edit).performClick();

        // The form is built from the intent the edit button started, so it opens with the
        // vehicle's values.
        AddVehActivity form = Robolectric.buildActivity(AddVehActivity.class, started(AddVehActivity.class)).setup().get();
        assertEquals("沪C00001", text(form, R.id.tv_plate_num));
        assertEquals(car.engineNum, text(form, R.id.tv_engine_num));
        assertEquals(car.idenCodeNum, text(form, R.id.tv_iden_code_num));
        assertEquals("大众 朗逸 2018款 1.5L 自动舒适版", text(form, R.id.txtCarType));
        // The button reads 修改 in edit mode instead of its add label.
        assertEquals("修改", text(form, R.id.btnAdd));
        typePlate(form, 29, "A88888");
        set(form, R.id.tv_engine_num, "NEW123");
        form.findViewById(R.id.btnAdd).performClick();

        Intent back = started(VehViolationActivity.class);
        assertEquals("浙A88888", car.plateNum);
        assertEquals("NEW123", car.engineNum);
        assertEquals(1, Backend.store().vehicles.size());
        VehViolationActivity again = Robolectric.buildActivity(VehViolationActivity.class, back).setup().get();
        View changed = row(loaded(again, R.id.vio_listview, 2), 0);
        assertEquals("浙A88888", text(changed, R.id.tv_plate_num));
        // Expected violation total for this vehicle in the rebuilt list.
        assertEquals("3", text(changed, R.id.tv_times));
    }

    @Test
    public void myVehiclesShowTheirTotalsOrNoViolationsAndTheRowButtons() {
        vehicle(user, "粤A12345", 1005);
        vehicle(user, "沪C00001", 1011);
        VehViolationActivity mine = Robolectric.buildActivity(VehViolationActivity.class).setup().get();
        // Three rows: two vehicles and the add row. Rows are found by plate with rowOf, so the
        // test does not rely on their order.
        ListView list = loaded(mine, R.id.vio_listview, 3);

        int withVio = rowOf(list, "粤A12345");
        View vio = row(list, withVio);
        assertEquals("2", text(vio, R.id.tv_times));
        assertEquals("扣3分 罚款350元", text(vio, R.id.tv_points));
        assertEquals(View.GONE, vio.findViewById(R.id.vio_no).getVisibility());
        // Passes the row's position as its id too.
        list.performItemClick(vio, withVio, withVio);
        // The detail extra joins count, points and fine with "|": 2 violations, 3 points, 350
        // yuan.
        assertEquals("2笔违章|扣3分|罚款350元", started(VioDetailActivity.class).getStringExtra("points"));

        int clean = rowOf(list, "沪C00001");
        View none = row(list, clean);
        // A vehicle with no violations shows vio_no and hides the totals block.
        assertEquals(View.VISIBLE, none.findViewById(R.id.vio_no).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.ll_vio).getVisibility());
        list.performItemClick(none, clean, clean);
        assertEquals("无违章记录", started(VioDetailActivity.class).getStringExtra("points"));

        vio.findViewById(R.id.btn_buy_insurance).performClick();
        started(EnquiryActivity.class);
        // Row 2 comes after both vehicles. It shows only the add block and hides the violation
        // block.
        View add = row(list, 2);
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_add_veh).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.ll_veh_vio).getVisibility());
        add.findViewById(R.id.ll_add_veh).performClick();
        // Unlike the edit button, the add row starts the form with no extras, so it opens empty;
        // the list screen then finishes.
        assertTrue(started(AddVehActivity.class).getExtras() == null);
        assertTrue(mine.isFinishing());
    }

    @Test
    public void violationDetailListsThatVehiclesViolations() {
        vehicle(user, "粤B67890", 1008);
        vehicle(user, "浙A88888", 1014);
        VehViolationActivity mine = Robolectric.buildActivity(VehViolationActivity.class).setup().get();
        ListView list = loaded(mine, R.id.vio_listview, 3);
        int zhe = rowOf(list, "浙A88888");
        // Clicking the 浙 vehicle's row starts the detail screen for it.
        list.performItemClick(row(list, zhe), zhe, zhe);

        VioDetailActivity detail = Robolectric.buildActivity(VioDetailActivity.class, started(VioDetailActivity.class)).setup().get();
        assertEquals("浙A88888", text(detail, R.id.tv_plateNum));
        // Header totals over three violations: 9 points, 550 yuan. The two rows checked below
        // account for 6 + 0 = 6 points and 200 + 150 = 350 yuan of them.
        assertEquals("3笔违章|扣9分|罚款550元", text(detail, R.id.tv_points));
        // One list row per violation, three here.
        ListView rows = loaded(detail, R.id.vio_detail_listview, 3);
        View first = row(rows, 0);
        assertEquals("扣6分 罚款200元", text(first, R.id.tv_points));
        assertEquals("2018-03-01 07:45:00", text(first, R.id.tv_vioTime));
        assertEquals("机动车不按交通信号灯规定通行的", text(first, R.id.tv_vioBehavior));
        assertEquals("杭州市西湖区文三路", text(first, R.id.tv_vioLocation));
        assertEquals("扣0分 罚款150元", text(row(rows, 1), R.id.tv_points));
    }
}
