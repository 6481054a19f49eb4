/*
 * Computes SHA-256 digests and checks a message whose last 32 bytes carry the expected digest of
 * everything before them.
 */
package com.branoro.msmartsdk.access.packet;

import android.annotation.SuppressLint;

import com.branoro.msmartsdk.access.keyagreement.error.KeyAgreementException;
import com.branoro.msmartsdk.access.connection.lan.util.CodecUtils;
import com.branoro.msmartsdk.common.utils.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class Sha256Verifier {

    /**
     * The input must hold at least 32 bytes, or copyOfRange throws on the negative length. The
     * final 32 bytes are taken as the expected hash and compared with a fresh digest of the rest
     * through CodecUtils.bytesMatch.
     */
    @SuppressLint("NewApi")
    public static boolean verify(byte[] data) throws KeyAgreementException {
        int length = data.length - 32;
        byte[] newData = Arrays.copyOfRange(data, 0, length);
        byte[] hash = Arrays.copyOfRange(data, length, data.length);
        byte[] newHash = sha256(newData);
        return CodecUtils.bytesMatch(newHash, hash);
    }


    /**
     * A new MessageDigest is obtained on every call, so concurrent callers share no digest state.
     * An unavailable algorithm is raised as code 22.
     */
    public static byte[] sha256(byte[] data) throws KeyAgreementException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Logger.error("encryptAES error", e.getMessage());
            throw new KeyAgreementException(22);
        }
        digest.update(data);
        return digest.digest();
    }
}
