/*
 * Holds one door as the server lists it and as the local door table stores it. Being Serializable
 * lets it pass between screens in an Intent. selected, lifted and animState are display state that
 * the door list views set and read.
 */
package com.welvaza.hardware.module.access.model;

import java.io.Serializable;

/**
 * 门禁信息：服务器门列表的一项，也存于本地门禁表
 */
public class DoorInfo implements Serializable {
    public long doorId;
    public String name;
    public int flag;
    public String flagName;
    public String communityId;
    public String doorIdStr;
    public String description;
    /** 门禁厂家 */
    public int doorType;
    /** 门禁类型 */
    public String deviceType;
    public String ssid;
    public String deviceId;

    public boolean selected;
    /** 拖动时标记，门图标出现时抖动 */
    public boolean lifted;
    /** 当前在前的图标：1为下方图标，0为上方图标 */
    public int animState;
}
