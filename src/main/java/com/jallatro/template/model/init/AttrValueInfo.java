/*
 * Carries one attribute value's id, name, code, type and a has-value flag, and can be filled from
 * a UserValue.
 */
package com.jallatro.template.model.init;

import com.jallatro.template.model.value.UserValue;

import java.io.Serializable;

/**
 * 属性值信息
 */
public class AttrValueInfo implements Serializable
{
    /**
     * 属性值ID
     */
    public String attrId;

    /**
     * 属性值Name
     */
    public String attrName;

    /**
     * 属性值Code
     */
    public String attrCode;

    /**
     * 是否有属性值（true：是，false：否）
     */
    public boolean hasValue;
    
    /**
     * 属性值类型
     */
    public int valueType;
    
    public AttrValueInfo()
    {
        
    }
    
    public AttrValueInfo(UserValue value)
    {
        // A null UserValue leaves every field at its default, so hasValue stays false and
        // valueType stays 0.
        if(value == null)
        {
            return;
        }
        
        attrId = value.id;
        attrName = value.value;
        attrCode = value.userType;
        // hasValue becomes true only on this path, which marks the object as built from an actual
        // UserValue.
        hasValue = true;
        valueType = value.category;
    }
}
