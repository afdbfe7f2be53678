package com.melvenia.flytone.common.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melvenia.flytone.common.view.BaseView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Hosts screens (BaseView) in one full-screen container. A screen's root goes into the container
 * when it is first shown; the current screen is the last one shown that is still there and
 * visible. Screens ask for another screen through switchView, which onViewState carries out.
 */
public abstract class BaseActivity extends Activity {
	public int screenWidth;
	public int screenHeight;
	private FrameLayout container;
	private final ArrayList<BaseView> shownViews = new ArrayList<BaseView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		container = new FrameLayout(this);
		setContentView(container);
	}

	/** what: the screen asking; state: the screen to open. */
	public abstract void onViewState(int what, int state);

	public void switchView(int what, int state) {
		onViewState(what, state);
	}

	/**
	 * Inflates a screen's layout with the container's layout parameters and returns its root
	 * (the view with rootId), hidden and not yet in the container.
	 */
	public RelativeLayout inflateLayout(int layoutId, int rootId) {
		View view = getLayoutInflater().inflate(layoutId, container, false);
		RelativeLayout root = (RelativeLayout) (view.getId() == rootId ? view : view.findViewById(rootId));
		root.setVisibility(View.GONE);
		return root;
	}

	public BaseView getCurrentView() {
		for (int i = shownViews.size() - 1; i >= 0; i--) {
			BaseView view = shownViews.get(i);
			if (view.rootView.getParent() == null) {
				shownViews.remove(i);
			} else if (view.rootView.getVisibility() == View.VISIBLE) {
				return view;
			}
		}
		return null;
	}

	/** Puts the screen's root in front of the others, adding it to the container first if needed. */
	public void bringToFront(BaseView view) {
		if (view.rootView.getParent() == null) {
			container.addView(view.rootView);
		}
		view.rootView.bringToFront();
		shownViews.remove(view);
		shownViews.add(view);
	}

	/** An asset image, or null when there is no such asset. */
	public Bitmap loadBitmap(String assetPath) {
		try {
			InputStream in = getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
