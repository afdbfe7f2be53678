/*
 * Mutable rectangle holder; the edges start at -1 and the size at 0 until assigned, and cropBitmap
 * fills its edges and size.
 */
package com.melvenia.flytone.common.image2;

public class CropRegion {

	public int left 	 = -1;
	public int right 	 = -1;
	public int top 		 = -1;
	public int bottom 	 = -1;	
	public int width	 = 0;
	public int height	 = 0;
	public float scale	 = 1.0f;
	
	public CropRegion() {
		
	}
	
	public CropRegion(int width, int height, int left, int top) {
		this.width 	= width;
		this.height = height;
		this.left   = left;
		this.top 	= top;
	}
}
