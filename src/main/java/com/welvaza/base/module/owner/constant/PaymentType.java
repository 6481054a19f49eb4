/*
 * Maps each payment kind to a string code and a label, both fixed per constant and only the code
 * exposed through a getter.
 */
package com.welvaza.base.module.owner.constant;

public enum PaymentType
{
    COST("1", "话费"),
    INTEGRAL("2", "积分"), 
    RECHARGE("3", "充值卡"),
    ONLINE("4", "线上实物"),
    OFFLINE("5", "线下实物");

    private final String code;
    private final String label;

    private PaymentType(String code, String label)
    {
        this.code = code;
        this.label = label;
    }

    public String getCode()
    {
        return code;
    }
}
