/*
 * Account token obtained before log-in, held in one public field.
 */
package com.branoro.msmartsdk.access.cloud.response;

/**
 * 登录前取得的账号令牌
 */
public class AccountAuthInfo {
    public String token;
}
