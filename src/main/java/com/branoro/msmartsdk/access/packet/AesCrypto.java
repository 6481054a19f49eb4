/*
 * Encrypts and decrypts byte arrays with AES in CBC mode without padding, through one shared,
 * lazily created instance. Callers must pass data whose length is a multiple of 16; padRandom
 * gives that length on the sending side. Every JCE failure is logged and rethrown as a
 * KeyAgreementException with its own code: 200–205 for encryption and 210–215 for decryption. A
 * caller can therefore tell from the code alone which step failed.
 */
package com.branoro.msmartsdk.access.packet;

import com.branoro.msmartsdk.access.keyagreement.error.KeyAgreementException;
import com.branoro.msmartsdk.access.connection.lan.util.CodecUtils;
import com.branoro.msmartsdk.common.utils.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @description AES加解密类
 */
public class AesCrypto {

    /**
     * This field is volatile so that a thread seeing a non-null reference in the unlocked check
     * also sees a fully constructed object.
     */
    private static volatile AesCrypto instance;

    public static AesCrypto getInstance() {
        // This is double-checked locking: the lock is taken only while no instance exists. The
        // second check stops two threads that both passed the first one from creating two objects.
        if (instance == null) {
            synchronized (AesCrypto.class) {
                if (instance == null) {
                    instance = new AesCrypto();
                }
            }
        }
        return instance;
    }

    /**
     * AES加密
     */
    public byte[] encrypt(byte[] data, byte[] key) throws KeyAgreementException {
        // The key length must suit AES (16, 24 or 32 bytes). Any other length makes init throw
        // InvalidKeyException, which is reported as code 203.
        SecretKeySpec keySpec;
        try {
            keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // decrypt builds its IV the same way, so a block encrypted here decrypts there with
            // the same key.
            byte[] iv = new byte[16]; // AES 块大小为16字节
            try {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec,
                        new IvParameterSpec(iv));
            } catch (InvalidAlgorithmParameterException e) {
                Logger.error("encryptAES error", e.getMessage());
                throw new KeyAgreementException(200);
            }
            // With NoPadding, doFinal rejects input whose length is not a multiple of 16 with
            // IllegalBlockSizeException (code 204). Otherwise the output has the same length as
            // the input.
            return cipher.doFinal(data);

        } catch (NoSuchAlgorithmException e) {
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(201);
        } catch (NoSuchPaddingException e) {
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(202);
        } catch (InvalidKeyException e) {
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(203);
        } catch (IllegalBlockSizeException e) {
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(204);
        } catch (BadPaddingException e) {
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(205);
        }

    }


    public byte[] padRandom(byte[] data) {
        // Input that is already aligned, including an empty array, is returned as the very same
        // array, not as a copy.
        if (data.length % 16 == 0) {
            return data;
        }
        // The length is rounded up to the next multiple of 16: 22 bytes become 22 + 16 - 6 = 32.
        byte[] bytes = new byte[data.length + 16 - data.length % 16];
        Random random = new Random();
        for (int index = 0; index < bytes.length; index++) {
            // Every slot is first filled with a random ASCII hex digit character. The copy below
            // then overwrites the front, so only the tail keeps the random filler (10 bytes in the
            // 22-byte example).
            bytes[index] = (byte) "0123456789abcdef".charAt(random.nextInt(16));
        }
        System.arraycopy(data, 0, bytes, 0, data.length);
        return bytes;
    }

    /**
     * AES解密
     *
     * @param key 十六进制格式的密钥
     */
    public byte[] decryptWithHexKey(byte[] data, String key) throws KeyAgreementException {
        // The key is turned from its hexadecimal text into raw bytes first, because decrypt and
        // SecretKeySpec work on bytes only.
        byte[] udpKeyBytes = CodecUtils.hexToBytes(key);
        return decrypt(data, udpKeyBytes);

    }

    public byte[] decrypt(byte[] data, byte[] key) throws KeyAgreementException {
        SecretKeySpec keySpec;
        try {
            keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher2 = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] iv = new byte[16];
            try {
                cipher2.init(Cipher.DECRYPT_MODE, keySpec,
                        new IvParameterSpec(iv));
            } catch (InvalidAlgorithmParameterException e) {
                Logger.error("encryptAES error", e.getMessage());
                throw new KeyAgreementException(210);
            }
            // This mirrors encrypt: the input must be a whole number of 16-byte blocks, or code
            // 214 is raised. The filler added by padRandom is not removed here; callers strip it
            // using the padding nibble.
            return cipher2.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(211);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(212);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(213);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(214);
        } catch (BadPaddingException e) {
            e.printStackTrace();
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(215);
        }
    }
}
