package com.melvenia.flytone.txx.net.bean;

import org.codehaus.jackson.annotate.JsonProperty;

import com.melvenia.flytone.common.net.api.ApiResponse;

/**
 * Maps the "bracket_info" object onto a VersionInfo and treats response code 0 as success.
 */
public class UpdateResponse extends ApiResponse {
	@JsonProperty("bracket_info")
	public VersionInfo info;

	@Override
	public boolean isSuccess() {
		return code == 0;
	}

}
