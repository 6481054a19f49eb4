/*
 * Serializable model of one appraising activity: its id, its name and the employees that belong to
 * it.
 */
package com.welvaza.propertybaseservice.module.appraising.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppraisingActivity implements Serializable {

    //活动id
    public int id;

    //活动名称
    public String name;

    //活动下成员
    public ArrayList<Employee> employees;


}
