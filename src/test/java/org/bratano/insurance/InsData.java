package org.bratano.insurance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.Store;

/** Test data for the insurance tests: orders in the stand-in's store (as a payment or an operator leaves them), a JPEG. */
final class InsData {

    static final String CAR = "奥迪 奥迪A4L 2018款 30周年年型 30 TFSI 进取型";

    private InsData() {
    }

    /** An order of user in state payResult; from state 2 on it has an address and seven photos stored in the stand-in. */
    static Store.InsOrder order(Store.User user, int payResult, String remark) {
        Store store = Backend.store();
        synchronized (store) {
            Store.InsOrder o = new Store.InsOrder();
            o.owner = user;
            o.safeOrderNum = store.newOrderNum("SO");
            o.payResult = payResult;
            o.remark = remark;
            o.carTypeFullName = CAR;
            o.carTypeId = 1001;
            o.cityId = 201;
            o.buyTime = "2020-05-06";
            o.mileageNum = "20000";
            o.insuranceYear = "0+2";
            o.maxPay = "50000";
            o.actualPayAmount = "3400";
            o.startTime = "2025-01-02";
            o.endTime = "2027-01-02";
            o.createTime = "2025-01-02 10:00:00";
            o.payType = 7;
            if (payResult >= 2) {
                Store.Address a = new Store.Address();
                a.owner = user;
                a.userAddressId = String.valueOf(store.nextId());
                a.proCityId = 553;
                a.postCode = "510620";
                a.phone = user.phone;
                a.name = "张三";
                a.isDefault = 1;
                a.detail = "体育西路1号";
                store.addresses.add(a);
                o.name = a.name;
                o.phone = a.phone;
                o.userAddressId = a.userAddressId;
                o.logisticsAddressId = a.userAddressId;
                o.address = "广东,广州市,天河区,体育西路1号";
                String[] photos = new String[7];
                for (int i = 0; i < 7; i++) {
                    String name = store.nextId() + "_old.jpg";
                    store.uploads.put(name, jpegBytes());
                    photos[i] = "/uploads/" + name;
                }
                o.idenCardFront = photos[0];
                o.idenCardBack = photos[1];
                o.drivingLicenseFront = photos[2];
                o.mileageFront = photos[3];
                o.bill = photos[4];
                o.carFront = photos[5];
                o.carBack = photos[6];
            }
            store.insOrders.add(o);
            return o;
        }
    }

    /** Writes a small real JPEG to file (what the camera or the album gives). */
    static File jpeg(File file) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), jpegBytes());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    static byte[] jpegBytes() {
        try {
            BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 24; y++) {
                    image.setRGB(x, y, x < 16 ? 0x3998fd : 0xfd832a);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the image loader has the image of url (fetched from the stand-in through the setting) in memory. */
    static boolean shown(String url) {
        return TestUtil.waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }

    /** The order list as the program opens it, after the stand-in's reply. */
    static ListView orderList(Activity orders) {
        ListView list = orders.findViewById(org.bratano.app.R.id.order_list);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null));
        shadowOf(list).populateItems();
        return list;
    }

    /** The next started activity of that class (earlier ones are skipped). */
    static Intent started(Class<?> type) {
        Intent[] found = new Intent[1];
        TestUtil.waitFor(() -> {
            Intent next;
            while ((next = TestUtil.nextStartedActivity()) != null) {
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
        android.view.View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : ((android.view.View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
