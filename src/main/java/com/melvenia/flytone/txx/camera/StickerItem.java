/*
 * Holds one sticker's view, drawable resource and running pinch scale and rotation, which
 * StickerTouchListener updates.
 */
package com.melvenia.flytone.txx.camera;

import android.widget.ImageView;

/**
 * 配饰
 */
public class StickerItem
{
	final ScenePreviewView owner;
	
	public ImageView view;
	public int resId;
	public float scale;
	public float rotation;
	
	public StickerItem(ScenePreviewView owner)
	{
		this.owner = owner;
		
		view = null;
		resId = 0;
		scale = 1.0f;
		rotation = 0.0f;
	}
}
