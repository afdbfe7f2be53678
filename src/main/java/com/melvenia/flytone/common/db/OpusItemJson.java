/*
 * Jackson binding target for one item entry in JSON; each public field is filled from the key
 * named in its annotation, so the key thumbname lands in thumbName.
 */
package com.melvenia.flytone.common.db;

import org.codehaus.jackson.annotate.JsonProperty;

public class OpusItemJson {
	@JsonProperty("name")
	public String name;
	
	@JsonProperty("thumbname")
	public String thumbName;
	
	@JsonProperty("sex")
	public int sex;
	
	@JsonProperty("width")
	public int width;
	
	@JsonProperty("height")
	public int height;
	
	@JsonProperty("left")
	public int left;
	
	@JsonProperty("top")
	public int top;
}
