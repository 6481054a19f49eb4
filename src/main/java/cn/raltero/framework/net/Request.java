/*
 * A plain holder that the caller fills and hands to a processor; the processor reads the id and
 * data to build the call and reports to the listener unless cancel came first. All the id
 * accessors read and write one field, as do all the data accessors, so setCode(3) makes getType()
 * and getWhat() return 3.
 */
package cn.raltero.framework.net;

/**
 * One call to a processor: who asks (the tag, normally the caller's class name), which call (the
 * id, read under each of its names), its data and the listener that hears the answer.
 */
public class Request {
	private final String tag;
	/**
	 * 0 until one of the setters is called.
	 */
	private int id;
	private Object data;
	private RequestListener listener;
	/**
	 * Read only when the answer is delivered; a canceled request is still sent.
	 */
	private boolean canceled;

	public Request(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getActionId() {
		return id;
	}

	public void setActionId(int id) {
		this.id = id;
	}

	public int getCode() {
		return id;
	}

	public void setCode(int id) {
		this.id = id;
	}

	public int getRequestCode() {
		return id;
	}

	public int getRequestId() {
		return id;
	}

	public int getWhat() {
		return id;
	}

	public int getCmdId() {
		return id;
	}

	public int getBusinessId() {
		return id;
	}

	public int getType() {
		return id;
	}

	public void setType(int id) {
		this.id = id;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getRequestData() {
		return data;
	}

	public Object getParams() {
		return data;
	}

	public void setParams(Object data) {
		this.data = data;
	}

	public Object getBody() {
		return data;
	}

	public Object getExtra() {
		return data;
	}

	public RequestListener getListener() {
		return listener;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/** A canceled request's answer reaches no listener. */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
