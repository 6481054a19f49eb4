package com.welvaza.base.module.numeric.type;

/*
 * 申请状态类型
 *@ NO_APPLY 未申请
 *@ APPLYING 申请审核中
 *@ APPLY_FAIL 申请失败
 *@ MOVE_OUT 迁出
 *@ APPLY_SUCCESS 申请成功
 *  */

public enum ApplyStatus {
    /**
     * Codes are compared with the server's authFlag values, so renumbering changes which houses
     * the house list keeps.
     */
    NO_APPLY(0, "未申请认证"),
    APPLYING(1, "审核中"),
    APPLY_FAIL(2, "审核失败"),
    MOVE_OUT(3, "房屋迁出"),
    APPLY_SUCCESS(4, "审核成功");
    
    private final int code;
    private final String text;

    private ApplyStatus(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }
}
