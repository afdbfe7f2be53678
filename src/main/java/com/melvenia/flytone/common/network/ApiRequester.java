/*
 * Sends HTTP requests chosen by a numeric id, taking their parameters from a Bundle, and hands
 * each parsed reply to the ResultListener given at construction. The HTTP client and JSON mapper
 * are static and shared by all instances. So the headers and lenient parsing settings set in the
 * static block apply to every request from any instance. Each request gets its own
 * JsonResponseHandler holding the request id, so one listener can tell concurrent replies apart.
 */
package com.melvenia.flytone.common.network;

import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.melvenia.flytone.common.net.api.ApiResponse;
import com.melvenia.flytone.common.net.api.ApiVersion;
import com.melvenia.flytone.txx.net.bean.ResourceListResponse;
import com.melvenia.flytone.txx.net.bean.StringListResponse;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class ApiRequester {

    /**
     * Read by JsonResponseHandler through its owner reference when a reply or failure arrives.
     */
    ResultListener listener;

    static AsyncHttpClient client = new AsyncHttpClient();
    static ObjectMapper mapper = new ObjectMapper();

    static {
        // Every request carries these three headers, including the version from ApiVersion.
        client.addHeader("version", ApiVersion.VERSION);
        client.addHeader("platform", "android");
        client.addHeader("isAnonymous", "true");
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); // 忽略没有的字段
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
    }

    public ApiRequester(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Id 1 gets a page of material packages using the int keys "type", "curpage" and "pagesize";
     * missing keys give 0. Id 2 posts feedback, with "age", and with "id" sent as qtype and
     * "value" as content. Id 3 gets material info for the int "id". Any other id sends nothing,
     * and the listener is never called.
     */
    public void sendRequest(int requestId, Bundle bundle) {
        switch (requestId) {
            case 1:
                requestJson(requestId, UrlBuilder.materialPackageListUrl(
                        bundle.getInt("type"), bundle.getInt("curpage"), bundle.getInt("pagesize")), ResourceListResponse.class);
                break;
            case 2:
                RequestParams postParams = new RequestParams();
                postParams.put("age", bundle.getString("age"));
                postParams.put("qtype", bundle.getString("id"));
                postParams.put("content", bundle.getString("value"));
                requestJsonWithParams(requestId, UrlBuilder.feedbackUrl(), postParams, ApiResponse.class);
                break;
            case 3:
                requestJson(requestId, UrlBuilder.materialInfoUrl(bundle.getInt("id")), StringListResponse.class);
                break;

            default:
                break;
        }

    }

    /**
     * responseType is the class that the reply body is mapped into before it is delivered.
     */
    private <T> void requestJson(int requestId, String url, Class<T> responseType) {
        client.get(url, new JsonResponseHandler(this, responseType, requestId));
    }

    private <T> void requestJsonWithParams(int requestId, String url, RequestParams params, Class<T> responseType) {
        client.post(url, params, new JsonResponseHandler(this, responseType, requestId));
    }

}
