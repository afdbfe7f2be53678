package com.melvenia.flytone.txx.net.bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Holds the client version record that UpdateResponse parses and UpdateTask posts, and is
 * Serializable so it can be passed between components. Keys missing from the JSON leave their
 * fields at the empty-string or 0 initial values.
 */
public class VersionInfo implements Serializable {

	public static final long serialVersionUID = 8729892176005655229L;

	@JsonProperty("version")
	public String version = "";

	@JsonProperty("update_type")
	public int updateType = 0;

	@JsonProperty("load_url")
	public String dowmloadUrl = "";

	@JsonProperty("version_upgrade")
	public String upgrade = "";

	@JsonProperty("upd_des")
	public String updDes = "";

	@JsonProperty("upd_size")
	public String updSize = "";
}
