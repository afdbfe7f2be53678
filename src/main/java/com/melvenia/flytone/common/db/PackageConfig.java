/*
 * Jackson binding target for a pack description: its id, its name, the thumbnail address read from
 * the JSON key url, and its list of items.
 */
package com.melvenia.flytone.common.db;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class PackageConfig {
	@JsonProperty("id")
	public int id;
	@JsonProperty("name")
	public String name;
	@JsonProperty("url")
	public String thumbUrl;
	@JsonProperty("list")
	public ArrayList<ConfigItem> list;
}
