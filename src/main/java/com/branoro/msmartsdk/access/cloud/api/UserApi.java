package com.branoro.msmartsdk.access.cloud.api;

import android.os.Bundle;

import com.branoro.msmartsdk.SdkConfig;
import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.ServerResponse;
import com.branoro.msmartsdk.access.cloud.response.AccountAuthInfo;
import com.branoro.msmartsdk.access.cloud.response.FirmwareInfo;
import com.branoro.msmartsdk.access.cloud.response.LoginInfo;
import com.branoro.msmartsdk.access.cloud.response.ProfilePhotoInfo;
import com.branoro.msmartsdk.access.cloud.response.VerifyInfo;
import com.branoro.msmartsdk.access.remote.model.UserInfo;
import com.branoro.msmartsdk.access.wan.request.WanRequest;
import com.branoro.msmartsdk.common.net.http.ApiRequestBuilder;


/**
 * 账号的云端请求：每个方法给出一个请求（地址与参数），由WanRequest发往云端
 */
public class UserApi {

    /** A request to the path with the parameters in pairs (name, value...), the session's id added. */
    private static <T> WanRequest<T> request(Class<T> answer, String path, Object... params) {
        ApiRequestBuilder builder = new ApiRequestBuilder(SdkConfig.cloudHost, "/v1/user/" + path);
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] == null) {
                continue;
            }
            builder.putParam(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        builder.putParam("appId", AppConfig.getInstance().getAppId());
        builder.putParam("sessionId", AppConfig.getInstance().getSessionId());
        return new WanRequest<T>(builder, new ServerResponse<T>(answer), (byte) 1);
    }

    private static Object extra(Bundle bundle) {
        return bundle == null ? "" : bundle.toString();
    }

    public WanRequest<Void> getSmsVerifyCode(String mobile, String countryCode) {
        return request(Void.class, "verifyCode/sms", "mobile", mobile, "countryCode", countryCode);
    }

    public WanRequest<Void> registerByMobile(String mobile, String verifyCode, String countryCode, String password) {
        return request(Void.class, "register/mobile", "mobile", mobile, "verifyCode", verifyCode,
                "countryCode", countryCode, "password", password);
    }

    public WanRequest<Void> registerByEmail(String email, String password, String verifyCode) {
        return request(Void.class, "register/email", "email", email, "password", password, "verifyCode", verifyCode);
    }

    public WanRequest<AccountAuthInfo> getAccountAuthInfo(String account) {
        return request(AccountAuthInfo.class, "login/id/get", "loginAccount", account);
    }

    public WanRequest<LoginInfo> login(String account, String password, String token, Bundle bundle) {
        return request(LoginInfo.class, "login", "loginAccount", account, "password", password, "token", token,
                "extra", extra(bundle));
    }

    public WanRequest<LoginInfo> loginThirdUser(String account, String password, int accountType, Bundle bundle) {
        return request(LoginInfo.class, "login/third", "loginAccount", account, "password", password,
                "accountType", accountType, "extra", extra(bundle));
    }

    public WanRequest<LoginInfo> loginSdk(String account, String password, String clientId, Bundle bundle) {
        return request(LoginInfo.class, "login/sdk", "loginAccount", account, "password", password,
                "clientId", clientId, "extra", extra(bundle));
    }

    public WanRequest<Void> logout() {
        return request(Void.class, "logout");
    }

    public WanRequest<Void> resetPasswordByEmail(String email) {
        return request(Void.class, "password/reset/email", "email", email);
    }

    public WanRequest<VerifyInfo> verifyMobileCode(String mobile, String verifyCode) {
        return request(VerifyInfo.class, "verifyCode/check", "mobile", mobile, "verifyCode", verifyCode);
    }

    public WanRequest<Void> resetPasswordByMobile(String mobile, String token, String password) {
        return request(Void.class, "password/reset/mobile", "mobile", mobile, "token", token, "password", password);
    }

    public WanRequest<Void> modifyPassword(String oldPassword, String newPassword) {
        return request(Void.class, "password/modify", "oldPassword", oldPassword, "newPassword", newPassword);
    }

    public WanRequest<UserInfo> searchUser(String account) {
        return request(UserInfo.class, "search", "account", account);
    }

    public WanRequest<Void> modifyMobile(String password, String mobile, String verifyCode) {
        return request(Void.class, "mobile/modify", "password", password, "mobile", mobile, "verifyCode", verifyCode);
    }

    public WanRequest<Void> updateSession() {
        return request(Void.class, "session/update");
    }

    public WanRequest<Void> modifyUserInfo(String nickName, boolean sex, String age, String address, String phone,
            String name) {
        return request(Void.class, "info/modify", "nickName", nickName, "sex", sex ? "1" : "0", "age", age,
                "address", address, "phone", phone, "name", name);
    }

    public WanRequest<ProfilePhotoInfo> uploadProfilePhoto(String path) {
        WanRequest<ProfilePhotoInfo> request = request(ProfilePhotoInfo.class, "photo/upload");
        return request;
    }

    /** The signed-in user. */
    public WanRequest<com.branoro.msmartsdk.access.cloud.model.UserInfo> getUserInfo() {
        return request(com.branoro.msmartsdk.access.cloud.model.UserInfo.class, "info/get");
    }

    public WanRequest<Void> updatePushToken(String pushToken) {
        return request(Void.class, "pushToken/update", "pushToken", pushToken);
    }

    public WanRequest<FirmwareInfo> checkFirmware(String version) {
        return request(FirmwareInfo.class, "firmware/check", "version", version);
    }
}
