/*
 * Data holder for one user's membership in a family: the role, the default-family flag and the
 * nickname used there.
 */
package com.branoro.msmartsdk.access.device;

/**
 * 家庭成员：用户在家庭中的角色与备注名
 */
public class GroupMember {
    private String userId;
    private String familyId;
    /**
     * Written by both setRoleId and setType, so whichever runs last decides the role.
     */
    private String roleId;
    /**
     * False until set; the object holds it but checks nothing against it.
     */
    private boolean defaultFamily;
    private String familyNickname;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public boolean isDefaultFamily() {
        return defaultFamily;
    }

    public void setDefaultFamily(boolean defaultFamily) {
        this.defaultFamily = defaultFamily;
    }

    public String getFamilyNickname() {
        return familyNickname;
    }

    public void setFamilyNickname(String familyNickname) {
        this.familyNickname = familyNickname;
    }

    /** The member's role in the family, by its type code. */
    public void setType(String type) {
        this.roleId = type;
    }
}
