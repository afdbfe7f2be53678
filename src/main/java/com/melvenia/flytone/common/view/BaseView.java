package com.melvenia.flytone.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvenia.flytone.common.activity.BaseActivity;

/**
 * A screen of a BaseActivity. Its root layout is read as rootView, rootLayout, contentView or
 * layout, and the design scale (the screen against a 720 x 1280 design) as scale, screenScale,
 * uiScale or eyeScale: one value under each set of names, so that a screen with its own "scale" or
 * "layout" still reaches them.
 */
public class BaseView {
	public BaseActivity activity;
	public RelativeLayout rootView;
	protected RelativeLayout rootLayout;
	protected RelativeLayout contentView;
	protected RelativeLayout layout;
	protected float scale;
	protected float screenScale;
	protected float uiScale;
	protected float eyeScale;

	public BaseView(BaseActivity activity, RelativeLayout root) {
		this.activity = activity;
		rootView = rootLayout = contentView = layout = root;
		scale = screenScale = uiScale = eyeScale = Math.min(activity.screenWidth / 720f, activity.screenHeight / 1280f);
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
