/*
 * A cloud user's profile as plain public string fields, including age and register time as text.
 */
package com.branoro.msmartsdk.access.remote.model;

/**
 * 云端的用户资料
 */
public class UserInfo {
    public String id;
    public String nickName;
    public String mobile;
    public String email;
    public String sex;
    public String age;
    public String address;
    public String phone;
    public String registerTime;
    public String picUrl;
    public String signature;
}
