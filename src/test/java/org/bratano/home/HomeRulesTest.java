package org.bratano.home;

import static org.bratano.home.HomeJobsTest.addVehicle;
import static org.bratano.home.HomeJobsTest.resId;
import static org.bratano.home.HomeJobsTest.text;
import static org.bratano.home.HomeJobsTest.tile;
import static org.bratano.testsupport.TestUtil.nextStartedActivity;
import static org.bratano.testsupport.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.bratano.app.CarTroubleActivity;
import org.bratano.app.EnquiryActivity;
import org.bratano.app.MainActivity;
import org.bratano.app.R;
import org.bratano.model.CarVioInfo;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;

/** Issue 9, the rules the home jobs rest on: per-plate violation sums, no vehicle, no device (40000), a device without faults. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeRulesTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void violationsAddUpPerPlateOnly() {
        Store.User user = TestUtil.loginNewUser();
        addVehicle(user, "粤A12345");
        addVehicle(user, "浙A88888");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.car_gridview);
        // Two vehicles, one query each: 2 + 3 violations, each summed under its own plate.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && times(grid) == 5));
        assertEquals("扣3分 罚款350元", text(tile(grid, "粤A12345"), R.id.tv_points));
        assertEquals("扣9分 罚款550元", text(tile(grid, "浙A88888"), R.id.tv_points));
        TestUtil.idleFor(300);
        assertEquals(5, times(grid));
    }

    @Test
    public void withoutVehicleOrDeviceTheStripHidesAndFaultsOfferTheDevice() {
        TestUtil.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> main.findViewById(R.id.scroll_view).getVisibility() == View.GONE));
        assertEquals(View.GONE, main.findViewById(R.id.tv_line).getVisibility());

        main.findViewById(R.id.btn_msg).performClick();
        CarTroubleActivity faults = Robolectric.buildActivity(CarTroubleActivity.class, nextStartedActivity()).setup().get();
        View empty = faults.findViewById(R.id.ll_empty);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(R.mipmap.no_bind_gid, resId((ImageView) faults.findViewById(R.id.order_empty)));
        assertEquals("您还没有绑定GID设备", text(empty, R.id.tv_msg));
        assertEquals(View.GONE, faults.findViewById(R.id.trouble_view).getVisibility());
        assertEquals(View.GONE, faults.findViewById(R.id.tv_info).getVisibility());
        assertEquals(R.mipmap.no_msg, resId((ImageView) main.findViewById(R.id.msg_image)));
        faults.findViewById(R.id.btn_gid).performClick();
        assertEquals(EnquiryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // A device without faults: 10000 with an empty list shows the empty list, no device offer.
        Store.User withDevice = TestUtil.loginNewUser();
        Backend.store().setDevice(withDevice.phone);
        faults = Robolectric.buildActivity(CarTroubleActivity.class).setup().get();
        View empty2 = faults.findViewById(R.id.ll_empty);
        assertTrue(waitFor(() -> empty2.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, faults.findViewById(R.id.btn_gid).getVisibility());
        assertEquals(R.mipmap.order_empty, resId((ImageView) faults.findViewById(R.id.order_empty)));
    }

    private static int times(GridView grid) {
        int sum = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sum += ((CarVioInfo) grid.getAdapter().getItem(i)).getTimes();
        }
        return sum;
    }
}
