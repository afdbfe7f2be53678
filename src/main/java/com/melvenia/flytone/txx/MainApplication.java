package com.melvenia.flytone.txx;

import android.app.Application;
import android.content.Context;

import com.b.a.a.a.b.c;
import com.b.a.b.a.j;
import com.b.a.b.g;
import com.b.a.b.h;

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
		h config = new com.b.a.b.j(context).a(3).a()
		 .a(new c()).a(j.LIFO).b().c();
		g.a().a(config);
	}
}
