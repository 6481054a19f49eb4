/*
 * Sends two share statistics events through the given activity's sendEvent on the share channel.
 * One is an activity action record: JSON built from the stored share record and the current user's
 * id and location fields. The other is a share result: a string map built from the stored share
 * info.
 */
package com.welvaza.base.helper;

import android.text.TextUtils;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.constant.ShareConstants;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.share.ShareInfo;
import com.welvaza.base.user.ShareRecordStore;
import com.welvaza.base.user.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareHelper {

    /**
     * A JSONException from put is printed and the event is not sent.
     */
    public static <K extends BaseActivity> void sendActivityStats(K ctx) {
        try {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("actId", ShareRecordStore.getInstance().getShareRecord());
            jsonObject.put("actionType", "3");
            jsonObject.put("userId", userInfo.userId);
            jsonObject.put("communityId", userInfo.communityId);
            jsonObject.put("provinceId", userInfo.provinceId);
            jsonObject.put("cityId", userInfo.cityId);
            jsonObject.put("region", userInfo.region);
            // Event code 45002 with the payload as a JSON string.
            ctx.sendEvent(ShareConstants.getChannel(), 45002, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static <K extends BaseActivity> void sendShareResult(K ctx) {
        ShareInfo shareInfo = ShareRecordStore.getInstance().getShareInfo();
        // Nothing is sent when no share info is stored or its channel is empty; shareCode and
        // paperId are put even if null.
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.channel)) {
            Map<String, String> params = new HashMap<>();
            params.put("shareCode", shareInfo.shareCode);
            params.put("paperId", shareInfo.paperId);
            params.put("channel", shareInfo.channel);
            // Event code 45001 with the map passed directly.
            ctx.sendEvent(ShareConstants.getChannel(), 45001, params);
        }
    }
}
