/*
 * Basic user record: numeric id, name, avatar, phone and address.
 */
package com.welvaza.communitysocial.module.bbs.model;

public class UserInfo {
    public int id;
    public String name;
    public String avatar;
    public String phone;
    public String address;
}
