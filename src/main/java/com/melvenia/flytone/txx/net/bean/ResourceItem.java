/*
 * Maps one JSON resource entry, with its id, name, path URL and thumbnail path, onto public
 * fields.
 */
package com.melvenia.flytone.txx.net.bean;

import org.codehaus.jackson.annotate.JsonProperty;

public class ResourceItem {
	@JsonProperty("id")
	public int resourceId;

	@JsonProperty("name")
	public String resourceName;

	@JsonProperty("pathurl")
	public String pathUrl;

	@JsonProperty("thunpath")
	public String thumbPath;
}
