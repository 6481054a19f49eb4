/*
 * Hashes text with SHA-256 and encrypts or decrypts it with AES, giving and taking hex text,
 * through one shared instance that holds no state. esha URL-encodes three parts before
 * eshaWithoutEncode joins and hashes them. encodeAES and decodeAES throw on failure, while
 * eaesWithKey and daesWithKey wrap them and return null instead. Both AES directions build their
 * cipher the same way, so text encrypted with a key decrypts only with that same key.
 */
package com.branoro.msmartsdk.common.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具：SHA-256摘要与AES加解密（密钥取其MD5，密文为十六进制）
 */
public class EncodeAndDecodeUtils {
    private static final EncodeAndDecodeUtils INSTANCE = new EncodeAndDecodeUtils();

    public static EncodeAndDecodeUtils getInstance() {
        return INSTANCE;
    }

    /** The SHA-256 digest of the text, in hex. */
    public String encodeSHA(String input) {
        try {
            // Always 64 hex digits, taken from the UTF-8 bytes; a null input ends as
            // IllegalStateException.
            return ByteUtils.toHexString(MessageDigest.getInstance("SHA-256")
                    .digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signature of the three parts, each URL-encoded. */
    public String esha(String input1, String input2, String input3) {
        try {
            // URLEncoder turns a space into "+", so "a b" is hashed as "a+b".
            return eshaWithoutEncode(URLEncoder.encode(input1, "UTF-8"), URLEncoder.encode(input2, "UTF-8"),
                    URLEncoder.encode(input3, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signature of the three parts as they are. */
    public String eshaWithoutEncode(String input1, String input2, String input3) {
        // The parts are joined with no separator, in the order given.
        return encodeSHA(input1 + input2 + input3);
    }

    /** Throws IllegalArgumentException where the text or key can't be used. */
    public String encodeAES(String input, String key) {
        try {
            // PKCS5 padding always adds bytes, so 5 bytes of text give 16 bytes (32 hex digits),
            // and 16 bytes give 64 hex digits.
            return ByteUtils.toHexString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(input.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Throws IllegalArgumentException where the text or key can't be used. */
    public String decodeAES(String input, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(ByteUtils.hexToBytes(input)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** encodeAES, null where it fails. */
    public String eaesWithKey(String input, String key) {
        try {
            // Callers get null instead of an exception and must check for it.
            return encodeAES(input, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** decodeAES, null where it fails. */
    public String daesWithKey(String input, String key) {
        try {
            return decodeAES(input, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is hashed to its 16-byte MD5, so a key of any length gives an AES-128 key. A new
        // Cipher is made on each call because Cipher is not thread-safe, which keeps the shared
        // instance usable across threads.
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }
}
