/*
 * Performs one HTTP GET and returns the response body as a single string. A constructor takes a
 * client from HttpClientFactory and may point it at the SDK proxy. setHeaders stores the headers
 * that fetch applies before reading the body, and fetch then shuts the client down. Each instance
 * therefore serves one fetch, and setHeaders must come before it.
 */
package com.melvenia.flytone.common.net.api;

import com.albetor.sdk.proxy.ProxyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpFetcher {
    private HttpClient client = null;

    private ArrayList<NameValuePair> extraParams = null;
    private HashMap<String, String> headers = null;
    public HttpFetcher() {
        client = HttpClientFactory.newClient();
        // This form applies the SDK proxy unconditionally, and that proxy replaces any carrier
        // proxy newClient set, since both use the same route parameter.
        this.applyProxy();
    }
    /**
     * @param useProxy whether to route requests through the SDK proxy
     */
    public HttpFetcher(boolean useProxy) {
        client = HttpClientFactory.newClient();
        if (useProxy) {
            this.applyProxy();
        }
    }

   
    private void applyProxy() {
    	// A proxy is set only when the SDK's address is non-null. Otherwise the route chosen in
    	// newClient stays in place.
    	if(ProxyManager.getAddress()!=null){
    		HttpHost proxy = new HttpHost(ProxyManager.getAddress().getHost(), ProxyManager.getAddress().getPort());
    		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    	}
    }

    public void setHeaders(HashMap<String, String> map) {
        headers = map;
    }

    /**
     * http fetch
     */
    public String fetch(String url) {
        HttpGet get = new HttpGet(url);
        addHeaders(get);
        try {
            return readBody(get);
        } finally {
            // This runs on success and failure alike. The client is dropped afterwards, so this
            // instance cannot fetch again.
            client.getConnectionManager().shutdown();
            client = null;
        }
    }


    private void addHeaders(HttpUriRequest req) {
        if (headers != null) {
            for (String key: headers.keySet()) {
                req.setHeader(key, headers.get(key));
            }
        }
        // This is set after the caller's headers, so it replaces any Connection entry in the map.
        req.setHeader("Connection", "close");
    }

    /**
     * read body
     */
    private String readBody(HttpUriRequest req) {
        BufferedReader reader = null;
        try {
            InputStream instream = execute(req);
            reader = new BufferedReader(new InputStreamReader(instream));
            StringBuilder buffer = new StringBuilder();
            String line;
            // readLine strips line breaks and they are not added back, so a body of "a\nb" comes
            // out as "ab". The reader uses the platform default charset.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (Throwable ex) {
            throw HttpFetcher.<RuntimeException>rethrowUnchecked(ex);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
                throw HttpFetcher.<RuntimeException>rethrowUnchecked(e);
            }

        }
    }

    /** executes the request and returns the response body stream */
    private InputStream execute(HttpUriRequest req)
            throws IllegalStateException, IOException {
        HttpContext ctx = new BasicHttpContext();
        HttpResponse resp = client.execute(req, ctx);

        // The status code is not checked, so error bodies come back as ordinary text.
        return resp.getEntity().getContent();
    }

    /** rethrows a checked exception without wrapping it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time; the RuntimeException return
        // type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
