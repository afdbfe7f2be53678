/*
 * Lays out each row of the avatar picker as three image cells, sized from AvatarPanel's itemWidth,
 * itemHeight and spacing. For each cell it maps the row position to an index into
 * AvatarPanel.avatars and decodes that drawable when the index is below 7. It then tags the view
 * so AvatarPanel.onClick can tell which avatar was tapped.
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

import java.util.List;
import java.util.Map;

class AvatarAdapter extends SimpleAdapter
{
  final AvatarPanel panel;

  AvatarAdapter(AvatarPanel panel, Context context, List<? extends Map<String, ?>> data, int res, String[] from, int[] to)
  {
    super(context, data, res, from, to);
    this.panel = panel;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ImageView imageView = null;
    Bitmap bmp = null;

    View v = super.getView(position, convertView, parent);
    ViewGroup.LayoutParams params = v.getLayoutParams();
    // Row height is one item plus one spacing gap; with itemHeight 444 and spacing 20 the row is
    // 464 tall.
    params.height = (this.panel.itemHeight + this.panel.spacing);
    v.setLayoutParams(params);
    // Cell k of row position maps to avatar position * columns + k, so row 1, cell 2 gives index
    // 5.
    int index = position * this.panel.columns + 0;

    // Indices of 7 and above get a null bitmap, which clears the cell when a recycled row is
    // reused.
    if (index < 7) {
      bmp = BitmapFactory.decodeResource(this.panel.activity.getResources(), AvatarPanel.avatars[index]);
    }
    else {
      bmp = null;
    }
    imageView = (ImageView)v.findViewById(R.id.avata_1);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
    layoutParams.width = this.panel.itemWidth;
    layoutParams.height = this.panel.itemHeight;
    // Only the outer cells get a margin, left on the first and right on the third; the middle cell
    // keeps the row layout's placement.
    layoutParams.leftMargin = this.panel.spacing;
    imageView.setLayoutParams(layoutParams);
    imageView.setImageBitmap(bmp);
    // Every cell gets a tag and the listener, empty ones included; onClick ignores indices of 7 or
    // more.
    imageView.setTag("avata_" + index);
    imageView.setOnClickListener(this.panel);

    index = position * this.panel.columns + 1;

    if (index < 7)
      bmp = BitmapFactory.decodeResource(this.panel.activity.getResources(), AvatarPanel.avatars[index]);
    else {
      bmp = null;
    }
    imageView = (ImageView)v.findViewById(R.id.avata_2);
    layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
    layoutParams.width = this.panel.itemWidth;
    layoutParams.height = this.panel.itemHeight;
    imageView.setLayoutParams(layoutParams);
    imageView.setImageBitmap(bmp);
    imageView.setTag("avata_" + index);
    imageView.setOnClickListener(this.panel);

    index = position * this.panel.columns + 2;

    if (index < 7)
      bmp = BitmapFactory.decodeResource(this.panel.activity.getResources(), AvatarPanel.avatars[index]);
    else {
      bmp = null;
    }
    imageView = (ImageView)v.findViewById(R.id.avata_3);
    layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
    layoutParams.width = this.panel.itemWidth;
    layoutParams.height = this.panel.itemHeight;
    layoutParams.rightMargin = this.panel.spacing;
    imageView.setLayoutParams(layoutParams);
    imageView.setImageBitmap(bmp);
    imageView.setTag("avata_" + index);
    imageView.setOnClickListener(this.panel);

    return v;
  }
}
