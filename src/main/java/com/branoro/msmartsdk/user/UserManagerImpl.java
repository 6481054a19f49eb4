/*
 * Public user-account entry point: it validates arguments, checks for a session where one is
 * needed, and forwards each call to a delegate on the Android main thread. Invalid arguments throw
 * IllegalArgumentException synchronously on the caller's thread, before anything is posted. A call
 * made on the main thread runs the delegate immediately. A call from another thread is posted to a
 * main-looper Handler, so the method returns before the delegate starts. Operations that need a
 * session first call checkLoggedIn, which reports error 5889 through the callback and stops the
 * call when AppConfig reports the token invalid.
 */
package com.branoro.msmartsdk.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branoro.msmartsdk.access.util.AccountValidator;
import com.branoro.msmartsdk.access.common.ThreadChecker;
import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.openapi.MSmartUserManager;
import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

import java.io.File;

public class UserManagerImpl implements MSmartUserManager {

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread in posting
     * order. It carries both the forwarded delegate calls from other threads and checkLoggedIn's
     * error reports.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Does the actual account work. It is a class with the same simple name in the account
     * subpackage, hence the fully qualified name. Each public method ends by forwarding to it with
     * unchanged arguments.
     */
    private final MSmartUserManager delegate = new com.branoro.msmartsdk.user.account.UserManagerImpl();

    @Override
    public void getVerifyCodeBySMS(final String account, final String type, final MSmartCallback callback) {

        // Unlike the other methods, the account is checked with AccountValidator rather than only
        // for emptiness. type must also be non-empty and callback non-null, and the exception
        // message echoes both account and type.
        if (!AccountValidator.isValid(account) || TextUtils.isEmpty(type) || callback == null) {
            throw new IllegalArgumentException("Illegal params:" + account + " type:" + type);
        }

        // The main-thread branch calls the delegate synchronously. In the other branch the same
        // call is wrapped in a Runnable, so any exception the delegate throws surfaces on the main
        // thread rather than to this caller.
        if (ThreadChecker.isMainThread()) {
            delegate.getVerifyCodeBySMS(account, type, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getVerifyCodeBySMS(account, type, callback);
                }
            });
        }
    }


    @Override
    public void registerWithMobileNum(final String mobile,
                                             final String password,
                                             final String verifyCode,
                                             final String nickName,
                                             final MSmartCallback callback) {

        // nickName is the one argument left unchecked, so it may reach the delegate null or empty.
        if (TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(verifyCode) || callback == null) {

            throw new IllegalArgumentException("Illegal params!");
        }

        if (ThreadChecker.isMainThread()) {
            delegate.registerWithMobileNum(mobile, password, verifyCode, nickName, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.registerWithMobileNum(mobile, password, verifyCode, nickName, callback);
                }
            });
        }
    }

    @Override
    public void registerWithEmail(final String email,
                                         final String password,
                                         final String nickName,
                                         final MSmartCallback callback) {

        // As with mobile registration, nickName passes through unchecked.
        if (TextUtils.isEmpty(email)
                ||TextUtils.isEmpty(password) || callback == null) {

            throw new IllegalArgumentException("Illegal params!");
        }

        if (ThreadChecker.isMainThread()) {
            delegate.registerWithEmail(email, password, nickName, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.registerWithEmail(email, password, nickName, callback);
                }
            });
        }
    }

    @Override
    public void loginWithAccount(final String account,
                                        final String password,
                                        final Bundle bundle,
                                        final MSmartCallback callback) {

        // bundle holds optional extras and is not checked; only account, password and callback are
        // required.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (ThreadChecker.isMainThread()) {
            delegate.loginWithAccount(account, password, bundle, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.loginWithAccount(account, password, bundle, callback);
                }
            });
        }
    }

    @Override
    public void loginWithThirdUser(final String uuId,
                                          final String usId,
                                          final int userType,
                                          final Bundle extraData,
                                          final MSmartDataCallback<Bundle> callback) {

        // userType is forwarded whatever its int value, and extraData may be null.
        if (TextUtils.isEmpty(uuId)
                || TextUtils.isEmpty(usId) || callback == null) {

            throw new IllegalArgumentException("Illegal params!");
        }

        if (ThreadChecker.isMainThread()) {
            delegate.loginWithThirdUser(uuId, usId, userType, extraData, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.loginWithThirdUser(uuId, usId, userType, extraData, callback);
                }
            });
        }
    }

    @Override
    public void loginSDKWithAccount(final String appKey,
                                           final String secretKey,
                                           final String appUserName,
                                           final Bundle extra,
                                           final MSmartDataCallback<Bundle> callback) {
        // Only appKey, appUserName and callback are validated; secretKey and extra are forwarded
        // as given.
        if (TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(appUserName) || callback == null) {

            throw new IllegalArgumentException("Illegal params!");
        }

        if (ThreadChecker.isMainThread()) {
            delegate.loginSDKWithAccount(appKey, secretKey, appUserName, extra, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.loginSDKWithAccount(appKey, secretKey, appUserName, extra, callback);
                }
            });
        }
    }

    @Override
    public void logout() {

        // Takes no arguments and performs neither validation nor a login check, yet it is still
        // routed to the main thread like the other calls.
        if (ThreadChecker.isMainThread()) {
            delegate.logout();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.logout();
                }
            });
        }
    }

    @Override
    public String getUserID() {

        // Runs on the calling thread without posting, so it returns whatever the delegate holds at
        // that moment, even while posted calls are still pending.
        return delegate.getUserID();
    }

    @Override
    public void resetPwdByEmail(final String email, final MSmartCallback callback) {

        if (TextUtils.isEmpty(email) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (ThreadChecker.isMainThread()) {
            delegate.resetPwdByEmail(email, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.resetPwdByEmail(email, callback);
                }
            });
        }
    }

    @Override
    public void resetPwdByPhone(final String mobile,
                                       final String verifyCode,
                                       final String newPwd,
                                       final MSmartCallback callback) {

        // All three strings and the callback must be non-empty. No login check follows, since
        // resetting by phone works without a session.
        if (TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(verifyCode)
                || TextUtils.isEmpty(newPwd) || callback == null) {

            throw new IllegalArgumentException("Illegal params!");
        }

        if (ThreadChecker.isMainThread()) {
            delegate.resetPwdByPhone(mobile, verifyCode, newPwd, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.resetPwdByPhone(mobile, verifyCode, newPwd, callback);
                }
            });
        }
    }

    @Override
    public void modifyPassword(final String oldPassword,
                                      final String newPassword,
                                      final MSmartCallback callback) {

        if (TextUtils.isEmpty(oldPassword)
                || TextUtils.isEmpty(newPassword) || callback == null) {

            throw new IllegalArgumentException("Illegal params!");
        }

        // Argument checks come first, so bad arguments throw even when no user is logged in. With
        // an invalid session, checkLoggedIn has already queued or delivered error 5889, and the
        // delegate is never called.
        if (!checkLoggedIn(callback)) {
            return;
        }


        if (ThreadChecker.isMainThread()){
            delegate.modifyPassword(oldPassword, newPassword, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.modifyPassword(oldPassword, newPassword, callback);
                }
            });
        }
    }

    @Override
    public void searchUserByAccount(final String searchKey,
                                           final MSmartDataCallback<Bundle> callback) {

        if (TextUtils.isEmpty(searchKey) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        // Searching needs a session, so the same early return applies as in modifyPassword.
        if (!checkLoggedIn(callback)) {
            return;
        }

        if (ThreadChecker.isMainThread()) {
            delegate.searchUserByAccount(searchKey, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.searchUserByAccount(searchKey, callback);
                }
            });
        }
    }

    @Override
    public void modifyUserMobile(final String mobile,
                                        final String verifyCode,
                                        final String newMobile,
                                        final MSmartCallback callback) {

        if (TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(verifyCode)
                || TextUtils.isEmpty(newMobile) || callback == null) {

            throw new IllegalArgumentException("Illegal params!");
        }

        // A logged-out caller gets onError with 5889 instead of an exception, because the
        // arguments above were valid.
        if (!checkLoggedIn(callback)) {
            return;
        }

        if (ThreadChecker.isMainThread()) {
            delegate.modifyUserMobile(mobile, verifyCode, newMobile, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.modifyUserMobile(mobile, verifyCode, newMobile, callback);
                }
            });
        }
    }

    @Override
    public void updateUserSession(final MSmartCallback callback) {

        // The callback is the only input. It is needed both by the delegate and by checkLoggedIn
        // to report a missing login.
        if (callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLoggedIn(callback)) {
            return;
        }

        if (ThreadChecker.isMainThread()) {
            delegate.updateUserSession(callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.updateUserSession(callback);
                }
            });
        }
    }

    @Override
    public void modifyUserInfo(final String userNickname,
                                      final boolean isParent,
                                      final String userSex,
                                      final String userAge,
                                      final String userAddress,
                                      final String userTelePhone,
                                      final MSmartCallback callback) {

        // Only the callback is required. Every profile field, including isParent, is forwarded as
        // given, so null or empty values reach the delegate unchanged.
        if (callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLoggedIn(callback)) {
            return;
        }

        if (ThreadChecker.isMainThread()) {
            delegate.modifyUserInfo(userNickname, isParent, userSex, userAge, userAddress, userTelePhone, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.modifyUserInfo(userNickname, isParent, userSex, userAge, userAddress, userTelePhone, callback);
                }
            });
        }
    }

    @Override
    public void uploadUserProfilePhoto(final String photoPath,
                                              final MSmartDataCallback<Bundle> callback) {

        if (TextUtils.isEmpty(photoPath) || callback == null)   {
            throw new IllegalArgumentException("Illegal params!");
        }

        // The login check runs before the file checks. A logged-out caller therefore gets an
        // onError report even for a missing or oversized file, while a logged-in caller gets an
        // exception for those.
        if (!checkLoggedIn(callback)) {
            return;
        }

        File photoFile = new File(photoPath);

        // Existence is tested on the calling thread at call time. The delegate later receives the
        // path string, not this File object.
        if (!photoFile.exists()) {
            throw new IllegalArgumentException("File not exists!");
        }

        //200K
        if (photoFile.length() > 200 * 1024) {
            // The limit is 200 * 1024 = 204800 bytes: a 204800-byte file passes, and a 204801-byte
            // file throws.
            throw new IllegalArgumentException("Image size exceeds the maximum!");
        }

        if (ThreadChecker.isMainThread()) {
            delegate.uploadUserProfilePhoto(photoPath, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.uploadUserProfilePhoto(photoPath, callback);
                }
            });
        }
    }

    @Override
    public void updatePushToken(final String mobileType, final MSmartCallback callback) {

        if (TextUtils.isEmpty(mobileType) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        // The push-token update is skipped entirely without a session; mobileType must be
        // non-empty to get this far.
        if (!checkLoggedIn(callback)) {
            return;
        }

        if (ThreadChecker.isMainThread()) {
            delegate.updatePushToken(mobileType, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.updatePushToken(mobileType, callback);
                }
            });
        }
    }

    @Override
    public void checkOTAFirmware(final String deviceId,
                                        final MSmartDataCallback<Bundle> callback) {

        // Only deviceId is validated here, not callback. checkLoggedIn skips its error report when
        // callback is null, so a null callback with no session simply returns.
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLoggedIn(callback)) {
            return;
        }

        if (ThreadChecker.isMainThread()) {
            delegate.checkOTAFirmware(deviceId, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.checkOTAFirmware(deviceId, callback);
                }
            });
        }
    }

    @Override
    public void loginWithSession(String account, String sessionId, String platform, final MSmartCallback callback) {

        // All three strings and the callback must be non-empty. The parameters are not declared
        // final, but the Runnable can capture them because none is reassigned.
        if (TextUtils.isEmpty(account)
            || TextUtils.isEmpty(sessionId)
            || TextUtils.isEmpty(platform) || callback == null) {

            throw new IllegalArgumentException("Illegal params!");
        }

        if (ThreadChecker.isMainThread()) {
            delegate.loginWithSession(account, sessionId, platform, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.loginWithSession(account, sessionId, platform, callback);
                }
            });
        }
    }

    // Reports a "not logged in" error to the callback on the main thread and returns false when no user is logged in.
    private boolean checkLoggedIn(final MSmartErrorCallback callback) {

        // The logged-in state is read from AppConfig's token validity at call time, on whichever
        // thread made the call.
        if (!AppConfig.getInstance().isTokenValid()) {
            if (callback != null) {

                // onError runs directly when already on the main thread and is posted otherwise,
                // so the report always arrives on the main thread.
                if (ThreadChecker.isMainThread()) {

                    callback.onError(new MSmartErrorMessage(5889, "User not login, please login first!", null));

                } else {

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            callback.onError(new MSmartErrorMessage(5889, "User not login, please login first!", null));
                        }
                    });
                }
            }
            // Returns false even when callback is null and nothing was reported. Callers then
            // return without touching the delegate.
            return false;
        }

        return true;
    }
}
