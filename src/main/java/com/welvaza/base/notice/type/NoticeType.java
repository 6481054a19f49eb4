/*
 * Maps notice keys to the names of the resources each notice concerns. Keys are either numeric
 * code strings or named strings such as "login" or "C_PUSH_CUSTOM". Each constant fixes its key
 * and a comma-joined list of resource names at construction. fromKey searches the constants for an
 * exact key match. getResourcesByKey builds on fromKey and turns a miss into an empty string, so
 * callers always get a String back.
 */
package com.welvaza.base.notice.type;

import android.text.TextUtils;

public enum NoticeType {

    /**
     * Keys are compared as exact, case-sensitive strings, so "50002" and "500000" are different
     * keys, and a code sent as "0100700" or with spaces would not match "100700".
     */
    NOTICE_PROPERTY_SERVICE("100700", "RES_PROPERTY_SERVICE,RES_PROPERTY_PUBLIC_SERVICE"), //物业服务
    NOTICE_PGC_COMMENT_PRAISE("101900", "RES_MESSAGE"),
    NOTICE_BBS_EXAMINE("102000", "RES_MESSAGE"),
    NOTICE_TOPIC_COMMENT_PRAISE("102200", "RES_MESSAGE"),
    NOTICE_GROUP_PURCHASE("101300", "RES_MESSAGE"),
    NOTICE_BILL("101000", "RES_FEE_ARREARS,RES_PROPERTY_PUBLIC_SERVICE"),
    NOTICE_CHAT("101800", "RES_MESSAGE"),
    NOTICE_OLD_ACT_JOIN("100200", "RES_MESSAGE"),
    NOTICE_MARKET_EXCHANGE("100330", "RES_MESSAGE"), //兑换留言
    NOTICE_MARKET_LEND("100340", "RES_MESSAGE"), //赶集商城"申请借用"留言
    NOTICE_MARKET_GIFT("100331", "RES_MESSAGE"), //赠送留言
    NOTICE_MARKET_SMALL_BUS("100341", "RES_MESSAGE"), //小生意
    NOTICE_CARPOOL("100400", "RES_MESSAGE"), //拼车留言
    NOTICE_CARPOOL_CHAT("100410", "RES_MESSAGE"), //拼车聊天
    NOTICE_LOTTERY("101600", "RES_MESSAGE"), //抽奖
    NOTICE_TOPIC_WINNING_NOTICE("200000", "RES_MESSAGE"), //话题中奖提醒
    NOTICE_USER_FEEDBACK_REPLY("500000", "RES_MESSAGE"), //用户反馈回复
    NOTICE_MARKET_CHAT_ONE("100320", "RES_MESSAGE"),
    NOTICE_MARKET_CHAT_TWO("100310", "RES_MESSAGE"),
    NOTICE_WINNING_RECORD("50002", "RES_MESSAGE"),
    NOTICE_LINE_ACT_AUDIT("50003", "RES_MESSAGE"), //线下活动审核
    NOTICE_ACT_NOTICE("50004", "RES_MESSAGE"),
    NOTICE_DELETE_WINNING_RECORD("50005", "RES_MESSAGE"), //delete删除我的中奖记录
    NOTICE_INCREASE_OR_DECREASE_INTEGRAL("300004", "RES_MESSAGE"), //我的积分中 增加或扣减积分提醒

    NOTICE_SERVICE_OPEN("100777", "RES_PROPERTY_SERVICE"), //物业服务的开服提醒
    NOTICE_GROUP_ORDER("101500", "RES_GROUP_ORDER"),
    NOTICE_HOME_SERVICE_ORDER("100888", "RES_HOME_SERVICE,RES_MESSAGE"), //家政订单推送

    NOTICE_SIGN_UP("signUp", "RES_MESSAGE"),
    NOTICE_UPGRADE("upgrade", "RES_MESSAGE"),
    NOTICE_DOWNGRADE("downgrade", "RES_MESSAGE"),
    NOTICE_EXCHANGE_RECORD("exChangeRecord", "RES_MESSAGE"),
    NOTICE_AUDIT_FAIL("auditFail", "RES_MESSAGE"),

    NOTICE_LOGIN("login", "RES_MESSAGE"),
    NOTICE_AUTH("auth", "RES_MESSAGE"),
    NOTICE_COMPLETE_INFORMATION("completeInformation", "RES_MESSAGE"),

    NOTICE_UPDATE_PRODUCT("updateProduct", "RES_MESSAGE"),
    NOTICE_POST_FOR_HELP("postForHelp", "RES_MESSAGE"),
    NOTICE_POST_FOR_TOPIC("topic", "RES_MESSAGE"),
    NOTICE_POST_FOR_IDLE("idle", "RES_MESSAGE"),
    NOTICE_POST_FOR_CARPOOLING("postForCarpooling", "RES_MESSAGE"),

    NOTICE_REPLY_PGC("reply", "RES_MESSAGE"),
    NOTICE_LIKE("like", "RES_MESSAGE"),
    NOTICE_BE_LIKE("beLike", "RES_MESSAGE"),
    NOTICE_ADD_TO_FAVORITES("addToFavorites", "RES_MESSAGE"),
    NOTICE_ACCESS_TO_PERSONAL("accessToPersonal", "RES_MESSAGE"),
    NOTICE_PERSONAL_INFORMATION("personalInfarmation", "RES_MESSAGE"),
    NOTICE_SHARE("share", "RES_MESSAGE"),
    NOTICE_FORUM_IS_DELETED("fornumIsDeleted", "RES_MESSAGE"),
    NOTICE_REPLY_IS_DELETED("replyIsDeleted", "RES_MESSAGE"),
    NOTICE_COMMEND_SELLER("commendSeller", "RES_MESSAGE"),
    NOTICE_COMMENT_SERVICE("commentService", "RES_MESSAGE"),

    NOTICE_OPEN_DOOR("openDoor", "RES_MESSAGE"),
    NOTICE_PAY_MANAGEMENT_FEE("payManagementFee", "RES_MESSAGE"),
    NOTICE_REPAIR("repair", "RES_MESSAGE"),
    NOTICE_QUESTIONNAIRE_INVESTIGATION("questionNaire", "RES_MESSAGE"),
    NOTICE_VISITOR("visitor", "RES_MESSAGE"),

    NOTICE_PURCHASE_PRODUCT("purchanceProduct", "RES_MESSAGE"),
    NOTICE_SALE_SERVICE("saleService", "RES_MESSAGE"),

    NOTICE_PGC("pgc", "RES_MESSAGE"),

    NOTICE_CANCEL_LIKE("cancelLike", "RES_MESSAGE"),
    NOTICE_CANCEL_COLLECT("cancelCollect", "RES_MESSAGE"),

    NOTICE_SHARE_GIFT("shareGift", "RES_MESSAGE"),
    NOTICE_INVITATION_SUCCESS("invitationSuccess", "RES_MESSAGE"),

    NOTICE_QUILT_INVITATION_SUCCESS("quiltInvitationSuccess", "RES_MESSAGE"),
    NOTICE_DEL_SHARE_GIFT("delShareGift", "RES_MESSAGE"),
    NOTICE_OPERATOR_ORDINARY("operatorOrdinary", "RES_MESSAGE"),
    NOTICE_PUSH_SHARING_COURTESY("push_sharing_courtesy", "RES_INVITING_NEIGHBORS"),

    NOTICE_C_PUSH_NOTICE_PRIZE_ACTIVITY("C_PUSH_NOTICE_PRIZE_ACTIVITY", "RES_MESSAGE"),
    NOTICE_C_PUSH_NOTICE_PRIZE_TOPIC("C_PUSH_NOTICE_PRIZE_TOPIC", "RES_MESSAGE"),
    NOTICE_C_PUSH_NOTICE_INTEGRAL("C_PUSH_NOTICE_INTEGRAL", "RES_MESSAGE"),
    NOTICE_C_PUSH_SILENT_ON("C_PUSH_SILENT_ON", "RES_MESSAGE"), // 静默开启推送
    NOTICE_C_PUSH_SILENT_OFF("C_PUSH_SILENT_OFF", "RES_MESSAGE"), // 静默关闭推送
    NOTICE_C_PUSH_PGC_DELETE("C_PUSH_PGC_DELETE", "RES_MESSAGE"),
    NOTICE_C_PUSH_PGC_TOPIC("C_PUSH_TOPIC", "RES_MESSAGE"),
    NOTICE_C_PUSH_INTEGRAL("C_PUSH_INTEGRAL", "RES_MESSAGE"),
    NOTICE_C_PUSH_PGC("C_PUSH_PGC", "RES_MESSAGE"),

    NOTICE_NEW_TYPE("100100", "RES_PROPERTY_PUBLIC_SERVICE"),
    NOTICE_EXPRESS_RECEIVE_TYPE("100500", "RES_PROPERTY_PUBLIC_SERVICE"), // 快递等消息
    NOTICE_EXPRESS_SEND_TYPE("100600", "RES_PROPERTY_PUBLIC_SERVICE"), // 快递等消息
    NOTICE_C_PUSH_TYPE_WJ("C_PUSH_TYPE_WJ", "RES_PROPERTY_PUBLIC_SERVICE"),

    /**
     * This key is the one-character string "1", so only that exact string reaches this constant.
     */
    NOTICE_AUTH_PASS("1", "RES_PROPERTY_PUBLIC_SERVICE"),
    NOTICE_C_PUSH_AUTH_NO("C_PUSH_AUTH_NO", "RES_PROPERTY_PUBLIC_SERVICE"),
    NOTICE_RADIOREVIEW("300000", "RES_PROPERTY_PUBLIC_SERVICE"),

    NOTICE_NEIGHBORHOODMORE("C_PUSH_NOTICE_NEIGHBORHOODMORE", "RES_MESSAGE"),
    NOTICE_YOUZAN("C_PUSH_YOUZAN", "RES_MESSAGE"),
    NOTICE_INVITE_NEIGHBOR("C_PUSH_INVITE_NEIGHBOR", "RES_MESSAGE"),
    NOTICE_CUSTOM("C_PUSH_CUSTOM", "RES_MESSAGE");


    /**
     * The exact string fromKey compares against. It is final and set once, so a constant's key
     * cannot change between lookups.
     */
    private final String key;
    /**
     * Resource names joined by commas with no spaces, for example
     * "RES_FEE_ARREARS,RES_PROPERTY_PUBLIC_SERVICE" for NOTICE_BILL. Nothing in this enum splits
     * the string; it is returned whole.
     */
    private final String resources;

    NoticeType(String key, String resources) {
        this.key = key;
        this.resources = resources;
    }

    public String getKey() {
        return key;
    }

    public String getResources() {
        return resources;
    }

    public static NoticeType fromKey(String key) {
        // Scans linearly in declaration order, and values() hands back a new array on every call.
        // The first constant with a matching key wins, so if a later constant reused a key,
        // fromKey would never return it.
        for (NoticeType type : values()) {
            // TextUtils.isEmpty skips any constant whose own key is null or empty. equals is
            // called on the constant's key rather than on the argument, so a null argument just
            // fails every comparison instead of throwing.
            if (!TextUtils.isEmpty(type.getKey()) && type.getKey().equals(key)) {
                return type;
            }
        }
        // Reached for an unknown key, for "" and for null, so callers must handle a null result.
        return null;
    }

    public static String getResourcesByKey(String key) {
        // For example, "100888" resolves to NOTICE_HOME_SERVICE_ORDER and the method returns
        // "RES_HOME_SERVICE,RES_MESSAGE". "999" matches nothing, so type is null.
        NoticeType type = fromKey(key);
        if (type == null) {
            // Every constant declares a non-empty resource list, so an empty result here can only
            // mean the key matched no constant.
            return "";
        }
        return type.getResources();
    }
}
