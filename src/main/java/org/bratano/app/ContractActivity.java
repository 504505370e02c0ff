/*
 * Shows the extended warranty service contract screen: the header gets a visible back button that
 * finishes the activity and the contract title, while the message button is hidden.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContractActivity extends Activity {

    private LinearLayout btn_back;
    private TextView title_text;
    private LinearLayout btn_msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contract);
        initView();
    }
    public void initView(){
        btn_back = findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("安途车辆延长保修服务合同");
        btn_msg = findViewById(R.id.btn_msg);
        // INVISIBLE rather than GONE keeps the button's space, so the header keeps the same
        // spacing as when the button shows.
        btn_msg.setVisibility(View.INVISIBLE);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
