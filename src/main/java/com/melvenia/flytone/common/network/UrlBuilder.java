/*
 * Builds endpoint URLs by appending a path name, the ".hisun" suffix and any query parameters to
 * BASE_URL. For example, materialPackageListUrl(2, 1, 20) gives BASE_URL +
 * "query_materialpackage_list.hisun?typecode=2&cur_page=1&page_size=20". All parameters are ints,
 * so nothing needs URL encoding.
 */
package com.melvenia.flytone.common.network;

/**
 * Every endpoint starts with the server's base URL, which the setting txx.server.url can point
 * elsewhere (at a local server for runs and tests).
 */
public class UrlBuilder {

    /**
     * Read once, when the class loads; setting the property after that does not change any URL.
     */
    static final String BASE_URL = System.getProperty("txx.server.url", "http://203.0.113.20:8082/ClientAvatar/");

    public static String queryClientUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_URL).append("query_client").append(".hisun");
        return sb.toString();
    }

    public static String materialPackageListUrl(int type, int curpage, int pagesize) {
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_URL).append("query_materialpackage_list").append(".hisun").append("?typecode=" + type)
                .append("&cur_page=" + curpage).append("&page_size=" + pagesize);
        return sb.toString();
    }

    public static String feedbackUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_URL).append("subimt_feedback").append(".hisun");
        return sb.toString();
    }

    public static String materialInfoUrl(int materialid) {
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_URL).append("query_materialinfo_list").append(".hisun").append("?materialid=" + materialid);
        return sb.toString();
    }
}
