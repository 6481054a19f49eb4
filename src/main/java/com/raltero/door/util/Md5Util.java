/*
 * Hashes UTF-8 text with MD5 and keeps the first 16 of its 32 lower-case hex digits.
 */
package com.raltero.door.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具
 */
public final class Md5Util {

    private Md5Util() {
    }

    /**
     * The first half (16 hex digits) of the text's MD5.
     */
    public static String md5Half(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexUtils.toHex(md5.digest(text.getBytes(StandardCharsets.UTF_8))).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
