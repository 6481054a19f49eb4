/*
 * Lists house member roles with numeric codes and display labels. Owner roles use codes in the
 * 1000s and tenant roles in the 2000s, with each member variant adding one.
 */
package com.welvaza.base.module.numeric.type;

/*
 * 用户身份
 *@ OWNER  业主
 *@ OWNER_MEMBER 业主成员
 *@ TENANT 租户
 *@ TENANT_MEMBER 租户成员 */

public enum MemberRole {
    OWNER(1000, "业主"),
    OWNER_MEMBER(1001, "业主成员"),
    TENANT(2000, "租户"),
    TENANT_MEMBER(2001, "租户成员");
    
    private final int code;
    private final String text;
    
    private MemberRole(int code, String text) {
        this.code = code;
        this.text = text;
    }
    
    public int getCode() {
        return code;
    }
    
    public String getText() {
        return text;
    }
}
