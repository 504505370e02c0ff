/*
 * Hosts the main tabs: a radio group picks which of three fragments fills the content area, and
 * each fragment is created on first use and reused after that. On start it reads the stored phone
 * and asks UpdateManager to check for an update. Pressing back twice within two seconds exits the
 * process.
 */
package org.bratano.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import org.bratano.base.BaseFragmentActivity;
import org.bratano.fragment.IndexFragment;
import org.bratano.fragment.MyFragment;
import org.bratano.fragment.VehConditionFragment;
import org.bratano.util.UpdateManager;
import org.bratano.util.UserInfoUtil;

public class MainActivity extends BaseFragmentActivity implements IndexFragment.IndexListener {
    private RadioGroup radiogroup_tab;
    private IndexFragment indexFragment;
    private VehConditionFragment vehFragment;
    private MyFragment myFragment;

    private String phone = null;
    private long mExitTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        phone = UserInfoUtil.getString(this, "userLogin", "phone", "");
        new UpdateManager(this).checkUpdateIfNessesary();

        initView();
    }

    public void initView() {
        radiogroup_tab = (RadioGroup) findViewById(R.id.radiogroup_tab);
        ((RadioButton) radiogroup_tab.getChildAt(0)).setChecked(true);
        radiogroup_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_insurance:
                        index();
                        break;
                    case R.id.radio_veh_condition:
                        vehCondition();
                        break;
                    case R.id.radio_my:
                        my();
                        break;
                }

            }
        });
        index();
    }

    /**
     * 显示车险界面
     */
    private void index() {
        // Created once and kept in the field, so switching back to this tab reuses the same
        // fragment. The listener lets the fragment call onRequestMine.
        if (indexFragment == null) {
            indexFragment = new IndexFragment();
            indexFragment.setListener(this);
        }
        transFragment(R.id.layout_content, indexFragment);
    }

    /**
     * 显示我界面
     */
    private void my() {
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
        transFragment(R.id.layout_content, myFragment);
    }

    /**
     * 显示车况界面
     */
    private void vehCondition() {
        if (vehFragment == null) {
            vehFragment = new VehConditionFragment();
        }
        transFragment(R.id.layout_content, vehFragment);
    }

    /**
     * Checking the "my" button fires the group listener, which calls my(). No fragment is swapped
     * here directly.
     */
    @Override
    public void onRequestMine() {
        ((RadioButton)findViewById(R.id.radio_my)).setChecked(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Repeated events from a held key are ignored, so only separate presses count.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // mExitTime starts at 0, so the first press always shows the toast. Presses at t and
            // t+1500 ms exit, while presses at t and t+2500 ms only show the toast again and reset
            // the timer.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出此应用", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
