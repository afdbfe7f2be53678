/*
 * Jackson-mapped image group: an id, a thumbnail URL read from the "url" key, a name and its
 * ConfigItem list.
 */
package com.melvenia.flytone.common.db;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

//图像信息组合存储
public class ConfigDto {
	@JsonProperty("id")
	public int id;
	@JsonProperty("url")
	public String  thumbUrl;
	
	@JsonProperty("name")
	public String name;	//名称
	@JsonProperty("list")
	public ArrayList<ConfigItem> list;	//数据
}
