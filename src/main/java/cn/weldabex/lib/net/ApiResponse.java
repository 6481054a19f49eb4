package cn.weldabex.lib.net;

/**
 * The answer to a request: result code 0 is success; the description is the server's (or the
 * error's) message; the data is what the processor parsed.
 */
public class ApiResponse {
	private int resultCode;
	private String resultDesc;
	private Object resultData;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public Object getResultData() {
		return resultData;
	}

	public void setResultData(Object resultData) {
		this.resultData = resultData;
	}
}
