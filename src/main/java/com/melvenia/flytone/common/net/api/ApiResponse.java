package com.melvenia.flytone.common.net.api;

import org.codehaus.jackson.annotate.JsonProperty;

public class ApiResponse {
    @JsonProperty("code")
    public int code = 0;

    /** error message */
    @JsonProperty("msg")
    public String msg = "";

    /** flag of zip */
    @JsonProperty("iszip")
    public int zipped = 0;

    /** If request success */
    public boolean isSuccess() {
        // Only code 1 counts as success. The default 0 applies when the response has no "code"
        // field.
        return code == 1;
    }
}
