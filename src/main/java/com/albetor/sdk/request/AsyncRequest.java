/*
 * Base for requests that POST a body and hand the reply to a subclass, run as a Runnable on a
 * worker thread. run() calls getUrl and createEntity afresh on every attempt. It passes the body
 * of a 200 reply to handleResponse, or null once three attempts have failed, so a subclass must
 * treat null as a failed request. One HttpClient serves all attempts of a run and is shut down
 * before handleResponse is called.
 */
package com.albetor.sdk.request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.albetor.sdk.network.Logger;

/**
 * 对请求做服务的抽象基类，提供类似Android Async Task形式的编程接口
 */
public abstract class AsyncRequest implements Runnable {

    //请求URL
    abstract String getUrl();

    //对返回值进行处理
    abstract void handleResponse(String response);

    //创建HTTP Entity
    abstract HttpEntity createEntity();

    /**
     * 实现网络请求异步处理
     */
    @Override
    public void run() {
        String response;
        // Counts failed attempts; the loop stops when this reaches 3, so a run makes at most three
        // POSTs.
        int count = 0;
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParameters = httpClient.getParams();
        // Connect and read timeouts are both 20 seconds, so a stalled attempt fails within that
        // time and counts toward the three.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8000);
        do {
            try {
                HttpPost httpPost = new HttpPost(getUrl());
                Logger.log("AsyncRequest", "the requestUrl is: " + getUrl());
                httpPost.setEntity(createEntity());
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    response = EntityUtils.toString(httpResponse.getEntity());
                    Logger.log("AsyncRequest", "result is : " + response);
                    // The client is closed before the subclass sees the body, because no further
                    // attempt can follow a 200.
                    httpClient.getConnectionManager().shutdown();
                    handleResponse(response);
                    return;
                } else {
                    Logger.log("AsyncRequest", "the response code is:" + httpResponse.getStatusLine().getStatusCode());
                    // A non-200 status takes the same retry path as an I/O error. Its body is read
                    // first, which frees the connection for the retry.
                    EntityUtils.consume(httpResponse.getEntity());
                    throw new HttpException("连接错误");
                }
            } catch (HttpException e1) {
                // A non-200 status adds one to the count; the one-second pause comes only before
                // another attempt, not after the third failure.
                count++;
                if (count < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                }
            } catch (Exception e) {
                // Timeouts, I/O errors and any other exception are counted and paused for the same
                // way.
                count++;
                if (count < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        } while (count < 3);
        httpClient.getConnectionManager().shutdown();
        Logger.log("AsyncRequest", "handle null");
        // Reached only after three failures, so subclasses always get null here.
        handleResponse(null);
    }
}
