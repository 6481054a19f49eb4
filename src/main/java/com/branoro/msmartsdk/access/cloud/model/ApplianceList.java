package com.branoro.msmartsdk.access.cloud.model;

import java.util.List;

/**
 * 云端的设备列表
 */
public class ApplianceList {
    public List<ApplianceInfo> list;
}
