/*
 * Filled by a processor through the setters on a worker thread, then read by the screen's hooks on
 * the main thread through any of the alias getters.
 */
package cn.weldabex.lib.net;

/**
 * The answer to a request: result code 0 is success; the description is the server's (or the
 * error's) message; the data is what the processor parsed. Callers read each under several names.
 */
public class ApiResponse {
	/**
	 * Starts at 0, which reads as success, so a processor that sets no code reports success;
	 * BaseActivity.execute sets -1 when the processor throws.
	 */
	private int resultCode;
	private String resultDesc;
	/**
	 * Stays null unless the processor sets it, on failure as well.
	 */
	private Object resultData;

	public int getResultCode() {
		return resultCode;
	}

	public int getCode() {
		return resultCode;
	}

	public int getStatus() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public String getMessage() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public Object getResultData() {
		return resultData;
	}

	public Object getData() {
		return resultData;
	}

	public void setResultData(Object resultData) {
		this.resultData = resultData;
	}
}
