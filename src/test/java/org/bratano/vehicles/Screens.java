package org.bratano.vehicles;

import static org.bratano.testsupport.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.bratano.app.CarListActivity;
import org.bratano.app.CarSeriesActivity;
import org.bratano.app.ModelActivity;
import org.bratano.app.R;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Helpers for the vehicle tests: list rows, started screens, the plate dialog, the car-type picker. */
final class Screens {

    private Screens() {
    }

    static View row(ListView list, int position) {
        // With no view to recycle, the adapter builds the row for position from its current data,
        // whether or not that row is laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static void click(ListView list, int position) {
        // performItemClick calls the list's item-click listener with that view, the position and
        // the adapter's id, as a tap would, without touch events or layout.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list of activity once the stand-in's reply gave it count rows. */
    static ListView loaded(Activity activity, int id, int count) {
        ListView list = activity.findViewById(id);
        // The adapter may be set only once the reply arrives, so a null adapter is waited through;
        // a count that is not exactly count within the timeout fails, naming the expected number.
        assertTrue("rows: " + count, waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        return list;
    }

    /** The intent of the next started activity, which must be cls. */
    static Intent started(Class<?> cls) {
        // Null comes back once TestUtil's timeout has passed; the intent taken is removed from the
        // list, so the next call sees the one after it.
        Intent intent = TestUtil.waitForStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", intent);
        // Compared by fully qualified class name, so a same-named class in another package does
        // not pass.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The row of list whose tv_plate_num shows plate. */
    static int rowOf(ListView list, String plate) {
        // Each row is built anew; the first row showing plate wins, and no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (plate.equals(text(row(list, i), R.id.tv_plate_num))) {
                return i;
            }
        }
        throw new AssertionError("no row " + plate);
    }

    /** AddVehActivity's plate: the province popup (prov = index in its grid), then the rest typed in the dialog. */
    static void typePlate(Activity form, int prov, String rest) {
        // Order matters: the plate row's click shows the province popup, the grid click comes
        // next, and only after it is the newest dialog read as the plate dialog.
        form.findViewById(R.id.relPlate).performClick();
        // The newest popup in the app is used, so no other popup may open between the click and
        // this lookup.
        GridView provinces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pro_gridview);
        provinces.performItemClick(provinces.getAdapter().getView(prov, null, provinces), prov, prov);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_plate_num)).setText(rest);
        dialog.findViewById(R.id.tv_commit).performClick();
    }

    /** Runs the picker from CarListActivity: 宝马 → 宝马3系 → group 2018款 → its series (carTypeId 1005). */
    static void pickBmw320Li(Intent toList) {
        CarListActivity brands = Robolectric.buildActivity(CarListActivity.class, toList).setup().get();
        // Position 2 of the 7 brand rows is the first brand under B; each following screen is
        // built from the intent the previous click started.
        click(loaded(brands, R.id.carinfo, 7), 2);
        ModelActivity models = Robolectric.buildActivity(ModelActivity.class, started(ModelActivity.class)).setup().get();
        click(loaded(models, R.id.modelinfo, 2), 0);
        CarSeriesActivity series = Robolectric.buildActivity(CarSeriesActivity.class, started(CarSeriesActivity.class)).setup().get();
        ListView tree = loaded(series, R.id.modelinfo, 2);
        // Opening the second year group at position 1 puts its first series at position 2, which
        // the next click picks.
        click(tree, 1);
        click(tree, 2);
    }

    /** A vehicle of user in the stand-in (as AddVehInfo stores it). */
    static Store.Vehicle vehicle(Store.User user, String plate, int carTypeId) {
        Store store = Backend.store();
        synchronized (store) {
            Store.Vehicle vehicle = new Store.Vehicle();
            vehicle.owner = user;
            vehicle.plateNum = plate;
            vehicle.engineNum = "E" + plate.hashCode();
            // The remainder comes first, then Math.abs, so the suffix stays within 0..999999: a
            // hash of -1234567 gives remainder -234567 and suffix 234567, with no zero padding.
            vehicle.idenCodeNum = "LVSHCAMB1CE" + Math.abs(plate.hashCode() % 1000000);
            vehicle.carTypeId = carTypeId;
            vehicle.carFullNames = String.join(" ", store.carNames(store.carType(carTypeId)));
            vehicle.createTime = System.currentTimeMillis();
            vehicle.vehFingerPrint = Store.md5(plate + store.nextId());
            store.vehicles.add(vehicle);
            return vehicle;
        }
    }
}
