/*
 * Log-in reply with the session, user, encrypted data key, nickname and account name as public
 * fields.
 */
package com.branoro.msmartsdk.access.cloud.response;

/**
 * 登录的应答：会话、用户和加密的数据密钥
 */
public class LoginInfo {
    public String sessionId;
    public String userId;
    public String encryptedKey;
    public String nickName;
    public String loginAccount;
}
