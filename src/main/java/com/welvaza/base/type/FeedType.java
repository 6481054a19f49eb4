/*
 * Lists feed kinds with a numeric code and a label; value() and getCode() return the same code,
 * and the label is never exposed.
 */
package com.welvaza.base.type;

/**
 * 讯息类型
 *
 */
public enum FeedType {
    PICTORIAL(1, "画报"),
    QUESTION(2, "问题"),
    COMMENT(3, "评论"),
    QUEST_ANSWER(4, "问题答案"),
    ACTIVITY(5, "话题"),
    IDLE_SECOND(9, "闲置二手"),
    IDLE_LENT(10, "闲置出借"),
    ZAN_ZAN (11,"工单五星评价"),
    GIFT(21,"赠送"),
    SMALBUS(22,"小生意"),
    /**
     * Codes skip 7 and 8 and are not in declaration order, so ordinal() cannot replace the code.
     */
    ACTIVITY_MANAGE(6, "活动管理");

    private final int code;
    private final String label;

    FeedType(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    public int value()
    {
        return code;
    }

    public int getCode()
    {
        return code;
    }
}
