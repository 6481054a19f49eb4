package cn.weldabex.lib.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.Toast;

import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.weldabex.lib.net.ThreadPool;

/**
 * Base of the old generation's fragments. Requests run as in BaseActivity: through the processor
 * on a worker thread, the answer to every result hook on the main thread while the fragment is
 * still attached.
 */
public class BaseFragment extends Fragment implements AbsListView.OnScrollListener {
	/** The fragment's image loaders (a fragment names the one it sets); it may be its screen's. */
	protected ImageLoader imageLoader;
	protected ImageLoader defaultImageLoader;
	protected ImageLoader pictureLoader;
	protected ImageLoader loader;
	private boolean destroyed;

	public ApiRequest sendRequest(RequestProcessor processor, int actionId, Object data) {
		final ApiRequest request = new ApiRequest(processor, actionId, data);
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final ApiResponse response = BaseActivity.execute(request);
				BaseActivity.MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed && isAdded()) {
							deliver(request, response);
						}
					}
				});
			}
		});
		return request;
	}

	public ApiRequest processNetAction(RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	final void deliver(ApiRequest request, ApiResponse response) {
		onResult(request, response);
		onResponse(request, response);
		onRequestResult(request, response);
		onRequestFinished(request, response);
		onProcessResult(request, response);
		onProcessFinish(request, response);
		handleResponse(request, response);
		handleResult(request, response);
	}

	protected void onResult(ApiRequest request, ApiResponse response) {
	}

	protected void onResponse(ApiRequest request, ApiResponse response) {
	}

	protected void onRequestResult(ApiRequest request, ApiResponse response) {
	}

	protected void onRequestFinished(ApiRequest request, ApiResponse response) {
	}

	protected void onProcessResult(ApiRequest request, ApiResponse response) {
	}

	protected void onProcessFinish(ApiRequest request, ApiResponse response) {
	}

	protected void handleResponse(ApiRequest request, ApiResponse response) {
	}

	protected void handleResult(ApiRequest request, ApiResponse response) {
	}

	/** Tells the screen that holds this fragment (its onFragmentEvent). */
	public void notifyHost(int code, Object args) {
		FragmentActivity host = getActivity();
		if (host instanceof BaseActivity) {
			((BaseActivity) host).onFragmentEvent(code, args);
		}
	}

	public void showToast(String message) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int messageId) {
		if (getActivity() != null) {
			showToast(getActivity().getString(messageId));
		}
	}

	public void showMessage(String message) {
		showToast(message);
	}

	/** Lists that the fragment listens to hold their pictures back while they fling. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ImageLoader.pauseWhile(scrollState == SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
}
