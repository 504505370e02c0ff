/*
 * Application object that runs once per process and does three things: it keeps a static
 * application Context, tracks live activities and sets up the image loader. BaseActivity adds each
 * instance to the list in onCreate and removes it in onDestroy, so finishActivity can close every
 * open screen of one class. The image loader gets memory and disk caches and a downloader that
 * passes network URLs through Constants.rewriteUrl before fetching them.
 */
package org.bratano.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.bratano.util.CachePathUtil;
import org.bratano.util.Constants;

public class MyApplication extends Application {

    /**
     * Set in onCreate; getContext returns null before then.
     */
    private static Context context;

    /**
     * Live BaseActivity instances, added in onCreate and removed in onDestroy.
     */
    private List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically keeps no
        // activity alive.
        context = getApplicationContext();
        imageLoadInit();
    }

    public static Context getContext() {
        return context;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first equal entry; an activity that was never added leaves the list
        // unchanged.
        activityList.remove(activity);
    }

    /**
     * Finishes every live activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        // The loop walks a copy, so removeActivity, when it runs from an activity's onDestroy,
        // cannot change the list during the iteration.
        for (Activity activity : new ArrayList<>(activityList)) {
            // The class must match exactly, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    private void imageLoadInit() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .build();

        // Maximum heap in KiB. For example, a 256 MiB heap gives 262144, and both cache settings
        // below get 262144 / 8 = 32768.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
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
                // Network images follow the server setting (Constants.rewriteUrl).
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // Only network fetches pass through here; file, content and other schemes
                        // use other BaseImageDownloader methods and are not rewritten.
                        return super.getStreamFromNetwork(Constants.rewriteUrl(imageUri), extra);
                    }
                })
                .build();
        // ImageLoader must be initialised before any image is displayed, so this runs from
        // Application.onCreate.
        ImageLoader.getInstance().init(config);
    }
}
