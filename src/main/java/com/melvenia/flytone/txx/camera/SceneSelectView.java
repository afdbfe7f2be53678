/*
 * Scene picker screen. layoutScenes sizes the top bar and list area from the crop region, computes
 * a cell size for a two-column grid, and feeds sceneResIds in pairs to a ListView through
 * SceneListAdapter. Cell clicks arrive here carrying a scene_<n> tag. An index below 5 stores that
 * drawable id as selectedScene and switches from 4 to 5, while the back button switches from 4 to
 * 1. getSelectedScene returns 0 until a scene has been picked.
 */
package com.melvenia.flytone.txx.camera;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneSelectView extends BaseView implements OnClickListener {

	/**
	 * Six entries fill three rows of two. The sixth repeats the first, and onClick and the adapter
	 * only accept indexes below 5.
	 */
	public static final int[] sceneResIds = { R.drawable.scene_1,
			R.drawable.scene_2, R.drawable.scene_3, R.drawable.scene_4,
			R.drawable.scene_5, R.drawable.scene_1 };

	private ImageButton backButton = null;

	private CropRegion metrics = null;

	/**
	 * These are package-private because SceneListAdapter reads them while building each row.
	 */
	int itemWidth = 0;

	int itemHeight = 0;

	int spacing = 20;

	int columns = 2;

	private int selectedScene = 0;

	public SceneSelectView(BaseActivity activity, RelativeLayout rootView) {
		super(activity, rootView);
	}

	public void layoutScenes(CropRegion region) {
		this.metrics = region;
		
		RelativeLayout topLayout = (RelativeLayout) rootView
				.findViewById(R.id.top_bar_layout);
		LayoutParams topLayoutParams = (LayoutParams) topLayout
				.getLayoutParams();
		topLayoutParams.height = region.top;
		topLayout.setLayoutParams(topLayoutParams);

		backButton = (ImageButton) rootView.findViewById(R.id.bt_back);
		LayoutParams params = (LayoutParams) backButton.getLayoutParams();
		params.width *= screenScale;
		params.height *= screenScale;
		params.leftMargin *= screenScale;
		backButton.setLayoutParams(params);
		backButton.setOnClickListener(this);

		RelativeLayout listLayout = (RelativeLayout) rootView
				.findViewById(R.id.scene_list_layout);
		LayoutParams listParams = (LayoutParams) listLayout.getLayoutParams();
		listParams.height = activity.screenHeight - region.top;
		listParams.topMargin = region.top;
		listLayout.setLayoutParams(listParams);

		// Fits the columns plus one spacing on each side and between them, e.g. screenWidth 720
		// gives (720 - 60) / 2 = 330 wide and (330 / 3.0) * 4 = 440 high.
		itemWidth = (activity.screenWidth - (columns + 1) * spacing) / columns;
		itemHeight = (int) ((itemWidth / 3.0) * 4);

		ListView listView = (ListView) rootView.findViewById(R.id.scene_list);

		String[] columnNames = new String[] { "scene_1", "scene_2" };
		int[] ids = new int[] { R.id.scene_1, R.id.scene_2 };

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// The integer division gives 3 rows here; with an odd array length the last entry would
		// get no row.
		for (int i = 0; i < sceneResIds.length / columns; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// SimpleAdapter binds these ids to the two ImageViews, and SceneListAdapter.getView
			// then replaces them with decoded bitmaps.
			map.put("scene_1", sceneResIds[i * columns + 0]);
			map.put("scene_2", sceneResIds[i * columns + 1]);
			data.add(map);
		}

		SceneListAdapter sceneAdapter = new SceneListAdapter(this, activity,
				data, R.layout.scene_select_item, columnNames, ids);
		listView.setAdapter(sceneAdapter);
	}

	public int getSelectedScene() {
		return this.selectedScene;
	}

	@Override
	public void onClick(View v) {
		// The back button has no tag, so it falls through to the else branch, while every list
		// cell carries a tag.
		if (v.getTag() != null) {
			// 情景场景区图片点击
			String tag = (String) v.getTag();
			if (tag.startsWith("scene_")) {
				// Recovers the index from the tag, e.g. scene_3 gives 3, which then indexes
				// sceneResIds.
				int index = Integer.parseInt(tag.replace("scene_", ""));
				// 只有前5个情景可选
				if (index < 5) {
					this.selectedScene = SceneSelectView.sceneResIds[index];
					activity.switchView(4, 5);
				}
			}
		} else if (v == backButton) {
			// 返回主菜单
			activity.switchView(4, 1);
		}
	}
}
