/*
 * Carries out the SDK's user-account operations by sending cloud requests through UserApi and
 * reporting each outcome to the caller's callback. Single requests use the ApiRequest form of
 * execute, whose onSuccess and onFailure map to onComplete, or to onError with a message built by
 * BundleHelper. Multi-step flows run in an AsyncTask on the thread pool; each step calls
 * execute(null), reads Result.get() in order, and hands one error message to onPostExecute. Each
 * login flow writes the session id, the account name and a security key into AppConfig, then
 * routes a login event through EventDispatcher; if routing returns a non-zero error, the session
 * state is rolled back. Profile edits also update the cached User row for the current account
 * name.
 */
package com.branoro.msmartsdk.account;

import android.os.AsyncTask;
import android.os.Bundle;

import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.cloud.api.UserApi;
import com.branoro.msmartsdk.access.cloud.response.AccountAuthInfo;
import com.branoro.msmartsdk.access.cloud.response.FirmwareInfo;
import com.branoro.msmartsdk.access.cloud.response.LoginInfo;
import com.branoro.msmartsdk.access.cloud.response.ProfilePhotoInfo;
import com.branoro.msmartsdk.access.remote.model.UserInfo;
import com.branoro.msmartsdk.access.cloud.response.VerifyInfo;
import com.branoro.msmartsdk.access.dao.DatabaseManager;
import com.branoro.msmartsdk.access.dao.UserDao;
import com.branoro.msmartsdk.access.device.User;
import com.branoro.msmartsdk.common.net.http.ApiRequest;
import com.branoro.msmartsdk.common.net.http.ApiResponse;
import com.branoro.msmartsdk.common.net.http.Result;
import com.branoro.msmartsdk.common.utils.EncodeAndDecodeUtils;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.error.BundleHelper;
import com.branoro.msmartsdk.device.channel.EventDispatcher;
import com.branoro.msmartsdk.openapi.MSmartUserManager;
import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.event.MSmartEvent;

public class UserManagerImpl implements MSmartUserManager {
    /**
     * Builds the request for every cloud call in this class; all methods of an instance share it.
     */
    private UserApi userApi = new UserApi();
    /**
     * The session-table DAO is fetched once, when the instance is built. The profile methods look
     * up the User row by AppConfig's account name and write their changes back, so the local copy
     * matches what the server accepted.
     */
    private UserDao deviceCache = DatabaseManager.getInstance().getSessionTable();

    @Override
    public void getVerifyCodeBySMS(String mobile, String countryCode, final MSmartCallback callback) {
        // The code itself goes out by SMS, so a successful response carries no data and only
        // onComplete is called. A failure response becomes an MSmartErrorMessage through
        // BundleHelper.
        userApi.getSmsVerifyCode(mobile, countryCode).execute(new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                callback.onComplete();
            }
            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void registerWithMobileNum(String mobile, String password, String verifyCode,
                                      String countryCode, final MSmartCallback callback) {
        // UserApi takes its arguments as mobile, verifyCode, countryCode, password, which differs
        // from this method's parameter order; keep the two in step if either signature changes.
        userApi.registerByMobile(mobile, verifyCode, countryCode, password).execute(new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                callback.onComplete();
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void registerWithEmail(String email, String verifyCode, String password, final MSmartCallback callback) {
        // The arguments follow UserApi's order (email, password, verifyCode), not this method's
        // order (email, verifyCode, password).
        userApi.registerByEmail(email, password, verifyCode).execute(new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                callback.onComplete();
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void loginWithAccount(final String account, final String password, final Bundle bundle, final MSmartCallback callback) {
        // Two dependent requests run in one background task on THREAD_POOL_EXECUTOR.
        // doInBackground returns null when every step succeeds, and otherwise returns the first
        // error met, which onPostExecute turns into onComplete or onError.
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            @Override
            protected MSmartErrorMessage doInBackground(Void... params) {

                // With no ApiRequest passed, the call is used as a blocking step: its Result is
                // read at once with get(). This first step fetches a token for the account, and
                // the login request needs that token.
                Result<AccountAuthInfo> accountAuthInfoResult = userApi.getAccountAuthInfo(account).execute(null);
                if (accountAuthInfoResult.get().isSuccess()) {
                    String token = accountAuthInfoResult.get().getData().token;

                    // The login request must come after the token fetch because it sends the token
                    // from step one along with the password and the caller's bundle.
                    ApiResponse<LoginInfo> loginInfoResponse = userApi.login(account, password, token, bundle).execute(null).get();

                    if (loginInfoResponse.isSuccess()) {
                        // The session id and user id are stored before the event is routed, so
                        // they are already in AppConfig while routing runs.
                        AppConfig.getInstance().setSessionId(loginInfoResponse.getData().sessionId);
                        AppConfig.getInstance().setAccountName(loginInfoResponse.getData().userId);
                        // The security key is derived by passing the server's encryptedKey and the
                        // app key to daesWithKey. It is kept in AppConfig for later use.
                        String key = EncodeAndDecodeUtils.getInstance()
                                .daesWithKey(loginInfoResponse.getData().encryptedKey, AppConfig.getInstance().getAppKey());
                        AppConfig.getInstance().setSecurityKey(key);

                        //分发登录成功事件
                        MSmartEvent event = new MSmartEvent(4097, "Login success");
                        // A null return and an error code of 0 both count as success; only a
                        // non-null message with a non-zero code stops the login.
                        MSmartErrorMessage ret = EventDispatcher.getInstance().routeEvent(event);
                        // If routing fails, the token is marked invalid and the account name and
                        // session id are cleared, so getUserID returns null. The routing error is
                        // returned to the caller as the login error.
                        if (ret != null && ret.getErrorCode() != 0) {
                            AppConfig.getInstance().setTokenValid(false);
                            AppConfig.getInstance().setAccountName(null);
                            AppConfig.getInstance().setSessionId(null);
                            return ret;
                        } else {
                            AppConfig.getInstance().setTokenValid(true);
                        }
                    } else {
                        return BundleHelper.toErrorMessage(loginInfoResponse);
                    }
                } else {
                    // The token fetch failed, so no login request is sent and no AppConfig state
                    // has been changed.
                    return BundleHelper.toErrorMessage(accountAuthInfoResult.get());
                }
                // Reached only after both requests and the event routing succeed.
                return null;
            }

            @Override
            protected void onPostExecute(final MSmartErrorMessage errorMessage) {
                super.onPostExecute(errorMessage);
                // A null message means success, matching what doInBackground returns.
                if (errorMessage == null) {
                    callback.onComplete();
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void loginWithThirdUser(final String account, final String password, final int accountType, final Bundle bundle,
                                   final MSmartDataCallback<Bundle> callback) {

        // A single loginThirdUser request replaces the two-step flow. On success this task returns
        // a message with code 0 that carries user fields as extras, not null, so onPostExecute
        // checks the error code rather than testing for null.
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            @Override
            protected MSmartErrorMessage doInBackground(Void... params) {

                // execute(null) blocks here on the background thread, and the Result is read at
                // once.
                Result<LoginInfo> loginInfoResult = userApi.loginThirdUser(account,password,accountType,bundle).execute(null);
                ApiResponse<LoginInfo> loginInfoApiResponse = loginInfoResult.get();
                if (loginInfoApiResponse.isSuccess()) {
                    Logger.info("Login success!");
                    // The session state and security key are set the same way as in
                    // loginWithAccount, before the login event is routed.
                    AppConfig.getInstance().setSessionId(loginInfoApiResponse.getData().sessionId);
                    AppConfig.getInstance().setAccountName(loginInfoApiResponse.getData().userId);
                    String key = EncodeAndDecodeUtils.getInstance()
                            .daesWithKey(loginInfoApiResponse.getData().encryptedKey, AppConfig.getInstance().getAppKey());
                    AppConfig.getInstance().setSecurityKey(key);

                    //分发登录成功事件
                    Logger.info("Login success,dispatch event!");
                    MSmartEvent event = new MSmartEvent(4097, "Login success");
                    MSmartErrorMessage ret = EventDispatcher.getInstance().routeEvent(event);
                    // A non-zero routing error rolls back the session state and is returned. The
                    // user-field bundle is then never built, so the caller receives onError.
                    if (ret != null && ret.getErrorCode() != 0) {
                        AppConfig.getInstance().setTokenValid(false);
                        AppConfig.getInstance().setAccountName(null);
                        AppConfig.getInstance().setSessionId(null);
                        return ret;
                    }


                    // The user fields are read from the same LoginInfo. The keys userId,
                    // userNickName and loginAccount are what the caller finds in the Bundle passed
                    // to onComplete.
                    LoginInfo loginInfo = loginInfoResult.get().getData();
                    MSmartErrorMessage mSmartErrorMessage = new MSmartErrorMessage(0);
                    mSmartErrorMessage.setErrorMessage("Login Success!");
                    // This local Bundle hides the method's bundle parameter; only the request
                    // above uses the parameter.
                    Bundle bundle = new Bundle();
                    bundle.putString("userId",loginInfo.userId);
                    bundle.putString("userNickName",loginInfo.nickName);
                    bundle.putString("loginAccount",loginInfo.loginAccount);

                    mSmartErrorMessage.setExtras(bundle);

                    // The token is marked valid only after routing has succeeded and the result is
                    // ready.
                    AppConfig.getInstance().setTokenValid(true);

                    return mSmartErrorMessage;
                } else {
                    return BundleHelper.toErrorMessage(loginInfoApiResponse);
                }
            }

            @Override
            protected void onPostExecute(final MSmartErrorMessage errorMessage) {
                super.onPostExecute(errorMessage);
                // A code of 0 marks success; the extras are cast back to the Bundle that
                // doInBackground attached.
                if (errorMessage.getErrorCode() == 0) {
                    callback.onComplete((Bundle) errorMessage.getExtras());
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    @Override
    public void loginSDKWithAccount(String account, String password, String clientID, Bundle bundle,
                                    final MSmartDataCallback<Bundle> callback) {
        // Follows the same flow as loginWithThirdUser, but uses loginSdk with the caller's
        // clientID. The success result carries the same three bundle keys.
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            @Override
            protected MSmartErrorMessage doInBackground(Void... params) {

                Result<LoginInfo> loginInfoResult = userApi.loginSdk(account, password, clientID, bundle).execute(null);
                ApiResponse<LoginInfo> loginInfoApiResponse = loginInfoResult.get();
                if (loginInfoApiResponse.isSuccess()) {
                    Logger.info("Login success!");
                    // The session state is stored from LoginInfo before routing, as in the other
                    // login flows.
                    AppConfig.getInstance().setSessionId(loginInfoApiResponse.getData().sessionId);
                    AppConfig.getInstance().setAccountName(loginInfoApiResponse.getData().userId);
                    String key = EncodeAndDecodeUtils.getInstance()
                            .daesWithKey(loginInfoApiResponse.getData().encryptedKey, AppConfig.getInstance().getAppKey());
                    AppConfig.getInstance().setSecurityKey(key);

                    //分发登录成功事件
                    Logger.info("Login success,dispatch event!");
                    MSmartEvent event = new MSmartEvent(4097, "Login success");
                    MSmartErrorMessage ret = EventDispatcher.getInstance().routeEvent(event);
                    // If routing fails, the same rollback is done as in the other logins, and the
                    // routing error reaches the caller through onError.
                    if (ret != null && ret.getErrorCode() != 0) {
                        AppConfig.getInstance().setTokenValid(false);
                        AppConfig.getInstance().setAccountName(null);
                        AppConfig.getInstance().setSessionId(null);
                        return ret;
                    }

                    LoginInfo loginInfo = loginInfoResult.get().getData();
                    MSmartErrorMessage mSmartErrorMessage = new MSmartErrorMessage(0);
                    mSmartErrorMessage.setErrorMessage("Login Success!");
                    // The keys userId, userNickName and loginAccount match those in
                    // loginWithThirdUser, so callers can read either result the same way.
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", loginInfo.userId);
                    bundle.putString("userNickName", loginInfo.nickName);
                    bundle.putString("loginAccount", loginInfo.loginAccount);
                    mSmartErrorMessage.setExtras(bundle);

                    AppConfig.getInstance().setTokenValid(true);

                    return mSmartErrorMessage;
                } else {
                    return BundleHelper.toErrorMessage(loginInfoApiResponse);
                }
            }

            @Override
            protected void onPostExecute(final MSmartErrorMessage errorMessage) {
                super.onPostExecute(errorMessage);
                // Success is decided by error code 0, not by null, because success also returns a
                // message.
                if (errorMessage.getErrorCode() == 0) {
                    callback.onComplete((Bundle) errorMessage.getExtras());
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void logout() {
        // The method takes no callback; callers learn about logout only through the routed event
        // built with code 4098.
        userApi.logout().execute(new ApiRequest<Void>() {

            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                // Clearing the token flag, account name and session id ends the local session, so
                // getUserID returns null from here on.
                AppConfig.getInstance().setTokenValid(false);
                AppConfig.getInstance().setAccountName(null);
                AppConfig.getInstance().setSessionId(null);

                MSmartEvent event = new MSmartEvent(4098,
                        "Logout success");
                EventDispatcher.getInstance().routeEvent(event);
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                // Both outcomes clear local state and route the same event, so the device is
                // logged out locally even when the server request fails.
                super.onFailure(response);
                //请求失败时同样清除本地登录状态
                AppConfig.getInstance().setTokenValid(false);
                AppConfig.getInstance().setAccountName(null);
                AppConfig.getInstance().setSessionId(null);

                MSmartEvent event = new MSmartEvent(4098,
                        "Logout success");
                EventDispatcher.getInstance().routeEvent(event);
            }
        });
    }

    @Override
    public String getUserID() {
        // Returns the account name that a login stored from LoginInfo.userId, or the accountName
        // passed to loginWithSession. It is null after logout or after a rolled-back login.
        return AppConfig.getInstance().getAccountName();
    }

    @Override
    public void resetPwdByEmail(String email, final MSmartCallback callback) {
        // Only the request's outcome is reported; the reset itself goes on outside the app.
        userApi.resetPasswordByEmail(email).execute(new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                callback.onComplete();
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                super.onFailure(response);
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });

    }

    @Override
    public void resetPwdByPhone(final String mobile, final String verifyCode, final String password,
                                final MSmartCallback callback) {

        // Resetting by phone needs two requests in order: the SMS code is checked first, and that
        // check returns the token the reset request requires. Null from doInBackground means both
        // steps succeeded.
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            private String token;

            @Override
            protected MSmartErrorMessage doInBackground(Void... params) {
                // The check blocks on this background thread. If it fails, its error is returned
                // and no reset request is sent.
                Result<VerifyInfo> verifyInfoResult = userApi.verifyMobileCode(mobile, verifyCode).execute(null);
                if (verifyInfoResult.get().isSuccess()) {
                    token = verifyInfoResult.get().getData().token;
                    // The reset uses the token from the check rather than the SMS code itself.
                    ApiResponse<Void> response = userApi.resetPasswordByMobile(mobile, token, password).execute(null).get();
                    if (!response.isSuccess()) {
                        return BundleHelper.toErrorMessage(response);
                    }
                } else {
                    return BundleHelper.toErrorMessage(verifyInfoResult.get());
                }
                return null;
            }

            @Override
            protected void onPostExecute(final MSmartErrorMessage errorMessage) {
                super.onPostExecute(errorMessage);
                if (errorMessage == null) {
                    callback.onComplete();
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void modifyPassword(String oldpassword, String newpassword, final MSmartCallback callback) {
        // The server checks the old password; nothing is cached locally, so only the outcome is
        // passed on.
        userApi.modifyPassword(oldpassword, newpassword).execute(new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                callback.onComplete();
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void searchUserByAccount(String account, final MSmartDataCallback<Bundle> callback) {
        // The lookup result arrives as UserInfo and reaches the caller as a Bundle.
        userApi.searchUser(account).execute(new ApiRequest<UserInfo>() {
            @Override
            protected void onSuccess(ApiResponse<UserInfo> response) {
                // BundleHelper.userInfoToBundle sets the keys the caller reads from the found
                // user's data.
                callback.onComplete(BundleHelper.userInfoToBundle(response.getData()));
            }

            @Override
            protected void onFailure(ApiResponse<UserInfo> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void modifyUserMobile(String currentPsw, final String mobile, String verifyCode,
                                 final MSmartCallback callback) {
        userApi.modifyMobile(currentPsw, mobile, verifyCode).execute(new ApiRequest<Void>() {

            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                // The cached row is updated only if one exists for the current account name;
                // onComplete is called either way, because the server change has already
                // succeeded.
                User user = deviceCache.findByUserId(AppConfig.getInstance().getAccountName());
                if (user != null) {
                    user.setMobile(mobile);
                    deviceCache.update(user);
                }
                callback.onComplete();
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void updateUserSession(final MSmartCallback callback) {
        // The session is refreshed on the server only; AppConfig is not changed here.
        userApi.updateSession().execute(new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                callback.onComplete();
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void modifyUserInfo(final String nickName, final boolean sex, final String age, final String address,
                               final String phone, final String name, final MSmartCallback callback) {
        // The local cache is written only in onSuccess, so a rejected edit never reaches the
        // cached User.
        userApi.modifyUserInfo(nickName, sex, age, address, phone, name).execute(new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                User user = deviceCache.findByUserId(AppConfig.getInstance().getAccountName());
                if (null != user) {
                    user.setNickName(nickName);
                    // The boolean sex is stored as a string, "1" for true and "2" for false, so
                    // true is saved as "1".
                    user.setSex(sex ? "1" : "2");
                    user.setAge(age);
                    user.setAddress(address);
                    user.setTelephone(phone);
                    user.setName(name);
                    deviceCache.update(user);
                }
                callback.onComplete();
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void uploadUserProfilePhoto(String path, final MSmartDataCallback<Bundle> callback) {
        // A successful upload returns the photo's URL, which is both cached and passed to the
        // caller.
        userApi.uploadProfilePhoto(path).execute(new ApiRequest<ProfilePhotoInfo>() {

            @Override
            protected void onSuccess(ApiResponse<ProfilePhotoInfo> response) {
                User user = deviceCache.findByUserId(AppConfig.getInstance().getAccountName());
                if (null != user) {
                    // The URL is kept in the cached User's extra field.
                    user.setExtra(response.getData().url);
                    deviceCache.update(user);
                }
                Bundle bundle = new Bundle();
                // The caller reads the URL under the key profilePicUrl.
                bundle.putString("profilePicUrl", response.getData().url);
                callback.onComplete(bundle);
            }

            @Override
            protected void onFailure(ApiResponse<ProfilePhotoInfo> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void updatePushToken(String pushToken, final MSmartCallback callback) {
        // The push token is sent to the server only; nothing is kept locally.
        userApi.updatePushToken(pushToken).execute(new ApiRequest<Void>() {
            @Override
            protected void onSuccess(ApiResponse<Void> response) {
                callback.onComplete();
            }

            @Override
            protected void onFailure(ApiResponse<Void> response) {
                callback.onError(BundleHelper.toErrorMessage(response));
            }
        });
    }

    @Override
    public void checkOTAFirmware(String version, final MSmartDataCallback<Bundle> callback) {

        Logger.debug("MSmartUserManagerImpl", "checkOTAFirmware version:" + version);

        // The firmware check runs as one blocking request in a background task. firmwareBundle
        // carries the data from doInBackground to onPostExecute, and it stays null when the
        // request fails.
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            private Bundle firmwareBundle;

            @Override
            protected MSmartErrorMessage doInBackground(Void... params) {
                // The result is handed to onPostExecute, which calls the callback on the main
                // thread.
                Result<FirmwareInfo> firmwareInfoResult = userApi.checkFirmware(version).execute(null);
                ApiResponse<FirmwareInfo> response = firmwareInfoResult.get();
                if (response.isSuccess()) {
                    FirmwareInfo firmwareInfo = response.getData();
                    Bundle bundle = new Bundle();
                    // The callback's Bundle has the keys url and wifi_info, both copied from
                    // FirmwareInfo.
                    bundle.putString("url", firmwareInfo.getUrl());
                    bundle.putString("wifi_info", firmwareInfo.getWifiInfo());
                    firmwareBundle = bundle;
                } else {
                    // The same failed response is read again from the Result to build the error
                    // message.
                    return BundleHelper.toErrorMessage(firmwareInfoResult.get());
                }
                // Null means success, and firmwareBundle holds the data for onComplete.
                return null;
            }

            @Override
            protected void onPostExecute(final MSmartErrorMessage errorMessage) {
                super.onPostExecute(errorMessage);
                if (errorMessage == null) {
                    callback.onComplete(firmwareBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void loginWithSession(final String sessionID, final String encryptedData, final String accountName, final MSmartCallback callback) {
        // No network request is made. A session the caller already holds is restored from the
        // given id, account name and encrypted data, and then the same login event is routed as in
        // the other login flows.
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            @Override
            protected MSmartErrorMessage doInBackground(Void... params) {

                // The caller's values go straight into AppConfig; only encryptedData is
                // transformed.
                AppConfig.getInstance().setSessionId(sessionID);
                AppConfig.getInstance().setAccountName(accountName);
                // The security key is derived from encryptedData and the app key, as the other
                // logins derive it from the server's encryptedKey.
                String key = EncodeAndDecodeUtils.getInstance()
                        .daesWithKey(encryptedData, AppConfig.getInstance().getAppKey());
                AppConfig.getInstance().setSecurityKey(key);

                //分发登录成功事件
                MSmartEvent event = new MSmartEvent(4097, "Login success");
                MSmartErrorMessage ret = EventDispatcher.getInstance().routeEvent(event);
                // If routing fails, the restored session is rolled back and the routing error is
                // passed to onError.
                if (ret != null && ret.getErrorCode() != 0) {
                    AppConfig.getInstance().setTokenValid(false);
                    AppConfig.getInstance().setAccountName(null);
                    AppConfig.getInstance().setSessionId(null);
                    return ret;
                } else {
                    AppConfig.getInstance().setTokenValid(true);
                }
                return null;
            }

            @Override
            protected void onPostExecute(final MSmartErrorMessage errorMessage) {
                super.onPostExecute(errorMessage);
                // Null means the session was restored and the event was routed without error.
                if (errorMessage == null) {
                    callback.onComplete();
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
