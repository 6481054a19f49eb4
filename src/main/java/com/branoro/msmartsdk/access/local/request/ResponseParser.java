/*
 * Base for turning a reply `LanMessage` into a typed result. Subclasses implement `parse` and may
 * set `key`, which becomes the result's message.
 */
package com.branoro.msmartsdk.access.local.request;

import com.branoro.msmartsdk.access.protocol.LanMessage;

public abstract class ResponseParser<Result> {
    protected String key;
    protected int count = 0;
    protected final Class<Result> resultClass;

    public ResponseParser(Class<Result> resultClass) {
        this.resultClass = resultClass;
    }

    /**
     * Returning null or throwing makes `buildResult` report code 4611.
     */
    protected abstract Result parse(LanMessage response) throws IllegalAccessException, InstantiationException;

    /**
     * Null unless a subclass sets it.
     */
    public String getKey() {
        return key;
    }
}
