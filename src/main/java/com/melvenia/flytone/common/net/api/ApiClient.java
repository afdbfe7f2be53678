/*
 * Fetches a URL as text through an HttpFetcher that skips the SDK proxy, attaching a fixed set of
 * header values. It can map the returned JSON onto a given class with the shared mapper from
 * JsonMapperFactory, which ignores unknown fields.
 */
package com.melvenia.flytone.common.net.api;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

import com.melvenia.flytone.common.net.util.JsonMapperFactory;

/**
 * Api Client
 * <p>
 * mainly for transfer string to java bean;
 * 
 */
public class ApiClient {
    protected ObjectMapper mapper = null;
    
    public ApiClient() {
        mapper = JsonMapperFactory.getMapper(false);
    }

    /**
     * get response body as string
     */

    public String get(String url) {
        HttpFetcher httpc = new HttpFetcher(false);
        applyHeaders(httpc);

        return httpc.fetch(url);
    }
    
    public <T> T getObject(String url, Class<T> valueType) {
        String json = this.get(url);
        try {
            return mapper.readValue(json, valueType);
        } catch (IOException e) {
            // A parse failure leaves as the original IOException, undeclared, so callers must
            // catch Exception or Throwable, since a catch of IOException itself will not compile
            // here.
            throw ApiClient.<RuntimeException>rethrowUnchecked(e);
        }
    }

    /**
     * set common header to http fetcher
     * */
    public void applyHeaders(HttpFetcher f) {

        HashMap<String, String> headerKV = commonParams();
        // A null fetcher is ignored; the fetcher keeps this very map rather than a copy.
        if (headerKV != null && f != null) {
            f.setHeaders(headerKV);
        }
    }

    /** build common params */
    public HashMap<String, String> commonParams() {
        return buildCommonParams(0);
    }
    
    /** build common params */
    public HashMap<String, String> buildCommonParams(long uid) {
        // A new map is built on each call, so callers may change it freely.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version", ApiVersion.VERSION);
        map.put("channel", "0000");
        map.put("platform", "android");
        map.put("ter_group_id", "1");
        return map;
    }

    /** rethrows a checked exception without wrapping it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
 
}
