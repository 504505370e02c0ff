/*
 * Gives its parent TextPageActivity a page title and a text string resource id.
 */
package org.bratano.app;

/**
 * 关于车云
 */
public class AboutCarCloudActivity extends TextPageActivity {

    public AboutCarCloudActivity() {
        super("关于车云", R.string.about_car_cloud_text);
    }
}
