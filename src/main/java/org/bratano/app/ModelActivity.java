/*
 * Shows the car types under one parent id and lets the user drill down one level. onCreate reads
 * the "parentId" and "brandName" extras before initView, because initView starts the CarTypeServer
 * request with carTypeId at once. When the response arrives, onNext hands its data to getData,
 * which binds the adapter and the item click handler. Tapping a row opens CarSeriesActivity with
 * that row's id as the next "parentId" and a combined brand and model label.
 */
package org.bratano.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.bratano.adapter.CarTypeAdapter;
import org.bratano.base.BaseActivity;
import org.bratano.model.BaseObjectResponse;
import org.bratano.model.CarType;
import org.bratano.server.CarTypeServer;

import rx.Subscriber;

/**
 * 车系，车型选择
 */

public class ModelActivity extends BaseActivity {
    private ListView modelListView;
    private List<CarType> modelList = new ArrayList<>();
    private int carTypeId;
    private CarTypeAdapter adapter;
    private String brandName;
    private LinearLayout btn_back;
    private TextView title_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent, and is sent unchanged as the parent id of the
        // request below.
        carTypeId = getIntent().getIntExtra("parentId", 0);
        brandName = getIntent().getStringExtra("brandName");
        setContentView(R.layout.activity_car_model);
        initView();
    }

    public void initView() {
        btn_back = (LinearLayout)findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView)findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("选择车系");
        modelListView = (ListView)findViewById(R.id.modelinfo);
        // The list stays empty until onNext delivers data; a failed request shows a toast.
        CarTypeServer.getCarTypeList(new Subscriber<BaseObjectResponse>() {
            @Override
            public void onCompleted() {
                Log.d("carTypeInfo","onCompeleted========");
            }
            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "onError==" + e.getMessage());
                Toast.makeText(ModelActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseObjectResponse baseObjectResponse) {
                getData(baseObjectResponse.getData());
            }
        },carTypeId,0);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * The parameter shadows the modelList field. The click handler and the adapter both use this
     * parameter, so a clicked position always indexes the list currently on screen.
     */
    public void getData(final List<CarType> modelList){
        modelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Long parentId = modelList.get(position).getCarTypeId();
                String modelName = modelList.get(position).getName();
                Intent intent = new Intent(ModelActivity.this,CarSeriesActivity.class);
                Bundle bundle = new Bundle();
                // Stored as an int because the next screen receives it under the same "parentId"
                // key this activity reads with getIntExtra.
                bundle.putInt("parentId",parentId.intValue());
                // Joins the labels with a comma. For example, brandName "A" and model "B" give
                // "A,B".
                bundle.putString("modelName",brandName + "," + modelName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Each response builds a new adapter, which replaces whatever list was shown before.
        adapter = new CarTypeAdapter(this, modelList);
        modelListView.setAdapter(adapter);
    }

}
