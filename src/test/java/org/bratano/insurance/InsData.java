package org.bratano.insurance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.bratano.app.InsuranceOrderActivity;
import org.bratano.app.R;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.Store;

/** Test data and steps shared by the insurance tests. */
final class InsData {

    static final String CAR = "奥迪 奥迪A4L 2018款 30周年年型 30 TFSI 进取型";
    /** The seven photos: the order's fields, and each slot's upload state and path views (both screens). */
    static final String[] PHOTOS = {"idenCardFront", "idenCardBack", "drivingLicenseFront", "mileageFront", "bill",
            "carFront", "carBack"};
    static final int[] STATE_VIEWS = {R.id.tv_upload_card_front, R.id.tv_upload_card_side, R.id.tv_upload_driving,
            R.id.tv_upload_mileage, R.id.tv_upload_invoice, R.id.tv_upload_car_front, R.id.tv_upload_car_side};
    static final int[] PATH_VIEWS = {R.id.tv_card_front, R.id.tv_card_side, R.id.tv_traving, R.id.tv_millage,
            R.id.tv_invoice, R.id.tv_car_front, R.id.tv_car_side};

    private InsData() {
    }

    /** An order of user in state payResult (as a payment or an operator leaves it); from 2 on with address and photos. */
    static Store.InsOrder order(Store.User user, int payResult, String remark) throws Exception {
        Store store = Backend.store();
        synchronized (store) {
            Store.InsOrder o = new Store.InsOrder();
            o.owner = user;
            o.safeOrderNum = store.newOrderNum("SO");
            o.payResult = payResult;
            o.remark = remark;
            o.carTypeFullName = CAR;
            o.buyTime = "2020-05-06";
            o.insuranceYear = "0+2";
            o.actualPayAmount = "3400";
            o.endTime = "2027-01-02";
            o.createTime = "2025-01-02 10:00:00";
            if (payResult >= 2) {
                Store.Address a = new Store.Address();
                a.owner = user;
                a.userAddressId = String.valueOf(store.nextId());
                a.proCityId = 553;
                a.detail = "体育西路1号";
                store.addresses.add(a);
                o.userAddressId = a.userAddressId;
                o.address = "广东,广州市,天河区,体育西路1号";
                for (String photo : PHOTOS) {
                    String name = store.nextId() + "_old.jpg";
                    store.uploads.put(name, jpeg());
                    Store.InsOrder.class.getField(photo).set(o, "/uploads/" + name);
                }
            }
            store.insOrders.add(o);
            return o;
        }
    }

    static String[] photos(Store.InsOrder o) throws Exception {
        String[] paths = new String[PHOTOS.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = (String) Store.InsOrder.class.getField(PHOTOS[i]).get(o);
        }
        return paths;
    }

    /** A small real JPEG. */
    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * Takes photo i with the camera (it writes tmp.jpg on the SD card) or from the album, through the screen's sheet
     * opened from image; waits for the upload and returns the path the stand-in answered.
     */
    static String photo(Activity activity, int image, int i, boolean camera) throws Exception {
        take(activity, image, i, camera);
        return uploaded(activity, i);
    }

    /** Waits until slot i shows its upload done; the path the stand-in answered. */
    static String uploaded(Activity activity, int i) {
        assertTrue(TestUtil.waitFor(() -> "上传成功".equals(text(activity, STATE_VIEWS[i]))));
        return text(activity, PATH_VIEWS[i]);
    }

    /** Takes photo i as photo does (granting what the screen asks for first), without waiting for the upload. */
    static void take(Activity activity, int image, int i, boolean camera) throws Exception {
        activity.findViewById(image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(camera ? R.id.item_popupwindows_camera : R.id.item_popupwindows_photo).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && activity.checkSelfPermission(asked.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = camera ? new File(Environment.getExternalStorageDirectory(), "tmp.jpg")
                : new File(activity.getCacheDir(), "album" + i + ".jpg");
        Files.write(file.toPath(), jpeg());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
    }

    /** Waits until the image loader holds the image of url (fetched from the stand-in through the setting). */
    static boolean shown(String url) {
        return TestUtil.waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }

    /** "我的订单" opened anew, after the stand-in's reply. */
    static ListView orderList() {
        ListView list = Robolectric.buildActivity(InsuranceOrderActivity.class).setup().get().findViewById(R.id.order_list);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null));
        shadowOf(list).populateItems();
        return list;
    }

    /** The next started activity of that class (others are skipped), or null. */
    static Intent started(Class<?> type) {
        Intent[] found = new Intent[1];
        TestUtil.waitFor(() -> {
            for (Intent next; (next = TestUtil.nextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
