/*
 * Provides the compress cache directory and loads a Bitmap from a URL or a local path.
 */
package org.bratano.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.bratano.app.MyApplication;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 压缩图片的保存目录，不存在时创建
	 */
	public static String getPath() {
		File file = new File(MyApplication.getContext().getCacheDir(), "compress");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 读取图片：http(s) 地址经应用的 OkHttpClient 下载，否则按本地文件解码；失败返回 null
	 */
	public static Bitmap getBitmap(String path) {
		try {
			// Any path starting with http, https included, is downloaded.
			if (path.startsWith("http")) {
				Request request = new Request.Builder().url(path).build();
				// execute blocks until the response arrives, so this branch cannot run on
				// Android's main thread.
				Response response = Constants.getHttpClient().newCall(request).execute();
				InputStream is = response.body().byteStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			}
			return BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
			// Download, decode and file errors all return null.
			return null;
		}
	}
}
