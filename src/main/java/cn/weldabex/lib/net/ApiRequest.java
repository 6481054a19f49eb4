/*
 * An immutable value built by BaseActivity.sendRequest; BaseActivity.execute calls the processor
 * with it, and every getter returns one of the three fields.
 */
package cn.weldabex.lib.net;

/**
 * One request: the action id that names what to do, the data it carries and the processor that
 * does it. Callers read the action id and the data under several names; each pair is one value.
 */
public class ApiRequest {
	private final int actionId;
	private final Object requestData;
	private final RequestProcessor processor;

	/**
	 * All three are stored as given and nothing is checked; a null processor makes execute's call
	 * throw, which becomes result code -1.
	 */
	public ApiRequest(RequestProcessor processor, int actionId, Object requestData) {
		this.processor = processor;
		this.actionId = actionId;
		this.requestData = requestData;
	}

	/**
	 * getActionId, getRequestId, getRequestCode, getActionCode and getCode all return the same id,
	 * so a screen may compare any of them.
	 */
	public int getActionId() {
		return actionId;
	}

	public int getRequestId() {
		return actionId;
	}

	public int getRequestCode() {
		return actionId;
	}

	public int getActionCode() {
		return actionId;
	}

	public int getCode() {
		return actionId;
	}

	public Object getRequestData() {
		return requestData;
	}

	public Object getData() {
		return requestData;
	}

	public Object getParam() {
		return requestData;
	}

	public Object getParams() {
		return requestData;
	}

	public RequestProcessor getProcessor() {
		return processor;
	}
}
