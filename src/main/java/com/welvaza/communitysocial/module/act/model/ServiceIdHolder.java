/*
 * Holds one private service id, which only its setter assigns.
 */
package com.welvaza.communitysocial.module.act.model;

public class ServiceIdHolder {
    private int serviceId;
    
    public void setServiceId( int serviceId )
    {
    	this.serviceId = serviceId;
    }
}
