/*
 * Shows the signed-in user's profile tab. It fills the header with the avatar and nickname stored
 * in the wx_userLogin preferences, sends taps on the menu rows to other screens or to a WeChat
 * authorization request, and on confirmed logout clears both login preference files but keeps the
 * phone number. It also offers a share path through ACTION_SEND. Plain text is sent at once
 * through a chooser. An image path is decoded on a worker thread, passed to the main-thread
 * handler as a message, saved by saveImage and sent as a stream Uri. initMenu binds the views and
 * listeners, so it must run before any click can arrive.
 */
package org.bratano.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.bratano.app.AboutCarCloudActivity;
import org.bratano.app.InsuranceOrderActivity;
import org.bratano.app.LoginActivity;
import org.bratano.app.QuestionActivity;
import org.bratano.app.R;
import org.bratano.app.ShareActivity;
import org.bratano.base.BaseFragment;
import org.bratano.util.CachePathUtil;
import org.bratano.util.DialogUtil;
import org.bratano.util.FileUtils;
import org.bratano.util.ImageLoaderUtil;
import org.bratano.util.StringUtils;
import org.bratano.util.TransferHelper;
import org.bratano.util.UserInfoUtil;

/**
 * Acts as its own click listener: onClick switches on the id of each row that initMenu registers.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout rel_order;
    private RelativeLayout rel_question;
    private RelativeLayout rel_shape_carcloud;
    private RelativeLayout rel_about_carcloud;
    private RelativeLayout rel_wx_bind;
    private RelativeLayout rel_mycar;
    private RelativeLayout rel_driving_data;
    private RelativeLayout rel_arff;
    private RelativeLayout rel_open4_colse4;
    private RelativeLayout rel_add_car;

    private LinearLayout btn_back;
    private LinearLayout btn_msg;
    private TextView title_text;
    private TextView tv_name;
    private ImageView img_header;

    private Button btn_exit_login;

    private ImageView carcloud_img;

    /**
     * Created on the first bind tap in weChatAuth and reused for later taps.
     */
    private IWXAPI wxapi;

    @Override
    public int getLayout() {
        return R.layout.activity_user;
    }

    @Override
    public void initViewAndData(View mainView) {
        initMenu();
    }

    public void initMenu() {
        img_header=(ImageView) getView(R.id.img_header);
        tv_name= (TextView) getView(R.id.tv_name);
        rel_order= (RelativeLayout) getView(R.id.rel_order);
        rel_question= (RelativeLayout) getView(R.id.rel_question);
        rel_shape_carcloud= (RelativeLayout) getView(R.id.rel_shape_carcloud);
        rel_about_carcloud= (RelativeLayout) getView(R.id.rel_about_carcloud);
        rel_wx_bind= (RelativeLayout) getView(R.id.rel_wx_bind);
        btn_back = (LinearLayout) getView(R.id.btn_back);
        btn_msg = (LinearLayout) getView(R.id.btn_msg);
        title_text = (TextView) getView(R.id.title_text);
        btn_exit_login= (Button) getView(R.id.btn_exit_login);
        // Of the shared title bar, only the title stays visible on this tab; the back and message
        // buttons are hidden.
        btn_back.setVisibility(View.INVISIBLE);
        btn_msg.setVisibility(View.INVISIBLE);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText(R.string.radio_my_text);

        // An empty default means nothing was stored, for example after logout wipes wx_userLogin;
        // the header then keeps its layout defaults.
        String headUrl= UserInfoUtil.getString(getActivity(),"wx_userLogin","headimgurl","");
        Log.d("carTypeInfo","微信头像====="+headUrl);
        String nickName= UserInfoUtil.getString(getActivity(),"wx_userLogin","nickName","");
        if (headUrl!=null&&headUrl.length()>0){
            //先清理缓存
            ImageLoader.getInstance().clearDiscCache();//清理硬盘缓存
            ImageLoader.getInstance().clearMemoryCache();//清理内存缓存
            // Both caches were emptied just before this call, so the URL is fetched again and an
            // avatar replaced under an unchanged URL still appears.
            ImageLoader.getInstance().displayImage(headUrl,img_header,ImageLoaderUtil.getOptions());
        }
        if (!StringUtils.isEmpty(nickName)) tv_name.setText(nickName);
        rel_order.setOnClickListener(this);
        rel_question.setOnClickListener(this);
        rel_shape_carcloud.setOnClickListener(this);
        rel_about_carcloud.setOnClickListener(this);
        rel_wx_bind.setOnClickListener(this);
        btn_exit_login.setOnClickListener(this);
    }



    /**
     * Builds a global ImageLoader setup with five worker threads below normal priority, an LRU
     * memory cache and a disk cache in the app's image cache directory with MD5-named files, then
     * installs it on the singleton.
     */
    private void imageLoadInit() {
        ImageLoaderConfiguration.createDefault(getActivity());
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .build();

        // The heap limit divided by 1024, an eighth of which sizes the memory cache; a
        // 268435456-byte limit gives 262144, and 32768 goes to LruMemoryCache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()//拒绝缓存多个尺寸的图片
                .memoryCache(new LruMemoryCache(maxMemory / 8))//使用的内存缓存大小
                .memoryCacheSize(maxMemory / 8)
                .diskCache(new UnlimitedDiskCache(CachePathUtil.getImageCacheDir()))//自定义缓存路径
                .diskCacheSize(50 * 1024 * 1024)//硬盘缓存50MB
                .diskCacheFileCount(100)//缓存的文件数量
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onClick(View v) {
        // Ids with no matching case fall through and do nothing.
        switch (v.getId()){
            case R.id.rel_order://保险订单
                startActivity(new Intent(getContext(), InsuranceOrderActivity.class));
                break;
            case R.id.rel_question://常见问题
                startActivity(new Intent(getContext(), QuestionActivity.class));
                break;
            case R.id.rel_wx_bind://绑定微信账号
                weChatAuth();
                break;
            case R.id.rel_shape_carcloud:
                TransferHelper.transfer(getContext(), ShareActivity.class);
                break;
            case R.id.rel_about_carcloud://关于车云
                startActivity(new Intent(getContext(),AboutCarCloudActivity.class));
                break;
            case R.id.btn_exit_login://退出登陆
                // The logout steps run only in commit; cancel leaves every preference as it was.
                DialogUtil.question(getContext(), "提示", "确定要退出登录吗？", new DialogUtil.DialogCallback() {
                    @Override
                    public void commit() {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                        // Read before the clear below, so the phone number survives logout while
                        // the rest of userLogin does not.
                        String phone= UserInfoUtil.getString(getContext(),"userLogin","phone","");
                        //将之前的sp清空
                        SharedPreferences sharedPreferences=getContext().getSharedPreferences("userLogin",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.clear();
                        // commit writes synchronously, so the clear is finished before the phone
                        // is written back at the end.
                        editor.commit();

                        // The WeChat profile file is cleared too, so the next initMenu finds no
                        // avatar or nickname.
                        SharedPreferences preferences=getContext().getSharedPreferences("wx_userLogin",Context.MODE_PRIVATE);
                        SharedPreferences.Editor wxeditor=preferences.edit();
                        wxeditor.clear();
                        wxeditor.commit();

                        /*清空后保留手机号*/
                        Log.d("carTypeInfo","=========="+phone);
                        // If no phone was stored, the empty default is what gets written back.
                        UserInfoUtil.putString(getContext(),"userLogin","phone",phone);

                        // Runs after the login screen was started, so the back-press acts on the
                        // host activity that showed this tab.
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void cancel() {
                        super.cancel();
                    }
                });
                break;
        }
    }

    /*分享给客户*/
    public void shareMsg(String activityTitle, String msgTitle, String msgText,
                         String imgPath) {
        // imgPath picks the route: null or empty sends subject and text as text/plain through a
        // chooser titled activityTitle; anything else is loaded off the main thread and finished
        // in handler, where only msgText is used.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
            /*设置邮件默认标题*/
            intent.putExtra(Intent.EXTRA_SUBJECT,msgTitle);
            /*设置要默认发送的内容*/
            intent.putExtra(Intent.EXTRA_TEXT,msgText);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, activityTitle));
        } else {
            /*创建一个新线程进行分享*/
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Decoding happens on this worker thread; if the bitmap is null, no message is
                    // sent and the share silently ends.
                    Bitmap bitmap = FileUtils.getBitmap(imgPath);
                    if (bitmap != null) {
                        Message msg = new Message();
                        // 1 is the only message code the handler acts on.
                        msg.what = 1;
                        msg.obj = bitmap;
                        Bundle bundle = new Bundle();
                        // The strings go in a Bundle because obj already holds the bitmap.
                        bundle.putString("activityTitle", activityTitle);
                        bundle.putString("msgTitle", msgTitle);
                        bundle.putString("msgText", msgText);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * handleMessage runs there, where it starts the share activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // saveImage returns null if writing fails; nothing is shared then.
                    Uri uri = saveImage(getContext(), bitmap);
                    if (uri == null) {
                        Toast.makeText(getContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    // The text is attached twice, as sms_body and as EXTRA_TEXT; unlike the
                    // text-only path, no chooser wraps this intent.
                    intent.putExtra("sms_body",msg.getData().getString("msgText"));
                    intent.putExtra(Intent.EXTRA_TEXT, msg.getData().getString("msgText"));
                    Log.d("carTypeInfo", msg.getData().getString("msgText"));
                    startActivity(intent);
                    break;
            }
        }
    };
    /*分享，吊起系统分享功能*/
    public void share(String content,Uri uri){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");

            //微信分享
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            shareIntent.setComponent(comp);
        }else {
            shareIntent.setType("text/plain");
        }
        startActivity(shareIntent);
    }

    //将分享的图片资源保存至本地，返回一个Uri对象供分享时候的intent使用
    public static Uri saveImage(Context context, Bitmap bmp) {
        // Writes the bitmap as a JPEG at quality 60 into a photo folder at the external storage
        // root, named by the current time in milliseconds.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "photo/");
        if (!appDir.exists()) {
            // The result isn't checked; if the folder still doesn't exist, opening the stream
            // throws and the method returns null.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        Uri uri = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.close();
            uri = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "org.bratano.app.fileprovider", file);
            }
        } catch (Exception e) {
        }
        // Any exception leaves uri null, except one thrown by getUriForFile, which leaves the file
        // Uri set just before.
        return uri;
    }

    /*微信第三方登录*/
    public void weChatAuth() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        }
        // Requests the user-info scope; the reply arrives asynchronously at the SDK's receiver,
        // which gets back the state string to match it with this request.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        wxapi.sendReq(req);
    }
}
