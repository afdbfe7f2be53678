/*
 * Screen with two tabs, the downloaded packs and the online library, each in its own grid. Local
 * data is reloaded by SucaiLibsLoadTask on a background thread, and its results reach the UI
 * through SucaiLibsHandler. The library list is fetched with ApiRequester and arrives in deliver.
 * While the screen is in front, a DownloadCallback watches the system download provider and
 * reports pack status changes to onPkgStatusChange. The flags libsLoaded, loading and pending and
 * the grids and adapters are fields shared with the listener and task classes.
 */
package com.melvenia.flytone.txx.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.db.PkgStrategy;
import com.melvenia.flytone.common.download.DownloadCallback;
import com.melvenia.flytone.common.download.DownloadChangeListener;
import com.melvenia.flytone.common.network.ApiRequester;
import com.melvenia.flytone.common.network.ResultListener;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.adapter.LibGridAdapter;
import com.melvenia.flytone.txx.adapter.PkgGridAdapter;
import com.melvenia.flytone.txx.net.bean.ResourceItem;
import com.melvenia.flytone.txx.net.bean.ResourceListResponse;

import java.util.ArrayList;

public class SucaiLibsActivity extends Activity implements DownloadChangeListener, ResultListener {

    private ImageButton backButton;
    ImageButton editButton;
    RadioButton mySucaiRadio;
    RadioButton sucaiLibsRadio;

    ProgressBar progressBar;
    ImageView tipsImage;

    // The my-packs grid's adapter, made by SucaiLibsHandler on the first load.
    PkgGridAdapter mineAdapter;
    boolean editMode = false;

    private LibGridAdapter libsAdapter;

    GridView mySucaiGrid;
    GridView sucaiLibsGrid;

    ArrayList<ResourceItem> libsList;

    PkgStrategy pkgStrategy = new PkgStrategy();
    ArrayList<PkgEntity> pkgEntities = new ArrayList<PkgEntity>();

    /**
     * libsLoaded is set only when a library list arrives non-null; loading is cleared by every
     * reply with request code 1.
     */
    boolean libsLoaded = false;
    boolean loading = false;
    boolean pending = false;

    ApiRequester loader;

    Context context;

    Handler handler = new SucaiLibsHandler(this);

    private DownloadCallback downloadObserver;

    /**
     * The observer is made in the constructor, so it exists before the first onResume registers
     * it.
     */
    public SucaiLibsActivity() {
        downloadObserver = new DownloadCallback(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loader = new ApiRequester(this);
        setContentView(R.layout.sucai_libs_view);

        initViews();
    }


    /**
     * Reloads on every resume and listens on the downloads URI with notifyForDescendants true, so
     * changes to single download rows under it are reported; onPause unregisters, so statuses are
     * followed only while visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadData();
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),
                                                     true,
                                                     downloadObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(downloadObserver);
    }

    /**
     * Starts a new background thread on each call; calls that overlap are not merged.
     */
    final void reloadData() {
        new Thread(new SucaiLibsLoadTask(this)).start();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb);

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new SucaiLibsCloseListener(this));
        editButton = (ImageButton) findViewById(R.id.edit);
        editButton.setOnClickListener(new SucaiLibsEditListener(this));

        mySucaiRadio = (RadioButton) findViewById(R.id.my_sucai);
        mySucaiRadio.setOnCheckedChangeListener(new SucaiLibsDownloadedTabListener(this));
        sucaiLibsRadio = (RadioButton) findViewById(R.id.sucai_libs);
        sucaiLibsRadio.setOnCheckedChangeListener(new SucaiLibsTabListener(this));

        mySucaiGrid = (GridView) findViewById(R.id.my_list);
        mySucaiGrid.setOnItemClickListener(new SucaiLibsDownloadedItemListener(this));
        sucaiLibsGrid = (GridView) findViewById(R.id.libs_list);
        sucaiLibsGrid.setOnItemClickListener(new SucaiLibsLibraryItemListener(this));

        tipsImage = (ImageView) findViewById(R.id.tips);
    }

    /**
     * Only request code 1, the library list, is handled. A failed or null reply shows a
     * load-failed toast; a success without resources shows nothing and leaves libsLoaded false. In
     * every case the spinner hides and loading clears.
     */
    @Override
    public <T> void deliver(int requestCode, T response) {
        switch (requestCode) {
            case 1:
                ResourceListResponse listResponse = (ResourceListResponse) response;
                if (listResponse != null && listResponse.isSuccess()) {
                    libsList = listResponse.resources;
                    if (libsList != null) {
                        libsAdapter = new LibGridAdapter(context, libsList);
                        sucaiLibsGrid.setAdapter(libsAdapter);
                        libsLoaded = true;
                    }
                } else {
                    Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                }

                progressBar.setVisibility(View.GONE);
                loading = false;
                break;
        }
    }

    /**
     * Unknown package ids are logged and ignored. Status 2 (download succeeded) reloads the data
     * and shows a toast; 3 (failed), 4 (paused) and 5 (suspended) only show a toast; any other
     * value does nothing.
     */
    @Override
    public void onPkgStatusChange(int pkgId,final int status) {
        
        PkgEntity entity = pkgStrategy.getEntityById(pkgId);
        if (entity == null) {
        	Log.e("observer", "onStatusChange entity==null pkgId:" + pkgId + " status:" + status);
        	return;
        }
        
        String name=entity.getName();
        switch (status) {
            case 2:
                reloadData();
                Toast.makeText(context, "'" + name + "'下载成功", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(context, "'" + name + "'下载失败", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(context, "'" + name + "'下载暂停", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(context, "'" + name + "'下载挂起", Toast.LENGTH_SHORT).show();
                break;
        }

    }

}
