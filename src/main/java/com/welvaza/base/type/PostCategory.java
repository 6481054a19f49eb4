/*
 * Lists post categories with a numeric code and label; value() and getCode() both return the code,
 * and code 4 is unused, so ordinal() differs from it.
 */
package com.welvaza.base.type;

/**
 * post分类标签
 *
 */
public enum PostCategory {
    PGCSHARE(1, "转发PGC"),
    HELP(2, "求助、聊一聊"),
    IDLE(3, "集市"),
    TOPIC(5, "话题"),
    COLLECTION(6,"收藏PGC");

    private final int code;
    private final String label;

    PostCategory(int code, String label)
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
