/*
 * Base screen for a detail view that shows a list of packages with download status next to a grid
 * of names. The package list and the starting index come from the launching intent. Subclasses
 * supply the list type and the reaction to a selected item. A download content observer is
 * registered only while the screen is resumed. Its status callbacks update the matching entity and
 * refresh the list. Grid names arrive later through deliver once an ApiRequester call completes.
 */
package com.melvenia.flytone.txx.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.download.DownloadCallback;
import com.melvenia.flytone.common.download.DownloadChangeListener;
import com.melvenia.flytone.common.network.ApiRequester;
import com.melvenia.flytone.common.network.ResultListener;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.adapter.DetailGridAdapter;
import com.melvenia.flytone.txx.adapter.DownloadListAdapter;
import com.melvenia.flytone.txx.net.bean.StringListResponse;

import java.util.ArrayList;

public abstract class AbsDetailActivity extends Activity implements
		DownloadChangeListener, ResultListener {

	protected ArrayList<PkgEntity> entities;

	protected ApiRequester loader;
	private Context context;
	private GridView gridView;
	ArrayList<String> gridItems = new ArrayList<String>();
	private DetailGridAdapter gridAdapter;
	DownloadListAdapter adapter;
	private ListView listView;
	private int index;
	/**
	 * A single observer is shared by the adapter and by the register and unregister calls. The
	 * same instance must be passed to both calls so that unregistering actually removes it.
	 */
	DownloadCallback downloadObserver = new DownloadCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_view);
		context = this;
		loader = new ApiRequester(this);
		// This must be non-null, because the adapter and onPkgStatusChange iterate it
		// without a check.
		entities = (ArrayList<PkgEntity>) getIntent().getSerializableExtra(
				"list");
		// Defaults to 0 when the extra is absent. It marks the list row, sets the scroll position,
		// and is passed to selectItem.
		index = getIntent().getIntExtra("index", 0);
		initViews();
		// The views are built first, so listView, adapter and gridView are assigned before the
		// subclass's selectItem runs.
		selectItem(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With notifyForDescendants set to true, changes to individual download rows under this
		// URI also trigger the observer.
		getContentResolver().registerContentObserver(
				Uri.parse("content://downloads/my_downloads"), true,
				downloadObserver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This balances the registration in onResume, so no download notifications reach this
		// screen while it is paused.
		getContentResolver().unregisterContentObserver(downloadObserver);
	}

	private void initViews() {
		((ImageButton) findViewById(R.id.back))
				.setOnClickListener(new DetailClickListener(this));
		((TextView) findViewById(R.id.name)).setText(R.string.detail_title);

		listView = (ListView) findViewById(R.id.detail_list);
		adapter = new DownloadListAdapter(context, entities, getListType(), downloadObserver);
		adapter.setSelectedPosition(index);
		listView.setAdapter(adapter);
		listView.setSelection(index);
		listView.setOnItemClickListener(new AbsDetailItemClickListener(this));
		gridView = (GridView) findViewById(R.id.detail_grid);
	}

	@Override
	public <T> void deliver(int requestId, T response) {
		// Only request id 3 is handled. Its response is a name list for the grid, and a null
		// response shows a failure toast and leaves the grid as it was.
		switch (requestId) {
		case 3:
			StringListResponse s = (StringListResponse) response;

			if (s != null) {
				gridItems =s.names;
				gridAdapter = new DetailGridAdapter(context, s.names);
				gridView.setAdapter(gridAdapter);
			} else {
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	protected abstract void selectItem(int position);

	protected abstract int getListType();

	@Override
	public void onPkgStatusChange(int id, int newStatus) {
		// This is a linear scan by id. If no entity matches, nothing changes and no toast appears.
		for (PkgEntity e : entities) {
			if (e.getId() == id) {
				e.setStatus(newStatus);
				adapter.notifyDataSetChanged();
				String n = e.getName();
				// Statuses 2 to 5 toast success, failure, paused and suspended. Any other status
				// only refreshes the list.
				switch (newStatus) {
				case 2:
					Toast.makeText(context, "'" + n + "'下载成功",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "'" + n + "'下载失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(context, "'" + n + "'下载暂停",
							Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(context, "'" + n + "'下载挂起",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				// Stops at the first matching id, so a duplicate id further down is never updated.
				break;
			}
		}
	}
}
