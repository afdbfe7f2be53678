/*
 * Click listener that closes the AboutActivity it was given by calling finish on every click.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;

class AboutClickListener implements android.view.View.OnClickListener {
	final AboutActivity activity;
	
	AboutClickListener(AboutActivity aboutactivity) {
		activity = aboutactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
