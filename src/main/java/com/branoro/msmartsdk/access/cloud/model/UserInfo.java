package com.branoro.msmartsdk.access.cloud.model;

import com.branoro.msmartsdk.access.device.User;

/**
 * 云端返回的当前用户：其资料与昵称
 */
public class UserInfo {
    public String nickname;
    public User user;

    public User getUser() {
        return user;
    }
}
