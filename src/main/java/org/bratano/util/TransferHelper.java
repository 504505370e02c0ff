/*
 * Static shortcuts for starting activities. Each method either builds an explicit Intent from a
 * target class or takes a ready Intent. The result variants go through an Activity or a Fragment,
 * so the result comes back to whichever object started the request.
 */
package org.bratano.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.bratano.app.LoginActivity;
import org.bratano.app.MainActivity;

public class TransferHelper {

    /**
     * 普通跳转
     */
    public static void transfer(Context context, Class<? extends Activity> clazz) {
        // An explicit Intent with no extras or flags.
        Intent transIntent = new Intent(context, clazz);
        context.startActivity(transIntent);
    }

    /**
     * 跳转
     */
    public static void transfer(Context context, Intent intent) {
        context.startActivity(intent);
    }


    /**
     * 跳转到某个页面带返回结果
     * @param act
     * @param clazz
     * @param requestCode
     */
    public static void transferForResult(Activity act, Class<? extends Activity> clazz, int requestCode) {
        Intent transIntent = new Intent(act, clazz);
        act.startActivityForResult(transIntent, requestCode);
    }
    /**
     * 跳转到某个页面带返回结果
     * @param clazz
     * @param requestCode
     */
    public static void transferForResult(Fragment fragment, Class<? extends Activity> clazz, int requestCode) {
        // The fragment's host activity is the Intent's context, so the fragment must be attached.
        // The fragment starts the activity, so its own onActivityResult receives the result.
        Intent transIntent = new Intent(fragment.getActivity(), clazz);
        fragment.startActivityForResult(transIntent, requestCode);
    }
    /**
     * 跳转到某个页面带返回结果
     * @param act
     * @param intent
     * @param requestCode
     */
    public static void transferForResult(Activity act, Intent intent, int requestCode) {
        act.startActivityForResult(intent, requestCode);
    }
    /**
     * 跳转到某个页面带返回结果
     * @param fragment
     * @param intent
     * @param requestCode
     */
    public static void transferForResult(Fragment fragment, Intent intent, int requestCode) {
        // The caller builds the Intent and adds any extras; only the request code is added here.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到主页
     */
    public static void toMain(Context context) {
        // Builds a plain Intent, with no flags, through transfer(Context, Class).
        transfer(context, MainActivity.class);
    }

    /**
     * 跳转到登录页面
     * @param context
     */
    public static void toLogin(Context context) {
        transfer(context, LoginActivity.class);
    }
}
