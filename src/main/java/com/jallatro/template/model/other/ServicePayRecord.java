/*
 * Holds a service payment record and can fill its price, naming, parent and accounting ids from a
 * JSONObject. status and selected are never read from JSON, so they keep 0 and false unless a
 * caller sets them.
 */
package com.jallatro.template.model.other;

import org.json.JSONObject;

/**
 * 服务付费记录
 */
public class ServicePayRecord
{

    /**
     * 序列ID
     */
    public String seqId;

    public String servicePayId;

    /**
     * 上级分类ID
     */
    public String parentId;

    /**
     * 服务名称
     */
    public String serviceName;

    /**
     * 图标
     */
    public String icon;

    /**
     * 单价
     */
    public long price;

    /**
     * 类型
     */
    public String type;

    /**
     * 核算ID
     */
    public String acctItemTypeId;

    /**
     * 费用类型ID
     */
    public String feeItemTypeId;

    /**
     * 状态
     */
    public int status;

    /**
     * 是否选择
     */
    public boolean selected;

    public ServicePayRecord()
    {

    }

    public ServicePayRecord(JSONObject json)
    {
        if (json == null)
        {
            return;
        }

        // The JSON key is lowercase "seqid" while the field is seqId. Missing string keys yield
        // empty strings, and a missing price yields 0.
        this.seqId = json.optString("seqid");
        this.servicePayId = json.optString("servicePayId");
        this.parentId = json.optString("parentId");
        this.serviceName = json.optString("serviceName");
        this.price = json.optLong("price");
        this.icon = json.optString("icon");
        this.acctItemTypeId = json.optString("acctItemTypeId");
        this.feeItemTypeId = json.optString("feeItemTypeId");
        this.type = json.optString("type");
    }
}
