package com.melvenia.flytone.txx;

import android.app.Application;
import android.content.Context;

import com.albetor.sdk.proxy.ProxyManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * APPlication instance
 */

public class MainApplication extends Application {
	static MainApplication instance = null;

	/**
	 * MainApplication instance
	 */
	public static MainApplication getInstance() {
		// Null until onCreate has run, so anything calling this before the application is created
		// gets null.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned after super.onCreate and before the loader setup, so it is already set while
		// initImageLoader runs.
		instance = this;
		initImageLoader(getApplicationContext());
		ProxyManager.start(this);
	}

	/**
	 * 返回Context
	 */
	@Override
	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

	/**
	 * 初始化图片加载工具
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
		 .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
}
