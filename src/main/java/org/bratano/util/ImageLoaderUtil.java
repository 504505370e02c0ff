/*
 * Builds Universal Image Loader display options for the different kinds of pictures in the app.
 * Each call returns a fresh options object that sets the placeholder for loading, for an empty URI
 * and for a failed load, and says which caches to use. The head-picture variants also round the
 * bitmap's corners.
 */
package org.bratano.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.bratano.app.R;

/**
 * 缓存类
 */
public class ImageLoaderUtil {

    /**
     * General-purpose options: def_img is shown while loading, for an empty URI and on failure,
     * and the image is cached both in memory and on disk.
     */
    public static DisplayImageOptions getOptions() {
    	return new DisplayImageOptions.Builder()
    		.showStubImage(R.mipmap.def_img) 				
			.showImageForEmptyUri(R.mipmap.def_img) 		
			.showImageOnFail(R.mipmap.def_img) 			
			.showImageOnLoading(R.mipmap.def_img)
			.cacheInMemory(true) 						
			.cacheOnDisk(true) 							
			.build();
    }

	/**
	 * Same caching as getOptions, but with the larger def_img_big placeholder, for big image
	 * areas.
	 */
	public static DisplayImageOptions getOptionsLarge() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.def_img_big) 			
				.showImageForEmptyUri(R.mipmap.def_img_big) 		
				.showImageOnFail(R.mipmap.def_img_big) 			
				.cacheInMemory(true) 						
				.cacheOnDisc(true) 							
				.build();
	}

	/**
	 * Agent head pictures: pic1 is the placeholder and RoundedBitmapDisplayer(6) rounds the
	 * corners with radius 6.
	 */
	public static DisplayImageOptions getAgentHeadOPtions() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.pic1)
				.showImageForEmptyUri(R.mipmap.pic1)
				.showImageOnFail(R.mipmap.pic1)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(6))
				.build();
	}

	/**
	 * Same settings as getAgentHeadOPtions; it is kept separate so customer head pictures can
	 * change on their own.
	 */
	public static DisplayImageOptions getCustomerHeadOPtions() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.pic1)
				.showImageForEmptyUri(R.mipmap.pic1)
				.showImageOnFail(R.mipmap.pic1)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(6))
				.build();
	}

	/**获取图片SdCard缓存配置*/
    public DisplayImageOptions getSDCacheOptions() {
    	 // The memory cache is off, so each display is read back from the disk cache or the
    	 // source.
    	 return new DisplayImageOptions.Builder()
         .showImageOnLoading(R.mipmap.def_img) 				
         .showImageForEmptyUri(R.mipmap.def_img) 		
         .showImageOnFail(R.mipmap.def_img) 			
         .cacheInMemory(false) 						
         .cacheOnDisk(true) 						
         .displayer(new SimpleBitmapDisplayer()) 
         .build();
    }
    
}
