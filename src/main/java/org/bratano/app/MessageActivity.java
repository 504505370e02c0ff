/*
 * Shows a notifications screen whose back button closes it. The list view is hidden and an
 * empty-state image is shown in its place, with no data loaded.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.bratano.adapter.MessageAdapter;

public class MessageActivity extends Activity implements View.OnClickListener {
    private LinearLayout btn_back;
    private TextView title_text;
    private LinearLayout btn_msg;
    private MessageAdapter adapter;
    private ImageView no_msg;
    private ListView msgListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_message);

        initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("通知");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        // INVISIBLE rather than GONE, so the button keeps its space in the title bar layout while
        // hidden.
        btn_msg.setVisibility(View.INVISIBLE);
        btn_back.setOnClickListener(this);
        no_msg = (ImageView) findViewById(R.id.no_msg);
        msgListView = (ListView) findViewById(R.id.msglistview);
        // No adapter is set on the list, so the empty-state image is all the screen shows.
        msgListView.setVisibility(View.GONE);
        no_msg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                MessageActivity.this.finish();
                break;
        }
    }

}
