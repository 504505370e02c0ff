/*
 * Checks, on a fixed phone-sized screen, what the home screen and the fault list show for a
 * freshly logged-in user with neither vehicle nor device, and then for a second user who has a
 * device but no faults. The test drives MainActivity and CarTroubleActivity against the Backend
 * store. It follows the intents they start and reads visibility, texts and image resources,
 * waiting wherever a view changes only after the backend replies.
 */
package org.bratano.home;

import static org.bratano.home.HomeJobsTest.resId;
import static org.bratano.testsupport.TestUtil.nextStartedActivity;
import static org.bratano.testsupport.TestUtil.text;
import static org.bratano.testsupport.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.bratano.app.CarTroubleActivity;
import org.bratano.app.EnquiryActivity;
import org.bratano.app.MainActivity;
import org.bratano.app.R;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;

/** Issue 9, the rules the home jobs rest on: no vehicle, no device (40000), a device without faults. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeRulesTest {

    @Before
    public void setUp() {
        // Clears the shared store before each test, so users and devices left by another test
        // cannot change what these screens receive.
        Backend.reset();
    }

    @Test
    public void withoutVehicleOrDeviceTheStripHidesAndFaultsOfferTheDevice() {
        TestUtil.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The strip is hidden only once the home data has arrived, so the check polls instead of
        // reading the view straight after setup.
        assertTrue(waitFor(() -> main.findViewById(R.id.scroll_view).getVisibility() == View.GONE));
        assertEquals(View.GONE, main.findViewById(R.id.tv_line).getVisibility());

        main.findViewById(R.id.btn_msg).performClick();
        // The activity is built from the intent the message button started, so it gets the same
        // extras the real launch would carry.
        CarTroubleActivity faults = Robolectric.buildActivity(CarTroubleActivity.class, nextStartedActivity()).setup().get();
        View empty = faults.findViewById(R.id.ll_empty);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(R.mipmap.no_bind_gid, resId((ImageView) faults.findViewById(R.id.order_empty)));
        assertEquals("您还没有绑定GID设备", text(empty, R.id.tv_msg));
        assertEquals(View.GONE, faults.findViewById(R.id.trouble_view).getVisibility());
        assertEquals(View.GONE, faults.findViewById(R.id.tv_info).getVisibility());
        // With no device, the home message icon keeps its no-message image.
        assertEquals(R.mipmap.no_msg, resId((ImageView) main.findViewById(R.id.msg_image)));
        // For a user without a device, the empty view's button offers the device, and tapping it
        // must open the enquiry screen.
        faults.findViewById(R.id.btn_gid).performClick();
        assertEquals(EnquiryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // A device without faults: 10000 with an empty list shows the empty list, no device offer.
        Store.User withDevice = TestUtil.loginNewUser();
        Backend.store().setDevice(withDevice.phone);
        // This time the fault list is opened directly, with no intent, for the second user who now
        // owns a device.
        faults = Robolectric.buildActivity(CarTroubleActivity.class).setup().get();
        View empty2 = faults.findViewById(R.id.ll_empty);
        assertTrue(waitFor(() -> empty2.getVisibility() == View.VISIBLE));
        // With a device, the generic empty text from resources replaces the device prompt, and the
        // device button and image switch back as well.
        assertEquals(faults.getString(R.string.trouble_empty_text), text(empty2, R.id.tv_msg));
        assertEquals(View.GONE, faults.findViewById(R.id.btn_gid).getVisibility());
        assertEquals(R.mipmap.order_empty, resId((ImageView) faults.findViewById(R.id.order_empty)));
    }
}
