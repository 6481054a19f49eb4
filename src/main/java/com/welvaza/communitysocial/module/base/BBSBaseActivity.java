/*
 * Base activity for the BBS screens. When a request finishes with result code 0, it turns the
 * request's action id into an ActionType code and sends that code through MessageUtils with this
 * activity. It then hands every finished request on to BaseActivity. The findViewById override
 * only delegates to the superclass.
 */
package com.welvaza.communitysocial.module.base;

import android.text.TextUtils;
import android.view.View;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.constant.ActionType;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.type.FeedType;

import java.util.Map;

/**
 * BBS版本里BaseActivity
 */
public abstract class BBSBaseActivity extends BaseActivity {
    /**
     * The view of the id as a plain View, so that a call taking any View (a popup's showAtLocation)
     * has one form to pick.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Each id matches at most one branch, and ids not listed send nothing. Both 10008 and 44004
     * give LIKE, and both 10009 and 44002 give REPLY.
     */
    @Override
    protected void onRequestFinish(Request request, Response response) {
        try {
            if (response.getResultCode() == 0) {
                // Send the action code matching each successful request id
                int action = request.getActionId();
                if (action == 10008 || action == 44004) {
                    MessageUtils.sendCode(ActionType.LIKE.getCode(), this);
                } else if (action == 10016) {
                    MessageUtils.sendCode(ActionType.ADDTOFAVORITES.getCode(), this);
                } else if (action == 6005) {
                    MessageUtils.sendCode(ActionType.POSTFORCARPOOLING.getCode(), this);
                } else if (action == 37002) {
                    MessageUtils.sendCode(ActionType.IDLE.getCode(), this);
                } else if (action == 10009 || action == 44002) {
                    MessageUtils.sendCode(ActionType.REPLY.getCode(), this);
                } else if (action == 10007) {
                    // The code starts as PGC and becomes REPLY when the request data has a
                    // non-empty byReviewId or an objType equal to the string form of IDLE_SECOND,
                    // IDLE_LENT, GIFT or SMALBUS. Data with no byReviewId and any other objType
                    // keeps PGC, and so does non-Map request data.
                    String code = ActionType.PGC.getCode();
                    Object object = request.getRequestData();
                    if (object != null && object instanceof Map) {
                        Map map = (Map) object;
                        // Map values are cast to String, so a non-string value throws here. The
                        // empty catch below swallows it, and no code is sent for this request.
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
                    // FORNUMISDELETED is sent only when the request data is a Map whose status is
                    // exactly the string "3". Any other status, a missing status or non-Map data
                    // sends nothing.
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
        // This call sits outside the try, so the superclass sees every finished request after any
        // code has been sent, even when the mapping above threw.
        super.onRequestFinish(request, response);
    }
}
