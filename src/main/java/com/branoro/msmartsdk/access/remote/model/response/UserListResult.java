/*
 * Holds only the nested UserSummary type: one user's id, nickname, mobile, email and device id.
 */
package com.branoro.msmartsdk.access.remote.model.response;

/**
 * 云端的用户列表
 */
public class UserListResult {

    /** 列表中的一个用户 */
    public static class UserSummary {
        public String id;
        public String nickName;
        public String mobile;
        public String email;
        public String deviceId;
    }
}
