package org.bratano.util;

/**
 * 异步图片加载器；调用方只创建实例，图片由 universal-image-loader 加载
 */
public class AsyncImageLoader {

	public AsyncImageLoader() {
	}
}
