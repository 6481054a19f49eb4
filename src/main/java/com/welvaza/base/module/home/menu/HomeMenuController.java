/*
 * Serves the home menu commands: 1090 fetches the menu list over HTTP, 1091 returns the cached
 * bottom menu items sorted by rn, and 1092 rebuilds one tab's menu from the JSON array stored for
 * its menuSid. For 1090, handleResponse parses each item and writes it and its direct children to
 * MenuDao with a comma-joined parentPath. It also stores the raw array in BottomMenuStore, so a
 * later 1092 can rebuild the same structure offline. The HTTP path and the local path both group
 * flat items into MenuSection by disGroup and MenuWidget by widgetType, then order them
 * numerically with the two inner comparators. For 1090 the grouped list is placed on the response
 * handed to handleResponse; the local commands send theirs with sendResult.
 */
package com.welvaza.base.module.home.menu;

import android.text.TextUtils;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.home.model.MenuSection;
import com.welvaza.base.module.home.model.MenuWidget;
import com.welvaza.base.notice.db.MenuDao;
import com.welvaza.base.user.BottomMenuStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Api接口调用类
 */

public class HomeMenuController extends BaseHttpProcessor {
    /**
     * Single instance created lazily; getInstance is synchronized, so concurrent first calls still
     * create only one.
     */
    private static HomeMenuController instance;

    public static synchronized HomeMenuController getInstance() {
        if (instance == null) {
            instance = new HomeMenuController();
        }
        return instance;
    }

    @Override
    public void dispatchRequest(Request request) {
        // Commands other than 1090, 1091 and 1092 are ignored, and no result is sent for them.
        int cmdID = request.getCmdId();
        if (cmdID == 1090) {
            //获取首页菜单
            sendHttpRequest(request);
        } else if (cmdID == 1091) {
            //从本地存储中获取菜单（菜单页面）
            loadCachedMenus(request);
        } else if (cmdID == 1092) {
            //从本地存储中获取各个分类的菜单
            Response response = new Response();
            // The response is created here and passed in, so the finally block in loadLocalMenus
            // can always send it.
            loadLocalMenus(request, response);
        }
    }

    /**
     * 根据分类的menuSid获取本地存储的菜单内容，并按分组和卡片类型整理
     */
    private void loadLocalMenus(final Request request, final Response response) {

        // Example: stored items A(disGroup 1, widget x, rn 2), B(2, y), C(1, x, rn 1) and D(1, z)
        // give group_map {1:[x,z], 2:[y]} in first-seen order. That produces section 1 with
        // widgets x:[C,A] and z:[D], and section 2 with y:[B]; the sections are then sorted by
        // numeric disGroup.
        try {
            ArrayList<MenuSection> datas = new ArrayList<MenuSection>();
            // LinkedHashMap keeps groups and their widget types in the order they first appear in
            // the array, and widgets keep that order inside each section.
            Map<String, ArrayList<String>> group_map = new LinkedHashMap<String, ArrayList<String>>();
            //菜单分组，以GroupSid为key值，卡片widget为属性值
            ArrayList<MenuItem> menus = new ArrayList<MenuItem>();
            // The request data must be a HashMap that carries menuSid; any other type makes this
            // cast throw ClassCastException, which the JSONException catch does not handle.
            HashMap<String, Object> param = (HashMap<String, Object>) request.getData();
            String menuSid = (String) param.get("menuSid");
            // An empty or missing stored string skips parsing and leaves datas empty, so the
            // response reports code 0 with an empty list.
            String mResult = BottomMenuStore.getInstance().getTabMenuString(menuSid);
            if (!TextUtils.isEmpty(mResult)) {
                JSONArray array = new JSONArray(mResult);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        MenuItem item = MenuItem.fromJson(array.optJSONObject(i));
                        menus.add(item);
                        if (!group_map.containsKey(item.disGroup)) {
                            ArrayList<String> widgetTypes = new ArrayList<String>();
                            group_map.put(item.disGroup, widgetTypes);
                        }
                        // Widget types are de-duplicated per group, so each type yields exactly
                        // one MenuWidget.
                        if (!group_map.get(item.disGroup).contains(item.widgetType)) {
                            group_map.get(item.disGroup).add(item.widgetType);
                        }
                    }//遍历menu
                    if (group_map.size() > 0) {
                        for (String key : group_map.keySet()) {
                            MenuSection menuSection = new MenuSection();
                            ArrayList<MenuWidget> widgets = new ArrayList<MenuWidget>();//根据widgetType分割menu
                            ArrayList<String> wTypes = group_map.get(key);
                            for (int j = 0; j < wTypes.size(); j++) {
                                //遍历该分组下的卡片类型
                                String wType = wTypes.get(j);
                                MenuWidget menuWidget = new MenuWidget();
                                menuWidget.widgetCode = wType;
                                // k advances only on a miss, because removing menus.get(k) shifts
                                // the next item into slot k. Matched items are removed, so later
                                // widget passes scan a shorter list and every item lands in
                                // exactly one widget.
                                for (int k = 0; k < menus.size(); ) {
                                    //若旧GroupSid === 菜单GroupSid && 旧widget === 菜单widget,则添加进menuwidget中
                                    if (key.equals(menus.get(k).disGroup) && wType.equals(menus.get(k).widgetType)) {
                                        menuWidget.items.add(menus.get(k));
                                        // Sorting after every add keeps the items ordered by rn;
                                        // the final order is the same as sorting once after the
                                        // loop.
                                        Collections.sort(menuWidget.items, new ItemOrderComparator());
                                        menus.remove(k);
                                    } else {
                                        k++;
                                    }
                                }
                                widgets.add(menuWidget);
                            }
                            menuSection.disGroup = key;
                            menuSection.widgets = widgets;
                            datas.add(menuSection);
                        }
                    }
                    group_map.clear();
                    menus.clear();
                }
            }
            // Sections are ordered by disGroup parsed as an int, so every disGroup must be an
            // integer string.
            Collections.sort(datas, new GroupOrderComparator());
            response.setResultData(datas);
            response.setResultCode(0);
            response.setResultDesc("网络请求失败，获取本地数据成功");
        } catch (JSONException e) {
            // On a JSON parse failure no result code or data is set here, and the finally block
            // still sends the bare response.
            e.printStackTrace();
        } finally {
            sendResult(request, response);
        }
    }

    /**
     * 从本地存储中获取菜单
     */
    private void loadCachedMenus(final Request request) {
        // Any exception while reading or sorting becomes result code -1, and the response is still
        // sent; on success the list is sorted in place by rn.
        Response response = new Response();
        try {
            response.setResultCode(0);
            ArrayList<MenuItem> menus = BottomMenuStore.getInstance().getMenus();
            Collections.sort(menus, new ItemOrderComparator());
            response.setResultData(menus);
        } catch (Exception e) {
            response.setResultCode(-1);
        } finally {
            sendResult(request, response);
        }
    }


    @Override
    public String getRequestUrl(int cmdID, Object data) {
        // Only command 1090 has a URL; every other command gets an empty string.
        if (1090 == cmdID) {
            return ApiConfig.BASE_URL + "bms-api/menu-api/menuList2?";
        } else {
            return "";
        }
    }

    /**
     * http 请求成功，返回数据预处理
     */
    @Override
    protected void handleResponse(final Request request, final JSONObject data, final Response response) {
        // Only 1090 is post-processed. When the result code is not 0, nothing is parsed and the
        // response passes through unchanged.
        int cmd = request.getCmdId();
        if (cmd != 1090) {
            return;
        }
        // Falls back to an empty map when the request data is not a HashMap, so settingsId and
        // menuSid then read as null.
        HashMap<String, String> param = new HashMap<String, String>();
        if (request.getData() instanceof HashMap) {
            param = (HashMap<String, String>) request.getData();
        }
        String settingsId = param.get("settingsId");
        String menuSid = param.get("menuSid");
        if (response.getResultCode() == 0) {
            try {
                MenuDao menuDao = MenuDao.getInstance();

                menuDao.countByParentMenuSid(menuSid);

                // Items are read from the reply's data array; a missing or empty array leaves the
                // response untouched.
                if (data.has("data")) {
                    JSONArray result = data.optJSONArray("data");
                    if (result != null && result.length() > 0) {
                        ArrayList<MenuSection> datas = new ArrayList<MenuSection>();
                        Map<String, ArrayList<String>> group_map = new LinkedHashMap<String, ArrayList<String>>();
                        ArrayList<MenuItem> menus = new ArrayList<MenuItem>();
                        for (int i = 0; i < result.length(); i++) {
                            MenuItem item = MenuItem.fromJson(result.optJSONObject(i));
                            menus.add(item);
                            // Every item is written to MenuDao before grouping, home-menu items
                            // included.
                            saveMenuItem(menuDao, item, settingsId);

                            if (!group_map.containsKey(item.disGroup)) {
                                ArrayList<String> widgetTypes = new ArrayList<String>();
                                group_map.put(item.disGroup, widgetTypes);
                            }
                            if (!group_map.get(item.disGroup).contains(item.widgetType)) {
                                group_map.get(item.disGroup).add(item.widgetType);
                            }
                        }

                        // For the home menu (menuSid 0), the raw array and the parsed items go to
                        // BottomMenuStore and the method returns before grouping, so no grouped
                        // data is set on the response.
                        if ("0".equals(menuSid)){
                            // 存储首页菜单数据并返回
                            BottomMenuStore.getInstance().saveMenus(result.toString(), menus);
                            return;
                        }

                        // 其它子菜单设置数据
                        BottomMenuStore.getInstance().saveTabMenu(menuSid, result);

                        // This is the same grouping as loadLocalMenus, so a live fetch and a later
                        // 1092 read of the array saved just above yield the same section
                        // structure.
                        if (group_map.size() > 0) {
                            for (String key : group_map.keySet()) {
                                MenuSection menuSection = new MenuSection();
                                ArrayList<MenuWidget> widgets = new ArrayList<MenuWidget>();//根据widgetType分割menu
                                ArrayList<String> wTypes = group_map.get(key);
                                for (int j = 0; j < wTypes.size(); j++) {
                                    //遍历该分组下的卡片类型
                                    String wType = wTypes.get(j);
                                    MenuWidget menuWidget = new MenuWidget();
                                    menuWidget.widgetCode = wType;
                                    for (int k = 0; k < menus.size(); ) {
                                        //若旧GroupSid === 菜单GroupSid && 旧widget === 菜单widget,则添加进menuwidget中
                                        if (key.equals(menus.get(k).disGroup) && wType.equals(menus.get(k).widgetType)) {
                                            menuWidget.items.add(menus.get(k));
                                            Collections.sort(menuWidget.items, new ItemOrderComparator());
                                            menus.remove(k);
                                        } else {
                                            k++;
                                        }
                                    }
                                    widgets.add(menuWidget);
                                }
                                menuSection.disGroup = key;
                                menuSection.widgets = widgets;
                                datas.add(menuSection);
                            }
                        }
                        group_map.clear();
                        menus.clear();
                        Collections.sort(datas, new GroupOrderComparator());
                        response.setResultData(datas);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a non-integer rn or disGroup during sorting, is only
                // logged, and the response keeps whatever it held before.
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存菜单数据
     */
    private void saveMenuItem(MenuDao menuDao, MenuItem item, String settingsId){
        // For settingsId 0, the item's parentPath is just its own settingsId, and its childItems
        // are not stored.
        if ("0".equals(settingsId)){
            item.parentPath = item.settingsId;
            menuDao.insertMenu(item);
        }else{
            // When settingsId equals one of the six bottom-tab ids, the path starts at that id:
            // tab id 7 and item 12 give 7,12. Otherwise the stored tree ids for settingsId are
            // looked up and the item's id is appended.
            if (BottomMenuStore.getInstance().getTabSettingsId("TAB_SHARE").equals(settingsId)
                    || BottomMenuStore.getInstance().getTabSettingsId("TAB_SERVICE").equals(settingsId)
                    || BottomMenuStore.getInstance().getTabSettingsId("TAB_DOOR").equals(settingsId)
                    || BottomMenuStore.getInstance().getTabSettingsId("TAB_MESSAGE").equals(settingsId)
                    || BottomMenuStore.getInstance().getTabSettingsId("TAB_ME").equals(settingsId)
                    || BottomMenuStore.getInstance().getTabSettingsId("TAB_UGC").equals(settingsId)) {

                item.parentPath = settingsId + "," + item.settingsId;
            } else {
                String ids = menuDao.findMenuTreeIds(settingsId);
                item.parentPath = ids + "," + item.settingsId;
            }
            menuDao.insertMenu(item);

            // 非首页分类的item需要存进数据库
            if (item.childItems != null && item.childItems.size() > 0) {
                // Only direct children are inserted, each with a path that extends the parent's:
                // parent path 7,12 and child 15 give 7,12,15. setLength(0) resets the builder on
                // every pass.
                StringBuilder idTreeIds = new StringBuilder();
                for (int k = 0; k < item.childItems.size(); k++) {
                    idTreeIds.setLength(0);
                    MenuItem childItem = item.childItems.get(k);
                    idTreeIds.append(item.parentPath).append(",").append(item.childItems.get(k).settingsId);
                    childItem.parentPath = idTreeIds.toString();
                    menuDao.insertMenu(item.childItems.get(k));
                }
            }
        }
    }

    @Override
    public int getCacheMode(int cmdID, Object data) {
        // Command 1090 gets cache mode 0 and every other command gets 1.
        if (cmdID == 1090) {
            return 0;
        }
        return 1;
    }


    class GroupOrderComparator implements Comparator<MenuSection> {

        @Override
        public int compare(MenuSection eva1, MenuSection eva2) {
            return compareGroups(eva1, eva2);
        }

        public int compareGroups(MenuSection t1, MenuSection t2) {
            // Compares disGroup numerically, so 7 sorts before 10, where string order would put 10
            // first. A value that is not an integer, an empty string included, makes parseInt
            // throw NumberFormatException.
            if (Integer.parseInt(t1.disGroup) > Integer.parseInt(t2.disGroup)) {
                return 1;
            } else if (Integer.parseInt(t1.disGroup) == Integer.parseInt(t2.disGroup)) {
                return 0;
            }
            return -1;
        }
    }

    class ItemOrderComparator implements Comparator<MenuItem> {

        @Override
        public int compare(MenuItem eva1, MenuItem eva2) {
            return compareItems(eva1, eva2);
        }

        public int compareItems(MenuItem t1, MenuItem t2) {
            // Orders items by rn parsed as an int, with the same numeric rule and the same
            // NumberFormatException for a non-integer rn.
            if (Integer.parseInt(t1.rn) > Integer.parseInt(t2.rn)) {
                return 1;
            } else if (Integer.parseInt(t1.rn) == Integer.parseInt(t2.rn)) {
                return 0;
            }
            return -1;
        }
    }
}
