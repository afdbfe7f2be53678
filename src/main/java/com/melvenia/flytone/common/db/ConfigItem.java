/*
 * Jackson-mapped entry of a group's list: a name, sex, thumbnail name and a width-by-height box
 * placed at left and top.
 */
package com.melvenia.flytone.common.db;

import org.codehaus.jackson.annotate.JsonProperty;

//安卓-显示数据列表
public class ConfigItem {
	@JsonProperty("name")
	public String name;
	@JsonProperty("sex")
	public int sex;
	@JsonProperty("thumbname")
	public String thumbName;

	@JsonProperty("width")
	public int width;
	@JsonProperty("height")
	public int height;
	@JsonProperty("left")
	public int left;
	@JsonProperty("top")
	public int top;
}
