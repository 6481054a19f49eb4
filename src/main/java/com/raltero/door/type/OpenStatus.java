/*
 * Lists the progress and outcome states of an open attempt: Wi-Fi connection, Bluetooth search,
 * connection, data reading and bonding, plus general success, failure and exception.
 */
package com.raltero.door.type;

/**
 * Only the comments tell similar names apart. OPENSTATU_OPENING_BLUE means connecting, while
 * OPENSTATU_OPENING_BLUE_DOOR means opening the door.
 */
public enum OpenStatus {

    /**
     * 正在连接wifi
     */
    OPENSTATU_WIFI_CONNECT,

    /**
     * 发生异常
     */
    OPENSTATU_EXCEPTION,

    /**
     * 连接wifi超时
     */
    OPENSTATU_WIFI_CONNECT_TIMEOUT,

    /**
     * 成功
     */
    OPENSTATU_SUCCEED,

    /**
     * 失败
     */
    OPENSTATU_FAILED,

    /**
     * 搜索蓝牙中
     */
    OPENSTATU_SEARCHING_BLUE,

    /**
     * 开蓝牙门中
     */
    OPENSTATU_OPENING_BLUE_DOOR,

    /**
     * 正在连接蓝牙
     */
    OPENSTATU_OPENING_BLUE,

    /**
     * 连接蓝牙成功
     */
    OPENSTATU_OPENING_BLUE_OK,

    /**
     * 连接蓝牙门禁失败
     */
    OPENSTATU_CONNECT_BLUE_FAIL,

    /**
     * 搜索蓝牙门禁失败
     */
    OPENSTATU_SEARCHING_BLUE_FAIL,

    /**
     * 获取蓝牙开门连接信息失败
     */
    OPENSTATU_NOT_CONNECTED_BLUE,

    /**
     * 读取蓝牙开门数据
     */
    OPENSTATU_READ_BLUE_DATA_FIAL,

    /**
     * 绑定中
     */
    OPENSTATU_BOND_BONDING,

    /**
     * 未绑定
     */
    OPENSTATU_BOND_NONE,

}
