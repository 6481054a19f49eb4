/*
 * Connects ResponseParser to the Response decoders. parse calls execute, which builds a fresh
 * instance of the inherited resultClass by reflection, runs that instance's parse and casts the
 * result to Result.
 */
package com.branoro.msmartsdk.access.local.codec;

import com.branoro.msmartsdk.access.protocol.LanMessage;
import com.branoro.msmartsdk.access.local.request.ResponseParser;

public class ResponseTask <Result extends Response> extends ResponseParser {
    public ResponseTask(Class cls) {
        super(cls);
    }

    @Override
    protected Object parse(LanMessage message) throws IllegalAccessException, InstantiationException {
        return execute(message);
    }

    protected Result execute(LanMessage message) throws IllegalAccessException, InstantiationException {
        // Returns null when no result class was supplied. Reflection failures pass to the caller
        // as the declared exceptions.
        if (resultClass != null) {
            return (Result) ((Response) resultClass.newInstance()).parse(message);
        }

        return null;
    }
}
