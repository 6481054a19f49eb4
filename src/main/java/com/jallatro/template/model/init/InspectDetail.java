/*
 * Holds one inspection item's method ids and names, criteria, item id and name, plus a remark and
 * an enabled flag, and can be filled from a JSONObject.
 */
package com.jallatro.template.model.init;

import org.json.JSONObject;

public class InspectDetail
{
    /**
     * 检查方法
     */
    public String methodIds;
    
    /**
     * 检查方法名
     */
    public String methodNames;
    
    /**
     * 检查需求
     */
    public String inspectCriteria;
    
    /**
     * 检查项ID
     */
    public String spotDetailId;
    
    /**
     * 检查项
     */
    public String spotDetailName;
    
    public String remark;
    
    /**
     * 启用当前项检查
     */
    public boolean enabled = true;
    
    public InspectDetail()
    {
        
    }
    
    public InspectDetail(JSONObject json)
    {
        // A null JSONObject leaves all strings null and enabled true.
        if(json == null)
        {
            return;
        }
        
        // optString yields an empty string for absent keys, so these five fields are non-null
        // after this path. remark and enabled are not read from JSON, so enabled stays true.
        inspectCriteria = json.optString("inspectCriteria");
        
        methodIds = json.optString("methodIds");
        
        methodNames = json.optString("methodNames");
        
        spotDetailId = json.optString("spotDetailId");
        
        spotDetailName = json.optString("spotDetailName");
    }
}
