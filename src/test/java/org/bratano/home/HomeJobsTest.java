/*
 * Exercises the main shell and the home-side screens under Robolectric on a fixed large-phone
 * configuration, with one test per job. Each test resets the backend store and logs a user in:
 * with a new user, or by registering, binding WeChat and then logging in where a binding is
 * needed. It then builds screens, clicks their views and checks the next started intent, a
 * WebView's last loaded address, or a toast. The fragment helper idles the main looper before
 * listing fragments, so tab switches have been committed. assertShown relies on it to require that
 * exactly the requested fragment type is visible.
 */
package org.bratano.home;

import static org.bratano.testsupport.TestUtil.lastToast;
import static org.bratano.testsupport.TestUtil.nextStartedActivity;
import static org.bratano.testsupport.TestUtil.text;
import static org.bratano.testsupport.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.bratano.app.AboutCarCloudActivity;
import org.bratano.app.ArffIndexActivity;
import org.bratano.app.BannerActivity;
import org.bratano.app.CarTroubleActivity;
import org.bratano.app.EnquiryActivity;
import org.bratano.app.InsClaimsGuideActivity;
import org.bratano.app.InsPresentGidActivity;
import org.bratano.app.InsuranceExamActivity;
import org.bratano.app.InsuranceIntroActivity;
import org.bratano.app.InsuranceOrderActivity;
import org.bratano.app.MainActivity;
import org.bratano.app.Open4Close4Activity;
import org.bratano.app.QuestionActivity;
import org.bratano.app.R;
import org.bratano.app.ShareActivity;
import org.bratano.app.VehConditionActivity;
import org.bratano.fragment.IndexFragment;
import org.bratano.fragment.MyFragment;
import org.bratano.fragment.VehConditionFragment;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.bratano.util.DialogUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Issue 9, one test per job: the main shell, home tiles and banner, vehicle strip, faults, vehicle condition, My tab, invite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeJobsTest {

    @Before
    public void setUp() {
        // Every test starts from an empty store, so the vehicles, devices and bindings it adds are
        // the only ones present.
        Backend.reset();
    }

    @Test
    public void mainShellShowsThreeTabsAndAsksBeforeExit() {
        TestUtil.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is shown first, and each radio button swaps in its own fragment while the
        // others become invisible.
        assertShown(main, IndexFragment.class);
        main.findViewById(R.id.radio_veh_condition).performClick();
        assertShown(main, VehConditionFragment.class);
        main.findViewById(R.id.radio_my).performClick();
        assertShown(main, MyFragment.class);
        main.findViewById(R.id.radio_insurance).performClick();
        assertShown(main, IndexFragment.class);
        main.onRequestMine(); // the home tab asking for the My tab
        assertShown(main, MyFragment.class);

        // First back press only warns; the second (System.exit) cannot run inside the test JVM.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The warning is a toast, and the activity must still be running after the first press.
        assertEquals("再按一次退出此应用", lastToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeTilesAndBannerLinkOpenTheirScreens() {
        TestUtil.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tiles[i] must open screens.get(i); for example, ll_car_ins opens the enquiry screen and
        // btn_msg opens the faults screen.
        int[] tiles = {R.id.ll_enquiry, R.id.ll_guide, R.id.ll_ins_exam, R.id.ll_gid, R.id.ll_car_ins,
                R.id.ll_open4_close4, R.id.ll_arff, R.id.btn_msg};
        List<Class<? extends Activity>> screens = Arrays.asList(InsuranceIntroActivity.class,
                InsClaimsGuideActivity.class, InsuranceExamActivity.class, InsPresentGidActivity.class,
                EnquiryActivity.class, Open4Close4Activity.class, ArffIndexActivity.class, CarTroubleActivity.class);
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent intent = nextStartedActivity();
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            // Each target screen is built from the started intent and must not finish itself
            // during setup.
            assertFalse(Robolectric.buildActivity(screens.get(i), intent).setup().get().isFinishing());
        }

        WebView banner = main.findViewById(R.id.banner);
        assertEquals("https://ad.app.example/article", shadowOf(banner).getLastLoadedUrl());
        String link = "https://ad.app.example/article/2";
        // shouldOverrideUrlLoading returning true means the banner does not follow the link itself
        // but starts BannerActivity with the link in the "url" extra.
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, link));
        Intent intent = nextStartedActivity();
        assertEquals(BannerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getExtras().getString("url"));
        BannerActivity page = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.wv_banner)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void vehicleStripShowsTotalsPerPlate() {
        Store.User user = TestUtil.loginNewUser();
        addVehicle(user, "粤A12345"); // 2 violations in the stand-in's seed
        addVehicle(user, "浙A88888"); // 3 violations
        addVehicle(user, "粤C00001"); // none
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.car_gridview);
        // One query per vehicle; each reply's violations are summed under their own plate.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        // 540 px at 1.5 px per dp: tiles of 360 - 80 = 280 dp side by side.
        assertEquals(420, grid.getRequestedColumnWidth());
        // Three tiles of 420 px make the grid 1260 px wide, so it scrolls sideways instead of
        // wrapping.
        assertEquals(3 * 420, grid.getLayoutParams().width);

        View tile = tile(grid, "粤A12345");
        assertEquals("扣3分 罚款350元", text(tile, R.id.tv_points));
        assertEquals("扣9分 罚款550元", text(tile(grid, "浙A88888"), R.id.tv_points));
        assertEquals("扣0分 罚款0元", text(tile(grid, "粤C00001"), R.id.tv_points));
        tile.findViewById(R.id.btn_driving_data).performClick();
        assertEquals(VehConditionActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faultsShowOnTheBellAndInTheList() {
        Store.User user = TestUtil.loginNewUser();
        // Four fault records are stored for the user's device, each with a code, a message and a
        // time.
        Backend.store().setDevice(user.phone,
                new Store.Trouble("P0301", "检测到1缸失火", "2018-06-01 09:12:33"),
                new Store.Trouble("B1000", "车身控制模块内部故障", "2018-06-03 17:40:02"),
                new Store.Trouble("C0035", "左前轮速传感器电路故障", "2018-06-04 10:00:00"),
                new Store.Trouble("U0100", "与发动机控制模块通讯丢失", "2018-06-05 08:01:45"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView bell = main.findViewById(R.id.msg_image);
        // Once the faults have loaded, the bell's icon switches to the R.mipmap.msg drawable.
        assertTrue(waitFor(() -> resId(bell) == R.mipmap.msg));

        main.findViewById(R.id.btn_msg).performClick();
        CarTroubleActivity faults = Robolectric.buildActivity(CarTroubleActivity.class, nextStartedActivity()).setup().get();
        ListView list = faults.findViewById(R.id.trouble_view);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        String[] systems = {"动力系统", "车身系统", "底盘系统", "通讯系统"};
        assertEquals(4, list.getAdapter().getCount());
        // Row i shows the system for the i-th stored code, in the order the records were stored.
        for (int i = 0; i < 4; i++) {
            // getView with a null convertView builds a fresh row, independent of what the ListView
            // has laid out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(systems[i], text(row, R.id.tv_trouble_code));
        }
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2018-06-01 09:12:33", text(first, R.id.tv_trouble_time));
        assertEquals("检测到1缸失火", text(first, R.id.tv_trouble_msg));

        assertEquals("清空", text(faults.getWindow().getDecorView(), R.id.tv_info));
        // On this screen the header button reads 清空; clicking it hides the list and shows the
        // empty message.
        faults.findViewById(R.id.btn_msg).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, faults.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("暂无车辆故障信息", text(faults.getWindow().getDecorView(), R.id.tv_msg));
    }

    @Test
    public void drivingDataNeedsWechatAndItsPageOpensEnquiry() {
        String phone = TestUtil.newPhone();
        Store.User user = TestUtil.register(phone, TestUtil.PASSWORD);
        // The binding is stored before login, so the session the screens use belongs to a
        // WeChat-bound user.
        Backend.store().bindWechat(user, "union-" + phone, "open-" + phone, "车友", "https://wx.qlogo.example/headimg/a.png");
        TestUtil.login(phone, TestUtil.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_veh_condition).performClick();
        WebView page = fragment(main, VehConditionFragment.class).getView().findViewById(R.id.wv_veh_condition);
        // The fragment's page address carries the phone and the user's token as query parameters.
        assertEquals("https://obd.example/obd/driveData?phone=" + phone + "&userToken=" + user.userToken,
                shadowOf(page).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, page.getSettings().getCacheMode());
        ((VehConditionFragment.JavaScriptinterface) shadowOf(page).getJavascriptInterface("android")).startActivity();
        assertEquals(EnquiryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // The activity version loads the same path with the same parameters but from a different
        // host than the fragment.
        VehConditionActivity screen = Robolectric.buildActivity(VehConditionActivity.class).setup().get();
        WebView screenPage = screen.findViewById(R.id.wv_veh_condition);
        assertEquals("https://obd.carapp.example/obd/driveData?phone=" + phone + "&userToken=" + user.userToken,
                shadowOf(screenPage).getLastLoadedUrl());
        ((VehConditionActivity.JavaScriptinterface) shadowOf(screenPage).getJavascriptInterface("android")).startActivity();
        assertEquals(EnquiryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // A new user without WeChat gets the refusal toast, and the page is never loaded.
        TestUtil.loginNewUser();
        screen = Robolectric.buildActivity(VehConditionActivity.class).setup().get();
        assertEquals("请必须先绑定微信才能查看行车数据", lastToast());
        assertNull(shadowOf((WebView) screen.findViewById(R.id.wv_veh_condition)).getLastLoadedUrl());
    }

    @Test
    public void myTabShowsWechatProfileAndOpensItsRows() throws Exception {
        String phone = TestUtil.newPhone();
        Store.User user = TestUtil.register(phone, TestUtil.PASSWORD);
        Backend.store().bindWechat(user, "union-" + phone, "open-" + phone, "车友小王",
                "https://wx.qlogo.example/headimg/" + phone + ".png");
        TestUtil.login(phone, TestUtil.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_my).performClick();
        View my = fragment(main, MyFragment.class).getView();
        assertEquals("车友小王", text(my, R.id.tv_name));
        ImageView avatar = my.findViewById(R.id.img_header);
        // The stand-in's avatar is a 64x64 square; the layout's and the loader's placeholders are 96 px art.
        assertTrue(waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64));

        // A small 8×8 JPEG is written to the app cache so shareMsg has a real file to attach.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invite.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        fragment(main, MyFragment.class).shareMsg("分享", "邀请", "一起来用吧", picture.getPath());
        // waitForStartedActivity polls, so the share intent may be started after shareMsg returns.
        Intent send = TestUtil.waitForStartedActivity();
        assertEquals("一起来用吧", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // rows[i] must open screens.get(i), and each screen must survive setup.
        int[] rows = {R.id.rel_order, R.id.rel_question, R.id.rel_about_carcloud, R.id.rel_shape_carcloud};
        List<Class<? extends Activity>> screens = Arrays.asList(InsuranceOrderActivity.class, QuestionActivity.class,
                AboutCarCloudActivity.class, ShareActivity.class);
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            Intent intent = nextStartedActivity();
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            assertFalse(Robolectric.buildActivity(screens.get(i), intent).setup().get().isFinishing());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteDrawsThePhoneAndSharesTheSavedPicture() throws Exception {
        TestUtil.loginNewUser();
        // Storage permissions are granted up front, so saving the picture for sharing proceeds
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_img)).getDrawable()).getBitmap();
        Bitmap plain = BitmapFactory.decodeResource(share.getResources(), R.mipmap.share_img);
        // Same width but different pixels: the shown bitmap is the resource picture with the phone
        // drawn over it.
        assertEquals(plain.getWidth(), shown.getWidth());
        assertFalse("the phone is drawn on the picture", plain.sameAs(shown));

        share.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser whose EXTRA_INTENT is the actual SEND intent with an
        // image type.
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme()); // a file:// Uri throws on leaving the app from Android 7
        // Opening the Uri through the content resolver must yield an image the same size as the
        // one shown.
        Bitmap read = BitmapFactory.decodeStream(share.getContentResolver().openInputStream(uri));
        assertEquals(shown.getWidth(), read.getWidth());
        assertEquals(shown.getHeight(), read.getHeight());
    }

    @Test
    public void dialogsCancelAndEncodeTheQrLink() {
        // A bare Activity is enough to host the two dialogs under test.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog download = DialogUtil.showDownloadDialog(screen, R.layout.layout_plate_dialog, null, "正在下载", "0", "", null);
        // The dialog's cancel view must dismiss it.
        download.findViewById(R.id.tv_cancel).performClick();
        assertFalse(download.isShowing());

        String link = "https://ad.app.example/invite?from=186&to=app";
        ImageView code = DialogUtil.qrCode(screen, "扫码下载", link).findViewById(R.id.img_qrcode);
        String loading = ImageLoader.getInstance().getLoadingUriForView(code); // the image url, then "_WxH"
        // Cutting at the last underscore leaves the image address. Its "url" query parameter,
        // decoded by Uri, must equal the original link.
        assertEquals(link, Uri.parse(loading.substring(0, loading.lastIndexOf('_'))).getQueryParameter("url"));
    }

    /**
     * Writes a vehicle straight into the store under its lock. The fingerprint hashes phone, plate
     * and a fresh id, so two vehicles with the same plate still differ.
     */
    private static void addVehicle(Store.User owner, String plate) {
        Store store = Backend.store();
        synchronized (store) {
            Store.Vehicle vehicle = new Store.Vehicle();
            vehicle.owner = owner;
            vehicle.plateNum = plate;
            vehicle.createTime = System.currentTimeMillis();
            vehicle.vehFingerPrint = Store.md5(owner.phone + "|" + plate + "|" + store.nextId());
            store.vehicles.add(vehicle);
        }
    }

    /** The strip's tile for plate, as the grid's adapter draws it. */
    private static View tile(GridView grid, String plate) {
        // Tiles are built through the adapter, so a plate is found whatever the grid has laid out
        // or scrolled to.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (plate.equals(text(tile, R.id.tv_plate_num))) {
                return tile;
            }
        }
        throw new AssertionError("no tile for " + plate);
    }

    static int resId(ImageView image) {
        // Robolectric records the resource id a drawable was created from, which lets the bell's
        // icon be compared with R.mipmap.msg.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Pending fragment transactions run first, so a tab just clicked is in the list. Returns
        // null when no fragment of type is present.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void assertShown(MainActivity main, Class<? extends Fragment> type) {
        assertNotNull(fragment(main, type));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Every fragment's visibility must equal whether it is of the requested type, so
            // exactly that tab shows.
            assertEquals(f.getClass().getSimpleName(), type.isInstance(f), f.isVisible());
        }
    }
}
