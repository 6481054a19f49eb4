/*
 * Address of an uploaded profile photo, in one public field.
 */
package com.branoro.msmartsdk.access.cloud.response;

/**
 * 上传的头像的地址
 */
public class ProfilePhotoInfo {
    public String url;
}
