/*
 * Serializable reply to the activity list request: one page of activities plus the paging data for
 * it.
 */
package com.welvaza.propertybaseservice.module.appraising.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppraisingListResult implements Serializable {

    public ArrayList<AppraisingActivity> activities;

    public PageInfo pageInfo;
}
