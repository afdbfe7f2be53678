/*
 * Hosts the app's screens inside one activity. Each screen is a BaseView built over an inflated
 * layout and torn down with destroy, and onViewState moves between them: it reads what as the
 * screen being left and state as the screen to show. Screens with a live camera share the
 * cameraPreview field, and cameraDisplay keeps that preview's layout rect so the result, edit,
 * crop, preview and avatar screens shown afterwards line up with it. A gallery pick leaves through
 * state 16 and comes back through onActivityResult as onViewState(16, pickMode). Start-up prepares
 * folders, the first-use pack, the config file and a load task; teardown removes tracked
 * downloads.
 */
package com.melvenia.flytone.txx.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.db.PkgStrategy;
import com.melvenia.flytone.common.download.DownloadCallback;
import com.melvenia.flytone.common.update.UpdateChecker;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.image2.PreferenceUtils;
import com.melvenia.flytone.common.image2.ScreenUtil;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.util.DragonConfig;
import com.melvenia.flytone.txx.camera.AboutView;
import com.melvenia.flytone.txx.camera.AvatarPanel;
import com.melvenia.flytone.txx.camera.CameraPreview;
import com.melvenia.flytone.txx.camera.CaptureView;
import com.melvenia.flytone.txx.camera.ExpressionCaptureView;
import com.melvenia.flytone.txx.camera.CropView;
import com.melvenia.flytone.txx.camera.EmojiMakerView;
import com.melvenia.flytone.txx.camera.ExpressionDialog;
import com.melvenia.flytone.txx.camera.FaceCaptureView;
import com.melvenia.flytone.txx.camera.HeadshowResultView;
import com.melvenia.flytone.txx.camera.MainMenuView;
import com.melvenia.flytone.txx.camera.ResultView;
import com.melvenia.flytone.txx.camera.SceneCaptureView;
import com.melvenia.flytone.txx.camera.ScenePreviewView;
import com.melvenia.flytone.txx.camera.SceneSelectView;
import com.melvenia.flytone.txx.camera.WorksPanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseActivity {

    /**
     * Each screen field is non-null only while its screen exists: hide methods destroy the view
     * and null the field, and the show methods that test for null rely on this.
     */
    public MainMenuView mainMenuView = null;
    public CameraPreview cameraPreview = null;
    public ExpressionCaptureView expressionView = null;
    public ExpressionDialog expressionDialog = null;
    public SceneSelectView sceneSelectView = null;
    public CaptureView sceneView = null;
    public SceneCaptureView sceneEditView = null;
    public CropView sceneAlbumEditView = null;
    public ScenePreviewView scenePreviewView = null;
    public AvatarPanel avatarPanel = null;
    public FaceCaptureView headshowView = null;
    public HeadshowResultView headshowResultView = null;
    public EmojiMakerView aniExpressionView = null;
    public WorksPanel worksListView = null;
    public ResultView worksDetailView = null;
    public AboutView aboutView = null;
    private int lastWhat;
    private int lastState;
    /**
     * Layout rect of the most recent live camera preview, set by the camera screens and read by
     * the screens that follow them; it keeps its last value after that preview is destroyed.
     */
    CropRegion cameraDisplay = null;
    /**
     * Static, set in onCreate and compared against 9999 by the headshow and animated-expression
     * screens.
     */
    public static int sdkVersion = 0;
    int pickState = 0;
    Bitmap sceneBitmap = null;
    Bitmap editBitmap = null;
    /**
     * Gallery image set by onActivityResult; states 2 and 10 consume it and reset it to null, and
     * state 7 passes it to the crop screen as it stands.
     */
    Bitmap pickedBitmap = null;
    /**
     * Stays -1 until a gallery pick is started from screen 2 or 10; onActivityResult sends it back
     * as the state, and -1 matches no branch of onViewState.
     */
    int pickMode = -1;
    /**
     * Defaults that are replaced by 48 dp and 55 dp converted to pixels when the expression or
     * headshow camera opens; several screens pass cameraWidth for both sides.
     */
    int cameraWidth = 90;
    int cameraHeight = 100;

    long lastUpdateTime = 0L;
    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    long updateInterval = 86400000L;
    
    PkgStrategy pkgStrategy = new PkgStrategy();

    /**
     * Start-up order: folders, then the first-use check, then the config file and its loading,
     * then the background load task.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        Log.e("test", "onCreate");
        super.onCreate(bundle);

        sdkVersion = Build.VERSION.SDK_INT;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        ensureDirectories();
        checkFirstUse();

        // The config is copied from assets only when absent, so an existing file on external
        // storage is kept; copyAsset only logs its errors, so a failed copy does not stop
        // start-up.
        File dragonConfigFile = new File("/sdcard/dragon_config.json");
        if (!dragonConfigFile.exists()) {
            copyAsset("dragon_config.json", "/sdcard/dragon_config.json");
        }

        // Loaded after the copy above, so on a first run the file has been put in place before
        // loadConfig is called.
        DragonConfig dragonConfig = DragonConfig.getInstance(this);
        dragonConfig.loadConfig();

        MainLoadTask task = new MainLoadTask(this);
        task.execute();
        
        // Zero makes the first onResume run the update check, because the current time is far more
        // than a day past the epoch.
        lastUpdateTime = 0L;
    }


    /**
     * Handles only a successful result with request code 1, the gallery pick started by state 16;
     * a cancel or any other code just goes on to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("test", "onActivityResult");

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        // A null Intent or an unreadable image throws here and is caught, which
                        // leaves pickedBitmap and the screens unchanged.
                        pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        // Re-enters the state machine with what 16 and state pickMode: pickMode 10
                        // shows the picture in the headshow screen, pickMode 2 in the expression
                        // screen.
                        onViewState(16, pickMode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Downloads are removed before System.exit, because exit ends the process and nothing
        // after it runs.
        cancelDownloads();
        System.exit(0);
    }

    /**
     * Removes from the system DownloadManager each id held as a key in
     * DownloadCallback.downloadIds; the map itself is not cleared here.
     */
    private void cancelDownloads() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Set<Long> downidSet = DownloadCallback.downloadIds.keySet();
        for (Long id : downidSet) {
            downloadManager.remove(id);
            Log.i("observer", "取消下载downloadId:" + id);
        }
    }
    
    @Override
    protected void onPause() {
    	StatService.onPause(this);
        super.onPause();
    }
    
    /**
     * Runs on every return to the foreground: refreshes the headshow result screen if it exists
     * and, at most once per updateInterval, starts an update check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        
        if (headshowResultView != null) headshowResultView.loadData();
        
        // 自动检测更新（每天只提醒一次）
        long now = System.currentTimeMillis();
        // Example: resumed 25 hours after the last check, the difference is 90,000,000, which
        // exceeds 86,400,000, so a new check runs and the timestamp moves to now.
        if (now - lastUpdateTime > updateInterval) {
        	lastUpdateTime = now;
        	
        	UpdateChecker updateChecker = new UpdateChecker(this, false);
        	updateChecker.checkUpdate();
        }
        
    }

    /**
     * On the main menu Back finishes the activity; on any other screen the current view's onBack
     * handles it; with no current view Back does nothing.
     */
    @Override
    public void onBackPressed() {
        BaseView currentView = getCurrentView();
        if (currentView != null) {
            if (mainMenuView == currentView) {
                super.onBackPressed();
                finish();
            } else {
                getCurrentView().onBack();
            }
        }
    }

    /**
     * Both values are recorded first. Each branch builds the target screen and destroys or hides
     * the source, so the what passed in must name the screen that is really open, or its hide
     * method meets a null field.
     */
    @Override
    public void onViewState(int what, int state) {
        lastWhat = what;
        lastState = state;
        // Expression camera, entered from the menu, from the expression result, or back from a
        // gallery pick.
        if (state == 2) {
            showCameraAndExpression();
            if (what == 1) {
                hideTopView();
            } else if (what == 3) {
                hideExpressionResult();
            } else if (what == 16) {
                // The gallery image is handed over once and then dropped, so a later return cannot
                // show it again.
                expressionView.showAlbumBitmap(pickedBitmap);
                pickedBitmap = null;
            }
        } else if (state == 1) {
            showTopView();
            if (what == 2) {
                hideCameraAndExpression();
            } else if (what == 4) {
                hideSceneSelect();
            } else if (what == 10) {
                hideHeadshow();
            } else if (what == 12) {
                hideAniExpression();
            } else if (what == 13) {
                hideWorksList();
            } else if (what == 15) {
                hideAbout();
            }
        } else if (state == 3) {
            if (what == 2) {
                showExpressionResult(expressionView.getResultBitmap());
                hideCameraAndExpression();
            }
        } else if (state == 4) {
            showSceneSelect();
            if (what == 1) {
                hideTopView();
            } else if (what == 5) {
                hideSceneView();
            } else if (what == 8) {
                hideScenePreview();
                hideSceneEdit();
            }
        } else if (state == 5) {
            if (what == 4) {
                showSceneView(sceneSelectView.getSelectedScene());
                hideSceneSelect();
            } else if (what == 6) {
                showSceneView(sceneEditView.getMaskResId());
                hideSceneEdit();
            }
        } else if (state == 6) {
            if (what == 5) {
                showSceneEdit(sceneView.getCapturedBitmap(), sceneView.getSceneResId());
                hideSceneView();
            } else if (what == 1) {
                showSceneEdit(sceneBitmap, pickState);
                sceneEditView.setAlbumBitmap(editBitmap);
                hideTopView();
            } else if (what == 7) {
                sceneEditView.setAlbumBitmap(sceneAlbumEditView.getResultBitmap());
                hideSceneAlbumEdit();
            } else if (what == 8) {
                hideScenePreview();
                sceneEditView.setHidden(false);
            }
        } else if (state == 7) {
            showSceneAlbumEdit(pickedBitmap);
        } else if (state == 8) {
            if (what == 6) {
                showScenePreview(sceneEditView.getResultBitmap());
                sceneEditView.hide();
            } else if (what == 9) {
                // Back from the avatar panel chooses none, and then no sticker is added.
                if (avatarPanel.getSelectedAvatar() != 0) {
                    scenePreviewView.addSticker(avatarPanel.getSelectedAvatar());
                }
                hideAvatarSelect();
                scenePreviewView.setHidden(false);
            }
        } else if (state == 9) {
            showAvatarSelect();
            scenePreviewView.hide();
        } else if (state == 10) {
            showHeadshow();
            if (what == 1) {
                hideTopView();
            } else if (what == 11) {
                hideHeadshowResult();
            } else if (what == 16) {
                headshowView.showPicture(pickedBitmap);
                pickedBitmap = null;
            }
        } else if (state == 11) {
            showHeadshowResult(headshowView.getBitmap(), headshowView.getSexChoice());
            if (what == 10) {
                hideHeadshow();
            }
        } else if (state == 12) {
            showAniExpression();
            if (what == 1) {
                hideTopView();
            }
        } else if (state == 13) {
            if (worksListView == null) {
                showWorksList();
            } else {
                bringToFront(worksListView);
            }
            if (what == 1) {
                hideTopView();
            } else if (what == 14) {
                hideWorksDetail();
            }
            
        } else if (state == 14) {
            showWorksDetail(worksListView.getMode(), worksListView.getSelected());
        } else if (state == 15) {
            showAbout();
            if (what == 1) {
                hideTopView();
            }
        } else if (state == 16) {
            if (what == 10) {
                pickMode = 10;
            } else if (what == 2) {
                pickMode = 2;
            }

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Request code 1 is the only one onActivityResult handles.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Builds a new menu on every call; init runs before initViews.
     */
    final void showTopView() {
        mainMenuView = new MainMenuView(this, inflateLayout(R.layout.top_view, R.id.top_layout));
        mainMenuView.init();
        mainMenuView.initViews();
        mainMenuView.setHidden(false);
    }

    private void hideTopView() {
        mainMenuView.destroy();
        mainMenuView = null;
    }

    /**
     * Builds the expression camera only when none exists: a preview sized 48 × 55 dp, then the
     * expression view bound to it. The preview's rect is stored in cameraDisplay for the result
     * dialog.
     */
    private void showCameraAndExpression() {
        if (expressionView == null) {
            cameraPreview = new CameraPreview(this, inflateLayout(R.layout.camera_view, R.id.camera_layout));
            cameraPreview.init();
            cameraWidth = ScreenUtil.dpToPx(48.0F);
            cameraHeight = ScreenUtil.dpToPx(55.0F);
            cameraPreview.layoutPreview(0, 0, cameraWidth, cameraHeight);
            cameraPreview.setHidden(false);

            expressionView = new ExpressionCaptureView(this, inflateLayout(R.layout.expression_view, R.id.expression_layout));
            expressionView.init();
            expressionView.bindPreview(cameraPreview);
            expressionView.setHidden(false);

            // The handler comes from the expression view, so it can only be set after that view
            // exists.
            cameraPreview.setHandler(expressionView.getHandler());
            cameraDisplay = cameraPreview.getLayoutRect();
        }
    }

    /**
     * Nulls both fields, so the next showCameraAndExpression builds them again.
     */
    private void hideCameraAndExpression() {
        cameraPreview.destroy();
        cameraPreview = null;
        expressionView.destroy();
        expressionView = null;
    }

    private void showExpressionResult(Bitmap bitmap) {
        expressionDialog = new ExpressionDialog(this, inflateLayout(R.layout.expression_result_view, R.id.expression_result_layout));
        expressionDialog.init();
        expressionDialog.bindPhoto(cameraDisplay, bitmap);
        expressionDialog.setHidden(false);
    }

    private void hideExpressionResult() {
        expressionDialog.destroy();
        expressionDialog = null;
    }

    /**
     * This CameraPreview is a local that is never initialised or shown; it only yields a layout
     * rect sized from cameraWidth for placing the scenes, and the shared cameraPreview field is
     * left untouched.
     */
    private void showSceneSelect() {
        CameraPreview cameraPreview = new CameraPreview(this, inflateLayout(R.layout.camera_view, R.id.camera_layout));
        cameraPreview.fitLayoutSize(cameraWidth, cameraWidth);
        sceneSelectView = new SceneSelectView(this, inflateLayout(R.layout.scene_select_view, R.id.scene_select_layout));
        sceneSelectView.init();
        sceneSelectView.layoutScenes(cameraPreview.getLayoutRect());
        sceneSelectView.setHidden(false);
    }

    private void hideSceneSelect() {
        sceneSelectView.destroy();
        sceneSelectView = null;
    }

    /**
     * Square preview of cameraWidth on both sides; cameraDisplay is replaced with its rect for the
     * edit, crop and preview screens that follow.
     */
    private void showSceneView(int scene) {
        cameraPreview = new CameraPreview(this, inflateLayout(R.layout.camera_view, R.id.camera_layout));
        cameraPreview.init();
        cameraPreview.layoutPreview(0, 1, cameraWidth, cameraWidth);
        cameraPreview.setHidden(false);
        sceneView = new CaptureView(this, inflateLayout(R.layout.scene_view, R.id.scene_layout));
        sceneView.init();
        sceneView.bindScene(cameraPreview, scene);
        sceneView.setHidden(false);
        cameraPreview.setHandler(sceneView.getHandler());
        cameraDisplay = cameraPreview.getLayoutRect();
    }

    private void hideSceneView() {
        cameraPreview.destroy();
        cameraPreview = null;
        sceneView.destroy();
        sceneView = null;
    }

    /**
     * state is passed on to the edit screen; from state 6 it is either the captured scene id or
     * pickState.
     */
    private void showSceneEdit(Bitmap bitmap, int state) {
        sceneEditView = new SceneCaptureView(this, inflateLayout(R.layout.scene_edit_view, R.id.scene_edit_layout));
        sceneEditView.init();
        sceneEditView.setScene(cameraDisplay, bitmap, state);
        sceneEditView.setHidden(false);
    }

    private void hideSceneEdit() {
        sceneEditView.destroy();
        sceneEditView = null;
    }

    /**
     * Two init calls: the plain one first, then the one that takes cameraDisplay and the image.
     */
    public void showSceneAlbumEdit(Bitmap bitmap) {
        sceneAlbumEditView = new CropView(this, inflateLayout(R.layout.scene_album_edit_view, R.id.scene_album_edit_layout));
        sceneAlbumEditView.init();
        sceneAlbumEditView.init(cameraDisplay, bitmap);
        sceneAlbumEditView.setHidden(false);
    }

    private void hideSceneAlbumEdit() {
        sceneAlbumEditView.destroy();
        sceneAlbumEditView = null;
    }

    private void showScenePreview(Bitmap bitmap) {
        scenePreviewView = new ScenePreviewView(this, inflateLayout(R.layout.scene_edit_preview_view, R.id.scene_edit_preview_layout));
        scenePreviewView.init();
        scenePreviewView.setScene(cameraDisplay, bitmap);
        scenePreviewView.setHidden(false);
    }

    private void hideScenePreview() {
        scenePreviewView.destroy();
        scenePreviewView = null;
    }

    /**
     * Placed with cameraDisplay, the rect of the last scene camera.
     */
    private void showAvatarSelect() {
        avatarPanel = new AvatarPanel(this, inflateLayout(R.layout.avata_select_view, R.id.avata_select_layout));
        avatarPanel.init();
        avatarPanel.setupLayout(cameraDisplay);
        avatarPanel.setHidden(false);
    }

    private void hideAvatarSelect() {
        avatarPanel.destroy();
        avatarPanel = null;
    }

    /**
     * Same build order as showCameraAndExpression, with the face-capture view bound to the preview
     * and the preview's handler taken from that view.
     */
    private void showHeadshow() {
        if (headshowView == null) {
            // the SDK threshold is never reached, so the default camera is always used
            if(sdkVersion>=9999) {
                cameraPreview = new CameraPreview(this, inflateLayout(R.layout.camera_view, R.id.camera_layout),true);
            } else {
                cameraPreview = new CameraPreview(this, inflateLayout(R.layout.camera_view, R.id.camera_layout));
            }
            cameraPreview.init();
            cameraWidth = ScreenUtil.dpToPx(48.0F);
            cameraHeight = ScreenUtil.dpToPx(55.0F);
            cameraPreview.layoutPreview(0, 0, cameraWidth, cameraHeight);
            cameraPreview.setHidden(false);
            headshowView = new FaceCaptureView(this, inflateLayout(R.layout.headshow_view, R.id.headshow_layout));
            headshowView.init();
            headshowView.bindController(cameraPreview);
            headshowView.setHidden(false);
            cameraPreview.setHandler(headshowView.getHandler());
            cameraDisplay = cameraPreview.getLayoutRect();
        }
    }

    private void hideHeadshow() {
        cameraPreview.destroy();
        cameraPreview = null;
        headshowView.destroy();
        headshowView = null;
    }

    private void showHeadshowResult(Bitmap bitmap, int state) {
        headshowResultView = new HeadshowResultView(this, inflateLayout(R.layout.headshow_result_view, R.id.headshow_result_layout));
        headshowResultView.init();
        headshowResultView.setup(cameraDisplay, bitmap, state);
        headshowResultView.setHidden(false);
    }

    private void hideHeadshowResult() {
        headshowResultView.destroy();
        headshowResultView = null;
    }

    /**
     * Unlike the expression and headshow screens, this one does not check for an existing view and
     * always builds a new preview; layoutSurface gets a cameraWidth square, fixed numeric
     * arguments and a background drawable.
     */
    private void showAniExpression() {
        if(sdkVersion>=9999) {
            cameraPreview = new CameraPreview(this, inflateLayout(R.layout.camera_view, R.id.camera_layout),true);
        } else {
            cameraPreview = new CameraPreview(this, inflateLayout(R.layout.camera_view, R.id.camera_layout));
        }
        
        cameraPreview.init();
        cameraPreview.layoutSurface(0, 0,cameraWidth, cameraWidth, 360, 480, 360,20,R.drawable.expression_result_bg);
        cameraPreview.setHidden(false);
        aniExpressionView = new EmojiMakerView(this, inflateLayout(R.layout.ani_expression_view, R.id.ani_expression_layout));
        aniExpressionView.init();
        aniExpressionView.bind(cameraPreview,cameraWidth, cameraWidth);
        aniExpressionView.setHidden(false);
        cameraPreview.setHandler(aniExpressionView.getHandler());
        cameraDisplay = cameraPreview.getLayoutRect();
    }

    private void hideAniExpression() {
        cameraPreview.destroy();
        cameraPreview = null;
        aniExpressionView.destroy();
        aniExpressionView = null;
    }

    /**
     * Same layout-only local preview as in showSceneSelect.
     */
    private void showWorksList() {
        CameraPreview cameraPreview = new CameraPreview(this, inflateLayout(R.layout.camera_view, R.id.camera_layout));
        cameraPreview.fitLayoutSize(cameraWidth, cameraWidth);
        worksListView = new WorksPanel(this, inflateLayout(R.layout.works_list_view, R.id.works_list_layout));
        worksListView.init();
        worksListView.init(cameraPreview.getLayoutRect());
        worksListView.setHidden(false);
    }

    private void hideWorksList() {
        worksListView.destroy();
        worksListView = null;
    }

    /**
     * i and str are the mode and selection read from the works list in state 14.
     */
    private void showWorksDetail(int i, String str) {
        CameraPreview cameraPreview = new CameraPreview(this, inflateLayout(R.layout.camera_view, R.id.camera_layout));
        cameraPreview.fitLayoutSize(cameraWidth, cameraWidth);
        worksDetailView = new ResultView(this, inflateLayout(R.layout.works_detail_view, R.id.works_detail_layout));
        worksDetailView.init();
        worksDetailView.bindResult(cameraPreview.getLayoutRect(), i, str);
        worksDetailView.setHidden(false);
    }

    /**
     * Null-checked, unlike the other hide methods, so it does nothing when no detail is open.
     */
    private void hideWorksDetail() {
        if (worksDetailView != null) {
            worksDetailView.destroy();
            worksDetailView = null;
        }
    }

    private void showAbout() {
        CameraPreview cameraPreview = new CameraPreview(this, inflateLayout(R.layout.camera_view, R.id.camera_layout));
        cameraPreview.fitLayoutSize(cameraWidth, cameraWidth);
        aboutView = new AboutView(this, inflateLayout(R.layout.about_view, R.id.about_layout));
        aboutView.init();
        aboutView.applyLayout(cameraPreview.getLayoutRect());
        aboutView.setHidden(false);
    }

    private void hideAbout() {
        aboutView.destroy();
        aboutView = null;
    }


    /**
     * Streams the asset in 10,240-byte chunks. read returns how many bytes arrived, so only that
     * many are written, and -1 ends the loop. Any error is printed and the copy stops, which can
     * leave a partial file. Each stream is closed in its own try, so one failing close does not
     * skip the other.
     */
    void copyAsset(String assetName, String newPath) {
        InputStream in = null;
        FileOutputStream out = null;
        AssetManager assetManager = getAssets();
        try {
            in = assetManager.open(assetName);
            out = new FileOutputStream(new File(newPath));
            byte[] buffer = new byte[10240];
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {}
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Makes the root, expression, headshow and animated-expression folders with mkdir, which
     * creates only the last path element and reports failure by a return value that is ignored
     * here.
     */
    private void ensureDirectories() {
        File file = new File(AppFileUtil.ROOT_DIR);
        if (!file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
                file.mkdir();
            }
        } else {
            file.mkdir();
        }

        file = new File(AppFileUtil.EXPRESSION_DIR);
        if (!file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
                file.mkdir();
            }
        } else {
            file.mkdir();
        }

        file = new File(AppFileUtil.HEADSHOW_DIR);
        if (!file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
                file.mkdir();
            }
        } else {
            file.mkdir();
        }

        file = new File(AppFileUtil.ANI_EXPRESSION_DIR);
        if (!file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
                file.mkdir();
            }
        } else {
            file.mkdir();
        }
    }

    /**
     * On the first run the flag is cleared before the default-pack task starts on its own thread,
     * so a later run does not start the task again.
     */
    private void checkFirstUse() {
        if (PreferenceUtils.getBooleanPref("first_use_name", "first_use_key")) {
            PreferenceUtils.putBooleanPref("first_use_name", "first_use_key", false);
            new Thread(new MainDefaultPackTask(this)).start();
        }
        
        // reset packages whose status is 1 or 5 back to 0
        List<PkgEntity> list = pkgStrategy.getPkgList();
        // Runs on every start, not just the first; status 5 is the value SucaiLibsActivity reports
        // as a suspended download.
        for (PkgEntity pkg : list) {
        	if (pkg.status == 1 || pkg.status == 5) {
        		pkgStrategy.updateStatus(pkg.getId(), 0);
        	}
        }
    }
    

}
