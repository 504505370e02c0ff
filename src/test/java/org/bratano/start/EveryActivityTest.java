package org.bratano.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.bratano.model.ArffOrder;
import org.bratano.model.InsuranceOrder;
import org.bratano.testsupport.Backend;
import org.bratano.testsupport.TestUtil;
import org.bratano.testsupport.Wechat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 3: every activity in the manifest starts with its layout, given what its callers pass. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EveryActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so the user the test registers lands in a store holding only its
        // seed data.
        Backend.reset();
    }

    @Test
    public void everyActivityInTheManifestResumes() throws Exception {
        // Logs a user in first so that activities reading the stored login and token find one when
        // they start.
        TestUtil.loginNewUser();
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against a package query that returns few activities, which would let the loop
        // pass with little checked.
        assertTrue(activities.length > 40);
        for (ActivityInfo info : activities) {
            // asSubclass throws ClassCastException outside the try below, so a manifest entry that
            // is not an Activity fails the test as an error.
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            // Extras are matched by simple name only, so two activities with the same simple name
            // in different packages would get the same bundle.
            Intent intent = new Intent(app, cls).putExtras(extrasFor(cls.getSimpleName()));
            Activity activity;
            try {
                // setup() drives create, start, postCreate, resume and visible; a RuntimeException
                // from any of them is rethrown with the activity's name so the report points at
                // the failing screen.
                activity = Robolectric.buildActivity(cls, intent).setup().get();
            } catch (RuntimeException e) {
                throw new AssertionError(info.name + " did not start", e);
            }
            assertEquals(info.name, Stage.RESUMED,
                    ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
            // An activity can call finish() while starting and still be RESUMED at this point, so
            // both checks are needed.
            assertFalse(info.name, activity.isFinishing());
        }
    }

    /** The extras the activity's callers put. */
    private static Bundle extrasFor(String activity) {
        // A new bundle on each call, so extras never carry over from one activity to the next.
        Bundle b = new Bundle();
        // Gson.fromJson(String) reads leniently, which is why the unquoted keys and single-quoted
        // values below parse.
        Gson gson = new Gson();
        switch (activity) {
            case "ArffOrderDetailActivity":
                b.putSerializable("arffOrder", gson.fromJson("{orderNum:'A1',status:1,name:'张三',"
                        + "idenCard:'440101199001011234',phone:'18600000001',payMoney:'30',startDay:'2025-01-01',"
                        + "endDay:'2025-01-04',payTime:'2025-01-01 10:00:00'}", ArffOrder.class));
                break;
            case "AuditActivity":
            // Both screens fall through to one case and get the same order object plus its number
            // as a plain string.
            case "PhotoSelectActivity":
                b.putSerializable("orderInfo", gson.fromJson("{safeOrderNum:'S1',payResult:1,insuranceType:1,"
                        + "insuranceYear:'1+3',carTypeFullName:'大众,朗逸',buyTime:'2025-01-01'}", InsuranceOrder.class));
                b.putString("safeOrderNum", "S1");
                break;
            case "PerfectInfoActivity":
                b.putString("safeOrderNum", "S1");
                break;
            case "BannerActivity":
                b.putString("url", Backend.url() + "/banner");
                break;
            case "BoundPhoneActivity":
                for (String key : new String[] {"unionId", "openId", "nickName", "headImg", "province", "city"}) {
                    b.putString(key, key + "1");
                }
                break;
            case "VioDetailActivity":
                b.putString("vehFingerPrint", "");
                b.putString("points", "无违章记录");
                b.putString("plateNum", "粤A12345");
                break;
            case "ModelActivity":
                // parentId goes in as an int extra, matching how CarPickerTest reads it back with
                // getIntExtra.
                b.putInt("parentId", 1);
                b.putString("brandName", "大众");
                break;
            case "CarSeriesActivity":
                b.putInt("parentId", 1);
                // The model name is "brand,model" joined by a comma, the same form the model list
                // sends in its click intent.
                b.putString("modelName", "大众,朗逸");
                break;
            // Wechat.answers has the SDK start WXEntryActivity and takes that intent off the
            // started list; only its extras are kept, so the SDK's own message extras travel with
            // this test's intent.
            case "WXEntryActivity":
                // WeChat's answer to the sign-in request, through the SDK's own channel.
                b.putAll(Wechat.answers(BaseResp.ErrCode.ERR_OK, "code1").getExtras());
                break;
            // Activities with no case start with an empty bundle.
            default:
                break;
        }
        return b;
    }
}
