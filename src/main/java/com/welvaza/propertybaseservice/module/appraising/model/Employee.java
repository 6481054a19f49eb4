/*
 * Holds one employee in an appraising activity, as the activity's screens show and praise them.
 * Serializable lets it pass in an Intent.
 */
package com.welvaza.propertybaseservice.module.appraising.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * One employee of an appraising activity. praiseStatus 0 means the user has praised the employee,
 * 1 that the user still may; extInfo is ext1 flattened by AppraisingApi (name0, val0, ...).
 */
public class Employee implements Serializable {
    public int excellentEmpeeId;
    public String avatar;
    public String name;
    public String job;
    public int praiseNum;
    public int praiseStatus;
    public String prizeName;
    public String prizeDesc;
    public String ext1;
    /**
     * A LinkedHashMap keeps the entries in ext1's order, so name0/val0 come before name1/val1 when
     * shown.
     */
    public LinkedHashMap<String, String> extInfo;
}
