package com.melvenia.flytone.common.db;

import java.io.Serializable;

/**
 * A row of pkglist: a material pack. isDefault and isSelected are kept as 0/1, the form PkgStrategy
 * writes into its SQL. The url is where the pack is downloaded from and is not stored.
 */
public class PkgEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public int status;
	int isDefault;
	int isSelected;
	private String path;
	private String updateTime;
	private String addTime;
	private String url;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isDefault() {
		return isDefault == 1;
	}

	public void setDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault ? 1 : 0;
	}

	public boolean isSelected() {
		return isSelected == 1;
	}

	public void setSelect(int isSelected) {
		this.isSelected = isSelected;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
