package com.melvenia.flytone.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down under its anchor listing the label of each option row ({code, label}). Picking one
 * puts its label in the target and the whole row in the target's tag.
 */
public class OptionsPopup implements View.OnClickListener {
	private final PopupWindow popup;
	private final TextView target;

	public OptionsPopup(Context context, String[][] options, int background, TextView target) {
		this.target = target;
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundResource(background);
		for (String[] option : options) {
			TextView item = new TextView(context);
			item.setText(option[1]);
			item.setTag(option);
			item.setTextColor(Color.rgb(33, 33, 33));
			item.setPadding(24, 16, 24, 16);
			item.setOnClickListener(this);
			list.addView(item);
		}
		popup = new PopupWindow(list, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// a background lets a tap outside close the popup
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View item) {
		String[] option = (String[]) item.getTag();
		target.setText(option[1]);
		target.setTag(option);
		popup.dismiss();
	}
}
