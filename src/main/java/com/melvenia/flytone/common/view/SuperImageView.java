package com.melvenia.flytone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The face image on the head-show result, placed by its layout parameters.
 */
public class SuperImageView extends ImageView {

	public SuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
