/*
 * A request moves down a fixed chain: process reaches executeRequest through the handing-on steps,
 * and executeRequest asks the getter chains for the method, URL, headers, body and parameters,
 * builds the HTTP request and queues it on BaseApplication. Answers come back on the listeners
 * made there: text goes through processResponse's parsing chain and then to deliverResponse,
 * failures through processError and then deliverError. lastSent is the only state, shared by all
 * requests of one processor.
 */
package cn.raltero.framework.net;

import cn.raltero.framework.application.BaseApplication;
import cn.raltero.framework.request.RequestProcessor;

import com.android.volley.Request.Method;
import com.android.volley.m;
import com.android.volley.t;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers requests over HTTP. process() hands a request to the processor's own step (each API
 * class names it its own way: handleRequest, dispatch, ...), which sends it with executeRequest
 * (or answers it itself with deliverResponse). Sending asks the processor for the HTTP method,
 * URL, headers, body and parameters of the request's id; the answer's text goes to
 * processResponse, then to the request's listener. An API class overrides one method of each
 * kind; the others of that kind hand on to it.
 */
public abstract class HttpProcessor implements RequestSender, RequestProcessor {

	// ---- taking a request: each step hands on to the next, the last sends it

	@Override
	public void process(Request request) {
		processRequest(request);
	}

	public void processRequest(Request request) {
		execute(request);
	}

	public void execute(Request request) {
		dispatch(request);
	}

	public void dispatch(Request request) {
		dispatchRequest(request);
	}

	protected void dispatchRequest(Request request) {
		handleRequest(request);
	}

	protected void handleRequest(Request request) {
		startRequest(request);
	}

	public void startRequest(Request request) {
		prepareRequest(request);
	}

	protected void prepareRequest(Request request) {
		onResult(request);
	}

	protected void onResult(Request request) {
		onRequest(request);
	}

	protected void onRequest(Request request) {
		// The last link; an earlier link that is overridden without calling on stops the request
		// before it is sent.
		executeRequest(request);
	}

	// ---- what a request is made of, by the request's id and data

	/** The HTTP method: Volley's Method.GET (0) or Method.POST (1). */
	public int getMethod(int id, Object data) {
		return getRequestMethod(id, data);
	}

	public int getRequestMethod(int id, Object data) {
		return getHttpMethod(id, data);
	}

	public int getHttpMethod(int id, Object data) {
		return getMode(id, data);
	}

	public int getMode(int id, Object data) {
		return getType(id, data);
	}

	public int getType(int id, Object data) {
		return getRequestType(id, data);
	}

	public int getRequestType(int id, Object data) {
		return getThreadType(id, data);
	}

	public int getThreadType(int id, Object data) {
		return getLoginMode(id, data);
	}

	public int getLoginMode(int id, Object data) {
		return getCacheType(id, data);
	}

	public int getCacheType(int id, Object data) {
		return getCacheMode(id, data);
	}

	public int getCacheMode(int id, Object data) {
		return getAuthType(id, data);
	}

	public int getAuthType(int id, Object data) {
		return getResponseType(id, data);
	}

	public int getResponseType(int id, Object data) {
		// The end of the method chain: with nothing overridden, every request is a GET.
		return Method.GET;
	}

	public String buildUrl(int id, Object data) {
		return getUrl(id, data);
	}

	public String getUrl(int id, Object data) {
		return getRequestUrl(id, data);
	}

	public String getRequestUrl(int id, Object data) {
		// The end of the URL chain; an API class returns the full URL for the id here or at an
		// earlier link.
		return null;
	}

	public Map<String, String> getRequestHeaders(int id, Object data) {
		return buildHeaders(id, data);
	}

	public Map<String, String> buildHeaders(int id, Object data) {
		return getHeaders(id, data);
	}

	public Map<String, String> getHeaders(int id, Object data) {
		return null;
	}

	/** The body; where it is empty a POST sends the parameters form-encoded. */
	public byte[] getRequestBody(int id, Object data) {
		return buildBody(id, data);
	}

	public byte[] buildBody(int id, Object data) {
		return getBody(id, data);
	}

	public byte[] getBody(int id, Object data) {
		// Null, the default, lets the parameters become the body of a POST.
		return null;
	}

	public Map<String, String> buildQueryParams(int id, Object data) {
		return getParams(id, data);
	}

	public Map<String, String> getParams(int id, Object data) {
		// The end of the parameter chain; null gives an empty query.
		return null;
	}

	// ---- sending

	/** Sends the request to the server, past the processor's own step. */
	@Override
	public void send(Request request) {
		// Unlike process, this skips the handing-on steps, so an override of dispatch or
		// handleRequest does not run.
		executeRequest(request);
	}

	public void sendRequest(Request request) {
		executeRequest(request);
	}

	protected void sendHttpRequest(Request request) {
		executeRequest(request);
	}

	protected void processNetworkRequest(Request request) {
		executeRequest(request);
	}

	protected void initRequest(Request request) {
		executeRequest(request);
	}

	/** The request that executeRequest last sent; lets the error step see one sent again. */
	private Request lastSent;

	protected void executeRequest(final Request request) {
		// Set before anything else, so a send made from inside processError shows up as lastSent
		// == request.
		lastSent = request;
		int id = request.getId();
		Object data = request.getData();
		int method = getMethod(id, data);
		String url = buildUrl(id, data);
		// A GET never asks for a body, so its parameters always go into the URL.
		byte[] body = method == Method.GET ? null : getRequestBody(id, data);
		if (body == null || body.length == 0) {
			String query = encode(buildQueryParams(id, data));
			if (method == Method.GET) {
				if (query.length() > 0) {
					// With the query x=1: "/a" becomes "/a?x=1", "/a?y=2" becomes "/a?y=2&x=1",
					// and "/a?" becomes "/a?x=1".
					url += url.indexOf('?') < 0 ? "?" + query
							: url.endsWith("?") || url.endsWith("&") ? query : "&" + query;
				}
				body = null;
			} else {
				// A POST with neither body nor parameters sends an empty body; the encoded query
				// is ASCII only, so the platform charset gives the same bytes.
				body = query.getBytes();
			}
		}
		// A one-element array, because the error listener must reach the object it is an argument
		// of, which does not yet exist when the listener is written.
		final m[] sent = new m[1];
		sent[0] = new m(method, url, getRequestHeaders(id, data), body,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						Response response = new Response();
						// A new Response starts with code 0; processResponse sets -1 only where
						// the text is not JSON.
						processResponse(request, text, response);
						// Delivered after parsing whatever the code, so a listener sees a -1
						// answer in onResponse too.
						deliverResponse(request, response);
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.VolleyError volleyError) {
						t error = (t) volleyError;
						Response response = new Response();
						response.setCode(-1);
						response.setError(error);
						// Read before processError, so it can be compared afterwards.
						String url = sent[0].h();
						// Cleared so that only an executeRequest call made during processError
						// sets it back to this request, which then holds back deliverError.
						lastSent = null;
						// The text is new String(error.a.b) when both are present, and otherwise
						// the error's message.
						processError(request, error.a != null && error.a.b != null
								? new String(error.a.b) : error.getMessage(), response);
						// a request that processError sent again or elsewhere answers from there
						if (url.equals(sent[0].h()) && lastSent != request) {
							deliverError(request, response);
						}
					}
				});
		BaseApplication.getInstance().addRequest(sent[0]);
	}

	private static String encode(Map<String, String> params) {
		// A null map gives an empty string; keys and values are URL-encoded as UTF-8, so {q: "a
		// b"} becomes q=a+b, and a null value is sent as the text null.
		StringBuilder query = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (query.length() > 0) {
						query.append('&');
					}
					query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8; this only turns the checked exception
				// into an unchecked one.
				throw new IllegalStateException(e);
			}
		}
		return query.toString();
	}

	// ---- answers

	/** The server's answer as text: parsed here and handed to the processor's parsing step. */
	protected void processResponse(Request request, String text, Response response) {
		try {
			onResponse(request, new JSONObject(text), response);
		} catch (JSONException e) {
			// Text that is not JSON still reaches the parsing chain, as an empty object with code
			// -1.
			response.setCode(-1);
			onResponse(request, new JSONObject(), response);
		}
	}

	protected void onResponse(Request request, JSONObject json, Response response) {
		parseResult(request, json, response);
	}

	protected void parseResult(Request request, JSONObject json, Response response) {
		parseResponse(request, json, response);
	}

	protected void parseResponse(Request request, JSONObject json, Response response) {
		handleResponse(request, json, response);
	}

	protected void handleResponse(Request request, JSONObject json, Response response) {
		processRespContent(request, json, response);
	}

	/**
	 * The end of the parsing chain: an API class reads the JSON into response here.
	 */
	protected void processRespContent(Request request, JSONObject json, Response response) {
	}

	/** A failure on the way (no answer, or an error status); response.getError() tells which. */
	protected void processError(Request request, String text, Response response) {
	}

	/** Hands the answer to the request's listener. */
	public void deliverResponse(Request request, Response response) {
		RequestListener listener = request.getListener();
		// A canceled request, or one with no listener, is answered silently; the network call
		// itself went ahead.
		if (listener != null && !request.isCanceled()) {
			listener.onResponse(request, response);
		}
	}

	protected void parseResponse(Request request, Response response) {
		deliverResponse(request, response);
	}

	protected void sendResponse(Request request, Response response) {
		deliverResponse(request, response);
	}

	protected void sendResult(Request request, Response response) {
		deliverResponse(request, response);
	}

	protected void deliver(Request request, Response response) {
		deliverResponse(request, response);
	}

	public void deliverError(Request request, Response response) {
		RequestListener listener = request.getListener();
		if (listener != null && !request.isCanceled()) {
			listener.onError(request, response);
		}
	}
}
