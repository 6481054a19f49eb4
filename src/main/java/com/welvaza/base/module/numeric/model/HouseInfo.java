package com.welvaza.base.module.numeric.model;

/** One of the signed-in user's houses, from the house list of the profile. */
public class HouseInfo implements java.io.Serializable {
    public int houseId;
    public String houseName;
    public String custId;
    public String custType;
    public String communityId;
    public String communityName;
}
