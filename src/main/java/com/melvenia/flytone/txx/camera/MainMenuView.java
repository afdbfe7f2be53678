/*
 * Main menu screen. initViews looks up the title and five buttons in rootView, multiplies the
 * layout sizes of the title and four of the buttons by screenScale, and registers this view as the
 * click listener on all five buttons. onClick maps four of the buttons to switchView calls from
 * view 1 to different target numbers. The about button instead starts SettingActivity. Clicks can
 * only arrive after initViews, since that is where the listeners are set.
 */
package com.melvenia.flytone.txx.camera;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.activity.SettingActivity;

public class MainMenuView extends BaseView implements OnClickListener {

	private ImageView titleView;
	private ImageButton expressionButton = null;
	private ImageButton headShowButton = null;
	private ImageButton bigHeadButton = null;
	private ImageButton worksButton = null;
	private ImageButton aboutButton = null;

	public MainMenuView(BaseActivity activity, RelativeLayout rootView) {
		super(activity, rootView);
	}

	public void initViews() {

		titleView = (ImageView) rootView.findViewById(R.id.title);
		LayoutParams titleParams = (LayoutParams) titleView.getLayoutParams();
		// The XML width and height are multiplied in place, so calling initViews a second time
		// would scale them again.
		titleParams.width *= screenScale;
		titleParams.height *= screenScale;
		titleView.setLayoutParams(titleParams);

		expressionButton = (ImageButton) rootView
				.findViewById(R.id.bt_expression);
		LayoutParams expressionParams = (LayoutParams) expressionButton
				.getLayoutParams();
		expressionParams.width *= screenScale;
		expressionParams.height *= screenScale;
		expressionButton.setLayoutParams(expressionParams);
		expressionButton.setOnClickListener(this);

		headShowButton = (ImageButton) rootView.findViewById(R.id.bt_head_show);
		LayoutParams headShowParams = (LayoutParams) headShowButton
				.getLayoutParams();
		headShowParams.width *= screenScale;
		headShowParams.height *= screenScale;
		headShowButton.setLayoutParams(headShowParams);
		headShowButton.setOnClickListener(this);

		bigHeadButton = (ImageButton) rootView.findViewById(R.id.bt_big_head);
		LayoutParams bigHeadParams = (LayoutParams) bigHeadButton
				.getLayoutParams();
		bigHeadParams.width *= screenScale;
		bigHeadParams.height *= screenScale;
		bigHeadButton.setLayoutParams(bigHeadParams);
		bigHeadButton.setOnClickListener(this);

		worksButton = (ImageButton) rootView.findViewById(R.id.bt_works);
		LayoutParams worksParams = (LayoutParams) worksButton
				.getLayoutParams();
		worksParams.width *= screenScale;
		worksParams.height *= screenScale;
		worksButton.setLayoutParams(worksParams);
		worksButton.setOnClickListener(this);

		// The about button is not scaled and keeps the size given in the layout file.
		aboutButton = (ImageButton) rootView.findViewById(R.id.bt_about);
		aboutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by identity with the fields assigned in initViews;
		// all four switchView calls pass 1 as the first argument and differ only in the second.
		if (v == headShowButton) {
			activity.switchView(1, 10);
		} else if (v == expressionButton) {
			activity.switchView(1, 12);
		} else if (v == bigHeadButton) {
			activity.switchView(1, 2);
		} else if (v == worksButton) {
			activity.switchView(1, 13);
		} else if (v == aboutButton) {
			// This opens a separate activity on top of the current one rather than swapping views
			// inside it.
			Intent intent = new Intent(activity, SettingActivity.class);
			activity.startActivity(intent);
		}
	}
}
