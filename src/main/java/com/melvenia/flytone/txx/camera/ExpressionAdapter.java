/*
 * Shows one ListView row of animated-expression previews for WorksPanel, with expressionColumns
 * portrait cells per row. For each cell it decodes the preview PNG from ANI_EXPRESSION_DIR using
 * the base name in owner.expressions and adds a delete icon. Every call reads the owner's list,
 * count, columns and editing flag, so the owner must load these before it sets the adapter. Cell
 * and delete tags carry the flat list index, which the owner parses when a view is clicked.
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

class ExpressionAdapter extends SimpleAdapter {
	final WorksPanel owner;
	
	ExpressionAdapter(WorksPanel owner, Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.owner = owner;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        // Equal-width cells with 30 px gaps at both edges and between them. For example, 1080 px
        // and 3 columns gives (1080 - 120) / 3 = 320.
        int iconWidth = (owner.activity.screenWidth - 30 * (owner.expressionColumns + 1)) / owner.expressionColumns;
        // Cells use a 3:4 ratio, so 320 / 0.75 gives a height of 426 after truncation and a row
        // height of 456.
        int iconHeight = (int) (iconWidth / 0.75f);
        
        View itemView = super.getView(position, convertView, parent);
        
        ViewGroup.LayoutParams pp = itemView.getLayoutParams();
        pp.height = iconHeight + 30;
        itemView.setLayoutParams(pp);
                
        // 真正的对象列表
        int[] ivs = new int[3];
        int[] ivds = new int[3];
        ivs[0] = R.id.expression_1;
        ivds[0] = R.id.expression_del_1;
        ivs[1] = R.id.expression_2;
        ivds[1] = R.id.expression_del_2;
        ivs[2] = R.id.expression_3;
        ivds[2] = R.id.expression_del_3;
        ImageView iv = null;
        ImageView iv_del = null;
        Bitmap b = null;
        int index = 0;
        for (int i = 0; i < owner.expressionColumns; i++) {
        	// This is the flat index into owner.expressions. With 3 columns, row 1 slot 2 is 5.
        	index = owner.expressionColumns * position + i;
            if (index < owner.expressionCount) {
                // Only the preview is decoded here. The owner keeps just the base name between the
                // emoji_prev_ prefix and .png.
                b = BitmapFactory.decodeFile(
                		AppFileUtil.ANI_EXPRESSION_DIR + "emoji_prev_" + owner.expressions.get(index) + ".png");
            } else {
                b = null;
            }
            iv = (ImageView) itemView.findViewById(ivs[i]);
            iv.getLayoutParams().width = iconWidth;
            iv.getLayoutParams().height = iconHeight;
            ((RelativeLayout.LayoutParams)iv.getLayoutParams()).leftMargin = 
            		(iconWidth + 30) * i + 30;
            iv.setLayoutParams(iv.getLayoutParams());
            iv.setImageBitmap(b);
            // Padding slots and files that decode to null are hidden with INVISIBLE, so they keep
            // their space. Both branches are needed because the row view may be recycled.
            if (b == null) {
            	iv.setVisibility(View.INVISIBLE);
            } else {
            	iv.setVisibility(View.VISIBLE);
            }
            // The emoji_ prefix and index are parsed back in WorksPanel.onClick.
            iv.setTag("emoji_" + index);
            iv.setOnClickListener(owner);
            iv_del = (ImageView)itemView.findViewById(ivds[i]);
            iv_del.setTag("emoji_del_" + index);
            iv_del.setOnClickListener(owner);
            // Delete icons appear only for real entries, and only while the owner is editing.
            if (owner.editing && index < owner.expressionCount) {
            	iv_del.setVisibility(View.VISIBLE);
            } else {
            	iv_del.setVisibility(View.GONE);
            }
        }
          
        return itemView;
	}
}
