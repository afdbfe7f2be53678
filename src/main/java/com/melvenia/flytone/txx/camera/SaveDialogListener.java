/*
 * Handles the confirm button of ScenePreviewView's save dialog: it dismisses the dialog, then
 * calls switchView(8, 4) on the owner's activity.
 */
package com.melvenia.flytone.txx.camera;

import android.content.DialogInterface;

/**
 * 保存成功提示框的确认按钮
 */
class SaveDialogListener implements DialogInterface.OnClickListener
{
	final ScenePreviewView owner;
	
	SaveDialogListener(ScenePreviewView owner)
	{
		this.owner = owner;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which)
    {
		dialog.dismiss();
		
		//切换界面
		owner.activity.switchView(8, 4);
    }
}
