/*
 * A mutable result that HttpProcessor fills and passes to the listener; each field has several
 * accessor names over one value, so setResultCode(-1) is what getStatus() returns.
 */
package cn.raltero.framework.net;

import com.android.volley.t;

/**
 * The answer to a request: its code (0 is success), message, data and, when the call failed on
 * the way, the error. Each is read and set under each of its names.
 */
public class Response {
	/**
	 * 0 by default, so an answer counts as success until a step sets another code; HttpProcessor
	 * sets -1 for unparsable text and for failures.
	 */
	private int code;
	private String message;
	private Object data;
	/**
	 * Set only on failures; null for any answer that arrived.
	 */
	private t error;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getResultCode() {
		return code;
	}

	public void setResultCode(int code) {
		this.code = code;
	}

	public int getStatus() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResultDesc() {
		return message;
	}

	public void setResultDesc(String message) {
		this.message = message;
	}

	public String getResultMessage() {
		return message;
	}

	public String getBody() {
		return message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getResultData() {
		return data;
	}

	public void setResultData(Object data) {
		this.data = data;
	}

	public t getError() {
		return error;
	}

	public void setError(t error) {
		this.error = error;
	}
}
