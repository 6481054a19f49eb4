package com.welvaza.base.common.action;

/**
 * 动作统计的页面：每个页面以其编码统计
 */
public enum ActionPage {
    OPEN_DOOR_ACT("OPEN_DOOR_ACT");

    private final String value;

    ActionPage(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
