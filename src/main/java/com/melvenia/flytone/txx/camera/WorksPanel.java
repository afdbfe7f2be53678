/*
 * Shows the user's saved works in one ListView, under three tabs: mode 1 is head shows, mode 2 is
 * expressions and mode 3 is big heads. Each tab's load method scans its directory, sorts the files
 * with FileNameComparator, keeps names that match the tab's pattern, records the real count and
 * pads the list with "" up to a multiple of the column count. The build method then packs the list
 * into one map per row for the tab's adapter. refresh runs clear, load and build in that order,
 * because the adapters read this panel's package-level fields directly. Clicks are routed by tag,
 * so a click can select an item (stored for getSelected) or delete its files and rebuild the list.
 */
package com.melvenia.flytone.txx.camera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksPanel extends BaseView implements View.OnClickListener {
	/**
	 * The crop region is stored as given by init.
	 */
	private CropRegion region = null;
	
	// 操作选项列表
	private ImageButton editButton = null;// 编辑按钮
	private ImageButton finishButton = null;// 完成按钮
	private ImageButton backButton = null;// 返回按钮
	
	private ImageButton headShowButton = null;// 秀+按钮
	private ImageButton expressionButton = null;// 表情按钮
	private ImageButton bigHeadButton = null;// 大头按钮
	
	// 数据
	ArrayList<String> headShows = null;
	/**
	 * Number of real head shows. Entries at or past this index in headShows are "" padding.
	 */
	int headShowCount = 0;
	/**
	 * Must match the two view slots in HeadShowAdapter and the two keys filled in
	 * buildHeadShowAdapter.
	 */
	int headShowColumns = 2;
	ArrayList<String> expressions = null;
	int expressionCount = 0;
	/**
	 * Must be 3 to match the three slots in ExpressionAdapter and buildExpressionAdapter; the same
	 * holds for bigHeadColumns below.
	 */
	int expressionColumns = 3;
	ArrayList<String> bigHeads = null;
	int bigHeadCount = 0;
	int bigHeadColumns = 3;
	
	// 显示列表
	private ListView resultList = null;	
	
	/**
	 * Current tab, 1 to 3. It starts at -1, so the first selectTab call has no previous tab to
	 * reset.
	 */
	private int mode = -1;
	/**
	 * The adapters read this flag to decide whether to show delete icons on rows they bind.
	 */
	boolean editing = false;
	/**
	 * Name of the last clicked item: a file name for head shows and big heads, or a base name for
	 * expressions.
	 */
	private String selected = null;
	
	public WorksPanel(BaseActivity activity, RelativeLayout rootView) {
		super(activity, rootView);
	}
	
	/**
	 * init must run before any click or tab switch, because it looks up every button and the list
	 * view that the other methods use.
	 */
	public void init(CropRegion region) {
		this.region = region;
		
		editButton = (ImageButton)rootView.findViewById(R.id.bt_edit);
		editButton.setOnClickListener(this);
		finishButton = (ImageButton)rootView.findViewById(R.id.bt_finish);
		finishButton.setOnClickListener(this);
		finishButton.setVisibility(View.GONE);
		backButton = (ImageButton)rootView.findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);
		
		headShowButton = (ImageButton)rootView.findViewById(R.id.bt_works_head_show);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headShowButton.getLayoutParams();
		// Each compound assignment stores the scaled size back as an int pixel value. The left and
		// right tab buttons also scale their outer margin, while the middle one scales only its
		// size.
		params.width *= screenScale;
		params.height *= screenScale;
		params.leftMargin *= screenScale;
		headShowButton.setLayoutParams(params);
		headShowButton.setOnClickListener(this);
		
		expressionButton = (ImageButton)rootView.findViewById(R.id.bt_works_expression);
		params = (RelativeLayout.LayoutParams) expressionButton.getLayoutParams();
		params.width *= screenScale;
		params.height *= screenScale;
		expressionButton.setLayoutParams(params);
		expressionButton.setOnClickListener(this);
		
		bigHeadButton = (ImageButton)rootView.findViewById(R.id.bt_works_big_head);
		params = (RelativeLayout.LayoutParams) bigHeadButton.getLayoutParams();
		params.width *= screenScale;
		params.height *= screenScale;
		params.rightMargin *= screenScale;
		bigHeadButton.setLayoutParams(params);
		bigHeadButton.setOnClickListener(this);
		
		resultList = (ListView)rootView.findViewById(R.id.result_list);
		
		// 初始化模式
		selectTab(1);
		// 加载列表
		refreshHeadShows();
	}
	
	public int getMode() {
		return mode;
	}
	
	public String getSelected() {
		return selected;
	}

	@Override
	public void onClick(View v) {
		// Item and delete views carry string tags, and they are checked before the panel's own
		// buttons.
		if (v.getTag() != null) {
			String tag = (String)v.getTag();
			// Each delete prefix is tested before its shorter prefix, because "headshow_del_3"
			// also starts with "headshow_" and would otherwise be read as a selection.
			if (tag.startsWith("headshow_del_")) {
				int index = Integer.parseInt(tag.replace("headshow_del_", ""));
				// The index check skips padding slots, whose index is at or past the real count.
				if (index < headShowCount) {
					// After the files are deleted, the list is rebuilt from a fresh directory
					// scan, so it reflects what is actually on disk.
					deleteHeadShow(index);
					// 刷新列表
					refreshHeadShows();
				}
			} else if (tag.startsWith("headshow_")) {
				int index = Integer.parseInt(tag.replace("headshow_", ""));
				if (index < headShowCount) {
					// The chosen name is stored before switching views, so the next view can read
					// it through getSelected.
					selected = headShows.get(index);
					activity.switchView(13, 14);
				}
			} else if (tag.startsWith("emoji_del_")) {
				int index = Integer.parseInt(tag.replace("emoji_del_", ""));
				if (index < expressionCount) {
					// Removes both the preview PNG and the GIF for this base name.
					deleteExpression(index);
					// 刷新列表
					refreshExpressions();
				}
			} else if (tag.startsWith("emoji_")) {
				int index = Integer.parseInt(tag.replace("emoji_", ""));
				if (index < expressionCount) {
					selected = expressions.get(index);
					activity.switchView(13, 14);
				}
			} else if (tag.startsWith("bighead_del_")) {
				int index = Integer.parseInt(tag.replace("bighead_del_", ""));
				if (index < bigHeadCount) {
					deleteBigHead(index);
					// 刷新列表
					refreshBigHeads();
				}
			} else if (tag.startsWith("bighead_")) {
				int index = Integer.parseInt(tag.replace("bighead_", ""));
				if (index < bigHeadCount) {
					selected = bigHeads.get(index);
					activity.switchView(13, 14);
				}
			}
		} else if (v == editButton) {
			setEditMode(true);
		} else if (v == finishButton) {
			setEditMode(false);
		} else if (v == headShowButton) {
			selectTab(1);
		} else if (v == expressionButton) {
			selectTab(2);
		} else if (v == bigHeadButton) {
			selectTab(3);
		} else if (v == backButton) {
			activity.switchView(13, 1);
		}
	}
	
	@Override
	public void onBack() {
		super.onBack();
		
		// The back key takes the same path as the panel's back button.
		onClick(backButton);
	}
	
	private void deleteHeadShow(int position) {
		// The -1 guard makes no-selection a no-op. The result of File.delete is ignored, and the
		// refresh afterwards shows whether the file is still there.
		if (position != -1) {
			String flName = headShows.get(position);
			File file = new File(AppFileUtil.HEADSHOW_DIR + flName);
			file.delete();
		}
	}
	
	private void loadHeadShows() {
		// 清空
		headShows = new ArrayList<String>();
		// 显示列表准备
		File file = new File(AppFileUtil.HEADSHOW_DIR);
		if (file.exists() && file.isDirectory()) {
			// Arrays.asList wraps the array in a fixed-size list, which can still be sorted in
			// place.
			List<File> files = Arrays.asList(file.listFiles());
			Collections.sort(files, new FileNameComparator());
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i).isFile()) {
					String flName = files.get(i).getName();
					// Only PNGs named headshow_* are listed, and they are kept as full file names.
					if (flName.endsWith(".png") && flName.startsWith("headshow_")) {
						File preFile = new File(
								AppFileUtil.HEADSHOW_DIR + flName);
						if (preFile.exists() && preFile.isFile()) {
							headShows.add(flName);
						}
					}
				}
			}
		}
		// The count is taken before padding. For example, 7 files give headShowCount 7, one "" is
		// added to make 8, and the list becomes 4 rows.
		headShowCount = headShows.size();
		// 补齐列表数量
		while (headShows.size() % headShowColumns != 0) {
			headShows.add("");
		}
	}
		
	private void refreshHeadShows() {
		// The old adapter is detached before the fields it reads are replaced.
		resultList.setAdapter(null);
		loadHeadShows();
		SimpleAdapter adapter = buildHeadShowAdapter();
		resultList.setAdapter(adapter);
	}

	/**
	 * Requires loadHeadShows first, because the list length must be a multiple of headShowColumns
	 * or the row loop would read past the end.
	 */
	private SimpleAdapter buildHeadShowAdapter() {
		String[] from = new String[headShowColumns];
		int[] to = new int[headShowColumns];
		
		from[0] = "headshow_1";
		from[1] = "headshow_2";
		to[0] = R.id.headshow_1;
		to[1] = R.id.headshow_2;
		
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Each row map holds the two names for that row, keyed by from. The list of maps only sets
		// the row count, because HeadShowAdapter decodes the images itself.
		for (int i = 0; i < headShows.size() / headShowColumns; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put(from[0], headShows.get(i * headShowColumns + 0));
			item.put(from[1], headShows.get(i * headShowColumns + 1));
			data.add(item);
		}
		return new HeadShowAdapter(this, activity, data, R.layout.works_headshow_result_item, from, to);
	}
	
	private void setHeadShowDeleteVisible(boolean visible) {
		// Only rows currently attached to the ListView are updated here. Rows bound later pick up
		// the state from the editing flag in the adapter.
		for (int i = 0; i < resultList.getChildCount(); i++) {
			RelativeLayout view = (RelativeLayout)resultList.getChildAt(i);
			if (visible) {
				String tag = (String) view.findViewById(R.id.headshow_del_1).getTag();
				// The tag's index tells real slots apart from padding, so delete icons never
				// appear on empty cells.
				int index = Integer.parseInt(tag.replace("headshow_del_", ""));
				if (index < headShowCount) {
					view.findViewById(R.id.headshow_del_1).setVisibility(View.VISIBLE);
				}
				
				tag = (String) view.findViewById(R.id.headshow_del_2).getTag();
				index = Integer.parseInt(tag.replace("headshow_del_", ""));
				if (index < headShowCount) {
					view.findViewById(R.id.headshow_del_2).setVisibility(View.VISIBLE);
				}
			} else {
				view.findViewById(R.id.headshow_del_1).setVisibility(View.GONE);
				view.findViewById(R.id.headshow_del_2).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same order as refreshHeadShows: detach, rescan, then attach a new adapter.
	 */
	private void refreshExpressions() {
		resultList.setAdapter(null);
		loadExpressions();
		SimpleAdapter adapter = buildExpressionAdapter();
		resultList.setAdapter(adapter);
	}

	private void deleteExpression(int position) {
		if (position != -1) {
			String flName = expressions.get(position);
			// The stored value is a base name, so both file names are rebuilt from it.
			File file = new File(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_prev_" + flName + ".png");
			file.delete();
			file = new File(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + flName + ".gif");
			file.delete();
		}
	}
	
	private void loadExpressions() {
		// 清空
		expressions = new ArrayList<String>();
		// 显示列表准备
		File file = new File(AppFileUtil.ANI_EXPRESSION_DIR);
		if (file.exists() && file.isDirectory()) {
			List<File> files = Arrays.asList(file.listFiles());
			Collections.sort(files, new FileNameComparator());
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i).isFile()) {
					String flName = files.get(i).getName();
					// A preview counts only when its matching GIF exists. For example,
					// emoji_prev_12.png is kept as "12" only if emoji_12.gif is present.
					if (flName.endsWith(".png") && flName.startsWith("emoji_prev_")) {
						flName = flName.replace(".png", "");
						flName = flName.replace("emoji_prev_", "");						
						File preFile = new File(
								AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + flName + ".gif");
						if (preFile.exists() && preFile.isFile()) {
							expressions.add(flName);
						}
					}
				}
			}
		}
		// Count before padding. For example, 4 expressions give count 4 padded to 6, so 2 rows.
		expressionCount = expressions.size();
		// 补齐列表数量
		while (expressions.size() % expressionColumns != 0) {
			expressions.add("");
		}
	}
		
	/**
	 * Requires loadExpressions first, because each row reads exactly three consecutive entries.
	 */
	private SimpleAdapter buildExpressionAdapter() {
		String[] from = new String[expressionColumns];
		int[] to = new int[expressionColumns];
		
		from[0] = "expression_1";
		from[1] = "expression_2";
		from[2] = "expression_3";
		to[0] = R.id.expression_1;
		to[1] = R.id.expression_2;
		to[2] = R.id.expression_3;
		
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < expressions.size() / expressionColumns; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put(from[0], expressions.get(i * expressionColumns + 0));
			item.put(from[1], expressions.get(i * expressionColumns + 1));
			item.put(from[2], expressions.get(i * expressionColumns + 2));
			data.add(item);
		}
		return new ExpressionAdapter(this, activity, data, R.layout.works_expression_result_item, from, to);
	}
	
	/**
	 * Covers only the rows on screen. The delete tag prefix here is emoji_del_, as set by
	 * ExpressionAdapter.
	 */
	private void setExpressionDeleteVisible(boolean visible) {
		for (int i = 0; i < resultList.getChildCount(); i++) {
			RelativeLayout view = (RelativeLayout)resultList.getChildAt(i);
			if (visible) {			
				String tag = (String) view.findViewById(R.id.expression_del_1).getTag();
				int index = Integer.parseInt(tag.replace("emoji_del_", ""));
				if (index < expressionCount) {
					view.findViewById(R.id.expression_del_1).setVisibility(View.VISIBLE);
				}
				
				tag = (String) view.findViewById(R.id.expression_del_2).getTag();
				index = Integer.parseInt(tag.replace("emoji_del_", ""));
				if (index < expressionCount) {
					view.findViewById(R.id.expression_del_2).setVisibility(View.VISIBLE);
				}
				
				tag = (String) view.findViewById(R.id.expression_del_3).getTag();
				index = Integer.parseInt(tag.replace("emoji_del_", ""));
				if (index < expressionCount) {
					view.findViewById(R.id.expression_del_3).setVisibility(View.VISIBLE);
				}
			} else {
				view.findViewById(R.id.expression_del_1).setVisibility(View.GONE);
				view.findViewById(R.id.expression_del_2).setVisibility(View.GONE);
				view.findViewById(R.id.expression_del_3).setVisibility(View.GONE);
			}
		}
	}
	
	private void refreshBigHeads() {
		resultList.setAdapter(null);
		loadBigHeads();
		SimpleAdapter adapter = buildBigHeadAdapter();
		resultList.setAdapter(adapter);
	}

	/**
	 * Big-head entries are full file names in EXPRESSION_DIR, so one file is removed.
	 */
	private void deleteBigHead(int position) {
		if (position != -1) {
			String flName = bigHeads.get(position);
			File file = new File(AppFileUtil.EXPRESSION_DIR + flName);
			file.delete();
		}
	}
	
	private void loadBigHeads() {
		// 清空
		bigHeads = new ArrayList<String>();
		// 显示列表准备
		File file = new File(AppFileUtil.EXPRESSION_DIR);
		if (file.exists() && file.isDirectory()) {
			List<File> files = Arrays.asList(file.listFiles());
			Collections.sort(files, new FileNameComparator());
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i).isFile()) {
					String flName = files.get(i).getName();
					// Big heads are PNGs named expression_* in EXPRESSION_DIR.
					if (flName.endsWith(".png") && flName.startsWith("expression_")) {
						File preFile = new File(
								AppFileUtil.EXPRESSION_DIR + flName);
						if (preFile.exists() && preFile.isFile()) {
							bigHeads.add(flName);
						}
					}
				}
			}
		}
		// Real count before padding to a multiple of bigHeadColumns.
		bigHeadCount = bigHeads.size();
		// 补齐列表数量
		while (bigHeads.size() % bigHeadColumns != 0) {
			bigHeads.add("");
		}
	}
		
	/**
	 * Needs loadBigHeads first, so that bigHeads splits into whole rows of three.
	 */
	private SimpleAdapter buildBigHeadAdapter() {
		String[] from = new String[bigHeadColumns];
		int[] to = new int[bigHeadColumns];
		
		from[0] = "big_head_1";
		from[1] = "big_head_2";
		from[2] = "big_head_3";
		to[0] = R.id.big_head_1;
		to[1] = R.id.big_head_2;
		to[2] = R.id.big_head_3;
		
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < bigHeads.size() / bigHeadColumns; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put(from[0], bigHeads.get(i * bigHeadColumns + 0));
			item.put(from[1], bigHeads.get(i * bigHeadColumns + 1));
			item.put(from[2], bigHeads.get(i * bigHeadColumns + 2));
			data.add(item);
		}
		return new BigHeadAdapter(this, activity, data, R.layout.works_big_head_result_item, from, to);
	}
	
	/**
	 * Updates visible rows only, using the index in each bighead_del_ tag to skip padding.
	 */
	private void setBigHeadDeleteVisible(boolean visible) {
		for (int i = 0; i < resultList.getChildCount(); i++) {
			RelativeLayout view = (RelativeLayout)resultList.getChildAt(i);
			if (visible) {			
				String tag = (String) view.findViewById(R.id.big_head_del_1).getTag();
				int index = Integer.parseInt(tag.replace("bighead_del_", ""));
				if (index < bigHeadCount) {
					view.findViewById(R.id.big_head_del_1).setVisibility(View.VISIBLE);
				}
				
				tag = (String) view.findViewById(R.id.big_head_del_2).getTag();
				index = Integer.parseInt(tag.replace("bighead_del_", ""));
				if (index < bigHeadCount) {
					view.findViewById(R.id.big_head_del_2).setVisibility(View.VISIBLE);
				}
				
				tag = (String) view.findViewById(R.id.big_head_del_3).getTag();
				index = Integer.parseInt(tag.replace("bighead_del_", ""));
				if (index < bigHeadCount) {
					view.findViewById(R.id.big_head_del_3).setVisibility(View.VISIBLE);
				}
			} else {
				view.findViewById(R.id.big_head_del_1).setVisibility(View.GONE);
				view.findViewById(R.id.big_head_del_2).setVisibility(View.GONE);
				view.findViewById(R.id.big_head_del_3).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Repeated calls with the same value do nothing. editing is set before the visible rows are
	 * updated, so rows bound afterwards agree with them.
	 */
	private void setEditMode(boolean edit) {
		if (editing != edit) {
			editing = edit;
			if (edit) {
				editButton.setVisibility(View.GONE);
				finishButton.setVisibility(View.VISIBLE);
			} else {
				editButton.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.GONE);
			}
			// Only the current tab's visible rows are changed. With mode -1 no case matches.
			switch (mode) {
				case 1:
					this.setHeadShowDeleteVisible(edit);
					break;
				case 2:
					this.setExpressionDeleteVisible(edit);
					break;
				case 3:
					this.setBigHeadDeleteVisible(edit);
					break;
			}
		}
	}
	
	/**
	 * Selecting the tab that is already active does nothing, so its list is not rebuilt.
	 */
	private void selectTab(int mode) {
		if (this.mode != mode) {
			// 重置之前模式的 UI
			switch (this.mode) {
				case 1:
					headShowButton.setImageResource(R.drawable.bt_works_head_show);
					headShowButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
					refreshHeadShows();
					break;
				case 2:
					expressionButton.setImageResource(R.drawable.bt_works_expression);
					expressionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
					refreshExpressions();
					break;
				case 3:
					bigHeadButton.setImageResource(R.drawable.bt_works_big_head);
					bigHeadButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
			}
			
			// This runs while mode still holds the old tab, so any delete icons are cleared from
			// the old list, and the new list starts out of edit mode.
			setEditMode(false);
					
			// 选择当前模式
			this.mode = mode;
			
			// 切换到当前模式的 UI
			switch (this.mode) {
				case 1:
					headShowButton.setImageResource(R.drawable.bt_works_head_show_push);
					headShowButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
					refreshHeadShows();
					break;
				case 2:
					expressionButton.setImageResource(R.drawable.bt_works_expression_push);
					expressionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
					refreshExpressions();
					break;
				case 3:
					bigHeadButton.setImageResource(R.drawable.bt_works_big_head_push);
					bigHeadButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
					refreshBigHeads();
					break;
			}
		}
	}
}
