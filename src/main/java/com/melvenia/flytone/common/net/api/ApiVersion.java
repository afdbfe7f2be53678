/*
 * Holds the reassignable version string that ApiClient sends as a header.
 */
package com.melvenia.flytone.common.net.api;

public class ApiVersion {
    public static String VERSION = "1.0.2";
}
