/*
 * Splash screen that shows the init layout and, 2000 ms later, runs InitNavigateTask on the
 * main-thread Handler. onDestroy clears every pending callback, so the task cannot run after the
 * activity is gone. Back presses are ignored.
 */
package com.melvenia.flytone.txx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.melvenia.flytone.txx.R;

public class InitActivity extends Activity {
	Handler handler = new Handler();
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_view);
		context = this;
		handler.postDelayed(new InitNavigateTask(this), 2000);

	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The empty override swallows Back, so the splash cannot be dismissed before the delayed task
	 * runs.
	 */
	@Override
	public void onBackPressed() {
	}
}
