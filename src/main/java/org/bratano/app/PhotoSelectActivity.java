/*
 * Lets the user pick an image from the device's media store in a grid, then returns the chosen
 * path to the caller. A worker thread queries JPEG and PNG images and posts the whole result to
 * mScanHandler. On the main thread, the handler appends it to allImgs, the list shared with
 * PhotoAdapter. Each entry is a map with a "path" key and a "select" key, which holds "0" when
 * chosen and is absent otherwise. Item clicks toggle that key within selectLimit, confirm returns
 * a path, browse previews the selection in a popup, and back, cancel and message each open another
 * screen, chosen by the "enter" extra.
 */
package org.bratano.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bratano.adapter.PhotoAdapter;
import org.bratano.base.BaseActivity;
import org.bratano.model.InsuranceOrder;
import org.bratano.util.DialogUtil;

public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    private GridView gv_photo;
    private PhotoAdapter adapter;
    private List<Map<String, String>> allImgs;
    /**
     * A value of -1 means no limit, because the limit check below applies only when the value is
     * above -1.
     */
    private int selectLimit = -1;
    /**
     * Tracks how many maps carry a "select" key. Only the item click handler changes it.
     */
    private int selectedCount = 0; // 所选图片数量
    private LinearLayout btn_back;
    private TextView title_text;
    private LinearLayout btn_msg;
    private TextView tv_cancel;
    private Button btn_confirm;
    private RelativeLayout rel_browse;
    private int type;
    private ImageLoader imgLoader;
    private TranslateAnimation animation;
    private PopupWindow popupWindow;
    private View parentView; // popupWindow布局
    private ImageView carcloud_img;
    private ImageView user_img;
    private InsuranceOrder orderInfo;
    private String safeOrderNum;
    /**
     * A value of 1 sends getback to PerfectInfoActivity. Any other value sends it to
     * AuditActivity.
     */
    private int enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        imgLoader = ImageLoader.getInstance();// 初始化imgLoader
        selectLimit = this.getIntent().getIntExtra("selectLimit", -1);
        type = this.getIntent().getIntExtra("type", 0);
        safeOrderNum = this.getIntent().getStringExtra("safeOrderNum");
        enter = getIntent().getIntExtra("enter", 0);
        orderInfo = (InsuranceOrder)getIntent().getSerializableExtra("orderInfo");
        gv_photo = (GridView) findViewById(R.id.gv_photo);
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        title_text = (TextView) findViewById(R.id.title_text);
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        rel_browse = (RelativeLayout) findViewById(R.id.rel_browse);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        btn_back.setVisibility(View.VISIBLE);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("所有图片");
        tv_cancel.setText("取消");

        // The list must exist before the adapter is built over the same list object; getImages()
        // fills it on the main thread once its scan is done.
        allImgs = new ArrayList<Map<String, String>>();//获取图片
        getImages();

        adapter = new PhotoAdapter(this, allImgs);
        gv_photo.setAdapter(adapter);

        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null value means the item is not selected yet.
                String sel = allImgs.get(position).get("select");
                if (sel == null) {
                    selectedCount++;
                    // Example: with a limit of 1 and one item already chosen, a second click
                    // raises the count to 2, which is over 1. The count is undone, a dialog is
                    // shown and the item stays unmarked.
                    if (selectLimit > -1 && selectedCount > selectLimit) {
                        selectedCount--;
                        DialogUtil.message(PhotoSelectActivity.this, null, "最多只能选" + selectLimit + "张图片", null);
                    } else {
                        allImgs.get(position).put("select", "0");
                    }
                } else {
                    allImgs.get(position).remove("select");
                    selectedCount--;
                }
                // Redraws the grid so the selection marks match the maps.
                adapter.notifyDataSetChanged();
            }
        });
        btn_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        btn_msg.setOnClickListener(this);
        rel_browse.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);//确定
    }

    /**
     * 获取所有图片
     */
    private void getImages() {
        // The query runs off the main thread. The results reach allImgs only through the handler,
        // so the list is only changed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 查询媒体库。
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                // A null cursor sends message 1, the "no images" dialog. A query that finds no
                // rows instead sends message 0 with an empty list, and no dialog is shown.
                if (mCursor == null) {
                    mScanHandler.sendEmptyMessage(1);
                    return;
                }
                // 读取扫描到的图片
                List<String> defaultSelPath = new ArrayList<String>();
                // Results are collected in a local list and handed over whole, so the worker
                // thread never touches allImgs.
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("path", path);
                    map.put("select", defaultSelPath.contains(path) ? "0" : null);
                    found.add(map);
                }
                // The paths are already copied into the maps as Strings, so closing the cursor
                // after posting does not affect the message.
                mScanHandler.obtainMessage(0, found).sendToTarget();
                mCursor.close();
            }
        }).start();
    }

    /**
     * A Handler built with no Looper binds to the constructing thread's looper. This field is
     * initialised while the activity is constructed, so handleMessage runs on the main thread.
     */
    private Handler mScanHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 有图片
                    // Appends to the same list object the adapter was built with, so notifying is
                    // enough to show the new items.
                    allImgs.addAll((List<Map<String, String>>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 1: // 没有图片
                    DialogUtil.message(PhotoSelectActivity.this, null, "未发现图片", null);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_browse:
                showPopupWindow(v);
                break;
            case R.id.btn_confirm:
                doneSelection();
                break;
            case R.id.btn_back:
                getback();
                break;
            case R.id.btn_msg:
                getback();
            break;
            case R.id.tv_cancel:
                getback();
            break;
        }
    }

    /**
     * When enter is 1, passes the order number on. Otherwise it passes the serializable orderInfo
     * under "orderInfo".
     */
    public void getback() {
        if (enter == 1) {
            Intent intent = new Intent(this, PerfectInfoActivity.class);
            intent.putExtra("safeOrderNum", safeOrderNum);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, AuditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderInfo", orderInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Walks the whole list and keeps overwriting selPath. With several items selected, only the
     * last selected path in list order is returned.
     */
    private void doneSelection() {
        String selPath = "";
        for (Map<String, String> imgMap : allImgs)
            if ("0".equals(imgMap.get("select"))) selPath = imgMap.get("path");
        // Both "" and null count as nothing chosen. The value is "" when no map is marked, and
        // null when a marked map has no path.
        if (selPath == null || "".equals(selPath)) {
            DialogUtil.message(this, null, "未选择图片", null);
            return;
        }
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("images", selPath);
        bundle.putInt("type", type);
        resultIntent.putExtras(bundle);
        // Returns result code 2, with the path under "images" and the incoming "type" passed back
        // unchanged.
        this.setResult(2, resultIntent);
        this.finish();
    }

    @SuppressWarnings({"deprecation", "unused"})
    private void showPopupWindow(View view) {

        parentView = LayoutInflater.from(this).inflate(R.layout.layout_photo_browse, null);
        popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches and Back to dismiss it
        // together with the focusable and outside-touchable settings.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ImageView sel_photo = (ImageView) parentView.findViewById(R.id.sel_photo);
        for (Map<String, String> map : allImgs) {
            String sel = map.get("select");
            // Selections are stored as "0", which passes this test. Every selected image is loaded
            // in turn into the one sel_photo view.
            if (null != sel && "0".contains(sel)) {
                imgLoader.displayImage("file://" + map.get("path"), sel_photo);
            }
        }
        // Slides the popup content up from one full parent height below into place, over 200 ms,
        // speeding up as it goes.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        parentView.startAnimation(animation);
    }
}
