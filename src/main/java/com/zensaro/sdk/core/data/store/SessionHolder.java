package com.zensaro.sdk.core.data.store;

import java.util.UUID;

/** The SDK's session: one id for the time the app runs, written on each open record. */
public final class SessionHolder
{
    private static final SessionHolder INSTANCE = new SessionHolder();

    private final String session = UUID.randomUUID().toString();

    public static SessionHolder get()
    {
        return INSTANCE;
    }

    public String getSession()
    {
        return session;
    }
}
