/*
 * Drives an emoji screen whose single ListView has two modes. In mode 0 it lists saved animated
 * expressions, each a PNG preview plus a GIF, and plays the selected GIF over the preview area. In
 * mode 1 it lists emoji overlays, moves the chosen one with the detected face, and records frames.
 * bind must run first, because it looks up every view and sizes it from the host's layout
 * rectangle. PreviewHandler feeds face results into showFrame and stopPreview, EmojiCaptureHandler
 * fills frames during recording, and finishRecording can encode them into a GIF before the list
 * reloads.
 */
package com.melvenia.flytone.txx.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image.EmojiPlayer;
import com.melvenia.flytone.common.image.GifEncoder;
import com.melvenia.flytone.common.image.GifImageView;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.activity.MainActivity;
import com.melvenia.flytone.txx.util.FaceGeometry;
import com.melvenia.flytone.txx.util.TestView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiMakerView extends BaseView implements View.OnClickListener {

	/**
	 * Five slots make exactly one row of thumbColumns for buildEmojiAdapter; only indices below
	 * emojiCount can be selected in onClick, so the empty names only pad the row.
	 */
	String[] emojiNames = new String[] { "beard", "daydream", "mouse", "", "" };
	int emojiCount = 3;
	int thumbWidth = 0;
	int thumbHeight = 0;
	int thumbMargin = 10;
	int thumbColumns = 5;
	/**
	 * -1 means no overlay is chosen, and showFrame then draws nothing.
	 */
	int selectedEmoji = -1;
	ImageView selectedThumb = null;

	CameraPreview host = null;
	private Handler handler = null;

	private CropRegion previewArea = null;
	private RelativeLayout previewLayout = null;
	private RelativeLayout previewBorderLayout = null;
	private RelativeLayout emojiListLayout = null;
	private ImageButton trackWantButton = null;
	private ImageButton trackStartButton = null;
	private ImageButton trackCancelButton = null;
	private ImageButton trackFinishButton = null;
	ProgressBar trackProgress = null;
	FaceGeometry currentFrame = null;
	private ImageView makingImage = null;

	private ImageButton backButton = null;
	private ImageButton switchButton = null;
	private ImageButton cancelButton = null;
	private ImageButton deleteButton = null;
	private ImageButton shareButton = null;

	private EmojiPlayer emojiPlayer;
	private boolean previewing = false;

	/**
	 * startTracking creates it, EmojiCaptureHandler appends to it, and saveGif sets it back to
	 * null.
	 */
	ArrayList<Bitmap> frames = null;
	private int counter = 0;

	private Handler captureHandler = null;

	ImageView trackEndImage = null;
	TestView testView = null;

	int mode = 0; // 0 browsing saved expressions, 1 recording with an emoji

	int expressionHeight = 0;
	int expressionWidth = 0;
	int expressionMargin = 10;
	int expressionColumns = 3;
	/**
	 * Number of real saved expressions, counted before expressionNames is padded with empty names;
	 * clicks on indices at or past it are ignored.
	 */
	int expressionCount = 0;
	ArrayList<String> expressionNames = null;
	ImageView selectedExpression = null;
	private ListView list = null;

	/**
	 * -1 means no tile is chosen: showGifPreview then falls back to the first entry, and delete
	 * and share do nothing.
	 */
	int selectedExpressionIndex = -1;

	private GifImageView gifPreview = null;

	public EmojiMakerView(BaseActivity activity, RelativeLayout layout) {
		super(activity, layout);

		captureHandler = new EmojiCaptureHandler(this);
		handler = new PreviewHandler(this);
	}

	/**
	 * Resets to mode 0, wires every button, and places the preview, test view and end image
	 * exactly over previewArea; the order at the end matters because refreshExpressionList fills
	 * expressionNames, which showGifPreview reads.
	 */
	public void bind(CameraPreview host, int width, int height)
	{
		this.host = host;
		previewArea = host.getLayoutRect();
		mode = 0;

		CropRegion rawRect = host.computeLayoutRect(width, height);

		backButton = (ImageButton) this.rootView.findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);

		deleteButton = (ImageButton) this.rootView.findViewById(R.id.bt_delete);
		deleteButton.setOnClickListener(this);

		shareButton = (ImageButton) this.rootView.findViewById(R.id.bt_share);
		shareButton.setOnClickListener(this);

		switchButton = (ImageButton) this.rootView.findViewById(R.id.bt_switch);
		switchButton.setOnClickListener(this);
		switchButton.setVisibility(View.GONE);

		cancelButton = (ImageButton) this.rootView.findViewById(R.id.bt_cancel);
		cancelButton.setOnClickListener(this);
		cancelButton.setVisibility(View.GONE);

		trackWantButton = (ImageButton) this.rootView.findViewById(R.id.bt_track_want);
		trackWantButton.setOnClickListener(this);

		trackStartButton = (ImageButton) this.rootView.findViewById(R.id.bt_track_start);
		trackStartButton.setOnClickListener(this);
		trackStartButton.setVisibility(View.GONE);

		trackCancelButton = (ImageButton) this.rootView.findViewById(R.id.bt_track_cancel);
		trackCancelButton.setOnClickListener(this);
		trackCancelButton.setVisibility(View.GONE);

		trackFinishButton = (ImageButton) this.rootView.findViewById(R.id.bt_track_finish);
		trackFinishButton.setOnClickListener(this);
		trackFinishButton.setVisibility(View.GONE);

		trackProgress = (ProgressBar) this.rootView.findViewById(R.id.track_progress);
		trackProgress.setVisibility(View.GONE);

		previewLayout = (RelativeLayout) this.rootView.findViewById(R.id.preview_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
		params.width = previewArea.width;
		params.height = previewArea.height;
		params.leftMargin = previewArea.left;
		params.topMargin = previewArea.top;
		previewLayout.setLayoutParams(params);
		previewLayout.setVisibility(View.GONE);

		previewBorderLayout = (RelativeLayout) this.rootView.findViewById(R.id.preview_border_layout);
		params = (RelativeLayout.LayoutParams) previewBorderLayout.getLayoutParams();
		// The border is 10 px larger on every side than the preview, so its size grows by 20 and
		// its margins shift by -10.
		params.width = previewArea.width + 20;
		params.height = previewArea.height + 20;
		params.leftMargin = previewArea.left - 10;
		params.topMargin = previewArea.top - 10;
		previewBorderLayout.setLayoutParams(params);

		makingImage = (ImageView) this.rootView.findViewById(R.id.making_img);
		makingImage.setVisibility(View.GONE);

		this.emojiPlayer = new EmojiPlayer(this.previewLayout);
		this.emojiPlayer.init(this.activity);

		if (MainActivity.sdkVersion < 9999)
		{
			host.enableFaceDetection();
		}

		this.testView = (TestView) this.rootView.findViewById(R.id.testview);
		params = (RelativeLayout.LayoutParams) testView.getLayoutParams();
		params.width = previewArea.width;
		params.height = previewArea.height;
		params.leftMargin = previewArea.left;
		params.topMargin = previewArea.top;
		testView.setLayoutParams(params);
		testView.setCaptureHandler(captureHandler);

		this.trackEndImage = (ImageView) this.rootView.findViewById(R.id.track_end_img);
		params = (RelativeLayout.LayoutParams) trackEndImage.getLayoutParams();
		params.width = previewArea.width;
		params.height = previewArea.height;
		params.leftMargin = previewArea.left;
		params.topMargin = previewArea.top;
		trackEndImage.setLayoutParams(params);
		trackEndImage.setVisibility(View.GONE);

		emojiListLayout = (RelativeLayout) this.rootView.findViewById(R.id.emoji_list_layout);
		params = (RelativeLayout.LayoutParams) emojiListLayout.getLayoutParams();
		params.topMargin = previewArea.top + previewArea.height + 20;
		// The list fills the space from 20 px below the preview to the bottom of the raw
		// rectangle; e.g. raw top 0 and height 1200 with a preview at top 100 and height 640 gives
		// 1200 - 100 - 640 - 20 = 440.
		params.height = rawRect.height - (previewArea.top - rawRect.top) - previewArea.height - 20;
		emojiListLayout.setLayoutParams(params);

		// Three columns with four 10 px gaps; a 720 px screen gives (720 - 40) / 3 = 226 wide and
		// (int)(226 / 0.75) = 301 high.
		expressionWidth = (activity.screenWidth - expressionMargin * (expressionColumns + 1)) / expressionColumns;
		expressionHeight = (int)(expressionWidth / 0.75f);

		list = (ListView) this.rootView.findViewById(R.id.emoji_list);
		this.refreshExpressionList();
		this.showGifPreview();
		
		// Square thumbs in five columns with six gaps: 720 px gives (720 - 60) / 5 = 132.
		thumbHeight = (activity.screenWidth - thumbMargin * (thumbColumns + 1)) / thumbColumns;
		thumbWidth = thumbHeight;
	}

	public Handler getHandler()
	{
		return handler;
	}

	@Override
	public void onClick(View v)
	{
		// Tagged views are list tiles whose tag is a prefix followed by an index, and the mode
		// decides which prefix counts; untagged views are matched against the buttons.
		if (v.getTag() != null)
		{
			if (this.mode == 0)
			{
				// click expression
				String imageName = (String) v.getTag();
				if (imageName.startsWith("expression_"))
				{
					// E.g. "expression_4" gives 4, an index into expressionNames.
					int index = Integer.parseInt(imageName.replace("expression_", ""));
					if (index < expressionCount)
					{
						selectedExpressionIndex = index;
						// Clicking the already highlighted tile changes nothing.
						if (v != selectedExpression)
						{
							selectedExpression.setImageResource(R.drawable.emoji_border);
							((ImageView)v).setImageResource(R.drawable.emoji_border_select);
							selectedExpression = (ImageView)v;
							showGifPreview();
						}
					}
				}
			}
			else if (this.mode == 1)
			{
				// click thumb
				String imageName = (String) v.getTag();
				if (imageName.startsWith("emojires_thumb_"))
				{
					int index = Integer.parseInt(imageName.replace("emojires_thumb_", ""));
					if (index < emojiCount)
					{
						selectedEmoji = index;
						// Choosing another overlay stops the running one; previewing becomes
						// false, so showFrame loads the new emoji on the next face frame.
						if (v != selectedThumb)
						{
							selectedThumb.setImageBitmap(null);
							((ImageView)v).setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.emoji_thumb_border));
							selectedThumb = (ImageView)v;
							stopPreview();
						}
					}
				}
			}
		}
		else if (v == backButton)
		{
			activity.switchView(12, 1);
		}
		else if (v == switchButton)
		{
			host.switchCamera();
		}
		else if (v == trackWantButton)
		{
			host.setMode(0);
			enterRecordMode();
			// The GIF preview view is taken off the layout while the recording controls are shown.
			removeGifPreview();
		}
		else if (v == cancelButton)
		{
			exitRecordMode();
			showGifPreview();
		}
		else if (v == trackStartButton)
		{
			startTracking();
		}
		else if (v == trackCancelButton)
		{
			// Cancel passes false, so saveGif is skipped and the captured frames are not written.
			finishRecording(false);
			showGifPreview();
		}
		else if (v == trackFinishButton)
		{
			finishRecording(true);
			showGifPreview();
		}
		else if (v == deleteButton)
		{
			this.deleteEmoji(this.selectedExpressionIndex);
			this.refreshExpressionList();
			showGifPreview();
		}
		else if (v == shareButton)
		{
			this.shareEmoji(this.selectedExpressionIndex);
		}
	}

	@Override
	public void onBack() {
		super.onBack();
		// Back is handled exactly like a tap on the back button.
		this.onClick(backButton);
	}

	/**
	 * Converts the face bounds and the eye and mouth points in place by host.getScale(); the
	 * compound assignments truncate to int, e.g. left 101 with scale 1.5 becomes 151.
	 */
	void showFrame(FaceGeometry faceGeometry) {
		float rate = host.getScale();

		Rect rect = faceGeometry.getBounds();
		rect.top *= rate;
		rect.left *= rate;
		rect.right *= rate;
		rect.bottom *= rate;

		Point leftEye = faceGeometry.getLeftEyePoint();
		leftEye.x *= rate;
		leftEye.y *= rate;

		Point rightEye = faceGeometry.getRightEyePoint();
		rightEye.x *= rate;
		rightEye.y *= rate;

		Point mouth = faceGeometry.getMouthPoint();
		mouth.x *= rate;
		mouth.y *= rate;

		// Start the selected emoji on first use, then move it with the face.
		if (selectedEmoji != -1) {
			// The emoji is loaded only once per preview session; stopPreview clears previewing, so
			// the next face frame loads it again.
			if (!previewing)
			{
				previewing = true;
				emojiPlayer.load(this.activity, this.emojiNames[this.selectedEmoji]);
				this.testView.setEmojiPlayer(emojiPlayer);
			}
			emojiPlayer.update(true, rect, leftEye, rightEye, mouth);
		}
	}

	/**
	 * Does nothing when no overlay is playing, so PreviewHandler can call it on every frame that
	 * has no face or is outside mode 1.
	 */
	final void stopPreview()
	{
		if (previewing)
		{
			previewing = false;
			emojiPlayer.stop();
			this.testView.setEmojiPlayer(null);
		}
	}

	/**
	 * Switching the list to emoji thumbs also resets selectedEmoji to -1, so no overlay plays
	 * until a thumb is tapped.
	 */
	private void enterRecordMode()
	{
		mode = 1;
		this.trackWantButton.setVisibility(View.GONE);
		this.deleteButton.setVisibility(View.GONE);
		this.shareButton.setVisibility(View.GONE);
		this.switchButton.setVisibility(View.VISIBLE);
		this.trackStartButton.setVisibility(View.VISIBLE);
		this.cancelButton.setVisibility(View.VISIBLE);
		refreshEmojiList();
	}

	private void exitRecordMode()
	{
		mode = 0;
		this.switchButton.setVisibility(View.GONE);
		this.trackStartButton.setVisibility(View.GONE);
		this.cancelButton.setVisibility(View.GONE);
		this.trackWantButton.setVisibility(View.VISIBLE);
		this.deleteButton.setVisibility(View.VISIBLE);
		this.shareButton.setVisibility(View.VISIBLE);
		// Reloads the saved list into the shared ListView and clears the selection.
		refreshExpressionList();
	}

	/**
	 * frames must exist before startCapture, because EmojiCaptureHandler appends every captured frame
	 * to it.
	 */
	private void startTracking()
	{
		this.switchButton.setVisibility(View.GONE);
		this.trackStartButton.setVisibility(View.GONE);
		this.cancelButton.setVisibility(View.GONE);
		this.trackCancelButton.setVisibility(View.VISIBLE);
		this.trackFinishButton.setVisibility(View.VISIBLE);
		frames = new ArrayList<Bitmap>();
		testView.startCapture();
		this.trackProgress.setVisibility(View.VISIBLE);
		// Resetting the progress to 0 lets EmojiCaptureHandler accept frames again, since it
		// ignores them once the bar is full.
		this.trackProgress.setProgress(0);
	}

	/**
	 * Returns from the recording controls to mode 0; capture is stopped before saveGif reads
	 * frames.
	 */
	private void finishRecording(boolean save)
	{
		mode = 0;
		this.trackEndImage.setVisibility(View.GONE);

		this.trackWantButton.setVisibility(View.VISIBLE);
		this.deleteButton.setVisibility(View.VISIBLE);
		this.shareButton.setVisibility(View.VISIBLE);
		this.trackCancelButton.setVisibility(View.GONE);
		this.trackFinishButton.setVisibility(View.GONE);

		testView.stopCapture();

		this.trackProgress.setVisibility(View.GONE);

		if (save)
		{
			saveGif();
		}

		this.refreshExpressionList();
		this.showGifPreview();
	}

	/**
	 * Both files use one millisecond timestamp so that loadSavedEmojis can pair emoji_prev_<t>.png
	 * with emoji_<t>.gif; if encoding throws, both files are deleted so no half pair is listed. An
	 * empty frames list writes nothing.
	 */
	private void saveGif()
	{
		if (frames.size() != 0)
		{
			long now = System.currentTimeMillis();

			BitmapUtils.saveBitmap(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_prev_" + now + ".png", frames.get(0));

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + now + ".gif");
				GifEncoder.encode(out, frames);
			} catch (Exception e) {
				e.printStackTrace();
				new File(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_prev_" + now + ".png").delete();
				new File(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + now + ".gif").delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception ex) {
					}
				}
			}
		}
		frames = null;
	}

	/**
	 * Collects the timestamp part of every preview PNG that has a matching GIF, in
	 * FileNameComparator order; e.g. "emoji_prev_1700.png" yields "1700" only if "emoji_1700.gif"
	 * exists.
	 */
	private void loadSavedEmojis() {
		this.expressionNames = new ArrayList<String>();

		File dir = new File(AppFileUtil.ANI_EXPRESSION_DIR);
		if (dir.exists() && dir.isDirectory()) {
			List<File> files = Arrays.asList(dir.listFiles());
			Collections.sort(files,
					new FileNameComparator());
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i).isFile()) {
					String fileName = files.get(i).getName();
					if (fileName.endsWith(".png") && fileName.startsWith("emoji_prev_"))
					{
						fileName = fileName.replace(".png", "").replace("emoji_prev_", "");
						File gifFile = new File(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + fileName + ".gif");
						if (gifFile.exists() && gifFile.isFile())
						{
							expressionNames.add(fileName);
						}
					}
				}
			}
		}

		this.expressionCount = expressionNames.size();

		// Pads with empty names up to a multiple of expressionColumns so buildExpressionAdapter
		// reads only full rows: 4 names become 6 entries, while expressionCount stays 4.
		while (expressionNames.size() % expressionColumns != 0) {
			expressionNames.add("");
		}
	}
	
	/**
	 * The old adapter is detached before reloading, and the selection is cleared because indices
	 * may now point to other files.
	 */
	private void refreshExpressionList()
	{
		list.setAdapter(null);
		loadSavedEmojis();

		this.selectedExpressionIndex = -1;
		this.selectedExpression = null;
		SimpleAdapter expressionAdapter = this.buildExpressionAdapter();
		list.setAdapter(expressionAdapter);
	}
	
	/**
	 * Deletes both files of the pair named at index; the caller refreshes the list afterwards.
	 */
	private void deleteEmoji(int index)
	{
		if (index != -1)
		{
			String gifName = expressionNames.get(index);
			File fileA = new File(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_prev_" + gifName + ".png");
			fileA.delete();
			File fileB = new File(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + gifName + ".gif");
			fileB.delete();
		}
	}
	
	/**
	 * Offers the GIF through a chooser as a file URI with an image MIME type.
	 */
	private void shareEmoji(int index)
	{
		if (index != -1)
		{
			String gifName = AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + expressionNames.get(index) + ".gif";
	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.setType("image/*");  
	        shareIntent.putExtra(Intent.EXTRA_TEXT, "萌表情");
	        shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(gifName)));
	        activity.startActivity(Intent.createChooser(shareIntent, "请选择"));
		}
	}

	private void refreshEmojiList()
	{
		list.setAdapter(null);
		this.selectedEmoji = -1;
		this.selectedThumb = null;
		SimpleAdapter thumbAdapter = this.buildEmojiAdapter();
		list.setAdapter(thumbAdapter);
	}
	
	private void removeGifPreview()
	{
		if (gifPreview != null)
		{
			this.rootView.removeView(gifPreview);
			gifPreview = null;
		}
	}
	
	/**
	 * Shows the selected expression's GIF, or the first saved one when none is selected, and
	 * replaces any existing preview view; with an empty list it only removes the old view.
	 */
	private void showGifPreview()
	{
		String gifName = null;
		if (this.selectedExpressionIndex == -1) {
			if (this.expressionNames.size() > 0)
			{
				gifName = AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + this.expressionNames.get(0) + ".gif";
			}
		}
		else
		{
			gifName = AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + this.expressionNames.get(this.selectedExpressionIndex) + ".gif";
		}
		if (gifName != null)
		{
			if (gifPreview != null)
			{
				this.rootView.removeView(gifPreview);
			}
			
			// The whole GIF is read into memory before being handed to GifImageView. The 120x160
			// size matches the size EmojiCaptureHandler resizes frames to.
			byte[] buffer = new byte[10240];
			int count = 0;
			try
			{
				FileInputStream fis = new FileInputStream(new File(gifName));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Copies the file in 10 KB chunks; read returns -1 at the end of the file.
				while ((count = fis.read(buffer)) != -1)
				{
					bos.write(buffer, 0, count);
				}
				fis.close();
				ByteArrayInputStream gifInputStream = new ByteArrayInputStream(bos.toByteArray());
				this.gifPreview = new GifImageView(this.activity, gifInputStream, previewArea.width, previewArea.height, 120, 160);
				this.rootView.addView(this.gifPreview);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.gifPreview.getLayoutParams();
				params.leftMargin = this.previewArea.left;
				params.topMargin = this.previewArea.top;
				this.gifPreview.setLayoutParams(params);
				// The border is raised so it draws above the newly added GIF view.
				this.previewBorderLayout.bringToFront();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (gifPreview != null)
			{
				this.rootView.removeView(gifPreview);
			}
		}
	}

	/**
	 * Row i takes the names at 3i, 3i+1 and 3i+2, e.g. row 1 gets 3, 4 and 5; the padding in
	 * loadSavedEmojis keeps these indices in range.
	 */
	private SimpleAdapter buildExpressionAdapter() {

		String[] rowItemNames = new String[] { "expression_1", "expression_2", "expression_3" };
		int[] rowItemComponentIds = new int[] { R.id.expression_1, R.id.expression_2, R.id.expression_3 };

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < expressionNames.size() / expressionColumns; i++) {
			Map<String, Object> item = new HashMap<String, Object>();

			item.put("expression_1", expressionNames.get(i * expressionColumns + 0));
			item.put("expression_2", expressionNames.get(i * expressionColumns + 1));
			item.put("expression_3", expressionNames.get(i * expressionColumns + 2));
			items.add(item);
		}

		AniExpressionAdapter adapter = new AniExpressionAdapter(this, this.activity, items,
				R.layout.ani_expression_result_item, rowItemNames, rowItemComponentIds);

		return adapter;
	} 
	
	private SimpleAdapter buildEmojiAdapter() {
		
		String[] rowItemNames = new String[] { "emoji_res_1", "emoji_res_2", "emoji_res_3", "emoji_res_4", "emoji_res_5" };
		int[] rowItemComponentIds = new int[] { R.id.emoji_res_1, R.id.emoji_res_2, R.id.emoji_res_3, R.id.emoji_res_4, R.id.emoji_res_5 };

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		// With five names and five columns this builds a single row.
		for (int i = 0; i < emojiNames.length / thumbColumns; i++) {
			Map<String, Object> item = new HashMap<String, Object>();

			item.put("emoji_res_1", emojiNames[i * thumbColumns + 0]);
			item.put("emoji_res_2", emojiNames[i * thumbColumns + 1]);
			item.put("emoji_res_3", emojiNames[i * thumbColumns + 2]);
			item.put("emoji_res_4", emojiNames[i * thumbColumns + 3]);
			item.put("emoji_res_5", emojiNames[i * thumbColumns + 4]);
			items.add(item);
		}

		EmojiThumbAdapter adapter = new EmojiThumbAdapter(this, this.activity, items,
				R.layout.ani_emoji_res_item, rowItemNames,
				rowItemComponentIds);

		return adapter;
	}

}
