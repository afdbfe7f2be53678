/*
 * Position, size, offset and scale of a placed image; -1 in left, top, width or height marks a
 * value not yet set, while offsets start at 0 and scale at 1.
 */
package com.melvenia.flytone.common.image2;

//图像位置
public class ImagePlacement {
	public int left;
	public int top;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public float scale;
	
	public ImagePlacement() {
		left = -1;
		top = -1;
		width = -1;
		height = -1;
		offsetX = 0;
		offsetY = 0; 
		scale = 1F;
	}
	
	/**
	 * Only offsetX, offsetY, left and width come from the arguments; top and height stay -1.
	 */
	public ImagePlacement(int offsetX, int offsetY, int left, int width) {
		this.left = -1;
		this.top = -1;
		this.width = -1;
		this.height = -1;
		this.offsetX = 0;
		this.offsetY = 0; 
		this.scale = 1F;
		
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.left = left;
		this.width = width;
	}
}
