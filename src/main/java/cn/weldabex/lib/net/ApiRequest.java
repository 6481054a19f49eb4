package cn.weldabex.lib.net;

/**
 * One request: the action id that names what to do, the data it carries and the processor that
 * does it.
 */
public class ApiRequest {
	private final int actionId;
	private final Object requestData;
	private final RequestProcessor processor;

	public ApiRequest(RequestProcessor processor, int actionId, Object requestData) {
		this.processor = processor;
		this.actionId = actionId;
		this.requestData = requestData;
	}

	public int getActionId() {
		return actionId;
	}

	public Object getRequestData() {
		return requestData;
	}

	public RequestProcessor getProcessor() {
		return processor;
	}
}
