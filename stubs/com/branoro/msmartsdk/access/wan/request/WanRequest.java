/*
 * Stand-in for the smart-device SDK's connection to its cloud (the smart-device cloud can't be
 * had): every request goes unanswered, with the code -1 and a message that says so; a caller's
 * callback hears it on the main thread, and the result is there at once.
 */
package com.branoro.msmartsdk.access.wan.request;

import android.os.Handler;
import android.os.Looper;

import com.branoro.msmartsdk.common.net.http.ApiRequestBuilder;
import com.branoro.msmartsdk.common.net.http.ApiResponse;
import com.branoro.msmartsdk.common.net.http.BaseResponse;
import com.branoro.msmartsdk.common.net.http.RequestCallback;
import com.branoro.msmartsdk.common.net.http.Result;

public class WanRequest<T> {
	/** What the cloud's stand-in says to every request. */
	public static final String NOT_AVAILABLE = "The smart-device cloud is not available";

	private final ApiRequestBuilder request;

	public WanRequest(ApiRequestBuilder request, BaseResponse<T> parser, byte encryptType) {
		this.request = request;
	}

	public Result<T> execute(final RequestCallback<T> callback) {
		final ApiResponse<T> answer = new ApiResponse<T>(-1, 0, NOT_AVAILABLE, null);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onNoAnswer(answer);
				}
			});
		}
		return new Result<T>(answer);
	}
}
