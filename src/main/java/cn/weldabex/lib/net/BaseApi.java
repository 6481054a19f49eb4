package cn.weldabex.lib.net;

/** Base of the old generation's API classes: each one is the processor of its requests. */
public abstract class BaseApi implements RequestProcessor {
}
