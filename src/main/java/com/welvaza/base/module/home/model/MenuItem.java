/*
 * Holds one menu entry parsed from the menu API's JSON, with its children nested recursively in
 * childItems. fromJson fills the fields from JSON keys, and the controller sets parentPath later,
 * just before it stores the item.
 */
package com.welvaza.base.module.home.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.welvaza.base.notice.store.RedPointManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItem implements Serializable {
    public String action; //跳转动作
    public String iconUrl;//图标
    public String iconUrlPrefix;
    public String disGroup; //分组SID
    public String instCode; //公司编号
    public String menuSid; //菜单SID
    public String parentMenuSid; //父级菜单SID
    public String rn; //顺序
    public String rowCol;
    public String serviceDesc;
    public String serviceName;  //菜单名称
    public String templateInstId; //菜单模板
    public String type;
    public String userType;//用户类型
    public String widgetType; //卡片类型
    public String resCode;
    public String youzanHomeUrl;  //首页有赞标签的url

    public String parentPath;
    /**
     * hasNotice is 1 when RedPointManager marks this item's settingsId; the views show a red dot
     * only for 1.
     */
    public String hasNotice = "0";
    public String isBrowser; //是否是浏览菜单
    public String settingsId;  //菜单设置表的id
    /**
     * unreadFlag and pinnedFlag keep their 0 default, since fromJson never sets them.
     */
    public String unreadFlag = "0";
    public String pinnedFlag = "0";
    /**
     * Stays null when the JSON has no childList or an empty one.
     */
    public ArrayList<MenuItem> childItems; //子集

    /**
     * optString returns an empty string for a missing key, so parsed fields are never null. rn and
     * disGroup must still be integer strings for the controller's comparators.
     */
    public static MenuItem fromJson(JSONObject json) {
        MenuItem item = new MenuItem();
        item.action = json.optString("action");
        if (item.action.contains("cn.raltero.uhome.action")) {
            item.action = item.action.replace("cn.raltero.uhome", "cn.raltero.uhome");
        }
        item.iconUrl = json.optString("androidicon");
        item.iconUrlPrefix = json.optString("androidiconpre");
        item.disGroup = json.optString("disGroup");
        item.instCode = json.optString("instCode");
        item.menuSid = json.optString("menuSid");
        item.parentMenuSid = json.optString("parentMenuSid");
        item.rn = json.optString("rn");
        item.rowCol = json.optString("rowCol");
        item.serviceDesc = json.optString("serviceDesc");
        item.serviceName = json.optString("serviceName");
        item.templateInstId = json.optString("templateInstId");
        item.type = json.optString("type");
        item.userType = json.optString("userType");
        item.widgetType = json.optString("widgetType");
        item.resCode = json.optString("resCode");
        JSONArray childList = json.optJSONArray("childList");
        item.settingsId = json.optString("settingsId", "");
        // Runs after settingsId is read, because the red-dot lookup is keyed by it.
        item.hasNotice = RedPointManager.getInstance().isMarked(item.settingsId) ? "1" : "0";
        item.isBrowser = json.optString("isBrowser", "");
        item.youzanHomeUrl = json.optString("youzanHomeUrl", "");
        // Children are parsed by recursion, so childList arrays nested at any depth become nested
        // MenuItem objects.
        if (childList != null && childList.length() > 0) {
            item.childItems = new ArrayList<>();
            for (int i = 0; i < childList.length(); i++) {
                item.childItems.add(fromJson(childList.optJSONObject(i)));
            }
        }
        return item;
    }

}
