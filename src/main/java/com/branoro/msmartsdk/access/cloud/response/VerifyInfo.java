/*
 * Token given once a verification code has passed, in one public field.
 */
package com.branoro.msmartsdk.access.cloud.response;

/**
 * 验证码校验通过后的令牌
 */
public class VerifyInfo {
    public String token;
}
