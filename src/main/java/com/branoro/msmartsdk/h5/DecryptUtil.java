/*
 * Decrypts hex ciphertext with AES, using the key's UTF-8 bytes directly, unlike
 * EncodeAndDecodeUtils, which hashes its key first; every exception reaches the caller.
 */
package com.branoro.msmartsdk.h5;

import com.branoro.msmartsdk.common.utils.ByteUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 插件地址解密：十六进制密文，AES，密钥为16个字符
 */
public final class DecryptUtil {

    private DecryptUtil() {
    }

    public static String decrypt(String hex, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // A key whose UTF-8 bytes are not 16, 24 or 32 long throws InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(ByteUtils.hexToBytes(hex)), StandardCharsets.UTF_8);
    }
}
