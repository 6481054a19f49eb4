package com.zensaro.sdk.core.data.store;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored settings (shake to open, clear the black list, the tags), kept on the device. */
public final class Config
{
    private static Context context;
    private static SharedPreferences preferences;

    public static synchronized void init(Context appContext)
    {
        context = appContext;
    }

    public static synchronized void load()
    {
        if (preferences == null && context != null) preferences = context.getSharedPreferences("lock_sdk_config", Context.MODE_PRIVATE);
    }

    public static synchronized boolean getBoolean(String key)
    {
        return preferences != null && preferences.getBoolean(key, false);
    }

    public static synchronized void putBoolean(String key, boolean value)
    {
        if (preferences != null) preferences.edit().putBoolean(key, value).apply();
    }

    public static synchronized String getString(String key)
    {
        return preferences == null ? null : preferences.getString(key, null);
    }

    public static synchronized void putString(String key, String value)
    {
        if (preferences != null) preferences.edit().putString(key, value).apply();
    }
}
