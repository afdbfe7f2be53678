/*
 * Shows one ListView row of big-head thumbnails for WorksPanel. Each row holds bigHeadColumns
 * square images decoded from EXPRESSION_DIR using the names in owner.bigHeads, and each image has
 * its own delete icon. getView reads the owner's list, count, column count and editing flag on
 * every call, so WorksPanel has to load that data before it sets this adapter. Clicks go back to
 * the owner, which reads the flat list index from each view's tag.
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

class BigHeadAdapter extends SimpleAdapter {
	final WorksPanel owner;
	
	BigHeadAdapter(WorksPanel owner, Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.owner = owner;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        // The screen is split into equal squares with 30 px gaps at both edges and between cells.
        // For example, a width of 1080 with 3 columns gives (1080 - 120) / 3 = 320.
        int iconWidth = (owner.activity.screenWidth - 30 * (owner.bigHeadColumns + 1)) / owner.bigHeadColumns;
                
        View itemView = super.getView(position, convertView, parent);
        
        ViewGroup.LayoutParams pp = itemView.getLayoutParams();
        // The row height is one square plus a 30 px gap, so 350 in the example.
        pp.height = iconWidth + 30;
        itemView.setLayoutParams(pp);
                
        // 真正的对象列表
        int[] ivs = new int[3];
        int[] ivds = new int[3];
        ivs[0] = R.id.big_head_1;
        ivds[0] = R.id.big_head_del_1;
        ivs[1] = R.id.big_head_2;
        ivds[1] = R.id.big_head_del_2;
        ivs[2] = R.id.big_head_3;
        ivds[2] = R.id.big_head_del_3;
        ImageView iv = null;
        ImageView iv_del = null;
        Bitmap b = null;
        int index = 0;
        for (int i = 0; i < owner.bigHeadColumns; i++) {
        	// This is the flat position in owner.bigHeads. With 3 columns, row 2 slot 1 is 3 * 2 +
        	// 1 = 7.
        	index = owner.bigHeadColumns * position + i;
            if (index < owner.bigHeadCount) {
                b = BitmapFactory.decodeFile(
                		AppFileUtil.EXPRESSION_DIR + owner.bigHeads.get(index));
            } else {
                // Padding entries past bigHeadCount get a null bitmap, which clears any image a
                // recycled convertView still shows.
                b = null;
            }
            iv = (ImageView) itemView.findViewById(ivs[i]);
            // Slot i starts at (iconWidth + 30) * i + 30, which gives 30, 380 and 730 in the
            // example.
            iv.getLayoutParams().width = iconWidth;
            iv.getLayoutParams().height = iconWidth;
            ((RelativeLayout.LayoutParams)iv.getLayoutParams()).leftMargin = 
            		(iconWidth + 30) * i + 30;
            iv.setLayoutParams(iv.getLayoutParams());
            // This bitmap replaces whatever SimpleAdapter's own binding put into the image view in
            // super.getView.
            iv.setImageBitmap(b);
            iv.setTag("bighead_" + index);
            iv.setOnClickListener(owner);
            iv_del = (ImageView)itemView.findViewById(ivds[i]);
            iv_del.setTag("bighead_del_" + index);
            iv_del.setOnClickListener(owner);
            // Both branches set visibility because a recycled row keeps its old state. The delete
            // icon appears only on real items while editing.
            if (owner.editing && index < owner.bigHeadCount) {
            	iv_del.setVisibility(View.VISIBLE);
            } else {
            	iv_del.setVisibility(View.GONE);
            }
        }
          
        return itemView;
	}
}
