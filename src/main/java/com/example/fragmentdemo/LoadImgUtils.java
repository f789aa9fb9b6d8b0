/*
 * Loads remote images into ImageViews with Universal Image Loader. The first loadImage call builds
 * a five-thread configuration from that caller's Context and initialises the shared loader once.
 * Every call uses the same display options: disk cache on, memory cache off, EXIF honoured, corner
 * radius 0.
 */
package com.example.fragmentdemo;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class LoadImgUtils {

	private static DisplayImageOptions options;
	private static ImageLoaderConfiguration imageLoaderConfiguration;// 加载配置
	private static ImageLoader imageLoader;// 加载工具

	/**
	 * Options are built only once, on first use, and shared by every call.
	 */
	private static DisplayImageOptions instances() {
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(false) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0)).build(); // 设置图片圆角
			// 创建配置过得DisplayImageOption对象
		}
		return options;
	}

	public static void loadImage(String image_path, ImageView imageView,
			Context mContext) {
		// Only the first caller's Context is used; later contexts are ignored.
		if (imageLoaderConfiguration == null) {
			imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
					mContext).threadPoolSize(5).build();// 最大图片加载线程5
		}
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			// This block runs only while imageLoader is null, so init is called once.
			imageLoader.init(imageLoaderConfiguration); // 初始化imageLoader,只能被初始化一次
		}
		imageLoader.displayImage(image_path, imageView, instances());
	}

}
