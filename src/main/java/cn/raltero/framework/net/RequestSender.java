/*
 * HttpProcessor implements it and sends past its own request steps.
 */
package cn.raltero.framework.net;

/** Sends requests to the server. */
public interface RequestSender {
	void send(Request request);
}
