/*
 * Returns the imageCache folder under the app's cache directory, creating it when it is absent,
 * for use as an image disk cache.
 */
package org.bratano.util;

import java.io.File;

import org.bratano.app.MyApplication;

/**
 * 缓存路径
 */
public class CachePathUtil {

	/**
	 * 图片磁盘缓存目录，不存在时创建
	 */
	public static File getImageCacheDir() {
		File file = new File(MyApplication.getContext().getCacheDir(), "imageCache");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
}
