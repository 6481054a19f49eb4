package com.welvaza.base.module.userinfomanager.model;

/**
 * 功能描述：职业子对象
 */
public class ProfessionItem {

    /**
     * 子职业主键
     */
    public String professionId;

    /**
     * 子职业名称
     */
    public String professionName;

    /**
     * 排序号
     */
    public String orderNo;
}
