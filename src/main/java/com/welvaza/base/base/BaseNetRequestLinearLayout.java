package com.welvaza.base.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.RequestListener;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.request.RequestProcessor;

/**
 * A part of a screen that sends the framework's requests itself. Every answer comes to its answer
 * hooks (onProcessResult, onRequestResult, onRequestSuccess), a failure on the way to its failure
 * hooks (onProcessError, onRequestFailure, onRequestError), on the main thread.
 */
public class BaseNetRequestLinearLayout extends LinearLayout {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	protected Context mContext;

	public BaseNetRequestLinearLayout(Context context) {
		super(context);
		mContext = context;
	}

	public BaseNetRequestLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public Request sendRequest(RequestProcessor processor, int actionId, Object data) {
		Request request = new Request(getClass().getName());
		request.setId(actionId);
		request.setData(data);
		request.setListener(answers);
		processor.process(request);
		return request;
	}

	public Request processNetAction(RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	public Request processLocalAction(RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	/** A request that its processor answers from what it keeps (the processor tells by the action). */
	public Request sendCacheRequest(RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	private final RequestListener answers = new RequestListener() {
		@Override
		public void onResponse(final Request request, final Response response) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					onProcessResult(request, response);
					onRequestResult(request, response);
					onRequestSuccess(request, response);
				}
			});
		}

		@Override
		public void onError(final Request request, final Response response) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					onProcessError(request, response);
					onRequestFailure(request, response);
					onRequestError(request, response);
				}
			});
		}
	};

	protected void onProcessResult(Request request, Response response) {
	}

	protected void onRequestResult(Request request, Response response) {
	}

	protected void onRequestSuccess(Request request, Response response) {
	}

	protected void onProcessError(Request request, Response response) {
	}

	protected void onRequestFailure(Request request, Response response) {
	}

	protected void onRequestError(Request request, Response response) {
	}

	protected void showToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
}
