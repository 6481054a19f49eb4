/*
 * Plain holder with public fields for one row of HouseMemberManageActivity's list; its userId and
 * name feed the removal confirmation and the removal request.
 */
package com.welvaza.base.module.numeric.model;

/**
 * 房屋成员: a member of a house with the role (MemberRole code) they have there.
 */
public class HouseMemberInfo {
    public String userId;
    public String communityId;
    public String nickName;
    public String name;
    public String iconPath;
    public String phone;
    public String houseId;
    public String type;
    /** The MemberRole code. */
    public int memberType;
}
