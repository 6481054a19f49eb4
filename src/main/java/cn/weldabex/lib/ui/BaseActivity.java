package cn.weldabex.lib.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the old generation's screens. sendRequest runs the request through its processor on a
 * worker thread and hands the answer to onResult on the main thread, unless the screen has been
 * destroyed by then.
 */
public class BaseActivity extends FragmentActivity {
	static final ExecutorService WORKERS = Executors.newCachedThreadPool();
	static final Handler MAIN = new Handler(Looper.getMainLooper());

	private boolean destroyed;

	public ApiRequest sendRequest(RequestProcessor processor, int actionId, Object data) {
		final ApiRequest request = new ApiRequest(processor, actionId, data);
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				final ApiResponse response = execute(request);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed) {
							onResult(request, response);
						}
					}
				});
			}
		});
		return request;
	}

	/** Runs a request on the calling thread; an error becomes result code -1 with its message. */
	static ApiResponse execute(ApiRequest request) {
		ApiResponse response = new ApiResponse();
		try {
			request.getProcessor().process(request, response);
		} catch (Exception e) {
			response.setResultCode(-1);
			response.setResultDesc(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		return response;
	}

	protected void onResult(ApiRequest request, ApiResponse response) {
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
}
