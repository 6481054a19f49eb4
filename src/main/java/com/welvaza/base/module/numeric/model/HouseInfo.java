/*
 * Serializable so that HouseManagerActivity can hand a chosen house back whole in a result
 * intent's extra.
 */
package com.welvaza.base.module.numeric.model;

import java.io.Serializable;

/** One of the signed-in user's houses, from the house list of the profile. */
public class HouseInfo implements Serializable {
    public int houseId;
    public String houseName;
    public String custId;
    public String custType;
    public String communityId;
    public String communityName;
}
