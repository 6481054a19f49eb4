/*
 * Carries a plugin's version code and download address as public, unchecked fields.
 */
package com.branoro.msmartsdk.h5;

/**
 * 云端的H5插件信息：版本号和加密的下载地址
 */
public class H5PluginBean {
    public String url;
    public String versionCode;
}
