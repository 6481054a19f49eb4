package com.zensaro.sdk.model.entity;

/**
 * One attempt to open a lock: the session it ran in, the lock, when it started and ended and its
 * error code (0 for opened).
 */
public class OpenRecord
{
    private String session;
    private int devId;
    private String deviceName;
    private long startTime;
    private long endTime;
    private int errorCode;

    public void setSession(String session)
    {
        this.session = session;
    }

    public void setDevId(int devId)
    {
        this.devId = devId;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }
}
