package com.melvenia.flytone.txx.net.bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Holds upgrade details parsed by Jackson from the same JSON keys that VersionInfo uses, and can
 * be passed as a Serializable. Keys missing from the JSON leave their fields at the initial empty
 * string or 0 instead of null.
 */
public class UpgradeInfo implements Serializable {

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
