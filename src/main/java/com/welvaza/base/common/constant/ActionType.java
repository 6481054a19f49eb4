package com.welvaza.base.common.constant;

/**
 * 用户行为: the actions of a user that the app reports to the server (CouponApi 1002/1003), each
 * under the code the server knows it by, the same key as the notice it may bring (NoticeType).
 */
public enum ActionType {
    LOGIN("login"),
    SIGNUP("signUp"),
    AUTH("auth"),
    LIKE("like"),
    BELIKE("beLike"),
    ADDTOFAVORITES("addToFavorites"),
    CANCELLIKE("cancelLike"),
    CANCELCOOLECT("cancelCollect"),
    SHARE("share"),
    REPLY("reply"),
    PGC("pgc"),
    TOPIC("topic"),
    IDLE("idle"),
    POSTFORHELP("postForHelp"),
    POSTFORCARPOOLING("postForCarpooling"),
    FORNUMISDELETED("fornumIsDeleted"),
    REPLYISDELETED("replyIsDeleted"),
    UPDATEPRODUCT("updateProduct"),
    PURCHANCEPRODUCT("purchanceProduct"),
    PAYMANAGEMENTFEE("payManagementFee"),
    OPENDOOR("openDoor");

    private final String code;

    ActionType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return code;
    }

    public String value() {
        return code;
    }
}
