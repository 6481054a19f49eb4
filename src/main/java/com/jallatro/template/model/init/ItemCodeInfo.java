package com.jallatro.template.model.init;

/**
 * 事项Code信息
 */
public class ItemCodeInfo
{

    /**
     * 事项ID
     */
    public String itemId;
    
    /**
     * 事项名称：
     */
    public String itemName;
    
    /**
     * 事项Code
     */
    public String itemCode;
}
