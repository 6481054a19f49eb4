/*
 * Base for decoders that ResponseTask creates with newInstance, so each subclass needs an
 * accessible no-argument constructor.
 */
package com.branoro.msmartsdk.access.local.codec;

import com.branoro.msmartsdk.access.protocol.LanMessage;

public abstract class Response {
    public abstract Response parse(LanMessage message);
}
