/*
 * Builds Apache HTTP clients. A static block prepares a shared parameter set and a pooled
 * thread-safe connection manager for plain http on port 80. newClient creates a separate client
 * with its own parameters and, when Wi-Fi is switched off, routes it through the proxy of the
 * phone's preferred carrier APN. Both use the http.agent system property as the user agent.
 */
package com.melvenia.flytone.common.net.api;

import android.database.Cursor;
import android.net.Uri;

import com.melvenia.flytone.common.net.util.NetworkUtil;
import com.melvenia.flytone.txx.MainApplication;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {
	 private static ClientConnectionManager connectionManager;
	    private static HttpParams params = new BasicHttpParams();

	    static {
	        // The pool allows 50 connections in total and 20 per route, and waits up to 60 seconds
	        // for a free one.
	        ConnManagerParams.setMaxTotalConnections(params, 50);
	        ConnManagerParams.setTimeout(params, 60000);
	        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));

	        // The connect timeout is 30 seconds and the read timeout 40 seconds. Redirects are
	        // off, so 3xx responses reach the caller as they are.
	        HttpConnectionParams.setConnectionTimeout(params, 30000);
	        HttpConnectionParams.setSoTimeout(params, 40000);
	        HttpConnectionParams.setSocketBufferSize(params, 8192);
	        HttpConnectionParams.setStaleCheckingEnabled(params, false);
	        HttpClientParams.setRedirecting(params, false);
	        HttpConnectionParams.setTcpNoDelay(params, true);
	        HttpProtocolParams.setUserAgent(params, getUserAgent());

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        connectionManager = new ThreadSafeClientConnManager(params, registry);
	    }

	    /**
	     * Each call returns a new client with fresh parameters; the class lock makes concurrent
	     * callers build clients one at a time.
	     */
	    public synchronized static HttpClient newClient() {
	        HttpParams params = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(params, 30000);
	        HttpConnectionParams.setSoTimeout(params, 40000);
	        HttpConnectionParams.setSocketBufferSize(params, 8192);
	        HttpClientParams.setRedirecting(params, false);
	        HttpProtocolParams.setUserAgent(params, getUserAgent());
	        HttpClient client = new DefaultHttpClient(params);
	        // This tests whether the Wi-Fi radio is enabled, not whether it is connected.
	        if(!NetworkUtil.isWifiEnabled()){
	        	Uri uri = Uri.parse("content://telephony/carriers/preferapn");
	    		Cursor c = null;
	    		try {
	    		    c = MainApplication.getInstance().getContentResolver().query(uri, null, null, null, null);
	    		    if (c != null) {
	    			if (c.moveToFirst()) {
	    			    String proxyStr = c.getString(c.getColumnIndex("proxy"));
	    			    if (proxyStr != null && proxyStr.trim().length() > 0) {
	    				int port = c.getInt(c.getColumnIndex("port"));
	    				HttpHost proxy = new HttpHost(proxyStr, port);
	    				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	    			    }
	    			}
	    		    }
	    		} catch (Exception e) {
	    		    // Any failure here, such as a missing column (index -1) or a refused query, is
	    		    // only logged, and the client is returned without the carrier proxy.
	    		    e.printStackTrace();
	    		} finally {
	    		    if (c != null) {
	    			c.close();
	    		    }
	    		}
	        }
	        return client;
	    }

	    public static String getUserAgent() {
	        // This stays empty only if reading the property throws; an unset property yields null.
	        String userAgent = "";
	        try {
	            userAgent = System.getProperty("http.agent");
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        return userAgent;
	    }
}
