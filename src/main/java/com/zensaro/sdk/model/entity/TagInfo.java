package com.zensaro.sdk.model.entity;

/** A tag (card) id a lock of kind 2 is given, and the lock's id. */
public class TagInfo
{
    public int devId;
    public int tagId;
}
