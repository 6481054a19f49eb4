/*
 * Groups the widgets that share one disGroup value, in the order the controller builds them.
 */
package com.welvaza.base.module.home.model;

import java.util.ArrayList;

/**
 * 功能组（包含多个卡片组）
 */
public class MenuSection {
    public String disGroup; //分组sid

    public ArrayList<MenuWidget> widgets = new ArrayList<MenuWidget>();
}
