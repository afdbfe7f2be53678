/*
 * Dialog key listener that consumes the search key by returning true and passes every other key
 * through.
 */
package com.melvenia.flytone.common.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;
		return false;
	}
}
