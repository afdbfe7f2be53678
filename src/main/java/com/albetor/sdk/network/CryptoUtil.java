package com.albetor.sdk.network;

/**
 * Seals the values the SDK keeps in its preference file, with the SDK's own local key.
 */
public final class CryptoUtil {
    private static final String LOCAL_KEY = "matosdk_preference";

    public static String encrypt(String data) throws Exception {
        return Crypto.encrypt(LOCAL_KEY, data);
    }

    public static String decrypt(String data) throws Exception {
        return Crypto.decrypt(LOCAL_KEY, data);
    }
}
