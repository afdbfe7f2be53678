/*
 * Drives the face-capture screen: it wires the toolbar, a sex-choice dialog and a preview panel
 * with draggable eye and mouth markers to the CameraPreview passed to bindController, which must
 * run before anything else because it fills the layout rectangle and views every other method
 * uses. Capturing shows the busy image, stops face detection and asks the controller to focus and
 * shoot. showPicture shrinks a picture to at most 960 pixels on its longer side and posts it to
 * uiHandler as message 1. capturedBitmap and faceTracker are package-visible shared state:
 * updatePreviewLayout places the markers from faceTracker, and the finish button writes dragged
 * eye positions back before applyMask crops and sketches the face.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.util.DragonConfig;
import com.melvenia.flytone.txx.util.FaceGeometry;

public class FaceCaptureView extends BaseView implements View.OnClickListener {
    /**
     * Set only by bindController; the camera actions in onClick and the scale used by
     * applyFaceRect go through it.
     */
    private CameraPreview controller = null;
    private Handler uiHandler = null;

    // Layout information
    private CropRegion layoutInfo = null;

    // Toolbar
    private int mode = 0;
    /**
     * Toolbar buttons; which ones are visible depends on whether the screen is in capture mode or
     * finish mode.
     */
    private ImageButton backButton = null, switchButton = null,
            captureButton = null, deleteButton = null, finishButton = null,
            albumButton = null;
    /**
     * Busy indicator made visible as soon as a capture or picture load starts.
     */
    ImageView makingImage = null;

    // Picture preview layout
    private RelativeLayout previewLayout = null;
    private ImageView previewImage = null, leftEyeImage = null,
            rightEyeImage = null, mouthImage = null;
    /**
     * One listener instance is shared by all three marker images.
     */
    private DragTouchListener dragListener = null;

    // Sex selection dialog
    private RelativeLayout sexDialogLayout = null, sexDialogBackground = null;
    private ImageButton girlButton = null, boyButton = null;

    // UI data
    Bitmap capturedBitmap = null;
    private int sexChoice = 0;

    // Core data
    private Handler sexHandler = null;
    /**
     * Read by updatePreviewLayout, syncEyePoints and applyMask but never assigned here, so it must
     * be set from package code before those run.
     */
    FaceGeometry faceTracker = null;
    private View faceView = null;

    /**
     * 构造函数
     */
    public FaceCaptureView(BaseActivity activity, RelativeLayout rootView) {
        // Both handlers are built with this view so their messages can call back into it.
        super(activity, rootView);
        sexHandler = new FaceDetectHandler(this);
        uiHandler = new ImageLoadHandler(this);
    }

    /**
     * Looks up every toolbar view and registers this object as their click listener; delete and
     * finish start hidden so the screen opens in capture mode.
     */
    public void bindController(CameraPreview controller) {
        this.controller = controller;
        this.layoutInfo = controller.getLayoutRect();
        this.backButton = (ImageButton) rootView.findViewById(R.id.bt_back);
        this.backButton.setOnClickListener(this);
        this.switchButton = (ImageButton) rootView
                .findViewById(R.id.bt_switch);
        this.switchButton.setOnClickListener(this);
        this.captureButton = (ImageButton) rootView
                .findViewById(R.id.bt_capture);
        this.captureButton.setOnClickListener(this);
        this.deleteButton = (ImageButton) rootView
                .findViewById(R.id.bt_delete);
        this.deleteButton.setOnClickListener(this);
        this.deleteButton.setVisibility(View.GONE);
        this.finishButton = (ImageButton) rootView
                .findViewById(R.id.bt_finish);
        this.finishButton.setOnClickListener(this);
        this.finishButton.setVisibility(View.GONE);
        this.albumButton = (ImageButton) rootView
                .findViewById(R.id.bt_album);
        this.albumButton.setOnClickListener(this);
        this.makingImage = (ImageView) rootView.findViewById(R.id.making_img);
        this.makingImage.setVisibility(View.GONE);
        this.faceView = rootView.findViewById(R.id.face_view);

        // Runs after layoutInfo is assigned because initPreview sizes the preview panel from it.
        initSexDialog();
        initPreview();
    }

    /**
     * Lets the camera side post message 1 with a bitmap, the same message showPicture sends.
     */
    public Handler getHandler() {
        return uiHandler;
    }

    public Bitmap getBitmap() {
        return this.capturedBitmap;
    }

    /**
     * @return 0: girl, 1: boy
     */
    public int getSexChoice() {
        return this.sexChoice;
    }

    @Override
    public void onClick(View v) {
        // The second argument to switchView selects the target screen; the back, finish and album
        // buttons each pass a different one.
        if (v == backButton) {
            activity.switchView(10, 1);
        } else if (v == switchButton) {
            controller.switchCamera();
        } else if (v == captureButton) {
            // Face detection is switched off before capturing so no further face results arrive
            // while the shot is processed.
            this.makingImage.setVisibility(View.VISIBLE);
            controller.disableFaceDetection();
            controller.autoFocusAndCapture();
        } else if (v == deleteButton) {
            // Discarding a shot restores the capture toolbar and hides the preview panel.
            showCaptureMode();
            this.hidePreview();
        } else if (v == this.finishButton) {
            // syncEyePoints runs first so faceTracker holds the dragged eye positions before
            // applyMask asks it for the face rectangle.
            syncEyePoints();
            applyMask();
            activity.switchView(10, 11);
        } else if (v == this.boyButton || v == this.girlButton) {
            // sexDialogLayout is also registered with this listener, but no branch matches it, so
            // a tap on the dialog background is consumed and nothing happens.
            this.hideSexDialog();
            if (v == girlButton) {
                this.sexChoice = 0;
            } else {
                this.sexChoice = 1;
            }
            // Message 0 carries no payload; the receiver reads the choice back through
            // getSexChoice.
            sexHandler.obtainMessage(0, null).sendToTarget();
        } else if (v == this.albumButton) {
            activity.switchView(10, 16);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back is handled exactly like a tap on the back button.
        this.onClick(this.backButton);
    }

    /**
     * Limits the longer side to 960 pixels, e.g. 1280x720 scales by 0.75 to 960x540 and 720x1280
     * to 540x960; a square image takes the height branch, and anything within the limit is scaled
     * by 1.0.
     */
    public void showPicture(Bitmap bitmap) {
        // Apply size limit
        Bitmap scaled = null;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            if (bitmap.getWidth() > 960) {
                // Scale
                scaled = BitmapUtils.scaleBitmap(bitmap, 960.0f
                        / (float) bitmap.getWidth());
            } else {
                scaled = BitmapUtils.scaleBitmap(bitmap, 1.0f);
            }
        } else {
            if (bitmap.getHeight() > 960) {
                // Scale
                scaled = BitmapUtils.scaleBitmap(bitmap, 960.0f
                        / (float) bitmap.getHeight());
            } else {
                scaled = BitmapUtils.scaleBitmap(bitmap, 1.0f);
            }
        }

        // Redrawing into RGB_565 stores each pixel in two bytes instead of four and drops the
        // alpha channel.
        Bitmap smallBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(smallBitmap);
        canvas.drawBitmap(scaled, 0, 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        this.makingImage.setVisibility(View.VISIBLE);
        this.controller.disableFaceDetection();
        // The processed bitmap travels to uiHandler as message 1 rather than being shown directly
        // here.
        uiHandler.obtainMessage(1, smallBitmap).sendToTarget();
    }

    /**
     * Turns capturedBitmap into the final cut-out face; each step replaces the field, so after
     * this call it no longer holds the photo.
     */
    final void applyMask() {
        float contrastStep1 = DragonConfig.getInstance(activity).getContrastStep1();
        float contrastStep2 = DragonConfig.getInstance(activity)
                .getContrastStep2();

        // Crop the face, sketch it and cut it out with the head mask
        CropRegion region = faceTracker.toFaceRect();
        // The crop rectangle is in bitmap pixels, so the result is exactly region.width by
        // region.height.
        capturedBitmap = BitmapUtils.cropBitmap(capturedBitmap, region.left,
                region.top, region.width, region.height);
        BitmapUtils.equalizeHistogram(capturedBitmap);
        capturedBitmap = BitmapUtils.adjustTone(capturedBitmap, contrastStep1, 1.0f);
        capturedBitmap = BitmapUtils.toSketch(capturedBitmap);
        capturedBitmap = BitmapUtils.adjustTone(capturedBitmap, contrastStep2,
                1.0f);
        // The mask is resized to the crop size so composing it at offset 0,0 covers the whole face
        // image.
        Bitmap maskBitmap = BitmapFactory.decodeResource(
                activity.getResources(), R.drawable.head_show_cut_mask);
        maskBitmap = BitmapUtils.resizeBitmap(maskBitmap, region.width,
                region.height);
        capturedBitmap = BitmapUtils.composeBitmaps(capturedBitmap, maskBitmap,
                0, 0, 0, 0, capturedBitmap.getWidth(),
                capturedBitmap.getHeight());
        // After composing, the colour 0xFFE0F4FF is turned into white before brightness masking
        // with a grey threshold of 197 per channel.
        capturedBitmap = BitmapUtils.replaceColor(capturedBitmap, 0xFFE0F4FF,
                Color.WHITE);
        capturedBitmap = BitmapUtils.maskBrighterThan(capturedBitmap, Color
                .rgb(197, 197, 197));
    }

    /**
     * Maps the face rectangle from bitmap pixels to screen margins, e.g. with scale 0.5, region
     * left 100 and width 300, and layout left 20, the view gets leftMargin 20 + 50 = 70 and width
     * 150.
     */
    void applyFaceRect(FaceGeometry face) {
        float scale = controller.getScale();
        CropRegion region = face.toFaceRect();
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) this.faceView
                .getLayoutParams();
        layout.width = (int) (scale * region.width);
        layout.height = (int) (scale * region.height);
        layout.leftMargin = this.layoutInfo.left
                + (int) (scale * region.left);
        layout.topMargin = this.layoutInfo.top
                + (int) (scale * region.top);
        this.faceView.setLayoutParams(layout);
    }

    final void hideFaceView() {
        this.faceView.setVisibility(View.GONE);
    }

    /**
     * The dialog stays hidden until showSexDialog is called.
     */
    private void initSexDialog() {
        sexDialogLayout = (RelativeLayout) rootView.findViewById(R.id.sex_dialog_layout);
        sexDialogLayout.setOnClickListener(this);
        sexDialogLayout.setVisibility(View.GONE);
        girlButton = (ImageButton) rootView.findViewById(R.id.bt_girl);
        girlButton.setOnClickListener(this);
        boyButton = (ImageButton) rootView.findViewById(R.id.bt_boy);
        boyButton.setOnClickListener(this);
    }

    final void showSexDialog() {
        this.sexDialogLayout.setVisibility(View.VISIBLE);
    }

    private void hideSexDialog() {
        this.sexDialogLayout.setVisibility(View.GONE);
    }

    /**
     * The panel is placed over the layout rectangle, so the margins of its children are measured
     * from that rectangle's corner.
     */
    private void initPreview() {
        previewLayout = (RelativeLayout) rootView
                .findViewById(R.id.capture_preview_layout);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) this.previewLayout
                .getLayoutParams();
        layout.width = layoutInfo.width;
        layout.height = layoutInfo.height;
        layout.leftMargin = layoutInfo.left;
        layout.topMargin = layoutInfo.top;
        previewLayout.setLayoutParams(layout);
        previewLayout.setVisibility(View.GONE);
        // Created before the markers so each one can register the same listener.
        dragListener = new DragTouchListener(this);

        previewImage = (ImageView) rootView
                .findViewById(R.id.capture_preview_img);
        layout = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        layout.width = layoutInfo.width;
        layout.height = layoutInfo.height;
        layout.leftMargin = 0;
        layout.topMargin = 0;
        previewImage.setLayoutParams(layout);

        leftEyeImage = (ImageView) rootView.findViewById(R.id.left_eye_img);
        layout = (RelativeLayout.LayoutParams) leftEyeImage.getLayoutParams();
        // The compound assignment multiplies the int size by screenScale and truncates the result
        // back to int.
        layout.width *= screenScale;
        layout.height *= screenScale;
        layout.leftMargin = 0;
        layout.topMargin = 0;
        leftEyeImage.setLayoutParams(layout);
        leftEyeImage.setOnTouchListener(dragListener);

        rightEyeImage = (ImageView) rootView.findViewById(R.id.right_eye_img);
        layout = (RelativeLayout.LayoutParams) rightEyeImage.getLayoutParams();
        layout.width *= screenScale;
        layout.height *= screenScale;
        layout.leftMargin = 0;
        layout.topMargin = 0;
        rightEyeImage.setLayoutParams(layout);
        rightEyeImage.setOnTouchListener(dragListener);

        mouthImage = (ImageView) rootView.findViewById(R.id.mouth_img);
        layout = (RelativeLayout.LayoutParams) mouthImage.getLayoutParams();
        layout.width *= screenScale;
        layout.height *= screenScale;
        layout.leftMargin = 0;
        layout.topMargin = 0;
        mouthImage.setLayoutParams(layout);
        mouthImage.setOnTouchListener(dragListener);
    }

    /**
     * Requires capturedBitmap and faceTracker to be set; it uses the same fitted rectangle as
     * syncEyePoints, so the two conversions stay inverses.
     */
    final void updatePreviewLayout() {
        CropRegion previewRegion = computePreviewRect();

        previewImage.setImageBitmap(capturedBitmap);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        layout.width = previewRegion.width;
        layout.height = previewRegion.height;
        layout.leftMargin = previewRegion.left;
        layout.topMargin = previewRegion.top;
        previewImage.setLayoutParams(layout);
        this.previewLayout.setVisibility(View.VISIBLE);

        PointF leftEye = faceTracker.getLeftEye();
        PointF rightEye = faceTracker.getRightEye();
        PointF mouth = faceTracker.getMouth();

        layout = (RelativeLayout.LayoutParams) leftEyeImage.getLayoutParams();
        // Centres the marker on the feature: with previewRegion.left 30, scale 0.5, leftEye.x 200
        // and marker width 40, leftMargin = 30 + (100 - 20) = 110.
        layout.leftMargin = previewRegion.left
                + (int) (leftEye.x * previewRegion.scale - layout.width / 2);
        layout.topMargin = previewRegion.top
                + (int) (leftEye.y * previewRegion.scale - layout.height / 2);
        leftEyeImage.setLayoutParams(layout);

        layout = (RelativeLayout.LayoutParams) rightEyeImage.getLayoutParams();
        layout.leftMargin = previewRegion.left
                + (int) (rightEye.x * previewRegion.scale - layout.width / 2);
        layout.topMargin = previewRegion.top
                + (int) (rightEye.y * previewRegion.scale - layout.height / 2);
        rightEyeImage.setLayoutParams(layout);

        layout = (RelativeLayout.LayoutParams) mouthImage.getLayoutParams();
        layout.leftMargin = previewRegion.left
                + (int) (mouth.x * previewRegion.scale - layout.width / 2);
        layout.topMargin = previewRegion.top
                + (int) (mouth.y * previewRegion.scale - layout.height / 2);
        mouthImage.setLayoutParams(layout);
    }

    private void hidePreview() {
        this.previewLayout.setVisibility(View.GONE);
    }

    /**
     * Mode 0 is the capture toolbar; showFinishMode sets mode 1 with the opposite button set.
     */
    private void showCaptureMode() {
        this.mode = 0;
        this.deleteButton.setVisibility(View.GONE);
        this.finishButton.setVisibility(View.GONE);
        this.switchButton.setVisibility(View.VISIBLE);
        this.captureButton.setVisibility(View.VISIBLE);
        this.albumButton.setVisibility(View.VISIBLE);
    }

    final void showFinishMode() {
        this.mode = 1;
        this.switchButton.setVisibility(View.GONE);
        this.captureButton.setVisibility(View.GONE);
        this.deleteButton.setVisibility(View.VISIBLE);
        this.finishButton.setVisibility(View.VISIBLE);
        this.albumButton.setVisibility(View.GONE);
    }

    /**
     * Reverses updatePreviewLayout: a marker at leftMargin 110 with width 40 and region left 30,
     * scale 0.5 gives (110 - 30 + 20) / 0.5 = 200. Only the two eye markers are read back; the
     * mouth marker is not passed to faceTracker. The integer margins and the integer half-width
     * limit the precision of the result.
     */
    private void syncEyePoints() {
        CropRegion previewRegion = computePreviewRect();

        PointF leftEye = new PointF(), rightEye = new PointF();
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) leftEyeImage.getLayoutParams();
        leftEye.x = (layout.leftMargin - previewRegion.left + layout.width / 2)
                / previewRegion.scale;
        leftEye.y = (layout.topMargin - previewRegion.top + layout.height / 2)
                / previewRegion.scale;
        layout = (RelativeLayout.LayoutParams) rightEyeImage.getLayoutParams();
        rightEye.x = (layout.leftMargin - previewRegion.left + layout.width / 2)
                / previewRegion.scale;
        rightEye.y = (layout.topMargin - previewRegion.top + layout.height / 2)
                / previewRegion.scale;
        faceTracker.update(leftEye, rightEye);
    }

    // Fits the captured bitmap centred into the layout area, never enlarging it
    private CropRegion computePreviewRect() {
        CropRegion previewRegion = new CropRegion();
        float xScale = 1.0f * layoutInfo.width / capturedBitmap.getWidth();
        float yScale = 1.0f * layoutInfo.height / capturedBitmap.getHeight();
        // Taking the smaller ratio keeps both sides inside the layout: a 960x540 bitmap in a
        // 720x960 area gives 0.75 and about 1.78, so 0.75 is used.
        previewRegion.scale = xScale > yScale ? yScale : xScale;
        if (previewRegion.scale < 1.0f) {
            // Continuing the example, the shown size is 720x405 with left 0 and top (960 - 405) /
            // 2 = 277.
            previewRegion.width = (int) (capturedBitmap.getWidth() * previewRegion.scale);
            previewRegion.height = (int) (capturedBitmap.getHeight() * previewRegion.scale);
            previewRegion.left = (layoutInfo.width - previewRegion.width) / 2;
            previewRegion.top = (layoutInfo.height - previewRegion.height) / 2;
        } else {
            // Bitmaps that already fit keep their size and scale 1.0, e.g. 500x400 in 720x960 gets
            // left 110 and top 280.
            previewRegion.width = capturedBitmap.getWidth();
            previewRegion.height = capturedBitmap.getHeight();
            previewRegion.left = (layoutInfo.width - previewRegion.width) / 2;
            previewRegion.top = (layoutInfo.height - previewRegion.height) / 2;
            previewRegion.scale = 1.0f;
        }
        return previewRegion;
    }
}
