/*
 * Shows a share picture with the logged-in user's stored phone number drawn onto it, and lets the
 * user send that picture through the system share chooser. onCreate asks for storage permission
 * first, then initView reads the phone, renders the picture once with drawTextToBitmap and keeps
 * it for the share button. On each tap, saveImage writes that bitmap to a new JPEG in external
 * storage and returns a Uri, which is attached to an ACTION_SEND intent. A null Uri stops the
 * share with a short toast.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import org.bratano.util.UserInfoUtil;

public class ShareActivity extends Activity {
    private LinearLayout btn_back;
    private TextView title_text;
    private ImageView share_img;
    private Button btn_share;
    private String phone;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both read and write are requested together, but only the write permission is checked before
     * asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The permission request does not block, so initView runs at once and the picture is shown
        // before the user answers; only saving on a later tap depends on the answer.
        verifyStoragePermissions(this);
        initView();
    }

    public void initView(){
        btn_back = (LinearLayout)findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView)findViewById(R.id.title_text);
        title_text.setText("邀请有礼");
        // Defaults to an empty string when no login data is stored, which renders the picture with
        // no visible text.
        phone = UserInfoUtil.getString(this, "userLogin", "phone", "");
        share_img = (ImageView)findViewById(R.id.share_img);
        btn_share = (Button)findViewById(R.id.btn_share);
        Log.d("carTypeInfo","==========="+phone);
        // Rendered once here and captured by the listener, so every share sends the same pixels,
        // though each tap still writes a fresh file.
        final Bitmap bitmap = drawTextToBitmap(this, R.mipmap.share_img, phone);
        share_img.setImageBitmap(bitmap);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Null when saving fails; nothing is shared then.
                Uri uri = saveImage(ShareActivity.this,bitmap);
                if (uri == null) {
                    Toast.makeText(ShareActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra("scale", true);
                shareIntent.putExtra("scaleUpIfNeeded", true);
                // 设置分享列表的标题
                ShareActivity.this.startActivity(Intent.createChooser(shareIntent, "示例应用"));
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.this.finish();
            }
        });
    }

    public Bitmap drawTextToBitmap(Context context, int resId,  String text) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        Log.d("carTypeInfo","scale===="+scale);
        // Decoded resources are immutable, so the copy below with the mutable flag set is what the
        // Canvas draws on; a null config falls back to ARGB_8888 so the copy can be made.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        if(bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.grey_66));
        // Text size scales with screen density: at density 3.0 it is 42 px, at 1.5 it is 21 px.
        paint.setTextSize((int) (14 * scale));
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // More than nine characters are centered on the anchor point, nine or fewer end at it; an
        // 11-digit phone number is therefore centered, while the empty default is right-aligned
        // and draws nothing.
        if (text.length()>9){
            paint.setTextAlign(Paint.Align.CENTER);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Log.d("carTypeInfo","x==="+x+"====y==="+y+">>>>>"+bitmap.getWidth()+"========="+bitmap.getHeight()+">>>>"+screenWidth+">>>>"+screenHeight+"===bounds==="+bounds.width()+">>>>>"+bounds.height());
        // The anchor is a fixed pixel offset from the bottom-right corner chosen by density:
        // exactly 2.75 uses 285 left and 95 up, any other density above 1.5 uses 300 and 105, and
        // 1.5 or below uses 150 and 53. The exact float comparison can match because 2.75 is
        // exactly representable. Example: at density 3.0 on a 1080 by 600 bitmap the anchor is
        // (780, 495).
        if (scale>1.5){
            if (scale==2.75){
                canvas.drawText(text, bitmap.getWidth()-285 , bitmap.getHeight()-95, paint);
            } else {
                canvas.drawText(text, bitmap.getWidth()-300 , bitmap.getHeight()-105, paint);
            }
        } else {
            canvas.drawText(text, bitmap.getWidth()-150 , bitmap.getHeight()-53, paint);
        }
        return bitmap;
    }

    public static Uri saveImage(Context context, Bitmap bmp) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Files go into a photo folder at the root of external storage, created when it does not
        // exist yet.
        String appDir =  Environment.getExternalStorageDirectory().getAbsolutePath()+ "/photo/";
        File file = new File(appDir);
        if (!file.exists()) {
            Log.d("carTypeInfo","======="+file.mkdir());
            file.mkdir();
        }
        // Named by the current time in milliseconds, so each share writes a separate file rather
        // than replacing the previous one.
        String fileName = appDir+ System.currentTimeMillis() + ".jpg";
        File imageFile = new File(fileName);
        Uri share_url = null;
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // JPEG at quality 60; the stream is closed before the Uri is built so the file is
            // complete when the receiving app opens it.
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.close();
            share_url = Uri.fromFile(imageFile);
            // From API 24 on, passing a file Uri to another app throws, so a content Uri from
            // FileProvider replaces it; the authority string must match the provider declared for
            // the app or getUriForFile throws.
            if (currentapiVersion >= Build.VERSION_CODES.N) {
                share_url = FileProvider.getUriForFile(context, "org.bratano.app.fileprovider", imageFile);
            }
        } catch (Exception e) {
            // Any failure while writing or building the Uri ends here and returns null, which the
            // share button turns into a toast.
            share_url = null;
        }
        return share_url;
    }

    /**
     * Only asks; the method returns before the user answers the dialog.
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            // A failure to check or request is only printed, and the activity carries on without
            // the permission.
            e.printStackTrace();
        }
    }
}
