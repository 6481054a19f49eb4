/*
 * A single callback through which each Request is handed over for handling.
 */
package cn.raltero.framework.request;

import cn.raltero.framework.net.Request;

/** Takes requests and answers them, from the server or from what it keeps. */
public interface RequestProcessor {
	void process(Request request);
}
