package com.melvenia.flytone.txx.net.bean;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

import com.melvenia.flytone.common.net.api.ApiResponse;

/**
 * Maps the "response" array of strings onto a list, alongside the fields inherited from
 * ApiResponse.
 */
public class StringListResponse extends ApiResponse {
	@JsonProperty("response")
	public ArrayList<String> names;
}
