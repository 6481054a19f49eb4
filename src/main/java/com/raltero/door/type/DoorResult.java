package com.raltero.door.type;

/**
 * 表示开门的结果
 */
public enum DoorResult {

    /**
     * 出现异常
     */
    DOOR_EXCEPTION,

    /**
     * 失败的
     */
    OPENDOOR_FAIL,

    /**
     * 成功的
     */
    OPENDOOR_SUCCESS,

    /**
     * 搜索失败
     */
    SEARCH_FAIL,

    /**
     * 连接失败
     */
    CONNECT_FAIL,

    /**
     * 不支持
     */
    UN_SUPPORT
}
