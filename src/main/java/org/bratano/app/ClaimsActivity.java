/*
 * Collects three claim photos (damage, repair plan, statement) and uploads each one as soon as it
 * is captured or picked. Tapping one of the three image views opens a bottom popup. Its camera
 * choice starts the capture with request code 18, 19 or 20. Its album choice stores that code in
 * type and opens a picker with request code 2. onActivityResult sends camera results to
 * getUploadImg and album results to getChooseImg, and both compress with Luban and pass the output
 * file to uploadImg, where type decides which slot's label and image change, so type must hold the
 * slot before an upload starts.
 */
package org.bratano.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.bratano.base.UploadManager;
import org.bratano.model.UploadResponse;
import org.bratano.util.FileUtils;
import org.bratano.util.GetPathFromUri4kitkat;
import org.bratano.util.ImageLoaderUtil;

import rx.Observable;
import rx.Subscriber;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as its own click listener, so one onClick serves the three image views and the cancel
 * button of whichever popup is currently built.
 */
public class ClaimsActivity extends Activity implements View.OnClickListener {

    TextView tv_carinfo;
    EditText tv_mileage;
    EditText tv_diagnose_reason;
    EditText tv_maintain_price;

    ImageView car_damaged_img;
    ImageView car_maintain_plan_img;
    ImageView car_statement_img;

    Button btn_upload;

    private LinearLayout ll_popup;//获取LinearLayout管理器;
    private PopupWindow popupWindow;
    private View parentView;//赋值一个LinearLayout container;
    /**
     * Current slot: 18 damage, 19 repair plan, 20 statement, and 0 until the first choice, which
     * uploadHint and failShow ignore. Album choices set it before the picker opens; camera results
     * set it in onActivityResult.
     */
    private int type;

    private TextView tv_upload_maintain;
    private TextView tv_upload_damaged;
    private TextView tv_upload_statement;
    private TextView tv_car_damaged;
    private TextView tv_car_maintain_plan;
    private TextView tv_car_statement;
    /**
     * One fixed output file for every capture, so each new photo overwrites the previous one, and
     * getUploadImg always compresses from this path rather than from the result intent.
     */
    private String SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator +
            "tmp.jpg";
    /**
     * Server-relative path of the latest successful upload, shared by all three slots and joined
     * to the source host to build the display URL.
     */
    public String imgPath;

    private TranslateAnimation animation;

    private DisplayImageOptions options = ImageLoaderUtil.getOptions();
    private ImageLoader imageLoader =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claims);
        // Fetched here because the upload callbacks use it to show the returned image; before
        // onCreate the field is null.
        imageLoader = ImageLoader.getInstance();
        initView();
    }

    /**
     * Binds the views and registers the image views and upload button; the popup's cancel button
     * gets this listener later, each time showPopupWindow builds a popup.
     */
    public void initView(){
        tv_carinfo = findViewById(R.id.tv_carinfo);
        tv_mileage = findViewById(R.id.tv_mileage);
        tv_diagnose_reason = findViewById(R.id.tv_diagnose_reason);
        tv_maintain_price = findViewById(R.id.tv_maintain_price);

        car_damaged_img = findViewById(R.id.car_damaged_img);
        car_maintain_plan_img = findViewById(R.id.car_maintain_plan_img);
        car_statement_img = findViewById(R.id.car_statement_img);

        btn_upload = findViewById(R.id.btn_upload);

        tv_upload_maintain = findViewById(R.id.tv_upload_maintain);
        tv_upload_damaged = findViewById(R.id.tv_upload_damaged);
        tv_upload_statement = findViewById(R.id.tv_upload_statement);

        tv_car_damaged = findViewById(R.id.tv_car_damaged);
        tv_car_maintain_plan =findViewById(R.id.tv_car_maintain_plan);
        tv_car_statement = findViewById(R.id.tv_car_statement);

        car_damaged_img.setOnClickListener(this);
        car_maintain_plan_img.setOnClickListener(this);
        car_statement_img.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The numbers passed on become the request code or the type value, and uploadImg,
        // uploadHint and failShow map 18, 19 and 20 back to the damage, repair plan and statement
        // views.
        switch (v.getId()) {
            case R.id.car_damaged_img:
                showPopupWindow(v,18);
                break;
            case R.id.car_maintain_plan_img:
                showPopupWindow(v,19);
                break;
            case R.id.car_statement_img:
                showPopupWindow(v,20);
                break;
            // Reached only while a popup exists, since its cancel button gets the listener when
            // the popup is built; clearing the field means the next image tap builds a fresh
            // popup.
            case R.id.item_popupwindows_cancel:
                popupWindow.dismiss();
                ll_popup.clearAnimation();
                popupWindow=null;
                backgroundAlpha(1.0f);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup on each call. param is the slot, passed on to the camera or the album.
     * Showing the popup dims the window to 0.4, and the choice buttons, cancel and a touch outside
     * restore it to 1.0.
     */
    private void showPopupWindow(View view, final int param){
        // With a null root the layout's own root LayoutParams are dropped, and the PopupWindow
        // constructor below supplies full width and wrapped height instead.
        parentView=  LayoutInflater.from(this).inflate(R.layout.layout_item_popupwindows,null);
        popupWindow=new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹窗的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        // Outside touches dismiss the popup together with the background drawable set above; the
        // dismiss listener then restores the window alpha.
        popupWindow.setOutsideTouchable(true);//点击外面消失
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        ll_popup =  parentView.findViewById(R.id.ll_popup);//获取LinearLayout管理器;
        parentView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot goes straight through as the camera request code; type is not touched
                // here and is set from that code when the result comes back.
                if(param == 18){
                    photo(18);
                }else if(param == 19){
                    photo(19);
                }else if(param == 20){
                    photo(20);
                }
                // dismiss also fires the dismiss listener, which restores the window alpha.
                popupWindow.dismiss();
                ll_popup.clearAnimation();
                popupWindow=null;
                backgroundAlpha(1.0f);
            }
        });
        parentView.findViewById(R.id.item_popupwindows_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album picker always returns with request code 2, so the slot has to be
                // stored in type now; onActivityResult can only learn it from this field.
                if(param == 18){
                    type = 18;
                    toPhoto();
                }else if(param == 19){
                    type = 19;
                    toPhoto();
                }else if(param == 20){
                    type = 20;
                    toPhoto();
                }

                popupWindow.dismiss();
                ll_popup.clearAnimation();
                popupWindow=null;
                backgroundAlpha(1.0f);
            }
        });
        parentView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);

        // Moves the content from one parent height below its place (Y from 1 to 0, relative to
        // parent) to its resting position, speeding up over 200 ms.
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT,
                0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);

        // Shown at the bottom of the window that holds the tapped view, with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);//进入设置底部显示
        parentView.startAnimation(animation);//开始执行动画
        //设置Window透明度变化
        backgroundAlpha(0.4f);
    }

    /**
     * Sets the alpha of the whole activity window; 0.4 renders content behind the popup at 40%
     * opacity, and 1.0 restores it.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Only the write permission is checked; when it is missing, storage and camera are both
     * requested with code 1 and no photo is taken in this call.
     */
    private void photo(int type) {
        //检查读写系统内存卡权限  并请求读写权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        } else {
            //有权限，直接拍照
            takePhoto(type);
        }
    }


    /**
     * The camera is started only while external storage is mounted, because its output goes to
     * SD_CARD_TEMP_DIR on that storage. The slot is used as the request code, so the result says
     * which slot the photo is for.
     */
    private void takePhoto(int type) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below API 24 a file URI can be handed to the camera app; from 24 on, passing a file
            // URI to another app throws FileUriExposedException, so a FileProvider content URI
            // with read and write grants is used.
            if (currentapiVersion < Build.VERSION_CODES.N) {
                // 从文件中创建uri
                Uri uri = Uri.fromFile(new File(SD_CARD_TEMP_DIR));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                //兼容android7.0 使用共享文件的形式
                Uri uri = FileProvider.getUriForFile(ClaimsActivity.this, "org.bratano.app.fileprovider", new File(SD_CARD_TEMP_DIR));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivityForResult(openCameraIntent, type);
        } else {
            Toast.makeText(this, "请检查内存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {//保存拍照路径
        super.onSaveInstanceState(outState);
        // Kept in the saved state so the capture path can be recovered if the process is recreated
        // while the camera app is in front.
        outState.putString("SD_CARD_TEMP_DIR", SD_CARD_TEMP_DIR);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {//恢复拍照路径
        super.onRestoreInstanceState(savedInstanceState);
        if (TextUtils.isEmpty(SD_CARD_TEMP_DIR)){
            SD_CARD_TEMP_DIR = savedInstanceState.getString("SD_CARD_TEMP_DIR");
        }
    }


    //相册
    private void toPhoto() {
        // Missing write permission only triggers a request with code 2; the picker does not open
        // in this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
                    WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            //有权限
            choosePhoto();
        }
    }


    private void choosePhoto() {
        // GET_CONTENT with OPENABLE asks for any image that can be opened as a stream; the result
        // is often a content URI rather than a file path, which getChooseImg then has to resolve.
        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        albumIntent.setType("image/*");//相片类型
        albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(albumIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or picker returns here, leaving every slot's label and image as they
        // were.
        if(resultCode == RESULT_CANCELED){
            return;
        }
        switch (requestCode){
            // Album result: type already holds the slot chosen in the popup.
            case 2:
                getChooseImg(data);
                Log.d("carTypeInfo","相册选图==="+type+">>>>>>>>");
                break;
            // Camera results: the request code itself is the slot, copied into type before the
            // upload reads it. data is passed on, but getUploadImg reads the fixed output file,
            // since the camera wrote the picture to the EXTRA_OUTPUT location.
            case 18:
                type = 18;
                getUploadImg(data);
                break;
            case 19:
                type = 19;
                getUploadImg(data);
                break;
            case 20:
                type = 20;
                getUploadImg(data);
                break;
        }
    }

    /**
     * Without write permission it only requests it with code 2 and nothing is compressed or
     * uploaded.
     */
    public void getUploadImg(Intent data){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
                    WRITE_EXTERNAL_STORAGE}, 2);

       }else {
            // Compression runs asynchronously once launch is called; the filter keeps empty paths
            // and GIF files out of compression, and the result reaches onSuccess, which starts the
            // upload.
            Luban.with(this)
                    // 原路径
                    .load(SD_CARD_TEMP_DIR)
                    // 小于100KB的图片不压缩
                    .ignoreBy(100)
                    // 压缩文件最终保存的路径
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
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.d("carTypeInfo", "========" + file.getPath() + ">>>>>>>>>>" + file.getAbsolutePath());
                            uploadImg(file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Compression failures are only logged, so the slot's label keeps
                            // whatever text it had.
                            Log.d("carTypeInfo", "压缩错误===" + e.getMessage());
                        }
                    }).launch();    //启动压缩
        }
    }
    
    /**
     * Resolves the picked URI to a file path. It first tries the URI's own path if that file
     * exists. Below API 19 it then reads the DATA column. From 19 on it uses
     * GetPathFromUri4kitkat, falling back to the DATA query only above 19, and to the URI's path
     * when that query fails too. With null data, picturePath stays empty.
     */
    public void getChooseImg(Intent data){
        int currentapiVersion = Build.VERSION.SDK_INT;
        String picturePath = "";
        if (data != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
                        WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                //拿到相册返回来的uri
                Uri uri = data.getData();
                // For a file URI this path is already usable; a content URI yields a provider path
                // that usually does not exist on disk, which sends control into the lookups below.
                picturePath = uri.getPath();
                File filePhoto = new File(picturePath);
                if (!filePhoto.exists()) {
                    if (currentapiVersion < Build.VERSION_CODES.KITKAT) {
                        try {
                            //是API小于19，即4.4，就调用这个方法,从uri中获取文件真实路径
                            final String[] filePathColumns = {MediaStore.MediaColumns.DATA};
                            // A null cursor or an empty one makes a later call throw inside this
                            // try, and the catch then falls back to the URI path.
                            final Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                            c.moveToFirst();
                            final int columnIndex = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                            picturePath = c.getString(columnIndex);
                            c.close();
                        } catch (Exception e) {
                            picturePath = uri.getPath();
                        }
                    } else {

                        try {
                            picturePath = GetPathFromUri4kitkat.getPath(this, data.getData());
                        } catch (Exception e) {
                            // On exactly API 19 a failing helper leaves picturePath at the URI
                            // path assigned above, because the failed assignment never happens.
                            if (currentapiVersion > Build.VERSION_CODES.KITKAT) {
                                final String[] filePathColumns = {MediaStore.MediaColumns.DATA};
                                final Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                                try {
                                    c.moveToFirst();
                                    final int columnIndex = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                                    picturePath = c.getString(columnIndex);
                                } catch (Exception e1) {
                                    picturePath = uri.getPath();
                                } finally {
                                    if (c != null) c.close();
                                }
                            }
                        }

                    }

                }

            }

       }

        // Same compression and upload chain as getUploadImg, but starting from the resolved
        // picture path; the slot comes from the type stored when the album was chosen.
        Luban.with(this)
                // 原路径
                .load(picturePath)
                // 小于100KB的图片不压缩
                .ignoreBy(100)
                // 压缩文件最终保存的路径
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
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d("carTypeInfo", "========" + file.getPath() + ">>>>>>>>>>" + file.getAbsolutePath());
                        uploadImg(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("carTypeInfo", "压缩错误===" + e.getMessage());
                    }
                }).launch();    //启动压缩

    }


    /**
     * Marks the slot as uploading, posts the file as multipart field "files" alongside a text part
     * "image", and on a success status shows the returned image in that slot.
     */
    private  void uploadImg(String path) {
        uploadHint();
        // Captured now because a later pick can change type before this asynchronous response
        // arrives; uploadHint above has already used the live value.
        final int slot = type;
        File file = new File(path);
        RequestBody reqBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), reqBody);
        RequestBody pathName = RequestBody.create(
                MediaType.parse("Multipart/form-data"), "image");
        Observable<UploadResponse> observable = UploadManager.getInstance()
                .getUploadService().uploadImage("https://upload.carcloud.example/upload", pathName, part);

        UploadManager.getInstance().doHttpRequest(observable, new Subscriber<UploadResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "上传图片错误：" + e.getMessage());
                // A failed request marks the slot that was uploading, not whatever type holds by
                // then.
                failShow(slot);
            }
            @Override
            public void onNext(final UploadResponse uploadResponse) {
                String status = uploadResponse.getStatus();
                Log.d("carTypeInfo", status);
                // Only this exact status string counts as success; any other status is logged and
                // the label keeps its in-progress text.
                if ("10000".equals(status)) {
                    List<String> list = uploadResponse.getData();
                    // Only the first returned path is used; an empty list throws
                    // IndexOutOfBoundsException here.
                    imgPath = list.get(0).toString();
                    Log.d("carTypeInfo", "图片地址：" + imgPath);
                    // The relative path is joined to the host with no separator added, so the host
                    // and path must meet cleanly to form the image URL.
                    String url = "https://source.carcloud.example" + imgPath;
                    // The slot is the one type held when the upload started.
                    if (0 != slot) {
                        // Each branch loads the image into its view, stores the relative path in
                        // the slot's text view and sets the slot's status label to success.
                        if(slot == 18){
                            imageLoader.displayImage(url,car_damaged_img,options);
                            tv_car_damaged.setText(imgPath);
                            tv_upload_damaged.setText("上传成功");
                        }else if(slot == 19){
                            imageLoader.displayImage(url,car_maintain_plan_img,options);
                            tv_car_maintain_plan.setText(imgPath);
                            tv_upload_maintain.setText("上传成功");
                        }else if(slot == 20){
                            imageLoader.displayImage(url,car_statement_img,options);
                            tv_car_statement.setText(imgPath);
                            tv_upload_statement.setText("上传成功");
                        }

                    }

                }
            }
        });
    }

    /**
     * Reads the live type, which is why uploadImg calls it before capturing the slot; 0 or any
     * value other than 18, 19 or 20 changes nothing.
     */
    public void uploadHint(){
        if (0 != type) {
            if(type == 18){
                tv_upload_damaged.setText("上传中.....");
            }else if(type == 19){
                tv_upload_maintain.setText("上传中.....");
            }else if(type == 20){
                tv_upload_statement.setText("上传中.....");
            }
        }
    }

    /**
     * Takes the slot as a parameter instead of reading type, so a failure reported after another
     * pick still marks the slot that was uploading.
     */
    public void failShow(int type){
        if (0 != type) {
            if(type == 18){
                tv_upload_damaged.setText("上传失败，请重新上传");
                tv_upload_damaged.setTextColor(getResources().getColor(R.color.red));
            }else if(type == 19){
                tv_upload_maintain.setText("上传失败，请重新上传");
                tv_upload_maintain.setTextColor(getResources().getColor(R.color.red));
            }else if(type == 20){
                tv_upload_statement.setText("上传失败,请重新上传");
                tv_upload_statement.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }
}
