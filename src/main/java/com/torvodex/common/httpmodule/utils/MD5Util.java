/*
 * Hashes the UTF-8 bytes of the text with MD5 and returns the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.torvodex.common.httpmodule.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of text, as lower-case hex.
 */
public class MD5Util {

    public static String md5sumStr(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masked to 0..255 and zero-padded, each byte gives two characters; for example,
                // 0x0a becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
