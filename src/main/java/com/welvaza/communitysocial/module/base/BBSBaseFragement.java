/*
 * Fragment base for the BBS screens with the same request-to-ActionType mapping as the BBS
 * activity base. When a request finishes with result code 0, it sends the matching code through
 * MessageUtils with this fragment, then always passes the request on to BaseFragment.
 */
package com.welvaza.communitysocial.module.base;

import android.text.TextUtils;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseFragment;
import com.welvaza.base.common.constant.ActionType;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.type.FeedType;

import java.util.Map;

/**
 * BBS版Fragement
 */
public abstract class BBSBaseFragement extends BaseFragment {
    /**
     * Here only 10008 gives LIKE and only 10009 gives REPLY, so ids 44004 and 44002 reach no
     * branch and send nothing. Exceptions thrown while reading the request or its data are caught
     * and ignored.
     */
    @Override
    protected void onRequestFinish(Request request, Response response) {
        try {
            if (response.getResultCode() == 0) {
                // Send the action code matching each successful request id
                int action = request.getActionId();
                if (action == 10008) {
                    MessageUtils.sendCode(ActionType.LIKE.getCode(), this);
                } else if (action == 10016) {
                    MessageUtils.sendCode(ActionType.ADDTOFAVORITES.getCode(), this);
                } else if (action == 6005) {
                    MessageUtils.sendCode(ActionType.POSTFORCARPOOLING.getCode(), this);
                } else if (action == 37002) {
                    MessageUtils.sendCode(ActionType.IDLE.getCode(), this);
                } else if (action == 10009) {
                    MessageUtils.sendCode(ActionType.REPLY.getCode(), this);
                } else if (action == 10007) {
                    // PGC is replaced by REPLY when byReviewId is non-empty or objType matches one
                    // of the four FeedType codes as a string. Non-Map request data keeps PGC.
                    String code = ActionType.PGC.getCode();
                    Object object = request.getRequestData();
                    if (object != null && object instanceof Map) {
                        Map map = (Map) object;
                        String byReviewId = (String) map.get("byReviewId");
                        String objType = (String) map.get("objType");
                        if (!TextUtils.isEmpty(byReviewId) || String.valueOf(FeedType.IDLE_SECOND.getCode()).equals(objType) || String.valueOf(FeedType.IDLE_LENT.getCode()).equals(objType) || String.valueOf(FeedType.GIFT.getCode()).equals(objType) || String.valueOf(FeedType.SMALBUS.getCode()).equals(objType)) {
                            code = ActionType.REPLY.getCode();
                        }
                    }
                    MessageUtils.sendCode(code, this);
                } else if (action == 10027) {
                    MessageUtils.sendCode(ActionType.CANCELCOOLECT.getCode(), this);
                } else if (action == 10026) {
                    MessageUtils.sendCode(ActionType.CANCELLIKE.getCode(), this);
                } else if (action == 37005) {
                    // Only status "3" triggers FORNUMISDELETED, whereas 46008 sends that same code
                    // without looking at the request data.
                    Object object = request.getRequestData();
                    if (object != null && object instanceof Map) {
                        Map map = (Map) object;
                        String status = (String) map.get("status");
                        if (status != null && !TextUtils.isEmpty(status)) {
                            if ("3".equals(status)) {
                                MessageUtils.sendCode(ActionType.FORNUMISDELETED.getCode(), this);
                            }
                        }
                    }
                } else if (action == 46008) {
                    MessageUtils.sendCode(ActionType.FORNUMISDELETED.getCode(), this);
                } else if (action == 46009) {
                    MessageUtils.sendCode(ActionType.REPLYISDELETED.getCode(), this);
                }
            }
        } catch (Exception e) {

        }
        // This call is placed after the try, so the superclass runs even when the mapping above
        // threw.
        super.onRequestFinish(request, response);
    }
}
