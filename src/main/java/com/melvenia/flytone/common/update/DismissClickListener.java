/*
 * Button handler that only closes the update dialog, so the user can skip an optional update.
 */
package com.melvenia.flytone.common.update;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	DismissClickListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
