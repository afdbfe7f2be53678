package com.melvenia.flytone.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvenia.flytone.common.activity.BaseActivity;

/**
 * A screen of a BaseActivity: its root layout, and the design scale (the screen against a
 * 720 x 1280 design) that its sizes are multiplied by.
 */
public class BaseView {
	public BaseActivity activity;
	public RelativeLayout rootView;
	protected float screenScale;

	public BaseView(BaseActivity activity, RelativeLayout root) {
		this.activity = activity;
		rootView = root;
		screenScale = Math.min(activity.screenWidth / 720f, activity.screenHeight / 1280f);
	}

	/** Called before each screen's own set-up. */
	public void init() {
	}

	/** Showing puts the screen in front and makes it the current one. */
	public void setHidden(boolean hidden) {
		rootView.setVisibility(hidden ? View.GONE : View.VISIBLE);
		if (!hidden) {
			activity.bringToFront(this);
		}
	}

	public void hide() {
		setHidden(true);
	}

	/** Takes the root out of the activity; a camera preview releases its camera with it. */
	public void destroy() {
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	public void onBack() {
		onBackPressed();
	}

	public void onBackPressed() {
	}
}
