package com.welvaza.base.user;

import com.welvaza.base.common.model.UserInfo;

/** Holds the one signed-in user. */
public class UserManager {
    private static UserManager instance;
    private UserInfo userInfo = new UserInfo();

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
