/*
 * Static wrappers over the shared EncodeAndDecodeUtils instance for SHA hashing, signing and AES.
 * The AES helpers print any exception and return null, so callers must check for null rather than
 * catch.
 */
package com.branoro.msmartsdk.access.crypto;

import com.branoro.msmartsdk.common.utils.EncodeAndDecodeUtils;

import java.util.Locale;

public class CryptoUtils {
    private static final EncodeAndDecodeUtils encodeUtils = EncodeAndDecodeUtils.getInstance();

    public static String sha(String in) {
        // The digest is lower-cased with the default locale, so the case of the encoder's output
        // does not matter to callers.
        return encodeUtils.encodeSHA(in).toLowerCase(Locale.getDefault());
    }

    public static String signSha(String input1,String input2,String input3){
        return EncodeAndDecodeUtils.getInstance().esha(input1, input2,input3);
    }
    public static String signShaRaw(String input1,String input2,String input3){
        return encodeUtils.eshaWithoutEncode(input1, input2,input3);
    }
    public static String decryptAes(String input, String key) {
        try {
            return encodeUtils.decodeAES(input,key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String encryptAes(String input, String key) {
        try {
            return encodeUtils.encodeAES(input,key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String encryptShaAes(String input, String key){
        try {
            // Hashes the input, lower-cases the digest, AES-encrypts that text with the key and
            // lower-cases the ciphertext. An exception at any step yields null.
            return encodeUtils.encodeAES(encodeUtils.encodeSHA(input).toLowerCase(Locale.getDefault()), key).toLowerCase(Locale.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
