/*
 * Encrypts and decrypts strings with AES, using a key derived from a passphrase. encrypt draws a
 * fresh random IV on each call, so the same input encrypts to different text each time. decrypt
 * reads that IV back from the front of the decoded bytes.
 */
package com.albetor.sdk.network;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the first 16 bytes of the key string's SHA-256 as the key. The text form is Base64
 * of the 16-byte IV followed by the cipher text.
 */
public final class Crypto {

    public static String encrypt(String key, String data) throws Exception {
        byte[] iv = new byte[16];
        // A new IV each call; decrypt depends on it being the first 16 bytes of the output.
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String data) throws Exception {
        byte[] in = Base64.decode(data.trim(), Base64.NO_WRAP);
        // The first 16 decoded bytes are the IV; cipher text starts at offset 16.
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, java.util.Arrays.copyOf(in, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // SHA-256 gives 32 bytes; only bytes 0 to 15 are used, so the key is AES-128.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
