/*
 * Holds the menu items of one widget type within a section, ordered by rn.
 */
package com.welvaza.base.module.home.model;

import java.util.ArrayList;

/**
 * 功能模块（包含多个功能）
 */

public class MenuWidget {

    public String widgetCode;  //卡片类型

    public ArrayList<MenuItem> items = new ArrayList<MenuItem>();
}
