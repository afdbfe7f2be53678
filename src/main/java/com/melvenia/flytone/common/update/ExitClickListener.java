/*
 * Button handler for the exit choice of a forced update; it ends the whole process with
 * System.exit(0).
 */
package com.melvenia.flytone.common.update;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	ExitClickListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
