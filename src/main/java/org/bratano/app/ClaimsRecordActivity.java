/*
 * Shows the claim order list screen: the header's back button is made visible and finishes the
 * activity, the title is set, and the list view is bound from the layout.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ClaimsRecordActivity extends Activity {
    private LinearLayout btn_back;
    private TextView title_text;
    private ListView record_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claims_record);
        initView();
    }

    /**
     * Back and title are set to VISIBLE explicitly, so their visibility in the layout does not
     * matter here.
     */
    public void initView() {
        btn_back = findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_text = findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("赔付订单列表");

        record_listview = findViewById(R.id.record_listview);
    }
}
