package com.jallatro.template.model.init;

/**
 * 服务引用信息
 */
public class ServiceRef
{
    /**
     * 服务ID
     */
    public String serviceId;
    
    /**
     * 服务名称
     */
    public String serviceName;
    
    /**
     * 服务备注
     */
    public String serviceRemark;
    
    /**
     * 服务类型
     */
    public String serviceType;
    
    /**
     * 服务类型代码
     */
    public String serviceCode;
}
