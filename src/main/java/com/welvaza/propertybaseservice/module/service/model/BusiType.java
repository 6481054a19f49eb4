/*
 * Plain serializable holder of a business type; BusiTypePopup lists these and hands back the
 * chosen one.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;

/** A service's business type. */
public class BusiType implements Serializable {
	public String busiTypeId;
	public String busiName;
	public String busiCode;
}
