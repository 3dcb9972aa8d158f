/*
 * Turns strings into Base64 AES ciphertext and back: every public method ends in encryptDInfo or
 * decryptDInfo, which build a fresh Cipher through cipher and shape the key and IV through
 * to16Bytes. Failures never propagate; they show up only as an empty result, the same as for empty
 * input.
 */
package com.mivira.sdk.framework.safe;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text (no line breaks). Key and IV are the UTF-8 bytes of the
 * given strings, zero-padded or cut to 16 bytes; the (key, content) forms use the key as IV too
 * and the one-argument forms a fixed default key. Null, empty or undecryptable input gives "".
 */
public class SDKEncrypt {

    /**
     * Serves as both key and IV of the one-argument forms; if it changes, values stored with it
     * can no longer be read back.
     */
    private static final String DEFAULT_KEY = "zdzqsdkinfokey16";

    /**
     * Encrypts a locally stored value with the default key.
     */
    public static String encryptInfo(String content) {
        return encryptDInfo(DEFAULT_KEY, DEFAULT_KEY, content);
    }

    public static String decryptInfo(String content) {
        return decryptDInfo(DEFAULT_KEY, DEFAULT_KEY, content);
    }

    /**
     * Encrypts with key as both key and IV.
     */
    public static String encryptInfo(String key, String content) {
        return encryptDInfo(key, key, content);
    }

    public static String decryptInfo(String key, String content) {
        return decryptDInfo(key, key, content);
    }

    public static String encryptDInfo(String key, String iv, String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            // A null key or IV throws inside to16Bytes and is caught below, so it also yields "".
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptDInfo(String key, String iv, String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            // Malformed Base64 or a wrong key or IV normally throws here, as bad input or bad
            // padding, and becomes "".
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A new Cipher per call, since callers run on several threads.
     */
    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(to16Bytes(key), "AES"), new IvParameterSpec(to16Bytes(iv)));
        return cipher;
    }

    private static byte[] to16Bytes(String s) {
        // Example: "abc" becomes its 3 bytes plus 13 zero bytes; a 20-byte string keeps only its
        // first 16 bytes, which can split a multi-byte character.
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }
}
