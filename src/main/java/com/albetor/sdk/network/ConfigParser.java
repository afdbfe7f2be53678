/*
 * Applies a JSON configuration to the SDK's static settings holders: MatoConfig, ReportMode,
 * ConnectionState, AuthCheck, ServerList and the per-network profiles. parse() reads the saved
 * configuration string from MatoConfig and hands it to parse(JSONObject). parse(JSONObject)
 * applies the top-level keys first, then the server list, then each profile object. Each value
 * goes straight to its setter, so settings change one at a time while parsing runs.
 */
package com.albetor.sdk.network;

import com.albetor.sdk.config.AuthCheck;
import com.albetor.sdk.config.ConnectionState;
import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.config.NetworkProfile;
import com.albetor.sdk.config.ReportMode;
import com.albetor.sdk.config.ServerList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a "configuration" object from the config reply. Keys that are absent leave the current
 * value as it is. Profiles are keyed as MatoConfig keys them: "wifi", "_2g", "_3g", "_4g".
 */
public final class ConfigParser {
    /**
     * Created eagerly; the class holds no fields of its own, so every caller shares this one
     * instance.
     */
    private static final ConfigParser instance = new ConfigParser();

    public static ConfigParser getInstance() {
        return instance;
    }

    /** Applies the configuration saved by the last successful fetch, if any. */
    public void parse() throws JSONException {
        // A null saved string means nothing has been stored and nothing changes; a stored string
        // that is not a JSON object makes the JSONObject constructor throw.
        String saved = MatoConfig.getConfig();
        if (saved != null) {
            parse(new JSONObject(saved));
        }
    }

    /**
     * Keys are applied in the order below, and typed getters throw JSONException on a value of the
     * wrong type. When that happens, the keys before it are already applied and the ones after it
     * are not.
     */
    public void parse(JSONObject c) throws JSONException {
        if (c.has("mode")) MatoConfig.setMode(c.getInt("mode"));
        if (c.has("proxyOn")) MatoConfig.setProxyOn(c.getBoolean("proxyOn"));
        if (c.has("reportEnabled")) MatoConfig.setReportEnabled(c.getBoolean("reportEnabled"));
        if (c.has("fallbackEnabled")) MatoConfig.setFallbackEnabled(c.getBoolean("fallbackEnabled"));
        if (c.has("hostName")) MatoConfig.setHostName(c.getString("hostName"));
        if (c.has("authToken")) MatoConfig.setAuthToken(c.getString("authToken"));
        if (c.has("sessionKey")) MatoConfig.setSessionKey(c.getString("sessionKey"));
        if (c.has("wsgSupport")) MatoConfig.saveWsgSupport(c.getInt("wsgSupport"));
        if (c.has("reportMode")) ReportMode.setMode(c.getInt("reportMode"));
        if (c.has("reportPolicy")) ConnectionState.setState(c.getInt("reportPolicy"));
        if (c.has("reportUrl")) ConnectionState.setReportUrl(c.getString("reportUrl"));
        if (c.has("reportCount")) ConnectionState.setReportCount(c.getInt("reportCount"));
        if (c.has("authDays")) AuthCheck.setAuthDays(c.getInt("authDays"));
        if (c.has("authTime")) AuthCheck.setAuthTime(c.getLong("authTime"));
        // The array is copied element by element into a new String[] and passed on as a whole. An
        // empty array sets an empty list; it does not keep the old one.
        if (c.has("servers")) {
            JSONArray a = c.getJSONArray("servers");
            String[] servers = new String[a.length()];
            for (int i = 0; i < servers.length; i++) {
                servers[i] = a.getString(i);
            }
            ServerList.setServers(servers);
        }
        // optJSONObject returns null when "profiles" is absent or is not an object, so either case
        // skips profile parsing without throwing.
        JSONObject profiles = c.optJSONObject("profiles");
        if (profiles != null) {
            // Only these four keys are read; any other key inside "profiles" is ignored. Each
            // profile found updates the NetworkProfile object that MatoConfig already holds.
            for (String key : new String[] {"wifi", "_2g", "_3g", "_4g"}) {
                JSONObject p = profiles.optJSONObject(key);
                if (p != null) {
                    parseProfile(MatoConfig.getProfile(key), p);
                }
            }
        }
    }

    /**
     * Fields follow the same rule: a missing key leaves the value as it is. For "host", an
     * explicit JSON null is the only way to clear it, and a null host makes WatchdogThread send
     * requests direct.
     */
    private void parseProfile(NetworkProfile profile, JSONObject p) throws JSONException {
        if (p.has("host")) profile.setHost(p.isNull("host") ? null : p.getString("host"));
        if (p.has("networkType")) profile.setNetworkType(p.getInt("networkType"));
        if (p.has("threadCount")) profile.setThreadCount(p.getInt("threadCount"));
        if (p.has("timeoutMs")) profile.setTimeoutMs(p.getInt("timeoutMs"));
        if (p.has("enabled")) profile.setEnabled(p.getBoolean("enabled"));
        if (p.has("persistent")) profile.setPersistent(p.getBoolean("persistent"));
        if (p.has("retryLimit")) profile.setRetryLimit(p.getInt("retryLimit"));
        if (p.has("cacheEnabled")) profile.setCacheEnabled(p.getBoolean("cacheEnabled"));
        if (p.has("useTls")) profile.setUseTls(p.getBoolean("useTls"));
        if (p.has("alwaysBackSource")) profile.setAlwaysBackSource(p.getBoolean("alwaysBackSource"));
    }
}
