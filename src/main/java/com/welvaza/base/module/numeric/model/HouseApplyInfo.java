/*
 * Plain holder with public fields for one row of the authentication list;
 * AuthenticateManageActivity reads houseId, houseName, type and status to decide what a tap on the
 * row does.
 */
package com.welvaza.base.module.numeric.model;

/**
 * 房屋认证申请: one of the user's houses with the state of its authentication (ApplyStatus code),
 * whether it is the default house and how many live there.
 */
public class HouseApplyInfo {
    public String relId;
    /**
     * An int here, while the screens that pass it on as an extra first turn it into text with
     * String.valueOf.
     */
    public int houseId;
    public String houseName;
    public int buildId;
    public String buildName;
    public int unitId;
    public String unitName;
    /** The ApplyStatus code. */
    public int status;
    /** "1" for the default house. */
    public String isDefault;
    /** The number of the house's members. */
    public String houseMember;
    /** The user's role in the house. */
    public String type;
    public String roomNo;
}
