/*
 * Collects what an insurance order still needs: the owner's name and phone, a region from a
 * three-level picker, a detailed address, a postcode, and seven photos. On creation it asks the
 * server for provinces, cities and districts. Opening the picker builds its data from those lists.
 * Each photo slot has a code from 11 to 17 that serves as the camera request code and as the value
 * of the shared `type` field. A camera or gallery image is compressed with Luban and then
 * uploaded, and the returned path is kept as the text of that slot's TextView. Submitting runs a
 * strict chain: validate, add the address, update the order, set the logistics address, then open
 * the order list.
 */
package org.bratano.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.picker.PickerView;
import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.bratano.base.UploadManager;
import org.bratano.model.NoDataResponse;
import org.bratano.model.ProCity;
import org.bratano.model.ProCityResponse;
import org.bratano.model.UploadResponse;
import org.bratano.server.CarTypeServer;
import org.bratano.server.InsuranceServer;
import org.bratano.server.UserServer;
import org.bratano.util.DialogUtil;
import org.bratano.util.FileUtils;
import org.bratano.util.GetPathFromUri4kitkat;
import org.bratano.util.ImageLoaderUtil;
import org.bratano.util.MessageUtil;
import org.bratano.util.StringUtils;
import org.bratano.util.UserInfoUtil;

import rx.Observable;
import rx.Subscriber;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 完善资料
 */
public class PerfectInfoActivity extends Activity implements View.OnClickListener {

    private LinearLayout btn_back,btn_msg;
    private TextView title_text;
    private TranslateAnimation animation;
    private LinearLayout ll_popup;
    private View parentView;
    private RelativeLayout rel_user_name,rel_user_phone,rel_user_city,rel_user_address;
    private ImageView card_front_img;//身份证
    private ImageView card_side_img;
    private ImageView car_front_img,car_side_img;//车辆正反面
    private ImageView driving_img,mileage_img,invoice_img;//行驶证，里程表，发票
    private TextView tv_card_front,tv_card_side,tv_traving,tv_millage,tv_invoice;//身份证
    private TextView tv_upload_card_front,tv_upload_card_side;
    private TextView tv_car_front,tv_car_side;//车辆正反面
    private TextView tv_upload_car_front,tv_upload_car_side;
    private TextView tv_upload_driving,tv_upload_mileage,tv_upload_invoice;//行驶证，里程表，发票
    private Button btn_buy_insurance;
    private PopupWindow popupWindow;
    private TextView tv_user_city,tv_user_address,tv_proCityId,tv_postCode;
    private EditText tv_user_name,tv_user_phone;

    /**
     * Province names shown as the picker's first level, with names containing 特别行政区 left out; it
     * stays empty until the province request succeeds.
     */
    String [] mProvinceDatas = new String[0];
    /**
     * Maps a city name to entries of the form "districtName-districtId". getAreaMap fills it, and
     * the picker callbacks read it to turn the chosen district name into the id sent as proCityId.
     * It is never cleared, so an entry stays until a later build writes the same city name again.
     */
    final Map<String,String[]> thirdMap = new HashMap<>();
    /**
     * Stays null until the region row is first clicked; each click replaces it with a new picker.
     */
    PickerView pickerView =  null;
    private String userToken;

    /**
     * Fixed camera output file, so each capture overwrites the previous one. getUploadImg
     * compresses this path rather than anything carried in the result intent.
     */
    private String SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory()
                                               + File.separator + "tmp.jpg";
    /**
     * The photo slot being worked on (11–17), or 0 before any slot is chosen. It is set when a
     * permission request interrupts a camera capture, when the gallery option is picked, and in
     * onActivityResult for camera codes. uploadHint and uploadImg read it.
     */
    public int type;
    public String imgPath;
    /**
     * Order number taken from the launching intent and sent with both order updates.
     */
    private String safeOrderNum;
    private PopupWindow menuWindow;
    /**
     * Id the server returns when the address is added; updateOrder and updateLogisticsAddress send
     * it, and it is 0 before that.
     */
    private int userAddressId = 0;
    private DisplayImageOptions options = ImageLoaderUtil.getOptions();
    private ImageLoader imageLoader = null;
    /**
     * Each level is a flat list whose entries point to the level above through parentId, which
     * equals the proCityId of the parent entry.
     */
    private List<ProCity> provinceList = new ArrayList<>();
    private List<ProCity> cityList = new ArrayList<>();
    private List<ProCity> areaList = new ArrayList<>();
    public Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect);
        // The three region requests start before the views are bound. Their callbacks only replace
        // list fields, so they don't need the views.
        getProvince();
        getCity();
        getArea();
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras. safeOrderNum becomes empty when the key is
        // absent.
        safeOrderNum = bundle.getString("safeOrderNum","");

        userToken = UserInfoUtil.getString(this, "userLogin", "userToken", "");
        imageLoader = ImageLoader.getInstance();
        initView();
    }

    /**
     * Binds every view and registers this activity as the click listener for the back button, the
     * region row, the address row, the seven photo images and the submit button. The name and
     * phone EditTexts have no listener; they are only read when the form is submitted.
     */
    public void initView(){
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("完善资料");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        btn_msg.setVisibility(View.INVISIBLE);
        //监听
        btn_back.setOnClickListener(this);

        rel_user_name = (RelativeLayout) findViewById(R.id.rel_user_name);
        tv_user_name = (EditText) findViewById(R.id.tv_user_name);
        rel_user_phone = (RelativeLayout) findViewById(R.id.rel_user_phone);
        tv_user_phone = (EditText) findViewById(R.id.tv_user_phone);
        rel_user_city = (RelativeLayout) findViewById(R.id.rel_user_city);
        tv_user_city = (TextView) findViewById(R.id.tv_user_city);
        rel_user_address = (RelativeLayout) findViewById(R.id.rel_user_address);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        // 地区编号
        tv_proCityId = (TextView) findViewById(R.id.tv_proCityId);
        tv_postCode = (TextView) findViewById(R.id.tv_postCode);

        card_front_img = (ImageView) findViewById(R.id.card_front_img);
        card_side_img = (ImageView) findViewById(R.id.card_side_img);
        car_front_img = (ImageView) findViewById(R.id.car_front_img);
        car_side_img = (ImageView) findViewById(R.id.car_side_img);
        driving_img = (ImageView) findViewById(R.id.car_driving_img);
        mileage_img = (ImageView) findViewById(R.id.car_mileage_img);
        invoice_img = (ImageView) findViewById(R.id.car_invoice_img);

        tv_card_front = (TextView) findViewById(R.id.tv_card_front);
        tv_card_side = (TextView) findViewById(R.id.tv_card_side);
        tv_traving = (TextView) findViewById(R.id.tv_traving);
        tv_millage = (TextView) findViewById(R.id.tv_millage);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        tv_car_front = (TextView) findViewById(R.id.tv_car_front);
        tv_car_side = (TextView) findViewById(R.id.tv_car_side);

        tv_upload_card_front = (TextView) findViewById(R.id.tv_upload_card_front);
        tv_upload_card_side = (TextView) findViewById(R.id.tv_upload_card_side);
        tv_upload_car_front = (TextView) findViewById(R.id.tv_upload_car_front);
        tv_upload_car_side = (TextView) findViewById(R.id.tv_upload_car_side);
        tv_upload_driving = (TextView) findViewById(R.id.tv_upload_driving);
        tv_upload_mileage = (TextView) findViewById(R.id.tv_upload_mileage);
        tv_upload_invoice = (TextView) findViewById(R.id.tv_upload_invoice);

        btn_buy_insurance = (Button) findViewById(R.id.btn_buy_insurance);
        rel_user_city.setOnClickListener(this);
        rel_user_address.setOnClickListener(this);

        card_front_img.setOnClickListener(this);
        card_side_img.setOnClickListener(this);
        car_side_img.setOnClickListener(this);
        car_front_img.setOnClickListener(this);
        driving_img.setOnClickListener(this);
        mileage_img.setOnClickListener(this);
        invoice_img.setOnClickListener(this);

        btn_buy_insurance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_user_city:
                // The picker is rebuilt from the current lists on every click. A click before the
                // region responses arrive shows whatever the lists hold at that moment.
                getCityInfo();
                pickerView.show(v);
                break;

            case R.id.rel_user_address:
                showPopwindowEdit(getEditText());
                break;

            // The number passed is the slot code. It becomes the camera request code or the stored
            // `type`, and uploadImg maps it back to this image and its two TextViews: 11 ID front,
            // 12 ID back, 13 driving licence, 14 mileage, 15 invoice, 16 car front, 17 car back.
            case R.id.card_front_img://身份证正面
                showPopupWindow(v, 11);
                break;
            case R.id.card_side_img://身份证反面
                showPopupWindow(v,12);
                break;
            case R.id.car_front_img://车辆正面
                showPopupWindow(v,16);
                break;
            case R.id.car_side_img://车辆反面
                showPopupWindow(v,17);
                break;
            case R.id.car_driving_img://行驶证
                showPopupWindow(v,13);
                break;
            case R.id.car_mileage_img://里程表
                showPopupWindow(v,14);
                break;
            case R.id.car_invoice_img://车辆购买发票
                showPopupWindow(v,15);
                break;

            case R.id.btn_buy_insurance://立即购买
                // Starts the submit chain; nothing is sent unless validData passes.
                addUserAddress();
                break;

            case R.id.btn_back:
                // The title-bar back button leaves straight for the order list. The hardware back
                // key goes through the wantExit confirmation instead.
                Intent intent = new Intent(this, InsuranceOrderActivity.class);
                startActivity(intent);
                finish();
                break;
            // showPopupWindow wires the sheet's cancel item to this listener.
            case R.id.item_popupwindows_cancel:
                    popupWindow.dismiss();
                    ll_popup.clearAnimation();
                    popupWindow = null;
                    backgroundAlpha(1f);
                break;
            case R.id.parent:
                popupWindow.dismiss();
                ll_popup.clearAnimation();
                break;
        }
    }

    /**
     * Builds the three picker levels: province names, then province to city names, then city to
     * district names. Calling getAreaMap also refreshes thirdMap, so the listeners below look up
     * ids from the same areaList the picker shows.
     */
    public void getCityInfo(){
        PickerData data = new PickerData();
        Map<String,String[]> cityMap = getCityMap();
        Map<String,String[]> areaMap = getAreaMap();
        data.setFirstDatas(mProvinceDatas);
        data.setSecondDatas(cityMap);
        data.setThirdDatas(areaMap);
        data.setHeight(800);
        data.setInitSelectText("广东省","广州市","天河区");
        pickerView = new PickerView(this,data);
        // 点击事件
        pickerView.setOnPickerClickListener(new OnPickerClickListener() {
            @Override
            public void OnPickerClick(PickerData pickerData) {
            Log.d("carTypeInfo",pickerData.getFirstText() +">>>>>"+pickerData.getSecondText()+">>>>>>"+pickerData.getThirdText());
            // The entries come from getAreaMap and have the form "name-id".
            String[] area = thirdMap.get(pickerData.getSecondText());
            tv_proCityId.setText("");

            for (int i = 0; area != null && i < area.length; i++) {
                // Matching uses contains, and the loop keeps going after a hit, so the last entry
                // containing the chosen name wins. For example, with ["A区-5","B区-7"] and a choice
                // of "B区", the text becomes "7".
                if (area[i].contains(pickerData.getThirdText())) {
                    String[] strarea = area[i].split("-");
                    tv_proCityId.setText(strarea[1]);
                    Log.d("carTypeInfo", "城市编号：" + strarea[1].toString());
                }
            }

                // Rebuilds a readable address: province, then city, then district, adding the
                // suffixes that the bare names lack.
                String province = pickerData.getFirstText();
                String city = pickerData.getSecondText();
                // Appends 省 unless the name already contains 区, so "广东" becomes "广东省" while a name
                // ending in 自治区 is kept as it is.
                if(!pickerData.getFirstText().contains("区")){
                    province = pickerData.getFirstText() + "省";
                }

                // This check runs after the suffix step and overrides it: for these four names the
                // province part is dropped entirely.
                if(pickerData.getFirstText().equals("北京") || pickerData.getFirstText().equals("天津")
                   || pickerData.getFirstText().equals("重庆") || pickerData.getFirstText().equals("上海")){
                    province = "";
                }

                // Appends 市 only when the city name contains none of 县, 区, 岛, 自治州 or 市. For
                // example, "广州" becomes "广州市", and a name already ending in 自治州 is left unchanged.
                if(!pickerData.getSecondText().contains("县") && !pickerData.getSecondText().contains("区")
                   && !pickerData.getSecondText().contains("岛") && !pickerData.getSecondText().contains("自治州")
                   && !pickerData.getSecondText().contains("市")){
                    city = pickerData.getSecondText() + "市";
                }
                tv_user_city.setText(province + city + pickerData.getThirdText());
                pickerView.dismiss();
            }

            @Override
            public void OnPickerConfirmClick(PickerData pickerData) {
                tv_user_city.setText(pickerData.getSelectText());
                // The chosen district's id; none while no district is chosen.
                tv_proCityId.setText("");
                String[] area = thirdMap.get(pickerData.getSecondText());
                for (int i = 0; area != null && i < area.length; i++) {
                    // Compares the part before "-" for equality. For example, "B区" matches "B区-7"
                    // but not "AB区-9", unlike the contains test in the click callback.
                    if (area[i].split("-")[0].equals(pickerData.getThirdText())) {
                        tv_proCityId.setText(area[i].split("-")[1]);
                    }
                }
            }
        });
    }

    public void getProvince() {
          // Errors are ignored here. On a failed request mProvinceDatas stays empty and the
          // picker's first level shows nothing.
          CarTypeServer.getProCityInfoList(new Subscriber<ProCityResponse>() {
              @Override
              public void onCompleted() { }

              @Override
              public void onError(Throwable e) { }

              @Override
              public void onNext(ProCityResponse proCityResponse) {
              // provinceList keeps every province, including the ones filtered out below, so
              // getCityMap also builds entries for names the picker never shows.
              provinceList = proCityResponse.getData();
              List<String> plist = new ArrayList<>();
                  for (ProCity province :provinceList) {
                      if(!province.getName().contains("特别行政区")){
                          plist.add(province.getName());
                      }
                  }
                  // The picker reads this array, so it shows whatever the last completed response
                  // left in it.
                  mProvinceDatas = plist.toArray(new String[plist.size()]);
              }
          },0,1);
    }

    private void getCity() {
        // The city request and the district request below may finish in either order. The maps are
        // built only when the picker opens, so that order does not matter.
        CarTypeServer.getProCityList(new Subscriber<ProCityResponse>() {
            @Override
            public void onCompleted() {
                Log.d("carTypeInfo","city onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo","city===="+e.getMessage());
            }

            @Override
            public void onNext(ProCityResponse proCityResponse) {
                // Replaces the whole city list; getCityMap reads it the next time the picker is
                // opened.
                cityList = proCityResponse.getData();
            }
        },2);
    }


    private void getArea() {
        CarTypeServer.getProCityList(new Subscriber<ProCityResponse>() {
            @Override
            public void onCompleted() {
                Log.d("carTypeInfo","city onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo","city===="+e.getMessage());
            }

            @Override
            public void onNext(ProCityResponse proCityResponse) {
                // Replaces the whole district list, which getAreaMap groups by city when the
                // picker opens.
                areaList = proCityResponse.getData();
            }
        },3);
    }

    /**
     * For each province, collects the cities whose parentId equals the province's proCityId. This
     * is a nested scan over both lists. A province with no cities maps to an empty array, and when
     * two provinces share a name, the later one replaces the earlier.
     */
    private Map<String,String[]> getCityMap(){

        Map<String,String[]> cityMap = new HashMap<>();
        for (ProCity province: this.provinceList) {
             List<String> cityNameList = new ArrayList<>();

            for( ProCity city:this.cityList){
                // Comparing intValue() compares the numbers. Using == on the boxed values would
                // compare object identity, which fails for most ids. Both ids must be non-null.
                if(province.getProCityId().intValue() == city.getParentId().intValue()){
                    cityNameList.add(city.getName());
                }
            }

            String[] citys = new String[cityNameList.size()];
            cityMap.put(province.getName(), cityNameList.toArray(citys));
        }

        return cityMap;
    }


    /**
     * Groups districts under each city by parentId, just as getCityMap does for provinces,
     * producing the picker's third level. It also writes the matching "name-id" list into thirdMap
     * under the same city name.
     */
    private Map<String,String[]> getAreaMap(){

        Map<String,String[]> areaMap = new HashMap<>();
        for (ProCity city: this.cityList) {
             List<String> areaNameList = new ArrayList<>();
            List<String> thirdList = new ArrayList<>();

            for( ProCity area:this.areaList){
                if(city.getProCityId().intValue() == area.getParentId().intValue()){
                    areaNameList.add(area.getName());
                    thirdList.add(area.getName() + "-" +area.getProCityId());
                }
            }

            String[] areas = new String[areaNameList.size()];
            // Both lists gain one element per matching district, so sizing both arrays from
            // areaNameList fits thirdList as well.
            String[] thirdAreas = new String[areaNameList.size()];
            areaMap.put(city.getName(), areaNameList.toArray(areas));
            thirdMap.put(city.getName(),thirdList.toArray(thirdAreas));
        }

        return areaMap;
    }

    /**
     * Camera entry point. Only the storage permission is checked. When it is missing, the slot is
     * kept in `type` and both storage and camera are requested with code 1, whose grant handler
     * calls takePhoto(type).
     */
    private void photo(int type){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            //检查到未授权，记下类型以便授权后拍照
            this.type = type;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},1);
        }else {
            takePhoto(type);
        }

    }

    /**
     * 启动相机准备工作，权限已经授予
     * @param type
     */
    private void takePhoto(int type){
        // Starts the camera with the fixed output file and uses the slot code as the request code,
        // so onActivityResult knows which slot the photo belongs to. Without mounted external
        // storage it only shows a toast.
        int currentapiVersion  = Build.VERSION.SDK_INT;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(currentapiVersion < Build.VERSION_CODES.N){
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
            }else {
                // The authority string must match a FileProvider declared with the same authority,
                // or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(PerfectInfoActivity.this,
                        "org.bratano.app.fileprovider", new File(SD_CARD_TEMP_DIR));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // 启动拍照
            startActivityForResult(openCameraIntent, type);
        } else {
            Toast.makeText(this, "请检查内存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture path, because the camera app may be in front long enough for this
        // activity to be recreated.
        outState.putString("SD_CARD_TEMP_DIR",SD_CARD_TEMP_DIR);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The field's initializer has already set it on the new instance, so the saved value is
        // used only when that initializer produced an empty string.
        if (TextUtils.isEmpty(SD_CARD_TEMP_DIR)) {
            SD_CARD_TEMP_DIR = savedInstanceState.getString("SD_CARD_TEMP_DIR");
        }
    }

    /**
     *从相册获取照片
     */
    private void toPhoto(){
        // Gallery entry point. It asks for storage permission with code 2, and the grant handler
        // for code 2 opens the gallery.
        if (ContextCompat.checkSelfPermission(PerfectInfoActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            //检查到未授权
            ActivityCompat.requestPermissions(PerfectInfoActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
        }else {
                choosePhoto();
        }
    }

    /**
     * 从相册获取照片
     */
    private void choosePhoto(){
        // Uses request code 2, which is outside the slot codes 11–17, so onActivityResult sends
        // the result to getChooseImg. The slot must already be stored in `type`, because the
        // result carries only the code.
        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        albumIntent.setType("image/*");// 开启Pictures画面Type设定为image
        albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // 取得相片后返回本画面
        startActivityForResult(albumIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is handled, including one whose data is null. The
        // camera cases never read data, because the image is at SD_CARD_TEMP_DIR.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 11://身份证正面
                    // Records the slot for uploadHint and uploadImg, which read `type` rather than
                    // a parameter.
                    type = 11;
                    getUploadImg(data);
                    break;

                case 12://身份证反面
                    type = 12;
                    getUploadImg(data);
                    break;

                case 13://行驶证
                    type = 13;
                    getUploadImg(data);
                    break;

                case 14://里程表
                    type = 14;
                    getUploadImg(data);
                    break;

                case 16://车辆正面
                    type = 16;
                    getUploadImg(data);
                    break;

                case 17://车辆反面
                    type = 17;
                    getUploadImg(data);
                    break;

                case 15://车辆购买发票
                    type = 15;
                    getUploadImg(data);
                    break;

                case 2://照片
                    // The gallery case keeps the `type` that was set when the album option was
                    // clicked.
                    getChooseImg(data);
                    Log.d("carTypeInfo","相册选图===" + type +">>>>>>>>");
                    break;
                default:   break;
            }
        }
    }

    /**
     * 从相册中选择的照片进行处理
     */
    public void getChooseImg(Intent data){
        // Turns the gallery result into a file path. It first tries the URI's own path. If no file
        // exists there, it asks MediaStore before KitKat, or uses GetPathFromUri4kitkat from
        // KitKat onward, and falls back to the MediaStore query above KitKat. With null data the
        // path stays empty.
        String picturePath = "";
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (data != null) {
          // When storage permission is missing, it is requested with code 2, the path stays empty,
          // and the Luban call below still runs with that empty path.
          if (ActivityCompat.checkSelfPermission(PerfectInfoActivity.this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
              //检查到未授权，
              ActivityCompat.requestPermissions(this,
                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
          }else {

              Uri selectedImage = data.getData();
              String[] filePathColumns = {MediaStore.Images.Media.DATA};
              picturePath = selectedImage.getPath();
              if (!new File(picturePath).exists()) {
                  if (currentapiVersion < Build.VERSION_CODES.KITKAT) {
                      try {
                          //4.4以前获取连接对象
                          Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                          c.moveToFirst();
                          int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                          picturePath = c.getString(columnIndex);
                          c.close();
                      } catch (Exception e) {
                          try {
                              //因为设备杂多，一种实现方式不行将尝试另一种
                              picturePath = selectedImage.getPath();
                          } catch (Exception E) {
                              //如果第二种也不行，再尝试查询数据库
                              if (currentapiVersion > Build.VERSION_CODES.KITKAT) {
                                  Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                                  c.moveToFirst();
                                  int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                  picturePath = c.getString(columnIndex);
                                  c.close();
                              }
                          }
                      }
                  } else {
                      try {
                          //4.4及以后获取代码
                          picturePath = GetPathFromUri4kitkat.getPath(this, data.getData());
                      } catch (Exception e) {
                          if (currentapiVersion > Build.VERSION_CODES.KITKAT) {
                              Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                              c.moveToFirst();
                              int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                              picturePath = c.getString(columnIndex);
                              c.close();
                          }
                      }

                  }
              }
          }
            }

        // Compresses the chosen image into FileUtils.getPath() and uploads the result.
        // ignoreBy(100) sets Luban's size threshold in KB, below which images are not compressed.
        // The filter returns false for empty paths and for .gif names.
        Luban.with(PerfectInfoActivity.this)
                .load(picturePath)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getPath())
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Log.d("carTypeInfo","========"+file.getPath()+">>>>>>>>>>"+file.getAbsolutePath());
                        // The upload goes to whatever slot `type` names when compression finishes.
                        uploadImg(file.getPath());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Log.d("carTypeInfo","压缩错误==="+e.getMessage());
                    }
                }).launch();

    }

    /**
     * Reads only the image header, because inJustDecodeBounds decodes no pixels. It then strips
     * the six-character "image/" prefix from the MIME type, so "image/jpeg" yields "jpeg". When
     * the type can't be read, it shows a toast and returns the empty value unchanged.
     */
    public String getImageType(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);// 此处的bitmap为空
        String type = options.outMimeType;
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(PerfectInfoActivity.this,"不能识别此图片",Toast.LENGTH_LONG).show();
        }else {
            type = type.substring(6, type.length());
        }
        return type;
    }


    /**
     *拍照获取的图片上传
     * @param data
     */
    public void getUploadImg(Intent data){


        // Camera result path: compresses the fixed capture file and uploads it for the current
        // `type`. If storage permission is missing, it requests it with code 2, the code whose
        // grant handler opens the gallery.
        if (ActivityCompat.checkSelfPermission(PerfectInfoActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            //检查到未授权，
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
        }else {
            Luban.with(PerfectInfoActivity.this)
                    .load(SD_CARD_TEMP_DIR)
                    .ignoreBy(100)
                    .setTargetDir(FileUtils.getPath())
                    .setFocusAlpha(false)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // 压缩开始前调用，可以在方法内启动 loading UI
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            Log.d("carTypeInfo","========"+file.getPath()+">>>>>>>>>>"+file.getAbsolutePath());
                            uploadImg(file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            Log.d("carTypeInfo","压缩错误==="+e.getMessage());
                        }
                    }).launch();
        }
    }

    /**
     * 控制popupwindow的显示
     */
    private void showPopupWindow(View v,final int param){

        // Builds a new bottom sheet on every call, offering camera, album and cancel, and replaces
        // the popupWindow field. `param` is captured by the item listeners so each sheet acts for
        // the slot that opened it.
        parentView = LayoutInflater.from(this).inflate(R.layout.layout_item_popupwindows, null);
        popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A touch outside closes the sheet too.
                popupWindow = null;
                backgroundAlpha(1f);
            }
        });
        ll_popup = (LinearLayout)parentView.findViewById(R.id.ll_popup);

        parentView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each branch passes its own code, so for 11–17 this equals photo(param); any
                // other value starts nothing but still closes the sheet.
                if(param == 11){
                    photo(11);
                }else if(param == 12){
                    photo(12);
                }else if(param == 13){
                    photo(13);
                }else if(param == 14){
                    photo(14);
                }else if(param == 15){
                    photo(15);
                }else if(param == 16){
                    photo(16);
                }else if(param == 17){
                    photo(17);
                }
                // dismiss() runs the dismiss listener, which already clears the field and restores
                // the brightness. That is why the field must not be used after this call.
                popupWindow.dismiss();
                ll_popup.clearAnimation();
                popupWindow = null;
                backgroundAlpha(1f);
            }
        });

        parentView.findViewById(R.id.item_popupwindows_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(param == 11){
                    // The gallery result carries only request code 2, so the slot has to be stored
                    // in `type` before the gallery opens.
                    type = 11;
                    toPhoto();
                }else if(param == 12){
                    type = 12;
                    toPhoto();
                }else if(param == 13){
                    type = 13;
                    toPhoto();
                }else if(param == 14){
                    type = 14;
                    toPhoto();
                }else if(param == 15){
                    type = 15;
                    toPhoto();
                }else if(param == 16){
                    type = 16;
                    toPhoto();
                }else if(param == 17){
                    type = 17;
                    toPhoto();
                }

                popupWindow.dismiss();
                ll_popup.clearAnimation();
                popupWindow = null;
                backgroundAlpha(1f);
            }
        });

        parentView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);

        // Slides the sheet up from one parent height below its final position to its resting
        // place, over 200 ms.
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,0,
                TranslateAnimation.RELATIVE_TO_PARENT,0,TranslateAnimation.RELATIVE_TO_PARENT,
                1,TranslateAnimation.RELATIVE_TO_PARENT,0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(v,Gravity.BOTTOM,0,0);
        parentView.startAnimation(animation);
        // Dims the activity while the sheet is open. Every path that closes the sheet puts the
        // alpha back to 1.
        backgroundAlpha(0.4f);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open photo sheet. Otherwise it asks for confirmation, and returning
        // true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null&&popupWindow.isShowing()) {//隐藏popup
                popupWindow.dismiss();
                ll_popup.clearAnimation();
                popupWindow = null;
                backgroundAlpha(1f);
            } else {
                backgroundAlpha(1f);
                wantExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void wantExit(){
        // Confirming returns RESULT_CANCELED to the caller and closes the activity. Dismissing the
        // dialog keeps the user on the form.
        DialogUtil.question(this,null,"资料信息未填写完整，确定要退出吗？",new DialogUtil.DialogCallback() {
            @Override
            public void commit() {
                PerfectInfoActivity.this.setResult(RESULT_CANCELED);
                PerfectInfoActivity.this.finish();
            }
        });
    }


    /**
     * 上传照片
     * @param paths
     */
    private void uploadImg(String paths){
        // Marks the slot in `type` as uploading. failShow(slot) and the success branch later overwrite
        // that text for the same slot.
        uploadHint();
        // The slot is frozen here, so a later pick that changes `type` while this upload is in
        // flight can't send the result to the wrong image.
        final int slot = type;
        File file = new File(paths);
        // The compressed file is sent as a multipart part named "files" under its own file name,
        // and a second part carries the text "image".
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("files", file.getName(), requestFile);

        RequestBody description =
                RequestBody.create(MediaType.parse("Multipart/form-data"), "image");


        Observable<UploadResponse> observable = UploadManager.getInstance().getUploadService()
                .uploadImage("https://upload.app-host.example/upload",
                        description, body);
        UploadManager.getInstance().doHttpRequest(observable, new Subscriber<UploadResponse>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo","上传图片错误："+e.getMessage());
                failShow(slot);
            }

            @Override
            public void onNext(UploadResponse uploadResponse) {
                String status = uploadResponse.getStatus();
                Log.d("carTypeInfo",status);
                // Only status 10000 counts as success, which is the same test the address and
                // order calls use. Any other status, or a request error, marks the slot as failed.
                if ("10000".equals(status)) {
                    List<String> list = uploadResponse.getData();
                    // Keeps the server's relative path for the order update and prefixes the image
                    // host only to load the preview.
                    imgPath = list.get(0).toString();
                    Log.d("carTypeInfo", "图片地址：" + imgPath);
                    String url = "https://source.app-host.example" + imgPath;
                    // The slot is the one `type` held when the upload started. Type 0 updates nothing.
                    if (slot == 0) { } else if (slot == 11) {
                         imageLoader.displayImage(url, card_front_img, options);
                         // This TextView's text is the value validData checks and updateOrder
                         // sends for the slot.
                         tv_card_front.setText(imgPath);
                         tv_upload_card_front.setText("上传成功");
                    } else if (slot == 12) {
                         imageLoader.displayImage(url, card_side_img, options);
                         tv_card_side.setText(imgPath);
                         tv_upload_card_side.setText("上传成功");
                    } else if (slot == 13) {
                         imageLoader.displayImage(url, driving_img, options);
                         tv_traving.setText(imgPath);
                         tv_upload_driving.setText("上传成功");
                    } else if (slot == 14) {
                         imageLoader.displayImage(url, mileage_img, options);
                         tv_millage.setText(imgPath);
                         tv_upload_mileage.setText("上传成功");
                    } else if (slot == 15) {
                         imageLoader.displayImage(url, invoice_img, options);
                         tv_invoice.setText(imgPath);
                         tv_upload_invoice.setText("上传成功");
                    } else if (slot == 16) {
                         imageLoader.displayImage(url, car_front_img, options);
                         tv_car_front.setText(imgPath);
                         tv_upload_car_front.setText("上传成功");
                    } else if (slot == 17) {
                         imageLoader.displayImage(url, car_side_img, options);
                         tv_car_side.setText(imgPath);
                         tv_upload_car_side.setText("上传成功");
                    }
                } else {
                    failShow(slot);
                }
            }
        });
    }

    /**
     * 编辑地址popwindow
     * @param v
     */
    private void showPopwindowEdit(View v){
        // Shows the address editor at the bottom. It is focusable so its EditText can take
        // keyboard input.
        menuWindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);

        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.showAtLocation(v, Gravity.BOTTOM,0,0);

        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the field once the window closes, whether through a button or an outside
                // touch.
                menuWindow.dismiss();
                menuWindow = null;
            }
        });
    }

    private View getEditText(){
        // Inflates the address editor before showPopwindowEdit creates menuWindow. The buttons
        // read menuWindow only when clicked, and by then it has been assigned.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_edit_text, null);
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it appears when the editor opens.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Copies the typed address into the form only on OK; cancel closes without copying.
              tv_user_address.setText(editText.getText());
              menuWindow.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              menuWindow.dismiss();
                menuWindow = null;
            }
        });

        return view;
    }

    /**
     * First step of the submit chain. The address is posted with isDefault 1. A success response's
     * data is parsed as the new address id, which is needed before updateOrder can run, and a
     * failure status shows MessageUtil's text for it.
     */
    public void addUserAddress(){
        if(validData()){

        Map<String,Object> map = new HashMap<>();
        map.put("userToken",userToken);
        // tv_proCityId is written only by the region picker; validData refuses it empty.
        map.put("proCityId",Integer.valueOf(tv_proCityId.getText().toString()));
        map.put("postCode",tv_postCode.getText().toString());
        map.put("phone",tv_user_phone.getText().toString());
        map.put("name",tv_user_name.getText().toString());
        map.put("isDefault",1);
         map.put("detail",tv_user_address.getText().toString());

        UserServer.addUserAddr(new Subscriber<NoDataResponse>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                // Request errors are only logged, and the chain stops without any message to the
                // user.
                Log.d("carTypeInfo","=====address====="+e.getMessage());
            }

            @Override
            public void onNext(NoDataResponse noDataResponse) {
                String status = noDataResponse.getStatus();
                Log.d("carTypeInfo","地址===="+status);
                if("10000".equals(status)){
                   userAddressId = Integer.valueOf(noDataResponse.getData());
                   Log.d("carTypeInfo","=======dizhi ID===="+userAddressId);
                   updateOrder();
                }else {
                    Toast.makeText(PerfectInfoActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                }
            }
        },map);
        }
    }

    /**
     * Second step: sends the order number, owner details, new address id and the seven stored
     * image paths, each under the server's field name. Success moves on to updateLogisticsAddress,
     * and any other status shows a toast.
     */
    public void updateOrder(){
     Map<String,Object> map = new HashMap<>();
     map.put("safeOrderNum",safeOrderNum);
     map.put("name",tv_user_name.getText().toString());
     map.put("phone",tv_user_phone.getText().toString());
     map.put("userToken",userToken);
     map.put("userAddressId",userAddressId);
     map.put("idenCardFront",tv_card_front.getText().toString());
     map.put("idenCardBack",tv_card_side.getText().toString());
     map.put("drivingLicenseFront",tv_traving.getText().toString());
     map.put("mileageFront",tv_millage.getText().toString());
     map.put("bill",tv_invoice.getText().toString());
     map.put("carFront",tv_car_front.getText().toString());
     map.put("carBack",tv_car_side.getText().toString());
     InsuranceServer.updateOrderInfo(new Subscriber<NoDataResponse>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.d("carTypeInfo","补充资料信息错误："+e.getMessage());
        }

        @Override
        public void onNext(NoDataResponse baseResponse) {
            String status = baseResponse.getStatus();
            Log.d("carTypeInfo","补充资料状态=="+status);
            if (status.equals("10000")) {
                updateLogisticsAddress();
            }else{
                Toast.makeText(PerfectInfoActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
            }
        }
     },map);

    }


    /**
     * Final step: uses the same address id as the order's logistics address. Only success
     * navigates to the order list and closes this screen. Other statuses and errors are only
     * logged.
     */
    public void updateLogisticsAddress(){
        Map<String,Object> map = new HashMap<>();
        map.put("safeOrderNum",safeOrderNum);
        map.put("userToken",userToken);
        map.put("logisticsAddressId",userAddressId);
        Log.d("carTypeInfo","========="+safeOrderNum+"==========="+userAddressId);
        InsuranceServer.orderLogistics(new Subscriber<NoDataResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo","更新地址=="+e.getMessage());
            }

            @Override
            public void onNext(NoDataResponse noDataResponse) {
            String status = noDataResponse.getStatus();
            Log.d("carTypeInfo","更新物流地址=="+status);
            if("10000".equals(status)){
                Intent intent = new Intent(PerfectInfoActivity.this, InsuranceOrderActivity.class);
                startActivity(intent);
                finish();
            }
            }
        },map);
    }

    public void failShow(int type){
        // Only the status text of slot `type` turns red. Its stored path is left as it was,
        // so validData still sees any earlier successful upload.
        if(type == 0){
        }else if (type == 11){
             tv_upload_card_front.setText("上传失败，请重新上传");
             tv_upload_card_front.setTextColor(getResources().getColor(R.color.red));
        }else if (type == 12) {
             tv_upload_card_side.setText("上传失败，请重新上传");
             tv_upload_card_side.setTextColor(getResources().getColor(R.color.red));
        }else if(type == 16){
             tv_upload_car_front.setText("上传失败,请重新上传");
             tv_upload_car_front.setTextColor(getResources().getColor(R.color.red));
        }else if(type == 17){
             tv_upload_car_side.setText("上传失败，请重新上传");
             tv_upload_car_side.setTextColor(getResources().getColor(R.color.red));
        }else if(type == 13){
             tv_upload_driving.setText("上传失败，请重新上传");
             tv_upload_driving.setTextColor(getResources().getColor(R.color.red));
        }else if(type == 14){
             tv_upload_mileage.setText("上传失败，请重新上传");
             tv_upload_mileage.setTextColor(getResources().getColor(R.color.red));
        }else if(type == 15){
             tv_upload_invoice.setText("上传失败，请重新上传");
             tv_upload_invoice.setTextColor(getResources().getColor(R.color.red));
        }

    }

    /**
     * Reads the `type` field and not a parameter. uploadImg calls it just before copying `type`
     * into slot, so both refer to the same image.
     */
    public void uploadHint(){
        if(type == 0){
        }else if (type == 11){
            tv_upload_card_front.setText("上传中.....");
        }else if (type == 12) {
            tv_upload_card_side.setText("上传中.....");
        }else if(type == 16){
            tv_upload_car_front.setText("上传中.....");
        }else if(type == 17){
            tv_upload_car_side.setText("上传中.....");
        }else if(type == 13){
            tv_upload_driving.setText("上传中.....");
        }else if(type == 14){
            tv_upload_mileage.setText("上传中.....");
        }else if(type == 15){
            tv_upload_invoice.setText("上传中.....");
        }

    }

    /**
     * Checks the fields in a fixed order and toasts only the first problem. Empty fields are
     * checked first, then the region, which needs both the display text and a resolved district
     * id, then all seven upload paths, then lengths. The postcode must have exactly 6 characters
     * and the phone exactly 11; for example, a postcode of "12345" fails. Digits are not checked.
     */
    public boolean validData(){
        boolean flag = true;
        if(StringUtils.isEmpty(tv_user_name.getText().toString())){
            Toast.makeText(this, "车主姓名不能为空", Toast.LENGTH_SHORT).show();
            flag = false;
        }else if(StringUtils.isEmpty(tv_user_phone.getText().toString())){
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            flag = false;
        }else if(StringUtils.isEmpty(tv_postCode.getText().toString())){
            Toast.makeText(this, "邮政编码不能为空", Toast.LENGTH_SHORT).show();
            flag = false;
        }else if(StringUtils.isEmpty(tv_user_city.getText().toString()) || StringUtils.isEmpty(tv_proCityId.getText().toString())){
            Toast.makeText(this, "所在地区不能为空", Toast.LENGTH_SHORT).show();
            flag = false;
        }else if(StringUtils.isEmpty(tv_user_address.getText().toString())){
            Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
            flag = false;
        }else if(StringUtils.isEmpty(tv_card_front.getText().toString()) || StringUtils.isEmpty(tv_card_side.getText().toString())
                 || StringUtils.isEmpty(tv_traving.getText().toString()) || StringUtils.isEmpty(tv_millage.getText().toString())
                 || StringUtils.isEmpty(tv_invoice.getText().toString()) || StringUtils.isEmpty(tv_car_front.getText().toString())
                 || StringUtils.isEmpty(tv_car_side.getText().toString())){
            Toast.makeText(this, "请上传图片资料", Toast.LENGTH_SHORT).show();
            flag = false;
        }else if(!StringUtils.isEmpty(tv_postCode.getText().toString()) && tv_postCode.getText().toString().length()!=6){
            Toast.makeText(this, "邮政编码格式有误", Toast.LENGTH_SHORT).show();
            flag = false;
        }else if(!StringUtils.isEmpty(tv_user_phone.getText().toString()) && tv_user_phone.getText().toString().length()!=11){
            Toast.makeText(this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 comes from photo(). Code 2 comes from toPhoto, getChooseImg and getUploadImg.
        // Both branches check only the first result, the storage permission, since it is requested
        // first.
        if(requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //若给予权限，则进行拍照
                takePhoto(type);
            } else {
                Toast.makeText(this, "请开启存储权限", Toast.LENGTH_LONG).show();
            }
        }
        if(requestCode == 2){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //若给予权限，则从相册选图
                choosePhoto();
            } else {
                Toast.makeText(this, "请开启存储权限", Toast.LENGTH_LONG).show();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void backgroundAlpha(float f){
        // Sets the alpha of the whole activity window; 1f is fully opaque and 0.4f is the dim used
        // behind the photo sheet.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a sheet still open as the activity is destroyed, so its window doesn't stay
        // attached to a finished activity.
        if(popupWindow!=null){
            popupWindow.dismiss();
            ll_popup.clearAnimation();
            popupWindow = null;
        }

    }
}
