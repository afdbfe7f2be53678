/*
 * Fills each row of the emoji strip with thumbnails for EmojiMakerView, reading thumbnail sizes,
 * names, count and the selected emoji from that panel. For each column it loads the emoji's
 * thumb.png through the activity, adds a border drawable only to the selected entry, places image
 * and border views side by side, and tags the border view as the click target. It writes the
 * default selection, index 0, back into the panel the first time that thumbnail is bound.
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

import com.melvenia.flytone.txx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class EmojiThumbAdapter extends SimpleAdapter
{
  final EmojiMakerView panel;

  EmojiThumbAdapter(EmojiMakerView panel, Context context, List<? extends Map<String, ?>> data, int res, String[] from, int[] to)
  {
    super(context, data, res, from, to);
    this.panel = panel;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ImageView bmpView = null;
    ImageView imageView = null;
    Bitmap bmp = null;
    Bitmap border = null;

    View v = super.getView(position, convertView, parent);
    ViewGroup.LayoutParams params = v.getLayoutParams();
    // Row height is thumbWidth plus a margin above and below.
    params.height = (this.panel.thumbWidth + 2 * this.panel.thumbMargin);
    v.setLayoutParams(params);
    // The row layout provides five image and border pairs, so thumbColumns must be at most 5, or
    // get(i) below throws IndexOutOfBoundsException.
    List<ImageView> thumbImageViews = new ArrayList<ImageView>();
    thumbImageViews.add((ImageView)v.findViewById(R.id.emoji_res_1));
    thumbImageViews.add((ImageView)v.findViewById(R.id.emoji_res_2));
    thumbImageViews.add((ImageView)v.findViewById(R.id.emoji_res_3));
    thumbImageViews.add((ImageView)v.findViewById(R.id.emoji_res_4));
    thumbImageViews.add((ImageView)v.findViewById(R.id.emoji_res_5));
    List<ImageView> borderImageViews = new ArrayList<ImageView>();
    borderImageViews.add((ImageView)v.findViewById(R.id.emoji_res_border_1));
    borderImageViews.add((ImageView)v.findViewById(R.id.emoji_res_border_2));
    borderImageViews.add((ImageView)v.findViewById(R.id.emoji_res_border_3));
    borderImageViews.add((ImageView)v.findViewById(R.id.emoji_res_border_4));
    borderImageViews.add((ImageView)v.findViewById(R.id.emoji_res_border_5));
    for (int i = 0; i < this.panel.thumbColumns; i++)
    {
      bmp = null;
      border = null;
      // Column i of row position shows emoji position * thumbColumns + i; with 5 columns, row 1
      // column 3 is emoji 8.
      int index = position * this.panel.thumbColumns + i;

      if (index < this.panel.emojiCount)
      {
        // Each emoji name is a folder under emoji/ holding thumb.png, loaded through the activity
        // rather than BitmapFactory.
        bmp = this.panel.activity.loadBitmap("emoji/" + this.panel.emojiNames[index] + "/thumb.png");
        // only the selected thumbnail (the first one while nothing is selected) gets a border
        if (this.panel.selectedEmoji == index)
          border = BitmapFactory.decodeResource(this.panel.activity.getResources(), R.drawable.emoji_thumb_border);
        else if ((this.panel.selectedEmoji == -1) && (index == 0))
          border = BitmapFactory.decodeResource(this.panel.activity.getResources(), R.drawable.emoji_thumb_border);
        else
          border = null;
      }
      else
      {
        // Past emojiCount both bitmaps are null, which blanks cells left over from a recycled row.
        bmp = null;
        border = null;
      }

      imageView = thumbImageViews.get(i);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
      // The view's width comes from thumbHeight and its height from thumbWidth, the same value the
      // row height above is built from.
      layoutParams.width = this.panel.thumbHeight;
      layoutParams.height = this.panel.thumbWidth;
      // Cells run left to right at margin + (margin + thumbHeight) * i; with margin 8 and
      // thumbHeight 60, column 2 starts at 8 + 68 * 2 = 144.
      layoutParams.leftMargin = (this.panel.thumbMargin + (this.panel.thumbMargin + this.panel.thumbHeight) * i);
      imageView.setLayoutParams(layoutParams);
      imageView.setImageBitmap(bmp);
      bmpView = borderImageViews.get(i);
      layoutParams = (RelativeLayout.LayoutParams)bmpView.getLayoutParams();
      layoutParams.width = this.panel.thumbHeight;
      layoutParams.height = this.panel.thumbWidth;
      layoutParams.leftMargin = (this.panel.thumbMargin + (this.panel.thumbMargin + this.panel.thumbHeight) * i);
      bmpView.setLayoutParams(layoutParams);
      bmpView.setImageBitmap(border);
      // The border view, not the thumbnail, carries the emoji index tag and the panel's click
      // listener; empty cells are tagged too.
      bmpView.setTag("emojires_thumb_" + index);
      bmpView.setOnClickListener(this.panel);

      // Runs after the border choice above, so the default thumbnail is drawn with a border and
      // then recorded as selectedThumb with selectedEmoji 0, which later getView calls see instead
      // of -1.
      if ((index == 0) && (this.panel.selectedEmoji == -1))
      {
        this.panel.selectedThumb = bmpView;
        this.panel.selectedEmoji = 0;
      }
    }

    return v;
  }
}
