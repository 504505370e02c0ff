/*
 * Lists the user's vehicles with a per-plate summary of traffic violations and routes row and
 * button taps to detail, edit, add and enquiry screens. initView reads the stored user token and
 * calls getData, which fetches the vehicles; for each one getVioInfo fetches its violations
 * asynchronously. Each violation response is merged into vioMap, keyed by plate number, and the
 * list is rebuilt from the map plus one trailing entry whose times is 100, then handed to a new
 * VioAdapter. The row click handler and the adapter callback both index vioList by position.
 */
package org.bratano.app;

import android.app.Activity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bratano.adapter.VioAdapter;
import org.bratano.model.CarVioInfo;
import org.bratano.model.VehInfos;
import org.bratano.model.VehResponse;
import org.bratano.model.VehSearch;
import org.bratano.model.VehVio;
import org.bratano.model.VehVioResponse;
import org.bratano.server.VehServer;
import org.bratano.util.DateUtils;
import org.bratano.util.UserInfoUtil;

import rx.Subscriber;

public class VehViolationActivity extends Activity implements VioAdapter.Callback{
    private LinearLayout btn_back;
    private TextView title_text;
    private String apiUserIden, carTypeInfo, veh_PlateNum, vehFingerPrint;
    /**
     * Replaced by each violation response; only the loop inside that response reads it.
     */
    private List<VehVio> list = new ArrayList<>();
    /**
     * Accumulates across all violation responses for the life of the activity, one entry per plate
     * number.
     */
    private Map<String, CarVioInfo> vioMap = new HashMap<>();
    /**
     * Reassigned to a new list on every redraw rather than edited, so positions in the current
     * adapter stay aligned with it.
     */
    private List<CarVioInfo> vioList = new ArrayList<>();
    private VioAdapter adapter;
    private ListView vio_listview;
    private LinearLayout ll_add_veh;
    /**
     * Scratch reference reused by every response callback.
     */
    private CarVioInfo cvinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veh_violation);
        initView();
    }

    public void initView(){
        btn_back = (LinearLayout)findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView)findViewById(R.id.title_text);
        title_text.setText("我的爱车");
        vio_listview = (ListView)findViewById(R.id.vio_listview);
        apiUserIden = UserInfoUtil.getString(this, "userLogin", "userToken", "");
        getData();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VehViolationActivity.this.finish();
            }
        });
        vio_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fingerprint, plate, points and fine come from vioList at the clicked position;
                // the violation count is read from the row's tv_times text instead.
                String vehPrint = vioList.get(position).getVehFingerPrint();
                TextView tv_points = (TextView)view.findViewById(R.id.tv_points);
                TextView tv_times = (TextView)view.findViewById(R.id.tv_times);
                TextView vio_no = (TextView)view.findViewById(R.id.vio_no);
                String points;
                // Example: with "2" in tv_times, 9 points and fine "300" the summary is
                // "2笔违章|扣9分|罚款300元"; a times of 0 sends the no-record text instead.
                if(vioList.get(position).getTimes() != 0 ){
                    points = "扣"+vioList.get(position).getPoints() +"分|罚款"+vioList.get(position).getFineMoney() +"元";
                    points = tv_times.getText().toString() +"笔违章|"+points;
                }else{
                    points = "无违章记录";
                }
                Intent intent = new Intent(VehViolationActivity.this, VioDetailActivity.class);
                intent.putExtra("vehFingerPrint", vehPrint);
                intent.putExtra("points", points);
                intent.putExtra("plateNum", vioList.get(position).getPlateNum());
                startActivity(intent);
            }
        });
    }

    public void getData(){
        // The request carries the token read in initView, so getData must run after apiUserIden is
        // set.
        VehServer.vehSearch(new Subscriber<VehResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo","查询车辆信息错误==="+e.getMessage());
                Toast.makeText(VehViolationActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(VehResponse vehResponse) {
                String status = vehResponse.getStatus();
                // Only a status equal to "10000" is handled; any other status leaves the list as
                // it is with no message.
                if("10000".equals(status)){
                    VehSearch vsearch =  vehResponse.data;
                    List<VehInfos> list = vsearch.getInfos();
                    if(list != null &&  list.size() > 0){
                        for(int i= 0; i < list.size(); i++){
                            VehInfos info =  list.get(i);
                            // One violation request per vehicle; responses can arrive in any order
                            // and each one redraws the whole list.
                            getVioInfo(info.getVehFingerPrint(), info.getPlateNum(), info.getCarFullNames(), info.getEngineNum(),
                                    info.getIdenCodeNum(), DateUtils.getStringTime(info.getCreateTime()), info.getCarTypeId());
                        }
                    } else {
                        // With no vehicles the list holds only the trailing entry with times 100.
                        vioList = new ArrayList<>();
                        CarVioInfo info =  new CarVioInfo();
                        info.setTimes(100);
                        vioList.add(info);
                        if(vioList != null && vioList.size() > 0){
                            adapter = new VioAdapter(VehViolationActivity.this, vioList, VehViolationActivity.this);
                            vio_listview.setAdapter(adapter);
                        }
                    }
                }
            }
        }, apiUserIden);
    }

    /**
     * Runs once per vehicle from getData. The vehicle details passed in are copied onto every
     * summary built from this response, so they describe the requested vehicle even when the
     * summary is keyed by the plate found in the violation records.
     */
    public void getVioInfo(String vehFingerPrint, String vPlateNum, String carFullNames, String engineNum, String idenCodeNum,
                           String registerDate, Integer carTypeId){
        VehServer.vioSearch(new Subscriber<VehVioResponse>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo","违章查询错误"+"=="+e.getMessage());
            }
            @Override
            public void onNext(VehVioResponse vehVioResponse) {
                String status = vehVioResponse.getStatus();
                if("10000".equals(status)){
                    list = vehVioResponse.getData();
                    if(list != null && list.size() > 0){
                        for(int i = 0; i < list.size(); i++){
                            VehVio vvio =  list.get(i);
                            String plateNum = vvio.getVioPlateNum();
                            // An existing plate gets points and fine added and its count raised.
                            // Example: violations with points "3" and "6" and fines "200" and
                            // "100" give points 9, fine "300" and times 2. Integer.valueOf throws
                            // on text that is not a plain integer.
                            if(vioMap.containsKey(plateNum)){
                                cvinfo = vioMap.get(plateNum);
                                cvinfo.setPlateNum(plateNum);
                                cvinfo.setPoints(cvinfo.getPoints() + Integer.valueOf(vvio.getVioPoints()));
                                // The fine is kept as a string, so it is parsed, added and turned
                                // back into text on every merge.
                                cvinfo.setFineMoney(Integer.valueOf(cvinfo.getFineMoney()) + Integer.valueOf(vvio.getVioFineMoney()) + "");
                                cvinfo.setTimes(cvinfo.getTimes()+1);
                                cvinfo.setEngineNum(engineNum);
                                cvinfo.setIdenCodeNum(idenCodeNum);
                                cvinfo.setRegisterDate(registerDate);
                                cvinfo.setCarTypeId(carTypeId);
                                cvinfo.setCarFullNames(carFullNames);
                                cvinfo.setVehFingerPrint(vvio.getVehFingerPrint());
                                vioMap.put(plateNum, cvinfo);
                            } else {
                                // The first violation seen for a plate starts a summary with count
                                // 1 and that record's own points and fine.
                                cvinfo = new CarVioInfo();
                                cvinfo.setPlateNum(plateNum);
                                cvinfo.setPoints(Integer.valueOf(vvio.getVioPoints()));
                                cvinfo.setFineMoney(vvio.getVioFineMoney());
                                cvinfo.setTimes(1);
                                cvinfo.setEngineNum(engineNum);
                                cvinfo.setIdenCodeNum(idenCodeNum);
                                cvinfo.setRegisterDate(registerDate);
                                cvinfo.setCarTypeId(carTypeId);
                                cvinfo.setCarFullNames(carFullNames);
                                cvinfo.setVehFingerPrint(vvio.getVehFingerPrint());
                                vioMap.put(plateNum, cvinfo);
                            }
                        }
                    } else {
                        // No violations gives a zero summary keyed by the requested plate and
                        // fingerprint, so the vehicle still appears in the list.
                        cvinfo = new CarVioInfo();
                        cvinfo.setPlateNum(vPlateNum);
                        cvinfo.setPoints(0);
                        cvinfo.setFineMoney("0");
                        cvinfo.setTimes(0);
                        cvinfo.setEngineNum(engineNum);
                        cvinfo.setIdenCodeNum(idenCodeNum);
                        cvinfo.setRegisterDate(registerDate);
                        cvinfo.setCarTypeId(carTypeId);
                        cvinfo.setCarFullNames(carFullNames);
                        cvinfo.setVehFingerPrint(vehFingerPrint);
                        vioMap.put(vPlateNum, cvinfo);
                    }
                }
                // Runs even when the status was not "10000", redrawing whatever the map already
                // holds. HashMap order is unspecified, so rows may move between redraws, but the
                // entry with times 100 is always last.
                if(vioMap != null && vioMap.size() > 0){
                    vioList = new ArrayList<>(vioMap.values());
                    CarVioInfo info =  new CarVioInfo();
                    info.setTimes(100);
                    vioList.add(info);
                    if(vioList != null && vioList.size() > 0){
                        adapter = new VioAdapter(VehViolationActivity.this, vioList, VehViolationActivity.this);
                        vio_listview.setAdapter(adapter);
                    }
                }
            }
        }, apiUserIden, vehFingerPrint);
    }

    /**
     * Adapter callback for row buttons; the view's tag must hold the row position as text, which
     * indexes the current vioList.
     */
    @Override
    public void click(View v) {
        int position = Integer.valueOf(v.getTag().toString());
        CarVioInfo info = vioList.get(position);
        switch (v.getId()) {
            case R.id.veh_edit:
                // Edit passes the stored details so AddVehActivity can prefill them; this screen
                // stays open underneath.
                Intent addIntent = new Intent(this, AddVehActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("plateNum", info.getPlateNum());
                bundle.putString("engineNum", info.getEngineNum());
                bundle.putString("idenCodeNum", info.getIdenCodeNum());
                bundle.putString("registerDate", info.getRegisterDate());
                bundle.putString("carFullNames", info.getCarFullNames());
                bundle.putInt("carTypeId", info.getCarTypeId());
                bundle.putString("vehFingerPrint", info.getVehFingerPrint());
                addIntent.putExtras(bundle);
                startActivity(addIntent);
                break;
            case R.id.btn_buy_insurance:
                // This case and the add case close this screen after starting the next one, so
                // going back from there does not return here.
                Intent intent = new Intent(this, EnquiryActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_add_veh:
                Intent intent2 = new Intent(this, AddVehActivity.class);
                startActivity(intent2);
                finish();
                break;
            default:
                break;
        }
    }
}
