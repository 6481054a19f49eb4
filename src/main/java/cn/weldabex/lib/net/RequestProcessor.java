/*
 * BaseActivity.execute calls process on a pool thread; any Exception thrown becomes result code
 * -1.
 */
package cn.weldabex.lib.net;

/**
 * Does the work of a request on a worker thread: it reads the request's action id and data, and
 * fills the response with a result code, a description and the parsed data.
 */
public interface RequestProcessor {
	void process(ApiRequest request, ApiResponse response) throws Exception;
}
