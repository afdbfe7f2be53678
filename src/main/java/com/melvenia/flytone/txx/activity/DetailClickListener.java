/*
 * Click listener that closes the AbsDetailActivity it was given by calling finish on every click.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;

class DetailClickListener implements android.view.View.OnClickListener {
	final AbsDetailActivity activity;
	
	DetailClickListener(AbsDetailActivity detailActivity) {
		activity = detailActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
