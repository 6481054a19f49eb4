/*
 * Declares the account operations: sign-up by phone or email, the login variants, password and
 * phone changes, profile and photo updates, push tokens and firmware checks. All but logout and
 * getUserID answer through callbacks; the logins that return a Bundle use
 * MSmartDataCallback<Bundle>, and the rest use MSmartCallback.
 */
package com.branoro.msmartsdk.openapi;

import android.os.Bundle;

import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;

/**
 * SDK的账号管理：注册、登录与登出、密码、手机号、资料和推送
 */
public interface MSmartUserManager {
    void getVerifyCodeBySMS(String mobile, String countryCode, MSmartCallback callback);

    /**
     * The order here is password then verifyCode, while registerWithEmail and resetPwdByPhone take
     * verifyCode before password; both are Strings, so a swap still compiles.
     */
    void registerWithMobileNum(String mobile, String password, String verifyCode, String countryCode, MSmartCallback callback);

    void registerWithEmail(String email, String verifyCode, String password, MSmartCallback callback);

    void loginWithAccount(String account, String password, Bundle bundle, MSmartCallback callback);

    void loginWithThirdUser(String account, String password, int accountType, Bundle bundle, MSmartDataCallback<Bundle> callback);

    void loginSDKWithAccount(String account, String password, String clientID, Bundle bundle, MSmartDataCallback<Bundle> callback);

    void logout();

    String getUserID();

    void resetPwdByEmail(String email, MSmartCallback callback);

    void resetPwdByPhone(String mobile, String verifyCode, String password, MSmartCallback callback);

    void modifyPassword(String oldpassword, String newpassword, MSmartCallback callback);

    void searchUserByAccount(String account, MSmartDataCallback<Bundle> callback);

    void modifyUserMobile(String currentPsw, String mobile, String verifyCode, MSmartCallback callback);

    void updateUserSession(MSmartCallback callback);

    void modifyUserInfo(String nickName, boolean sex, String age, String address, String phone, String name, MSmartCallback callback);

    void uploadUserProfilePhoto(String path, MSmartDataCallback<Bundle> callback);

    void updatePushToken(String pushToken, MSmartCallback callback);

    void checkOTAFirmware(String version, MSmartDataCallback<Bundle> callback);

    /**
     * The one login that takes an existing sessionID instead of a password.
     */
    void loginWithSession(String sessionID, String encryptedData, String accountName, MSmartCallback callback);
}
