/*
 * Base activity for screens that swap fragments in one container and read Intent extras.
 * transFragment adds a fragment on first use, hides every fragment, then shows the target, lazily
 * fetching the support fragment manager that existsFragment shares; small helpers wrap
 * findViewById, toasts and extras.
 */
package org.bratano.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * 基础Activity，管理Fragment切换等基础的方法.
 */

public class BaseFragmentActivity extends FragmentActivity{
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before any content view is set, so subclasses call
        // super.onCreate before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 功能描述：显示当前的fragment
     * 相关变量说明： $param containerid  容器id
     * $param targetFragment  需要显示的fragment
     */
    protected void transFragment(int containerid, Fragment targetFragment) {
        if (targetFragment != null) {
            if (mFragmentManager == null) {
                mFragmentManager = getSupportFragmentManager();
            }
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // The new fragment is hidden in this same transaction because getFragments does not
            // list it until commit, so the loop below would miss it.
            if (!existsFragment(targetFragment)) {
                fragmentTransaction.add(containerid, targetFragment);
                fragmentTransaction.hide(targetFragment);
            }
            if (mFragmentManager.getFragments() != null) {
                for (Fragment fragment : mFragmentManager.getFragments()) {
                    fragmentTransaction.hide(fragment);
                }
            }
            // Hiding and showing use two committed transactions, so the target ends visible and
            // every other managed fragment ends hidden.
            fragmentTransaction.commit();
            fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.show(targetFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 功能描述：判断当前fragment是否存在,存在就不创建
     * 相关变量说明： $param fragment
     */
    private boolean existsFragment(Fragment fragment) {
        boolean isExists = false;
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        if (mFragmentManager.getFragments() != null) {
            for (Fragment f : mFragmentManager.getFragments()) {
                // Compares by reference, so an equal but distinct instance counts as absent and
                // would be added again.
                if (f == fragment) {
                    isExists = true;
                    break;
                }
            }
        }
        return isExists;
    }
    protected boolean translucentStatus() {
        return true;  //默认状态栏透明
    }

    /**
     * Unchecked cast: the caller's target type decides T, and a mismatch fails with
     * ClassCastException where the result is assigned.
     */
    protected <T extends View> T getView(final int id) {
        return (T) this.findViewById(id);
    }

    public void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }

    protected boolean hasExtra(String name){
        return getIntent().hasExtra(name);
    }
    
    protected String getStringExtra(String name) {
        return getIntent().getStringExtra(name);
    }

    protected int getIntExtra(String name, int defaultValue) {
        return getIntent().getIntExtra(name, defaultValue);
    }

    protected boolean getBooleanExtra(String name, boolean defaultValue) {
        return getIntent().getBooleanExtra(name, defaultValue);
    }

    /**
     * The cast is unchecked, so a mismatched extra type surfaces only where the caller uses the
     * value; a missing extra yields null.
     */
    @SuppressWarnings("unchecked")
    protected  <T> T getSerializableExtra(String name,Class<T> clz) {
        return (T) getIntent().getSerializableExtra(name);
    }

    protected  <T> T getSerializableExtra(String name){
        return (T) getIntent().getSerializableExtra(name);
    }

}
