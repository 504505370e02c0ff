/*
 * Base activity that registers itself with MyApplication for its whole lifetime, so screens can be
 * finished by class.
 */
package org.bratano.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.bratano.app.MyApplication;

/**
 * 基础Activity. It requests no window feature: Open4Close4Activity sets its content view before
 * calling super.onCreate.
 */
public class BaseActivity extends Activity {

    protected MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs MyApplication to be the application class; onDestroy uses the field this
        // sets.
        application = (MyApplication) getApplication();
        application.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        application.removeActivity(this);
        super.onDestroy();
    }

    protected <T extends View> T getView(final int id) {
        // Unchecked cast: a wrong T fails with a ClassCastException at the caller's assignment.
        return (T) this.findViewById(id);
    }
}
