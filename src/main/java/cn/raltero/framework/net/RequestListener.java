/*
 * The default methods route both outcomes into onRequestFinish, so a listener overrides only what
 * it needs and none is required.
 */
package cn.raltero.framework.net;

/**
 * Hears the answers to requests. An answer comes to onResponse, a failure on the way to onError;
 * a listener that takes both in one place implements onRequestFinish.
 */
public interface RequestListener {
	default void onResponse(Request request, Response response) {
		onRequestFinish(request, response);
	}

	default void onError(Request request, Response response) {
		onRequestFinish(request, response);
	}

	default void onRequestFinish(Request request, Response response) {
	}

	default void onRequestUpdate(Request request, Response response) {
	}
}
