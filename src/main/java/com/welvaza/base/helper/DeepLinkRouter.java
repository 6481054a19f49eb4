/*
 * Sends a deep-link URL to an app screen. It parses the URL's query parameters once, then tests
 * the URL for route keys by substring in a fixed order and takes the first match. It checks that
 * route's required parameters and starts either the H5 web page activity with a built page URL or
 * an activity resolved by an implicit action with extras. When the method reaches its end it
 * clears the stored turn-to-activity preference.
 */
package com.welvaza.base.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.raltero.framework.util.StringUtils;

import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.config.ApiConfig;

import java.util.Map;

/**
 * deep link router
 */
public class DeepLinkRouter {

    /**
     * Matching uses contains, so a key appearing anywhere in the URL selects its branch, and
     * earlier branches win over later ones; a URL with none of the keys starts nothing.
     */
    public static void route(Context context, String url) {
        // Only branches that read parameters check this result for null; the list route uses no
        // parameters.
        Map<String, String> params = StringUtils.parseParams(url);
        if (url.contains("segi.bonuse-sys.detail")) {
            // Returning here, as in the other null checks below, skips the preference reset at the
            // end.
            if (params == null) {
                return;
            }
            String prodId = params.get("id");
            if (!TextUtils.isEmpty(prodId)) {
                Intent intent = new Intent(context, WebH5Activity.class);
                // The id becomes a path segment after the hash, e.g. id 88 gives baseUrl +
                // h5/bonuses-h5-v2/index.html#/commodityDetail/88.
                intent.putExtra("params_url", ApiConfig.baseUrl + "h5/bonuses-h5-v2/index.html#/commodityDetail/" + prodId);
                context.startActivity(intent);
            }
        } else if (url.contains("segi.activity-manage.list")) {
            // Carries no extras; an activity declaring this action must resolve it.
            Intent intent = new Intent("cn.raltero.uhome.action.ACT_MANAGE_LIST");
            context.startActivity(intent);
        } else if (url.contains("segi.activity-manage.detail")) {
            if (params == null) {
                return;
            }
            String id = params.get("id");
            if (!TextUtils.isEmpty(id)) {
                Intent intent = new Intent("cn.raltero.uhome.action.ACT_MANAGE_DETAIL");
                intent.putExtra("extra_data1", id);
                context.startActivity(intent);
            }
        } else if (url.contains("segi.pgc.detail")) {
            if (params == null) {
                return;
            }
            String objId = params.get("objId");
            if (!TextUtils.isEmpty(objId)) {
                Intent intent = new Intent("cn.raltero.uhome.action.PICTORIAL_DETAIL");
                intent.putExtra("pictorial_id", objId);
                context.startActivity(intent);
            }
        } else if (url.contains("segi.ugc.detail")) {
            if (params == null) {
                return;
            }
            String objId = params.get("objId"); // ugcId
            String objType = params.get("objType"); //ugc资源类型
            String operationType = params.get("operationType");//ugc操作事件

            // All three values must be non-empty, otherwise no screen is started.
            if (!TextUtils.isEmpty(objId) && !TextUtils.isEmpty(objType) && !TextUtils.isEmpty(operationType)) {
                Intent intent = new Intent("cn.raltero.uhome.action.UGC_DETAIL");
                intent.putExtra("obj_id", objId);
                intent.putExtra("obj_type", objType);
                intent.putExtra("ugc_type", operationType);
                context.startActivity(intent);
            }
        } else if (url.contains("segi.topic.detail")) {
            if (params == null) {
                return;
            }
            String objId = params.get("objId"); //topicId
            if (!TextUtils.isEmpty(objId)) {
                Intent intent = new Intent("cn.raltero.uhome.action.TOPIC_DETAIL");
                intent.putExtra("topic_id", objId);
                context.startActivity(intent);
            }
        } else if (url.contains("segi.notice.detail")) {
            if (params == null) {
                return;
            }
            String objId = params.get("objId"); //infoId
            String title = params.get("title");
            // Both values are required: objId goes into the page's infoId query and title is
            // passed separately as params_title.
            if (!TextUtils.isEmpty(objId) && !TextUtils.isEmpty(title)) {
                Intent intent = new Intent(context, WebH5Activity.class);
                intent.putExtra("params_url", ApiConfig.baseUrl + "h5/community-news-h5/?#/news/newsDetail?isHideHeader=1&infoId=" + objId);
                intent.putExtra("params_title", title);
                context.startActivity(intent);
            }
        }
        // Runs after every branch that does not return early, including the case where no route
        // matched.
        UhomePreferences.getInstance().setTurnToActivity("");
    }
}
