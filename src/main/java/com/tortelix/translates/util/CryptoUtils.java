/*
 * Hashes a string by encoding it as UTF-8 and passing the bytes to Md5Util, so the result is
 * always 32 lowercase hex characters.
 */
package com.tortelix.translates.util;

import com.tortelix.translates.pay.Md5Util;

import java.nio.charset.StandardCharsets;

public class CryptoUtils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes: the signature of requests, web and money tokens.
     */
    public static String encrypt(String text) {
        return Md5Util.md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Hands its argument back unchanged.
     */
    public static String decode(String text) {
        return text;
    }
}
