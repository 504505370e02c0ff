/*
 * Shows one insurance order passed in the intent extra "orderInfo" and lays the screen out by its
 * status code payResult. For an unpaid order (0), a bottom sheet offers Alipay (payType 7) or
 * WeChat (payType 6). payAgain fetches pay info from the server, hands it to the matching pay SDK,
 * and opens PerfectInfoActivity when payment succeeds. For a failed audit (4), the user can
 * replace seven document photos: a second bottom sheet offers camera or gallery, Luban compresses
 * the image, uploadImg posts it, and the returned path is written into a TextView that
 * editOrderInfo later sends to the server. The field type carries the photo slot (11–17) across
 * permission requests, activity results and upload callbacks, so each path sets it before those
 * steps read it.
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
import android.os.Handler;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tsy.sdk.pay.alipay.Alipay;
import com.tsy.sdk.pay.weixin.WXPay;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.bratano.base.UploadManager;
import org.bratano.model.InsOrderResponse;
import org.bratano.model.InsuranceOrder;
import org.bratano.model.NoDataResponse;
import org.bratano.model.UploadResponse;
import org.bratano.server.InsuranceServer;
import org.bratano.util.DialogUtil;
import org.bratano.util.FileUtils;
import org.bratano.util.GetPathFromUri4kitkat;
import org.bratano.util.ImageLoaderUtil;
import org.bratano.util.MessageUtil;
import org.bratano.util.StringUtils;
import org.bratano.util.SystemUtils;
import org.bratano.util.UserInfoUtil;

import rx.Observable;
import rx.Subscriber;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 待审核
 */
public class AuditActivity extends Activity implements View.OnClickListener {
    /**
     * Layout containers. ll_popup is reassigned by whichever bottom sheet was shown last, and the
     * dismiss code uses it to clear that sheet's slide animation.
     */
    private LinearLayout btn_back, btn_msg, ll_check_info, ll_edit, ll_photo, ll_upload_photo, ll_popup, ll_payResult;
    private TextView title_text;
    private Button btn_perfect, btn_edit_info;
    /**
     * Read once in onCreate from the extra "orderInfo"; initView and every later handler read it,
     * so it must be set before initView runs.
     */
    private InsuranceOrder orderBean;//订单实体
    private TextView tv_order_num, tv_payResult, tv_brand, tv_buyTime, tv_city, tv_insurance_time, tv_order_money, tv_pay_time, tv_audit_time,
            tv_audit_status, tv_readon, tv_line, tv_card_front, tv_card_side, tv_car_front, tv_car_side, tv_traving, tv_millage,
            tv_invoice, tv_user_name, tv_user_phone, tv_user_address, tv_upload_card_front, tv_upload_card_side, tv_upload_car_front, tv_upload_car_side,
            tv_upload_driving, tv_upload_mileage, tv_upload_invoice;
    private RelativeLayout rel_check, rel_reason, rl_city, rl_pay_time, rl_audit_time;
    private View parentView;//PopupWindow填充view
    /**
     * userToken comes from the "userLogin" preferences and goes into every server request.
     * safeOrderNum is assigned only in payAgain after a "10000" response; the payment success
     * handlers and updateOrder read it.
     */
    private String userToken, safeOrderNum;
    /**
     * Copied from orderBean in initView. It picks which sections are visible, what btn_perfect
     * does and how the back key behaves.
     */
    private Short payResult;
    /**
     * Both animations slide their sheet up from one parent height below to its resting place;
     * mAnimation belongs to the document sheet and animation to the payment sheet.
     */
    private TranslateAnimation mAnimation, animation;//动画
    //弹出框
    private PopupWindow popupWindow, mPopupWindow, menuWindow;
    /**
     * The views ending in _img are read-only thumbnails filled for statuses above 1 other than 4;
     * the views ending in _image are the tappable slots filled when the audit failed.
     */
    private ImageView check_img, card_front_img, card_side_img, car_front_img, car_side_img, car_invoice_img, car_driving_img, car_mileage_img,
            card_front_image, card_side_image, car_front_image, car_side_image, car_invoice_image, car_driving_image, car_mileage_image;

    public Bitmap bitmap;
    /**
     * Path returned by the most recent successful upload; each upload overwrites it.
     */
    public String imgPath;

    public Handler handler = null;
    /**
     * Single fixed file the camera writes into, so every capture overwrites the previous one;
     * getUploadImg compresses from this path, and onSaveInstanceState keeps it across process
     * recreation.
     */
    private String SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + "tmp.jpg";
    /**
     * Slot numbers used across the file: 11 ID front, 12 ID back, 13 driving licence, 14 mileage,
     * 15 invoice, 16 car front, 17 car back. 0 means no slot, and uploadHint and failShow then
     * change nothing.
     */
    public int type;//获取哪一项资料正在上传

    /**
     * One options object shared by every imageLoader.displayImage call in this Activity.
     */
    private DisplayImageOptions options = ImageLoaderUtil.getOptions();
    private ImageLoader imageLoader = null;

    //微信绑定标识
    private int isBindWechat = 0;

    /**
     * Root view of the camera/gallery sheet, re-inflated each time that sheet opens.
     */
    private View mParentView;

    /**
     * The order, token and image loader are set before initView because initView reads all three
     * immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_being_audited);
        orderBean = (InsuranceOrder) getIntent().getSerializableExtra("orderInfo");
        userToken = UserInfoUtil.getString(AuditActivity.this, "userLogin", "userToken", "");
        imageLoader = ImageLoader.getInstance();
        handler = new Handler();

        initView();
    }

    /**
     * Binds every view and fills the order details from orderBean. It then shows or hides the
     * audit, photo and edit sections by payResult and attaches the click handlers, including the
     * slot listeners that lead to showPopupWindow(View, int).
     */
    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("订单详情");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_audit_status = (TextView) findViewById(R.id.tv_audit_status);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_buyTime = (TextView) findViewById(R.id.tv_buyTime);
        tv_city = (TextView) findViewById(R.id.tv_city);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        tv_insurance_time = (TextView) findViewById(R.id.tv_insurance_time);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_audit_time = (TextView) findViewById(R.id.tv_audit_time);
        tv_readon = (TextView) findViewById(R.id.tv_readon);
        check_img = (ImageView) findViewById(R.id.check_img);
        tv_line = (TextView) findViewById(R.id.tv_line);
        rel_check = (RelativeLayout) findViewById(R.id.rel_check);
        rel_reason = (RelativeLayout) findViewById(R.id.rel_reason);
        btn_perfect = (Button) findViewById(R.id.btn_perfect);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        ll_check_info = (LinearLayout) findViewById(R.id.ll_check_info);
        card_front_img = (ImageView) findViewById(R.id.card_front_img);
        card_side_img = (ImageView) findViewById(R.id.card_side_img);
        car_front_img = (ImageView) findViewById(R.id.car_front_img);
        car_side_img = (ImageView) findViewById(R.id.car_side_img);
        car_driving_img = (ImageView) findViewById(R.id.car_driving_img);
        car_mileage_img = (ImageView) findViewById(R.id.car_mileage_img);
        car_invoice_img = (ImageView) findViewById(R.id.car_invoice_img);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_upload_photo = (LinearLayout) findViewById(R.id.ll_upload_photo);
        rl_pay_time = (RelativeLayout) findViewById(R.id.rl_pay_time);
        rl_audit_time = (RelativeLayout) findViewById(R.id.rl_audit_time);
        card_front_image = (ImageView) findViewById(R.id.card_front_image);
        card_side_image = (ImageView) findViewById(R.id.card_side_image);
        car_front_image = (ImageView) findViewById(R.id.car_front_image);
        car_side_image = (ImageView) findViewById(R.id.car_side_image);
        car_driving_image = (ImageView) findViewById(R.id.car_driving_image);
        car_mileage_image = (ImageView) findViewById(R.id.car_mileage_image);
        car_invoice_image = (ImageView) findViewById(R.id.car_invoice_image);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        //监听
        card_front_image.setOnClickListener(this);
        card_side_image.setOnClickListener(this);
        car_front_image.setOnClickListener(this);
        car_side_image.setOnClickListener(this);
        car_driving_image.setOnClickListener(this);
        car_mileage_image.setOnClickListener(this);
        car_invoice_image.setOnClickListener(this);
        tv_card_front = (TextView) findViewById(R.id.tv_card_front);
        tv_card_side = (TextView) findViewById(R.id.tv_card_side);
        tv_car_front = (TextView) findViewById(R.id.tv_car_front);
        tv_car_side = (TextView) findViewById(R.id.tv_car_side);
        tv_traving = (TextView) findViewById(R.id.tv_traving);
        tv_millage = (TextView) findViewById(R.id.tv_millage);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        tv_upload_card_front = (TextView) findViewById(R.id.tv_upload_card_front);
        tv_upload_card_side = (TextView) findViewById(R.id.tv_upload_card_side);
        tv_upload_car_front = (TextView) findViewById(R.id.tv_upload_car_front);
        tv_upload_car_side = (TextView) findViewById(R.id.tv_upload_car_side);
        tv_upload_driving = (TextView) findViewById(R.id.tv_upload_driving);
        tv_upload_mileage = (TextView) findViewById(R.id.tv_upload_mileage);
        tv_upload_invoice = (TextView) findViewById(R.id.tv_upload_invoice);
        btn_edit_info = (Button) findViewById(R.id.btn_edit_info);
        btn_edit_info.setOnClickListener(this);
        tv_payResult = (TextView) findViewById(R.id.tv_payResult);
        ll_payResult = (LinearLayout) findViewById(R.id.ll_payResult);

        tv_order_num.setText(orderBean.getSafeOrderNum());
        payResult = orderBean.getPayResult();//显示支付状态   0:待付款  1:待完善 2:审核中 3:审核通过 4:审核失败 5:投保成功   6.已退款
        // getAuditStatus also sets the badge background on ll_payResult, so ll_payResult must
        // already be bound, which happens a few lines above.
        tv_payResult.setText(getAuditStatus(payResult));

        tv_brand.setText(orderBean.getCarTypeFullName());
        // Buy time followed by a slash and a label chosen by insuranceType: 3 gives the used-car
        // label, any other value the non-used-car label.
        tv_buyTime.setText(orderBean.getBuyTime() + "/" + (orderBean.getInsuranceType() == 3 ? "二手车" : "非二手车"));
        // The address is split on commas and its first two parts are joined with nothing between
        // them, so "A,B,C" shows "AB"; an empty address hides the city row instead. The whole
        // unsplit string is shown again in tv_user_address further down.
        if (!StringUtils.isEmpty(orderBean.getAddress())) {
            String[] addressArray = orderBean.getAddress().split(",");
            tv_city.setText(addressArray[0] + addressArray[1]);
        } else {
            rl_city.setVisibility(View.GONE);
        }
        // Keeps the text after the first "+" in insuranceYear, so "1+3" shows "3"; with no "+",
        // indexOf returns -1 and the substring starts at 0, keeping the whole string. The order
        // end time is appended in parentheses.
        tv_insurance_time.setText(orderBean.getInsuranceYear().substring(orderBean.getInsuranceYear().indexOf("+") + 1) + "年(延保至" + orderBean.getEndTime() + ")");
        //订单金额显示实际支付
        tv_order_money.setText(orderBean.getActualPayAmount() + "元");
        // The pay-time row shows createTime and the audit-time row shows startTime.
        tv_pay_time.setText(orderBean.getCreateTime());
        tv_audit_time.setText(orderBean.getStartTime());

        // Unpaid: every audit and document section is hidden, and btn_perfect is reused as a
        // continue-payment button that opens the payment sheet.
        if (payResult == 0) {
            rel_reason.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
            rel_check.setVisibility(View.GONE);
            btn_perfect.setVisibility(View.VISIBLE);
            ll_check_info.setVisibility(View.GONE);
            rl_pay_time.setVisibility(View.GONE);
            rl_audit_time.setVisibility(View.GONE);
            btn_perfect.setText("继续支付");

        } else if (payResult == 1) {
            rel_reason.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
            rel_check.setVisibility(View.GONE);
            btn_perfect.setVisibility(View.VISIBLE);
            ll_check_info.setVisibility(View.GONE);

        } else if (payResult == 4) {
            rel_reason.setVisibility(View.VISIBLE);
            tv_readon.setText(orderBean.getRemark());
            rel_check.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.GONE);
            ll_edit.setVisibility(View.VISIBLE);
            ll_upload_photo.setVisibility(View.VISIBLE);

        } else if (payResult == 2) {
            rl_audit_time.setVisibility(View.GONE);
            btn_perfect.setVisibility(View.GONE);
            rel_reason.setVisibility(View.GONE);
            tv_line.setVisibility(View.VISIBLE);
            rel_check.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
            ll_upload_photo.setVisibility(View.GONE);
            ll_edit.setVisibility(View.GONE);

        } else {
            btn_perfect.setVisibility(View.GONE);
            rel_reason.setVisibility(View.GONE);
            tv_line.setVisibility(View.VISIBLE);
            rel_check.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
            ll_upload_photo.setVisibility(View.GONE);
            ll_edit.setVisibility(View.GONE);
        }

        //完善信息
        btn_perfect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payResult == 1) {//待完善
                    Intent intent = new Intent(AuditActivity.this, PerfectInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("safeOrderNum", orderBean.getSafeOrderNum());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (payResult == 0) {//待付款支付
                    showPopupWindow(v);
                }
            }
        });

        //查看资料
        rel_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_check_info.getVisibility() == View.INVISIBLE ||
                        ll_check_info.getVisibility() == View.GONE) {
                    check_img.setImageResource(R.mipmap.up);
                    ll_check_info.setVisibility(View.VISIBLE);
                } else {
                    check_img.setImageResource(R.mipmap.expand);
                    ll_check_info.setVisibility(View.GONE);
                }
            }
        });
        btn_back.setOnClickListener(this);
        //用户信息
        tv_user_name.setText(orderBean.getName());
        tv_user_phone.setText(orderBean.getPhone());
        tv_user_address.setText(orderBean.getAddress());
        // Any status above 1 except 4 loads the seven stored photos as thumbnails; each server
        // path is appended to the media host to form the URL.
        if (payResult != 4 && payResult > 1) {
            imageLoader.displayImage("https://media.example" + orderBean.getIdenCardFront(), card_front_img, options);
            imageLoader.displayImage("https://media.example" + orderBean.getIdenCardBack(), card_side_img, options);
            imageLoader.displayImage("https://media.example" + orderBean.getCarFront(), car_front_img, options);
            imageLoader.displayImage("https://media.example" + orderBean.getCarBack(), car_side_img, options);
            imageLoader.displayImage("https://media.example" + orderBean.getDrivingLicenseFront(), car_driving_img, options);
            imageLoader.displayImage("https://media.example" + orderBean.getMileageFront(), car_mileage_img, options);
            imageLoader.displayImage("https://media.example" + orderBean.getBill(), car_invoice_img, options);

        } else if (payResult == 4) {
            imageLoader.displayImage("https://media.example" + orderBean.getIdenCardFront(), card_front_image, options);
            tv_card_front.setText(orderBean.getIdenCardFront());
            imageLoader.displayImage("https://media.example" + orderBean.getIdenCardBack(), card_side_image, options);
            tv_card_side.setText(orderBean.getIdenCardBack());
            imageLoader.displayImage("https://media.example" + orderBean.getCarFront(), car_front_image, options);
            tv_car_front.setText(orderBean.getCarFront());
            imageLoader.displayImage("https://media.example" + orderBean.getCarBack(), car_side_image, options);
            tv_car_side.setText(orderBean.getCarBack());
            imageLoader.displayImage("https://media.example" + orderBean.getDrivingLicenseFront(), car_driving_image, options);
            tv_traving.setText(orderBean.getDrivingLicenseFront());
            imageLoader.displayImage("https://media.example" + orderBean.getMileageFront(), car_mileage_image, options);
            tv_millage.setText(orderBean.getMileageFront());
            imageLoader.displayImage("https://media.example" + orderBean.getBill(), car_invoice_image, options);
            tv_invoice.setText(orderBean.getBill());
        }
    }

    /**
     * 获取审核状态
     */
    public String getAuditStatus(Short payResult) {
        String auditStatus = "";
        if (payResult == 0) {
            auditStatus = "未支付";
            ll_payResult.setBackground(getResources().getDrawable(R.drawable.bg_gray_shape));
        } else if (payResult == 1) {
            auditStatus = "待完善资料";
            ll_payResult.setBackground(getResources().getDrawable(R.drawable.bg_yellow_shape));
        } else if (payResult == 2) {
            auditStatus = "审核中";
            ll_payResult.setBackground(getResources().getDrawable(R.drawable.bg_blue_shape));
        } else if (payResult == 3) {
            auditStatus = "审核通过";
            ll_payResult.setBackground(getResources().getDrawable(R.drawable.bg_green_shape));
        } else if (payResult == 4) {
            auditStatus = "审核失败";
            ll_payResult.setBackground(getResources().getDrawable(R.drawable.bg_red_shape));
        } else if (payResult == 5) {
            auditStatus = "投保成功";
            ll_payResult.setBackground(getResources().getDrawable(R.drawable.bg_green_shape));
        } else if (payResult == 6) {
            auditStatus = "已退款";
        }
        return auditStatus;
    }

    /**
     * Shared handler for the seven photo slots (each opens the document sheet with its slot
     * number), the edit button, the back button and the cancel buttons of both sheets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_front_image://身份证正面
                showPopupWindow(v, 11);
                break;
            case R.id.card_side_image://身份证反面
                showPopupWindow(v, 12);
                break;
            case R.id.car_front_image://车正面
                showPopupWindow(v, 16);
                break;
            case R.id.car_side_image://车反面
                showPopupWindow(v, 17);
                break;
            case R.id.car_driving_image://行驶证
                showPopupWindow(v, 13);
                break;
            case R.id.car_mileage_image://里程
                showPopupWindow(v, 14);
                break;
            case R.id.car_invoice_image://发票
                showPopupWindow(v, 15);
                break;
            case R.id.btn_edit_info://修改信息
                editOrderInfo();
                break;
            case R.id.btn_back:
                // Back opens the order list explicitly and then finishes this screen.
                Intent intent = new Intent(AuditActivity.this, InsuranceOrderActivity.class);
                startActivity(intent);
                finish();
                break;
            // Cancel on the document sheet. dismiss also runs the sheet's dismiss listener, and
            // nulling the field tells onKeyDown that the sheet is closed.
            case R.id.item_popupwindows_cancel:
                mPopupWindow.dismiss();
                ll_popup.clearAnimation();
                mPopupWindow = null;
                backgroundAlpha(1f);
                break;
            case R.id.parent:
                mPopupWindow.dismiss();
                ll_popup.clearAnimation();
                break;
            // Cancel on the payment sheet, handled the same way as the document sheet but with
            // popupWindow.
            case R.id.item_cancel:
                popupWindow.dismiss();
                ll_popup.clearAnimation();
                popupWindow = null;
                backgroundAlpha(1.0f);
                break;
        }
    }

    /**
     * 拍照
     */
    private void photo(int type) {
        // Only the storage grant is checked, while storage and camera are both requested under
        // code 1. The result resumes through onRequestPermissionsResult, which calls takePhoto
        // with the field type, so the slot is stored there first.
        if (ContextCompat.checkSelfPermission(AuditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.type = type;
            ActivityCompat.requestPermissions(AuditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, 1);
        } else {
            // With permission already held, type is not written here; onActivityResult sets it
            // from the request code, which equals the slot.
            takePhoto(type);
        }
    }

    /**
     * Starts the camera with the slot number as the request code, so the result can be matched
     * back to its slot. The image goes to SD_CARD_TEMP_DIR rather than into the result intent.
     */
    private void takePhoto(int type) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // 执行拍照前，应该先判断SD卡是否存在
        String SDState = Environment.getExternalStorageState();
        // Without mounted external storage there is nowhere to write the capture, so only a toast
        // is shown.
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {

            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below API 24 a plain file Uri is passed. From Android N on, a file Uri handed to
            // another app throws, so a FileProvider content Uri is used with read and write grants
            // for the camera app.
            if (currentapiVersion < Build.VERSION_CODES.N) {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
            } else {
                Uri imageUri = FileProvider.getUriForFile(AuditActivity.this, "org.bratano.app.fileprovider", new File(SD_CARD_TEMP_DIR));
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // The request code is the slot number, 11–17.
            startActivityForResult(intentFromCapture, type);
        } else {
            Toast.makeText(AuditActivity.this, "请检查内存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {    //应用程序在后台被回收前利用
        super.onSaveInstanceState(outState);
        // Saved so a recreated Activity can still find the file the camera was writing into.
        outState.putString("SD_CARD_TEMP_DIR", SD_CARD_TEMP_DIR);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {//应用程序被回收再进入时的参数恢复
        super.onRestoreInstanceState(savedInstanceState);
        // The field initializer runs again on recreation, so the saved path is used only when that
        // initializer yields an empty value.
        if (TextUtils.isEmpty(SD_CARD_TEMP_DIR)) {
            SD_CARD_TEMP_DIR = savedInstanceState.getString("SD_CARD_TEMP_DIR");
        }
    }


    /**
     * Gallery path. A missing storage grant is requested under code 2, and
     * onRequestPermissionsResult then continues with choosePhoto.
     */
    private void toPhoto() {
        if (ContextCompat.checkSelfPermission(AuditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AuditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            choosePhoto();
        }
    }

    /**
     * The result comes back under request code 2, which carries no slot; the slot must already be
     * in type, which the gallery button of the document sheet sets before calling toPhoto.
     */
    private void choosePhoto() {
        //跳转到相册
        Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
        intentFromGallery.setType("image/*");
        //打开图库
        intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intentFromGallery, 2);
    }

    /**
     * Cancelled results are ignored. Code 2 is a gallery pick, and codes 11–17 are camera captures
     * whose slot is written into type before the upload starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 2:
                    getChooseImg(data);
                    break;
                // The camera's result intent is passed on but not used for the image; getUploadImg
                // reads the capture from SD_CARD_TEMP_DIR because EXTRA_OUTPUT was set.
                case 11:
                    this.type = 11;
                    getUploadImg(data);
                    break;
                case 12:
                    this.type = 12;
                    getUploadImg(data);
                    break;
                case 13:
                    this.type = 13;
                    getUploadImg(data);
                    break;
                case 14:
                    this.type = 14;
                    getUploadImg(data);
                    break;
                case 15:
                    this.type = 15;
                    getUploadImg(data);
                    break;
                case 16:
                    this.type = 16;
                    getUploadImg(data);
                    break;
                case 17:
                    this.type = 17;
                    getUploadImg(data);
                    break;
            }
        }
    }


    /**
     * Turns the gallery Uri into a file path, compresses it, then uploads it to the slot held in
     * type. With null data, picture stays empty and is still handed to the compressor.
     */
    public void getChooseImg(Intent data) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        String picture = "";
        if (data != null) {
            // When storage is not granted, a request under code 2 is made and picture stays empty
            // for the compression step below.
            if (ActivityCompat.checkSelfPermission(AuditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AuditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                Uri selectedImage = data.getData();
                picture = selectedImage.getPath();
                // If the Uri path already names an existing file, it is used as is; otherwise the
                // real path is resolved from the content provider.
                if (!new File(picture).exists()) {
                    try {
                        // Before KitKat the path comes from the MediaStore DATA column of the
                        // first row; from KitKat on, the helper resolves it and the result is
                        // lowercased.
                        if (currentapiVersion < Build.VERSION_CODES.KITKAT) {
                            String[] filePathColumns = {MediaStore.Images.Media.DATA};
                            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            picture = c.getString(columnIndex);
                            c.close();
                        } else {
                            picture = GetPathFromUri4kitkat.getPath(AuditActivity.this, data.getData()).toLowerCase();
                        }
                    } catch (Exception e) {
                        // Fallback after the first attempt throws: a MediaStore query above API
                        // 19, else (or when that query fails too) the raw Uri path.
                        if (currentapiVersion > Build.VERSION_CODES.KITKAT) {
                            String[] filePathColumns = {MediaStore.Images.Media.DATA};
                            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                            try {
                                c.moveToFirst();
                                int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                picture = c.getString(columnIndex);
                            } catch (Exception e1) {
                                picture = selectedImage.getPath();
                            } finally {
                                if (c != null) c.close();
                            }
                        } else {
                            picture = selectedImage.getPath();
                        }
                    }
                }
            }
        }
        //进行图片的压缩
        Luban.with(this)
                .load(picture)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getPath())
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    // The predicate returns false for an empty path or a path ending in ".gif",
                    // case-insensitively.
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {
                    }

                    // The compressed file goes straight to uploadImg, which reads the current type
                    // to pick the slot.
                    @Override
                    public void onSuccess(File file) {
                        Log.d("carTypeInfo", "========" + file.getPath() + ">>>>>>>>>>" + file.getAbsolutePath());
                        uploadImg(file.getPath());
                    }

                    // A compression failure is only logged, so the slot's label is left unchanged.
                    @Override
                    public void onError(Throwable e) {
                        Log.d("carTypeInfo", "压缩错误===" + e.getMessage());

                    }
                }).launch();

    }

    //获取照片类型
    public String getImageType(String imagePath) {
        String mImageType = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        mImageType = options.outMimeType;
        if (TextUtils.isEmpty(mImageType)) {
            Toast.makeText(AuditActivity.this, "不能识别此图片", Toast.LENGTH_LONG).show();
        } else {
            mImageType = mImageType.substring(6, mImageType.length());
        }
        return mImageType;
    }

    /**
     * Compresses the latest camera capture from SD_CARD_TEMP_DIR and uploads it; the data argument
     * is not read. Without storage permission it requests code 2 instead and compresses nothing.
     */
    public void getUploadImg(Intent data) {
        if (ActivityCompat.checkSelfPermission(AuditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AuditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            //进行图片的压缩
            Luban.with(this)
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
                    }).launch();
        }
    }

    //底部弹出框
    private void showPopupWindow(View view, final int param) {
        mParentView = LayoutInflater.from(this).inflate(R.layout.layout_item_popupwindows, null);
        mPopupWindow = new PopupWindow(mParentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他点击无效。
        mParentView.setFocusable(true);// 使其聚集
        mParentView.setFocusableInTouchMode(true);// 设置触摸
        mPopupWindow.setOutsideTouchable(true);
        // A touch outside dismisses the sheet without the buttons' clean-up, so undim here too.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        ll_popup = (LinearLayout) mParentView.findViewById(R.id.ll_popup);
        // Each branch passes its own slot to photo, so any param outside 11–17 starts nothing, but
        // the sheet still closes and the window is undimmed.
        mParentView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (param == 11) {
                    photo(11);
                } else if (param == 12) {
                    photo(12);
                } else if (param == 13) {
                    photo(13);
                } else if (param == 14) {
                    photo(14);
                } else if (param == 15) {
                    photo(15);
                } else if (param == 16) {
                    photo(16);
                } else if (param == 17) {
                    photo(17);
                }
                //销毁弹出框
                mPopupWindow.dismiss();
                ll_popup.clearAnimation();
                mPopupWindow = null;
                backgroundAlpha(1f);
            }
        });
        // The slot is stored in type before toPhoto because the gallery result arrives under code
        // 2 and carries no slot.
        mParentView.findViewById(R.id.item_popupwindows_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (param == 11) {
                    AuditActivity.this.type = 11;
                    toPhoto();
                } else if (param == 12) {
                    AuditActivity.this.type = 12;
                    toPhoto();
                } else if (param == 13) {
                    AuditActivity.this.type = 13;
                    toPhoto();
                } else if (param == 14) {
                    AuditActivity.this.type = 14;
                    toPhoto();
                } else if (param == 15) {
                    AuditActivity.this.type = 15;
                    toPhoto();
                } else if (param == 16) {
                    AuditActivity.this.type = 16;
                    toPhoto();
                } else if (param == 17) {
                    AuditActivity.this.type = 17;
                    toPhoto();
                }
                mPopupWindow.dismiss();
                ll_popup.clearAnimation();
                mPopupWindow = null;
                backgroundAlpha(1f);
            }
        });
        mParentView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);//取消
        // The Y offset runs from 1 to 0 of the parent's height, so the sheet slides up from just
        // below the screen over 200 ms with an accelerating curve.
        mAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setDuration(200);
        // Shown at the bottom of the window, which is then dimmed to 0.4 alpha; the buttons and
        // the dismiss listener bring it back to 1.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mParentView.startAnimation(mAnimation);
        backgroundAlpha(0.4f);
    }


    /**
     * Uploads one compressed file as multipart part "files", along with a text part "image".
     * uploadHint marks the slot in type as uploading; the response goes to that slot.
     */
    private void uploadImg(final String img) {
        // Runs first so the slot's label reads as uploading while the request is in flight.
        uploadHint();
        // type can change before the response arrives, since another pick may be started
        // meanwhile, so it is copied here.
        final int slot = type;
        File file = new File(img);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
        RequestBody configObj = RequestBody.create(MediaType.parse("Multipart/form-data"), "image");
        // Builds the upload call through UploadManager; doHttpRequest subscribes to it with the
        // callbacks below.
        Observable<UploadResponse> observable = UploadManager.getInstance().getUploadService().uploadImage("https://files.example/upload", configObj, fileBody);
        UploadManager.getInstance().doHttpRequest(observable, new Subscriber<UploadResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network or parse errors mark the captured slot as failed.
                Log.d("carTypeInfo", "上传图片错误：" + e.getMessage());
                failShow(slot);
            }

            @Override
            public void onNext(UploadResponse baseResponse) {
                String status = baseResponse.getStatus();
                Log.d("carTypeInfo", status);
                // "10000" is the success status; the first element of data is the stored server
                // path of the image.
                if ("10000".equals(status)) {
                    List<String> imgList = baseResponse.getData();
                    imgPath = imgList.get(0).toString();
                    Log.d("carTypeInfo", "图片地址：" + imgPath);
                    // Full display URL, formed as the media host followed by the returned path.
                    String imageUrl = "https://media.example" + imgPath;
                    // The slot is the one type held when the upload started.
                    if (slot != 0) {
                        //身份证正面
                        if (slot == 11) {
                            imageLoader.displayImage(imageUrl, card_front_image, options);
                            tv_card_front.setText(imgPath);
                            tv_upload_card_front.setText("上传成功");
                        } else if (slot == 12) {//身份证背面
                            imageLoader.displayImage(imageUrl, card_side_image, options);
                            tv_card_side.setText(imgPath);
                            tv_upload_card_side.setText("上传成功");
                        } else if (slot == 13) {//行驶证
                            imageLoader.displayImage(imageUrl, car_driving_image, options);
                            tv_traving.setText(imgPath);
                            tv_upload_driving.setText("上传成功");
                        } else if (slot == 14) {//里程
                            imageLoader.displayImage(imageUrl, car_mileage_image, options);
                            tv_millage.setText(imgPath);
                            tv_upload_mileage.setText("上传成功");
                        } else if (slot == 15) {//发票
                            imageLoader.displayImage(imageUrl, car_invoice_image, options);
                            tv_invoice.setText(imgPath);
                            tv_upload_invoice.setText("上传成功");
                        } else if (slot == 16) {//车正面
                            imageLoader.displayImage(imageUrl, car_front_image, options);
                            tv_car_front.setText(imgPath);
                            tv_upload_car_front.setText("上传成功");
                        } else if (slot == 17) {//车反面
                            imageLoader.displayImage(imageUrl, car_side_image, options);
                            tv_car_side.setText(imgPath);
                            tv_upload_car_side.setText("上传成功");
                        }
                    }
                } else {
                    // Any other status is shown as a failed upload for this upload's slot.
                    failShow(slot);
                }
            }
        });

    }

    /**
     * Marks slot type as failed in red. With type 0 nothing changes.
     */
    public void failShow(int type) {
        // Uses the same slot numbers as uploadHint and the upload response handler, so all three
        // must stay in step when a slot is added.
        if (type != 0) {
            if (type == 11) {//身份证正面
                tv_upload_card_front.setText("上传失败，请重新上传");
                tv_upload_card_front.setTextColor(getResources().getColor(R.color.red));
            } else if (type == 12) {//身份证背面
                tv_upload_card_side.setText("上传失败，请重新上传");
                tv_upload_card_side.setTextColor(getResources().getColor(R.color.red));
            } else if (type == 16) {//车正面
                tv_upload_car_front.setText("上传失败,请重新上传");
                tv_upload_car_front.setTextColor(getResources().getColor(R.color.red));
            } else if (type == 17) {//车反面
                tv_upload_car_side.setText("上传失败，请重新上传");
                tv_upload_car_side.setTextColor(getResources().getColor(R.color.red));
            } else if (type == 13) {//行驶证
                tv_upload_driving.setText("上传失败，请重新上传");
                tv_upload_driving.setTextColor(getResources().getColor(R.color.red));
            } else if (type == 14) {//里程
                tv_upload_mileage.setText("上传失败，请重新上传");
                tv_upload_mileage.setTextColor(getResources().getColor(R.color.red));
            } else if (type == 15) {//发票
                tv_upload_invoice.setText("上传失败，请重新上传");
                tv_upload_invoice.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }

    /**
     * Reads the field type rather than a parameter, so type must hold the slot before this runs; 0
     * or any number outside 11–17 leaves every label unchanged.
     */
    public void uploadHint() {
        if (type != 0) {
            if (type == 11) {
                tv_upload_card_front.setText("上传中.....");
            } else if (type == 12) {
                tv_upload_card_side.setText("上传中.....");
            } else if (type == 16) {//车正面
                tv_upload_car_front.setText("上传中.....");
            } else if (type == 17) {//车反面
                tv_upload_car_side.setText("上传中.....");
            } else if (type == 13) {//行驶证
                tv_upload_driving.setText("上传中.....");
            } else if (type == 14) {//里程
                tv_upload_mileage.setText("上传中.....");
            } else if (type == 15) {//发票
                tv_upload_invoice.setText("上传中.....");
            }
        }

    }

    //保存信息
    public void updateOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("safeOrderNum", safeOrderNum);
        map.put("name", tv_user_name.getText().toString());
        map.put("phone", tv_user_phone.getText().toString());
        map.put("userToken", userToken);
        map.put("userAddressId", "");
        map.put("idenCardFront", tv_card_front.getText().toString());
        map.put("idenCardBack", tv_card_side.getText().toString());
        map.put("drivingLicenseFront", tv_traving.getText().toString());
        map.put("mileageFront", tv_millage.getText().toString());
        map.put("bill", tv_invoice.getText().toString());
        map.put("carFront", tv_car_front.getText().toString());
        map.put("carBack", tv_car_side.getText().toString());
        InsuranceServer.updateOrderInfo(new Subscriber<NoDataResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "补充资料信息错误：" + e.getMessage());
            }

            @Override
            public void onNext(NoDataResponse baseResponse) {
                String status = baseResponse.getStatus();
                Log.d("carTypeInfo", "补充资料状态==" + status);
                if (status.equals("10000")) {
                    Intent intent = new Intent(AuditActivity.this, InsuranceOrderActivity.class);
                    startActivity(intent);
                }
            }
        }, map);
    }

    //修改信息
    public void editOrderInfo() {
        if (validPhoto()) {
            Map<String, Object> map = new HashMap<>();
            map.put("safeOrderNum", orderBean.getSafeOrderNum());
            map.put("name", orderBean.getName());
            map.put("phone", orderBean.getPhone());
            map.put("userToken", userToken);
            map.put("userAddressId", orderBean.getUserAddressId());
            map.put("idenCardFront", tv_card_front.getText().toString());
            map.put("idenCardBack", tv_card_side.getText().toString());
            map.put("drivingLicenseFront", tv_traving.getText().toString());
            map.put("mileageFront", tv_millage.getText().toString());
            map.put("bill", tv_invoice.getText().toString());
            map.put("carFront", tv_car_front.getText().toString());
            map.put("carBack", tv_car_side.getText().toString());
            InsuranceServer.updateOrderInfo(new Subscriber<NoDataResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.d("carTypeInfo", "修改资料===" + e.getMessage());
                }

                @Override
                public void onNext(NoDataResponse noDataResponse) {
                    String status = noDataResponse.getStatus();
                    Log.d("carTypeInfo", "修改资料状态===" + status);
                    if (status.equals("10000")) {
                        Intent intent = new Intent(AuditActivity.this, InsuranceOrderActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AuditActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                    }
                }
            }, map);
        }
    }

    /**
     * Returns false and shows one toast if any of the seven photo-path TextViews is empty; all
     * seven must hold text for the edit to be sent.
     */
    public boolean validPhoto() {
        boolean check = true;
        if (StringUtils.isEmpty(tv_card_front.getText().toString()) ||
                StringUtils.isEmpty(tv_card_side.getText().toString()) ||
                StringUtils.isEmpty(tv_car_front.getText().toString()) ||
                StringUtils.isEmpty(tv_car_side.getText().toString()) ||
                StringUtils.isEmpty(tv_traving.getText().toString()) ||
                StringUtils.isEmpty(tv_millage.getText().toString()) ||
                StringUtils.isEmpty(tv_invoice.getText().toString())) {
            Toast.makeText(AuditActivity.this, "请上传图片资料", Toast.LENGTH_SHORT).show();
            check = false;
        }
        return check;
    }

    /**
     * Changes the alpha of the whole Activity window: 0.4 dims it behind an open sheet, and 1
     * restores it.
     */
    private void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }

    //支付底部弹出框
    private void showPopupWindow(View view) {
        //加载弹出框的布局
        parentView = LayoutInflater.from(this).inflate(R.layout.layout_pay_popupwindows, null);
        popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他点击无效。
        parentView.setFocusable(true);// 使其聚集
        parentView.setFocusableInTouchMode(true);// 设置触摸
        popupWindow.setOutsideTouchable(true);
        // A touch outside dismisses the sheet without the buttons' clean-up, so undim here too.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        ll_popup = (LinearLayout) parentView.findViewById(R.id.ll_popup);
        TextView tv_pay_price = (TextView) parentView.findViewById(R.id.tv_pay_price);
        parentView.findViewById(R.id.item_cancel).setOnClickListener(this);//取消
        final RadioButton rb_alipay = (RadioButton) parentView.findViewById(R.id.rb_alipay);
        final RadioButton rb_wechat = (RadioButton) parentView.findViewById(R.id.rb_wechat);
        rb_alipay.setChecked(true);
        // Each radio listener unchecks the other one, so checking either button leaves at most one
        // selected.
        rb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_wechat.setChecked(false);
                    rb_alipay.setChecked(true);
                }
            }
        });
        rb_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_alipay.setChecked(false);
                    rb_wechat.setChecked(true);

                }
            }
        });
        //支付
        parentView.findViewById(R.id.item_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay pays at once with payType 7. WeChat uses payType 6 only when the stored
                // isBindWechat flag is 1; otherwise a dialog offers to start WeChat authorisation
                // first.
                if (rb_alipay.isChecked()) {
                    payAgain(7);
                } else if (rb_wechat.isChecked()) {
                    //微信
                    isBindWechat = UserInfoUtil.getInt(AuditActivity.this, "userLogin", "isBindWechat", 0); //是否已绑定微信
                    if (isBindWechat == 1) {//如果绑定微信直接支付
                        payAgain(6);
                    } else {//未绑定微信请先绑定
                        DialogUtil.question(AuditActivity.this, "提示", "此账号暂未绑定微信，请先绑定再使用微信支付", new DialogUtil.DialogCallback() {
                            @Override
                            public void commit() {
                                weChatAuth();

                            }

                            @Override
                            public void cancel() {
                                super.cancel();
                            }
                        });
                    }
                }
            }
        });
        tv_pay_price.setText(orderBean.getActualPayAmount() + "元");
        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        parentView.startAnimation(animation);
        backgroundAlpha(0.4f);
    }

    /**
     * 继续支付
     */
    private void payAgain(final int payType) {
        Map<String, Object> map = new HashMap<>();
        map.put("userToken", userToken);
        map.put("safeOrderNum", orderBean.getSafeOrderNum());
        map.put("ip", SystemUtils.getIPAddress(AuditActivity.this));
        map.put("payType", payType);
        InsuranceServer.getContinuePay(new Subscriber<InsOrderResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "继续支付===" + e.getMessage());
            }

            @Override
            public void onNext(InsOrderResponse insOrderResponse) {
                String status = insOrderResponse.getStatus();
                if ("10000".equals(status)) {
                    InsuranceOrder insOrderBean = insOrderResponse.getData();
                    safeOrderNum = orderBean.getSafeOrderNum();
                    String payInfo = insOrderBean.getPayInfo();
                    Log.d("carTypeInfo", "=============" + safeOrderNum + ">>>>>>" + payInfo);
                    if (payType == 7) {//支付宝
                        doAlipay(payInfo);
                    } else {//微信
                        doWXPay(payInfo);
                    }

                } else {
                    Toast.makeText(AuditActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                }
            }
        }, map);

    }

    /**
     * Hands the server's pay string to the Alipay SDK. On success it opens PerfectInfoActivity
     * with the order number and token, closes the payment sheet and finishes. Error codes 1–3 each
     * get their own toast and any other code gets a generic one.
     */
    private void doAlipay(String pay_param) {
        new Alipay(AuditActivity.this, pay_param, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(AuditActivity.this, PerfectInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("safeOrderNum", safeOrderNum);
                bundle.putString("userToken", userToken);
                intent.putExtras(bundle);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    ll_popup.clearAnimation();
                    popupWindow = null;
                }
                finish();

            }

            @Override
            public void onDealing() {

                Toast.makeText(AuditActivity.this.getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case 1:
                        Toast.makeText(AuditActivity.this.getApplication(), "支付失败：支付结果解析错误", Toast.LENGTH_SHORT).show();

                        break;
                    case 2:
                        Toast.makeText(AuditActivity.this.getApplication(), "支付失败：支付码支付失败", Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        Toast.makeText(AuditActivity.this.getApplication(), "支付失败：网络连接错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(AuditActivity.this.getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(AuditActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        }).doPay();
    }

    /**
     * WXPay.init must run before doPay and is repeated on every payment. Success follows the same
     * path as Alipay; error codes 1–3 each get a toast, and any other code shows nothing.
     */
    private void doWXPay(String pay_param) {
        Log.d("carTypeInfo", "微信支付参数==" + pay_param);
        String wx_appid = "YOUR_WX_APP_ID";
        WXPay.init(getApplication(), wx_appid); //要在支付前调用
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {

            @Override
            public void onSuccess() {
                Intent intent = new Intent(AuditActivity.this, PerfectInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("safeOrderNum", safeOrderNum);
                bundle.putString("userToken", userToken);
                intent.putExtras(bundle);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    ll_popup.clearAnimation();
                    popupWindow = null;
                }
                finish();
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case 1:
                        Toast.makeText(AuditActivity.this.getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(AuditActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(AuditActivity.this.getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                }

            }

            @Override
            public void onCancel() {
                Toast.makeText(AuditActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //兼容Android6.0之上的权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//已授权
                takePhoto(type);
            } else {
                Toast.makeText(AuditActivity.this, "请开启存储权限", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == 2) {//相册
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//已授权
                choosePhoto();
            } else {
                Toast.makeText(AuditActivity.this, "请开启存储权限", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    //物理键返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payResult == 4) {//审核失败修改订单资料
                if (mPopupWindow != null && mPopupWindow.isShowing()) {//如果弹出框显示
                    mPopupWindow.dismiss();
                    ll_popup.clearAnimation();
                    mPopupWindow = null;
                    backgroundAlpha(1f);
                } else {
                    backgroundAlpha(1f);
                    wantExit();
                }
            } else if (payResult == 0) {
                if (popupWindow != null && popupWindow.isShowing()) {//如果弹出框显示
                    popupWindow.dismiss();
                    ll_popup.clearAnimation();
                    popupWindow = null;
                    backgroundAlpha(1f);
                } else {
                    finish();
                }
            } else {
                finish();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 退出
     */
    public void wantExit() {
        DialogUtil.question(this, null, "订单信息未保存，确定要退出吗？", new DialogUtil.DialogCallback() {
            @Override
            public void commit() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }


    //微信授权
    public void weChatAuth() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        wxapi.sendReq(req);
    }

    /**
     * Created lazily by weChatAuth and reused on later calls.
     */
    private IWXAPI wxapi;//直接调用微信时

    @Override
    protected void onDestroy() {
        // Any sheet still open is dismissed so that no popup window outlives the Activity's
        // window.
        super.onDestroy();
        if (popupWindow != null) {//如果弹出框显示
            popupWindow.dismiss();
            ll_popup.clearAnimation();
            popupWindow = null;

        }
        if (mPopupWindow != null) {//如果弹出框显示
            mPopupWindow.dismiss();
            ll_popup.clearAnimation();
            mPopupWindow = null;
        }
    }
}
