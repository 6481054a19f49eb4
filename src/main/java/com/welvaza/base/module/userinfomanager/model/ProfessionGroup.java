package com.welvaza.base.module.userinfomanager.model;

import java.util.ArrayList;

/**
 * 功能描述：职业父对象
 */
public class ProfessionGroup {

    /**
     * 父职业主键
     */
    public String professionId;

    /**
     * 父职业名称
     */
    public String professionName;

    /**
     * 排序号
     */
    public String orderNo;

    /**
     * 子职业列表
     */
    public ArrayList<ProfessionItem> children;
}
