package com.zensaro.sdk.core.controller.base;

import android.content.Context;

/** What a controller is made with: the app's context. */
public class ControllerConfig
{
    public final Context context;

    public ControllerConfig(Context context)
    {
        this.context = context.getApplicationContext();
    }
}
