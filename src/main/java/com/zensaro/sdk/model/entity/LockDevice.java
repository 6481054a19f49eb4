package com.zensaro.sdk.model.entity;

/**
 * A Bluetooth lock as the SDK knows it: its address, kind, id, firmware, signal (key), name and
 * the password that opens it.
 */
public class LockDevice
{
    private String mac;
    private int type;
    private int id;
    private int firmware;
    private int key;
    private String name;
    private String password;

    public void copyFrom(LockDevice other)
    {
        mac = other.mac;
        type = other.type;
        id = other.id;
        firmware = other.firmware;
        key = other.key;
        name = other.name;
        password = other.password;
    }

    public String getMac()
    {
        return mac;
    }

    public void setMac(String mac)
    {
        this.mac = mac;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getFirmware()
    {
        return firmware;
    }

    public void setFirmware(int firmware)
    {
        this.firmware = firmware;
    }

    public void setKey(int key)
    {
        this.key = key;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
