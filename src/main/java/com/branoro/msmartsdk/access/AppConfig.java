/*
 * Holds process-wide SDK settings in one eagerly created instance. These are the app identity
 * passed to init and the session state that request code reads: session id, security key, account
 * name, token flag and current family. init must run before getContext or setCurrentFamilyId is
 * used, because both depend on the stored Context. init also clears the token flag, security key
 * and session id, then reloads the current family id from PreferenceStore. Session fields are
 * volatile, so a value written on one thread is seen by readers on other threads.
 */
package com.branoro.msmartsdk.access;

import android.content.Context;

import com.branoro.msmartsdk.access.support.PreferenceStore;

/**
 * 应用配置
 */

public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private String appId;
    private String appKey;
    private String source;
    private String version;
    private Context context;
    private volatile String sessionId;
    private volatile String securityKey;
    /**
     * Starts as "" and setAccountName maps null to "", so getAccountName never returns null.
     */
    private volatile String accountName = "";
    private volatile boolean tokenValid;
    private boolean debugEnabled;
    private volatile String currentFamilyId;
    private volatile boolean updatingFamily;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String source, String version) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.source = source;
        this.version = version;
        this.tokenValid = false;
        this.securityKey = null;
        this.sessionId = null;
        this.currentFamilyId = null;
        // The stored id replaces the null set just above; it falls back to "" when nothing was
        // saved.
        this.currentFamilyId = (String) PreferenceStore.get(context, "current_family_id", "");
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSource() {
        return source;
    }

    public String getVersion() {
        return version;
    }

    public Context getContext() {
        return context;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isTokenValid() {
        return tokenValid;
    }

    public void setTokenValid(boolean tokenValid) {
        this.tokenValid = tokenValid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName == null ? "" : accountName;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isUpdatingFamily() {
        return updatingFamily;
    }

    public void setUpdatingFamily(boolean updatingFamily) {
        this.updatingFamily = updatingFamily;
    }

    /**
     * Writes through to PreferenceStore with the Context from init, so the id is reloaded by the
     * next init.
     */
    public void setCurrentFamilyId(String familyId) {
        this.currentFamilyId = familyId;
        PreferenceStore.put(context, "current_family_id", familyId);
    }

    public String getCurrentFamilyId() {
        return currentFamilyId;
    }
}
