/*
 * Buy screen for the aircraft rescue service. It loads prices from ArffServer into six fixed day
 * counts and shows them in a grid. It restyles the tapped cell as selected and passes the chosen
 * day count and price to ArffPayActivity. The fields day and payMoney are shared by three places:
 * the fetch callback writes the first option as the default, item clicks overwrite it, and the
 * next-step button reads it. The message button opens ArffOrderActivity.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.bratano.adapter.ArffPriceAdapter;
import org.bratano.model.ArffPrice;
import org.bratano.model.ArffPriceResponse;
import org.bratano.server.ArffServer;
import org.bratano.util.TransferHelper;
import org.bratano.views.HotGridView;

import rx.Subscriber;

/**
 * 购买飞机救援服务
 */
public class ArffBuyActivity extends Activity {

    public LinearLayout btn_back;
    private LinearLayout btn_msg;
    private Button btn_next_step;
    private TextView tv_info;
    private ImageView msg_image;
    public TextView title_text;
    private HotGridView choose_price;
    private ArffPriceAdapter adapter;
    /**
     * Filled only in getSalePrice's onNext; the grid adapter is built over this same list.
     */
    private List<ArffPrice> list = new ArrayList<>();
    /**
     * Until prices arrive, day is 0 and payMoney is null, and these are the values the next-step
     * button would send.
     */
    private int day;
    private String payMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_arff);
        initView();

    }


    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("飞机救援服务");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        btn_msg.setVisibility(View.VISIBLE);
        msg_image = (ImageView) findViewById(R.id.msg_image);
        msg_image.setVisibility(View.INVISIBLE);

        choose_price = (HotGridView) findViewById(R.id.choose_price);
        btn_next_step = (Button) findViewById(R.id.btn_next_step);

        getSalePrice();
        choose_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each entry stores its day count as a string such as "365", parsed here into the
                // int passed to ArffPayActivity.
                day = Integer.parseInt(list.get(position).getDay());
                payMoney = list.get(position).getPrice();
                // Restyles every cell on each tap: the tapped one gets the focused drawable and
                // orange text, all others the plain shape with black day and gray price. It relies
                // on getChildAt returning a view for every index up to getCount.
                for (int i = 0; i < parent.getCount(); i++) {
                    View price_view = choose_price.getChildAt(i).findViewById(R.id.ll_price);
                    TextView tv_day = (TextView) choose_price.getChildAt(i).findViewById(R.id.tv_day);
                    TextView tv_price = (TextView) choose_price.getChildAt(i).findViewById(R.id.tv_price);
                    if (position == i) {
                        price_view.setBackground(getResources().getDrawable(R.drawable.button_blue_focused));
                        tv_day.setTextColor(getResources().getColor(R.color.orange));
                        tv_price.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        price_view.setBackground(getResources().getDrawable(R.drawable.button_blue_shape));
                        tv_day.setTextColor(Color.BLACK);
                        tv_price.setTextColor(Color.GRAY);
                    }
                }

            }
        });
        /**
         * 下一步，购买
         */
        btn_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArffBuyActivity.this, ArffPayActivity.class);
                // ArffPayActivity receives the selection under the keys "day" (int) and "payMoney"
                // (String).
                intent.putExtra("day", day);
                intent.putExtra("payMoney", payMoney);
                startActivity(intent);
            }
        });

        /**
         * 消息框点击事件
         */

        btn_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferHelper.transfer(ArffBuyActivity.this, ArffOrderActivity.class);
            }
        });

        /**
         * 返回上一页
         */
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    /**
     * 获取购买服务列表
     */
    public void getSalePrice() {
        // Called once, from initView, so the list is filled a single time per activity instance.
        ArffServer.getPriceList(new Subscriber<ArffPriceResponse>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.d("carTypeInfo", "飞机救援错误==" + e.getMessage());
                                    }

                                    @Override
                                    public void onNext(ArffPriceResponse response) {
                                        String status = response.status;
                                        if ("10000".equals(status)) {
                                            // The data object is keyed by day counts as strings;
                                            // six keys are read in a fixed order, which sets the
                                            // grid order.
                                            JsonObject json = response.getData();
                                            ArffPrice arffPrice1 = new ArffPrice();
                                            arffPrice1.setDay("3");
                                            // toString on a JSON string element returns it with
                                            // its quotes, so stripping every double quote turns
                                            // text like "\"120\"" into 120.
                                            arffPrice1.setPrice(json.get("3").toString().replaceAll("\"", ""));
                                            list.add(arffPrice1);

                                            ArffPrice arffPrice2 = new ArffPrice();
                                            arffPrice2.setDay("5");
                                            arffPrice2.setPrice(json.get("5").toString().replaceAll("\"", ""));
                                            list.add(arffPrice2);

                                            ArffPrice arffPrice3 = new ArffPrice();
                                            arffPrice3.setDay("7");
                                            arffPrice3.setPrice(json.get("7").toString().replaceAll("\"", ""));
                                            list.add(arffPrice3);

                                            ArffPrice arffPrice4 = new ArffPrice();
                                            arffPrice4.setDay("10");
                                            arffPrice4.setPrice(json.get("10").toString().replaceAll("\"", ""));
                                            list.add(arffPrice4);

                                            ArffPrice arffPrice5 = new ArffPrice();
                                            arffPrice5.setDay("15");
                                            arffPrice5.setPrice(json.get("15").toString().replaceAll("\"", ""));
                                            list.add(arffPrice5);

                                            ArffPrice arffPrice6 = new ArffPrice();
                                            arffPrice6.setDay("365");
                                            arffPrice6.setPrice(json.get("365").toString().replaceAll("\"", ""));
                                            list.add(arffPrice6);


                                            // The adapter is created only after all six entries
                                            // are added, so the grid appears complete in one step.
                                            adapter = new ArffPriceAdapter(ArffBuyActivity.this, list);
                                            choose_price.setAdapter(adapter);

                                            // Preselects the first option, 3 days, for the
                                            // next-step button without restyling any grid cell.
                                            if (list != null && list.size() > 0) {
                                                day = Integer.parseInt(list.get(0).getDay());
                                                payMoney=list.get(0).getPrice();
                                            }
                                        }

                                    }
                                }
        );
    }
}
