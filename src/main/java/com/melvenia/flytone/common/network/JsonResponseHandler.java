/*
 * Turns the result of one async HTTP request into calls on the owner's listener. A body that maps
 * into responseType is delivered as that object; a mapping error or a failed request is delivered
 * as null. Because the success delivery sits inside the try, an exception thrown by the listener
 * is caught as well, and null is then delivered a second time.
 */
package com.melvenia.flytone.common.network;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

class JsonResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    private final Class responseType;

    final ApiRequester owner;

    private final int requestId;

    JsonResponseHandler(ApiRequester owner, Class responseType, int requestId) {
        super();
        this.owner = owner;
        this.responseType = responseType;
        this.requestId = requestId;
    }

    @Override
    public void onSuccess(String response) {
        Object deliverThis = null;
        try {
            deliverThis = owner.mapper.readValue(response, responseType);
            owner.listener.deliver(requestId, deliverThis);
            return;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.listener.deliver(requestId, null);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        owner.listener.deliver(requestId, null);
    }
}
