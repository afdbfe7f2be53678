package com.albetor.sdk.network;

import java.security.MessageDigest;

/**
 * The auth key: lower-case hex MD5 of the given bytes.
 */
public final class HashUtil {

    public static String hash(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
