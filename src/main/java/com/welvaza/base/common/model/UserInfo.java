package com.welvaza.base.common.model;

/** The signed-in user as the server knows them; empty while nobody is signed in. */
public class UserInfo {
    public String userId = "";
    public String token = "";
    public String communityId = "";
}
