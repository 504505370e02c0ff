/*
 * Landing screen for the aircraft rescue feature, with a back button, a link to ArffPayActivity
 * and a link to ArffOrderActivity. It also shows a floating view, created in onCreate through
 * floatView() and removed again in onDestroy.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.bratano.util.TransferHelper;
import org.bratano.views.FloatView;

/**
 * 飞机救援主页面
 */
public class ArffIndexActivity extends Activity {

    private LinearLayout btn_back;
    private TextView title_text;
    private TextView btn_arff_buy, tv_arff_order;

    private ScrollView scroll_view;

    private Button btn_buy;
    private TextView tv_buy;
    private FloatingActionButton floatBtn;
    private FloatView floatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arff_index);
        initView();

    }

    public void initView() {


        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("飞机救援");
        floatView();


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_arff_buy = (TextView) findViewById(R.id.btn_arff_buy);
        btn_arff_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without the "day" and "payMoney" extras that ArffBuyActivity adds.
                Intent intent = new Intent(ArffIndexActivity.this, ArffPayActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 跳转订单页面
         */
        tv_arff_order=(TextView)findViewById(R.id.tv_arff_order);
        tv_arff_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferHelper.transfer(ArffIndexActivity.this,ArffOrderActivity.class);
            }
        });

    }

    private void floatView() {
        floatView = new FloatView(this);
        // The view is held in a field so onDestroy can remove the same instance.
        floatView.CreateFloatView(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // floatView is always set here, because initView creates it during onCreate.
        floatView.removeFloatView();
    }
}
