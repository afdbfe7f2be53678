/*
 * A plain holder for one frame's values: each setter stores its argument unchecked and each getter
 * returns it, so any field not yet set stays 0 or null.
 */
package com.melvenia.flytone.common.db;

/**
 * A row of opuslist: one frame of a pack. id is the pack's pkg_id; path and thumbpath are plain
 * file paths.
 */
public class OpusEntity {
	/**
	 * The thumbnail path is public and also reached through getThumbPath and setThumbPath, so
	 * direct writes and the setter change the same value.
	 */
	public String thumbpath;
	private int id;
	private String name;
	private String thumbName;
	private int sex;
	private int width;
	private int height;
	/**
	 * left and top are kept as given; nothing here ties them to width or height.
	 */
	private int left;
	private int top;
	private String path;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbName() {
		return thumbName;
	}

	public void setThumbName(String thumbName) {
		this.thumbName = thumbName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public String getThumbPath() {
		return thumbpath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbpath = thumbPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
