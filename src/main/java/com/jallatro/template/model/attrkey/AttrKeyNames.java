/*
 * Supplies fixed string keys for attribute fields through the AttrKeyProvider methods. Each method
 * returns a constant literal and holds no state, so every instance returns the same values.
 */
package com.jallatro.template.model.attrkey;

public class AttrKeyNames implements AttrKeyProvider
{
    @Override
    public String attrInstId()
    {
        return "attrInstId";
    }
    
    @Override
    public String seq()
    {
        return "seq";
    }
    
    @Override
    public String disGroupId()
    {
        // Returns "disGroupid" with a lowercase final "id", which differs from the method name.
        // Data written or read with this key must use that exact spelling.
        return "disGroupid";
    }
    
    @Override
    public String attrCode()
    {
        return "attrCode";
    }
    
    @Override
    public String widgetType()
    {
        return "widgetType";
    }
    
    @Override
    public String contentLengthLimit()
    {
        return "contentLengthLimit";
    }
    
    @Override
    public String title()
    {
        return "title";
    }
    
    @Override
    public String markedWords()
    {
        return "markedWords";
    }
    
    @Override
    public String expressCode()
    {
        return "expressCode";
    }
    
    @Override
    public String attrValueType()
    {
        return "attrValueType";
    }
    
    @Override
    public String readable()
    {
        return "readable";
    }
    
    @Override
    public String writable()
    {
        return "writable";
    }
    
    @Override
    public String required()
    {
        return "required";
    }
    
    @Override
    public String attrValue()
    {
        return "attrValue";
    }
    
    @Override
    public String initData()
    {
        return "initData";
    }
}
