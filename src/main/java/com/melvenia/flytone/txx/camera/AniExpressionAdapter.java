/*
 * Renders each list row as three animated-expression cells for EmojiMakerView, reading sizes,
 * names, count and the current selection from that panel. For each slot it works out the
 * expression index, decodes a preview PNG from the expression directory and picks a highlighted or
 * plain border drawable. It then sizes the image and border views and makes the border the click
 * target. The panel is both the data source and the click listener, and getView writes the default
 * selection back into it.
 */
package com.melvenia.flytone.txx.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.txx.R;

import java.util.List;
import java.util.Map;

class AniExpressionAdapter extends SimpleAdapter
{
  /**
   * Shared with EmojiMakerView: read for layout and selection state, and written when the first
   * cell becomes the default selection.
   */
  final EmojiMakerView panel;

  AniExpressionAdapter(EmojiMakerView panel, Context context, List<? extends Map<String, ?>> data, int res, String[] from, int[] to)
  {
    super(context, data, res, from, to);
    this.panel = panel;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View v = super.getView(position, convertView, parent);
    ViewGroup.LayoutParams params = v.getLayoutParams();
    // Row height is one cell plus a margin above and below; expressionHeight 120 and
    // expressionMargin 10 give a row 140 tall.
    params.height = (this.panel.expressionHeight + this.panel.expressionMargin * 2);
    v.setLayoutParams(params);
    // Slot k of row position shows expression position * expressionColumns + k; with 3 columns,
    // row 2 starts at index 6.
    int index = position * this.panel.expressionColumns + 0;
    Bitmap res = null;
    Bitmap bmp = null;

    // Slots at or past expressionCount keep null bitmaps, so images left in a recycled row are
    // cleared on the last, partly filled row.
    if (index < this.panel.expressionCount)
    {
      // the first expression counts as selected while nothing has been chosen yet
      if ((index == 0) && (this.panel.selectedExpressionIndex == -1))
        bmp = BitmapFactory.decodeResource(this.panel.activity.getResources(), R.drawable.emoji_border_select);
      else if (index == this.panel.selectedExpressionIndex)
        bmp = BitmapFactory.decodeResource(this.panel.activity.getResources(), R.drawable.emoji_border_select);
      else
        bmp = BitmapFactory.decodeResource(this.panel.activity.getResources(), R.drawable.emoji_border);

      String resFileName = AppFileUtil.ANI_EXPRESSION_DIR + "emoji_prev_" + this.panel.expressionNames.get(index) + ".png";
      // BitmapFactory.decodeFile returns null when the preview file is missing or cannot be
      // decoded, which leaves that image view empty.
      res = BitmapFactory.decodeFile(resFileName);
    }

    ImageView imageView = (ImageView)v.findViewById(R.id.expression_1);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
    // The preview fills 90% of the cell and is shifted by half the other 10% so it sits centred in
    // the border; with expressionWidth 100 and margin 10 the image is 90 wide at leftMargin 15,
    // while the border is 100 wide at leftMargin 10.
    layoutParams.width = ((int)(this.panel.expressionWidth * 0.9D));
    layoutParams.height = ((int)(this.panel.expressionHeight * 0.9D));
    layoutParams.leftMargin = (this.panel.expressionMargin + (int)(this.panel.expressionWidth * 0.1D / 2.0D));
    imageView.setLayoutParams(layoutParams);
    imageView.setImageBitmap(res);

    ImageView bmpView = (ImageView)v.findViewById(R.id.expression_border_1);
    layoutParams = (RelativeLayout.LayoutParams)bmpView.getLayoutParams();
    layoutParams.width = this.panel.expressionWidth;
    layoutParams.leftMargin = this.panel.expressionMargin;
    bmpView.setLayoutParams(layoutParams);

    bmpView.setImageBitmap(bmp);
    // The tag carries the expression index for the panel's click handler; empty slots are tagged
    // and clickable too, with an index at or past expressionCount.
    bmpView.setTag("expression_" + index);
    bmpView.setOnClickListener(this.panel);

    // Runs after the border above was already chosen as selected, and records this view and index
    // 0 in the panel, so later getView calls no longer see -1.
    if ((index == 0) && (this.panel.selectedExpressionIndex == -1))
    {
      this.panel.selectedExpression = bmpView;
      this.panel.selectedExpressionIndex = 0;
    }

    res = null;
    bmp = null;
    // The middle slot sets no margins of its own and keeps the placement the row layout gives it.
    index = position * this.panel.expressionColumns + 1;

    if (index < this.panel.expressionCount)
    {
      if (index == this.panel.selectedExpressionIndex)
        bmp = BitmapFactory.decodeResource(this.panel.activity.getResources(), R.drawable.emoji_border_select);
      else
        bmp = BitmapFactory.decodeResource(this.panel.activity.getResources(), R.drawable.emoji_border);

      String resFileName = AppFileUtil.ANI_EXPRESSION_DIR + "emoji_prev_" + this.panel.expressionNames.get(index) + ".png";
      res = BitmapFactory.decodeFile(resFileName);
    }

    imageView = (ImageView)v.findViewById(R.id.expression_2);
    layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
    layoutParams.width = ((int)(this.panel.expressionWidth * 0.9D));
    layoutParams.height = ((int)(this.panel.expressionHeight * 0.9D));
    imageView.setLayoutParams(layoutParams);
    imageView.setImageBitmap(res);

    bmpView = (ImageView)v.findViewById(R.id.expression_border_2);
    layoutParams = (RelativeLayout.LayoutParams)bmpView.getLayoutParams();
    layoutParams.width = this.panel.expressionWidth;
    bmpView.setLayoutParams(layoutParams);
    bmpView.setImageBitmap(bmp);
    bmpView.setTag("expression_" + index);
    bmpView.setOnClickListener(this.panel);
    res = null;
    bmp = null;
    index = position * this.panel.expressionColumns + 2;

    if (index < this.panel.expressionCount)
    {
      if (index == this.panel.selectedExpressionIndex)
        bmp = BitmapFactory.decodeResource(this.panel.activity.getResources(), R.drawable.emoji_border_select);
      else
        bmp = BitmapFactory.decodeResource(this.panel.activity.getResources(), R.drawable.emoji_border);

      String resFileName = AppFileUtil.ANI_EXPRESSION_DIR + "emoji_prev_" + this.panel.expressionNames.get(index) + ".png";
      res = BitmapFactory.decodeFile(resFileName);
    }

    imageView = (ImageView)v.findViewById(R.id.expression_3);
    layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
    layoutParams.width = ((int)(this.panel.expressionWidth * 0.9D));
    layoutParams.height = ((int)(this.panel.expressionHeight * 0.9D));
    // The right slot mirrors the left one, inset from the right edge by the same amounts the left
    // slot uses on the left.
    layoutParams.rightMargin = (this.panel.expressionMargin + (int)(this.panel.expressionWidth * 0.1D / 2.0D));
    imageView.setLayoutParams(layoutParams);
    imageView.setImageBitmap(res);

    bmpView = (ImageView)v.findViewById(R.id.expression_border_3);
    layoutParams = (RelativeLayout.LayoutParams)bmpView.getLayoutParams();
    layoutParams.width = this.panel.expressionWidth;
    layoutParams.rightMargin = this.panel.expressionMargin;
    bmpView.setLayoutParams(layoutParams);
    bmpView.setImageBitmap(bmp);
    bmpView.setTag("expression_" + index);
    bmpView.setOnClickListener(this.panel);
    return v;
  }
}
