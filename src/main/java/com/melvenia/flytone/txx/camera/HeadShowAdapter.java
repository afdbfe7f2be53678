/*
 * Shows one ListView row of head-show images for WorksPanel, with headShowColumns portrait cells
 * per row. Images are decoded from HEADSHOW_DIR using the file names in owner.headShows. The
 * adapter reads the owner's list, count, columns and editing flag on every getView, so the owner
 * must reload them before installing a new adapter. Tags on each image and delete icon carry the
 * flat list index, and the owner parses it to route clicks.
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

class HeadShowAdapter extends SimpleAdapter {
	final WorksPanel owner;
	
	HeadShowAdapter(WorksPanel owner, Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.owner = owner;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        // The screen is divided into equal-width cells with 30 px margins around and between them.
        // For example, 1080 px and 2 columns gives (1080 - 90) / 2 = 495.
        int iconWidth = (owner.activity.screenWidth - 30 * (owner.headShowColumns + 1)) / owner.headShowColumns;
        // The 3:4 ratio gives a height of 495 / 0.75 = 660, so the row is 690 tall.
        int iconHeight = (int) (iconWidth / 0.75f);
        
        View itemView = super.getView(position, convertView, parent);
        
        ViewGroup.LayoutParams pp = itemView.getLayoutParams();
        pp.height = iconHeight + 30;
        itemView.setLayoutParams(pp);
                
        // 真正的对象列表
        int[] ivs = new int[2];
        int[] ivds = new int[2];
        ivs[0] = R.id.headshow_1;
        ivds[0] = R.id.headshow_del_1;
        ivs[1] = R.id.headshow_2;
        ivds[1] = R.id.headshow_del_2;
        ImageView iv = null;
        ImageView iv_del = null;
        Bitmap b = null;
        int index = 0;
        for (int i = 0; i < owner.headShowColumns; i++) {
        	// Flat index: with 2 columns, row 3 slot 1 is 7.
        	index = owner.headShowColumns * position + i;
            if (index < owner.headShowCount) {
                b = BitmapFactory.decodeFile(
                		AppFileUtil.HEADSHOW_DIR + owner.headShows.get(index));
            } else {
                // Slots past headShowCount are padding entries and get no bitmap.
                b = null;
            }
            iv = (ImageView) itemView.findViewById(ivs[i]);
            // The left margins come to 30 and 555 for the example width.
            iv.getLayoutParams().width = iconWidth;
            iv.getLayoutParams().height = iconHeight;
            ((RelativeLayout.LayoutParams)iv.getLayoutParams()).leftMargin = 
            		(iconWidth + 30) * i + 30;
            iv.setLayoutParams(iv.getLayoutParams());
            iv.setImageBitmap(b);
            iv.setTag("headshow_" + index);
            // Empty or undecodable cells are hidden with INVISIBLE but keep their space. Both
            // branches run because convertView may still hold the state of an earlier row.
            if (b == null) {
            	iv.setVisibility(View.INVISIBLE);
            } else {
            	iv.setVisibility(View.VISIBLE);
            }
            iv.setOnClickListener(owner);
            iv_del = (ImageView)itemView.findViewById(ivds[i]);
            iv_del.setTag("headshow_del_" + index);
            iv_del.setOnClickListener(owner);
            // Delete icons are shown only for real entries during edit mode.
            if (owner.editing && index < owner.headShowCount) {
            	iv_del.setVisibility(View.VISIBLE);
            } else {
            	iv_del.setVisibility(View.GONE);
            }
        }
          
        return itemView;
	}
}
