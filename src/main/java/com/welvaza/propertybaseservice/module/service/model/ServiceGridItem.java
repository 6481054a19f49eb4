/*
 * Plain serializable holder of one service entry. isBespeak stays a string, unlike the boolean
 * isNew, and busiTypes starts empty.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A service of the community's list (60001): its template, its name and icon, whether it takes a
 * reservation, and its business types.
 */
public class ServiceGridItem implements Serializable {
	public String aliasIcon;
	public String aliasName;
	public String isBespeak;
	public String templateDifId;
	public String templateId;
	public String templateInstId;
	public String templateName;
	public String categoryId;
	public String state;
	public boolean isNew;
	public ArrayList<BusiType> busiTypes = new ArrayList<BusiType>();
}
