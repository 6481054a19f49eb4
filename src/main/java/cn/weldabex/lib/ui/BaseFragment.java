/*
 * Gives fragments a shared base for sending requests, showing a loading dialog and toasts, and
 * telling their screen of events. Old-generation requests run on a worker thread and come back
 * through deliver. New-generation ones stay in pending until their answer is posted to the main
 * thread, removes them, and reaches answer or onRequestFailed. The destroyed flag and the pending
 * list, both ended in onDestroy, stop any answer that arrives after the fragment is gone. A
 * loading dialog is readied by showLoadingDialog, shown by showLoading, and kept after hideLoading
 * so it can be shown again.
 */
package cn.weldabex.lib.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import cn.weldabex.lib.R;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.weldabex.lib.net.ThreadPool;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.RequestListener;
import cn.raltero.framework.net.Response;

import com.raltero.view.dialog.LoadingDialog;
import com.raltero.view.refresh.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the fragments of both generations. Requests run as in BaseActivity: through the
 * processor on a worker thread, the answer to every result hook on the main thread while the
 * fragment is still attached. The new generation's framework requests answer to their hooks as in
 * BaseActivity too: every answer to each answer hook, a failure on the way down the failure hooks,
 * at whose end the loading dialog closes and the failure is shown.
 */
public class BaseFragment extends Fragment implements AbsListView.OnScrollListener {
	/** The fragment's image loaders (a fragment names the one it sets); it may be its screen's. */
	protected ImageLoader imageLoader;
	protected ImageLoader defaultImageLoader;
	protected ImageLoader pictureLoader;
	protected ImageLoader loader;
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/** The screen that holds the fragment, and the view the fragment made (set in onCreateView). */
	protected FragmentActivity activity;
	protected View rootView;
	private LoadingDialog loadingDialog;
	private boolean destroyed;
	private final List<Request> pending = new ArrayList<Request>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept so subclasses can reach their screen without calling getActivity; nothing here
		// clears it on detach.
		activity = getActivity();
	}

	/** A view of the fragment's own layout. */
	public View findView(int id) {
		// Prefers the view kept in rootView and falls back to the fragment's own view.
		return (rootView != null ? rootView : getView()).findViewById(id);
	}

	/**
	 * Returns the request at once; its answer comes later through deliver. These requests are not
	 * put in pending, so a late answer is stopped only by the check below.
	 */
	public ApiRequest sendRequest(RequestProcessor processor, int actionId, Object data) {
		final ApiRequest request = new ApiRequest(processor, actionId, data);
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final ApiResponse response = BaseActivity.execute(request);
				BaseActivity.MAIN.post(new Runnable() {
					@Override
					public void run() {
						// The worker may finish after onDestroy or after the fragment was removed;
						// checking here, on the main thread, drops such answers so no hook runs on
						// a fragment that is gone.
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

	/**
	 * Every hook gets every answer, in this fixed order, so a subclass that overrides two of them
	 * handles the same answer twice.
	 */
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

	// ---- the new generation's requests (cn.raltero.framework)

	public Request sendRequest(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		// The request is named after the concrete fragment class, and its answers come back to
		// this fragment's listener answers.
		Request request = new Request(getClass().getName());
		request.setId(actionId);
		request.setData(data);
		request.setListener(answers);
		// Kept until its answer arrives, so onDestroy can cancel it while it is still out.
		pending.add(request);
		processor.process(request);
		return request;
	}

	public Request processNetAction(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	/**
	 * Each callback posts to the main thread before it touches pending or calls a hook. If
	 * pending.remove returns false, the request was already answered or dropped in onDestroy, and
	 * the answer goes nowhere.
	 */
	private final RequestListener answers = new RequestListener() {
		@Override
		public void onResponse(final Request request, final Response response) {
			BaseActivity.MAIN.post(new Runnable() {
				@Override
				public void run() {
					if (pending.remove(request) && !destroyed && isAdded()) {
						answer(request, response);
					}
				}
			});
		}

		@Override
		public void onError(final Request request, final Response response) {
			BaseActivity.MAIN.post(new Runnable() {
				@Override
				public void run() {
					if (pending.remove(request) && !destroyed && isAdded()) {
						BaseFragment.this.onRequestFailed(request, response);
					}
				}
			});
		}
	};

	/**
	 * Works like deliver for the new generation. onRequestResult, handleResult and
	 * onRequestFinished here take the framework's Request and Response, so they overload the old
	 * hooks. A subclass must use the matching parameter types to be called.
	 */
	final void answer(Request request, Response response) {
		onRequestFinish(request, response);
		onRequestResult(request, response);
		onProcessUiResult(request, response);
		handleResult(request, response);
		onRequestFinished(request, response);
	}

	protected void onRequestFinish(Request request, Response response) {
	}

	protected void onRequestResult(Request request, Response response) {
	}

	protected void onProcessUiResult(Request request, Response response) {
	}

	protected void handleResult(Request request, Response response) {
	}

	protected void onRequestFinished(Request request, Response response) {
	}

	/** A failure on the way; hands on to handleError. */
	protected void onRequestFailed(Request request, Response response) {
		// Overriding this without calling super skips handleError, so the dialog stays open and no
		// toast is shown.
		handleError(request, response);
	}

	/** The last failure hook: the loading dialog closes and the failure is shown. */
	protected void handleError(Request request, Response response) {
		hideLoading();
		String message = response.getMessage();
		// A null or empty message, say "", shows the base_request_failed string instead.
		showToast(message == null || message.length() == 0 ? getString(R.string.base_request_failed) : message);
	}

	// ---- the loading dialog: readied with a context, whether it may be cancelled and a message,
	// then shown and closed

	public void showLoadingDialog(Context context, boolean cancelable, String message) {
		// Closes any dialog still on screen before the new one replaces it; the new one is only
		// readied, not shown.
		hideLoading();
		loadingDialog = new LoadingDialog(context, cancelable, message);
	}

	public void showLoadingDialog(Context context, boolean cancelable, int messageId) {
		showLoadingDialog(context, cancelable, context.getString(messageId));
	}

	public void showLoading() {
		// A dialog readied earlier is reused with its own message and cancel setting; only when
		// none exists is a cancellable one made with the default loading text.
		if (loadingDialog == null) {
			showLoadingDialog(getActivity(), true, com.raltero.view.R.string.rv_loading);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		// The dialog is only dismissed, not dropped, so the next showLoading shows the same one
		// again.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void dismissLoading() {
		hideLoading();
	}

	/** Shows the time of this refresh on a pull-to-refresh list. */
	public void setLastUpdateTime(PullToRefreshBase<?> list) {
		// Month-day and 24-hour time without the year, in the device's default locale.
		list.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	/** Tells the screen that holds this fragment (its onFragmentEvent). */
	public void notifyHost(int code, Object args) {
		FragmentActivity host = getActivity();
		// A detached fragment has no activity, and a screen that is not a BaseActivity has no
		// onFragmentEvent; in both cases the event is dropped.
		if (host instanceof BaseActivity) {
			((BaseActivity) host).onFragmentEvent(code, args);
		}
	}

	public void showToast(String message) {
		// Nothing is shown while the fragment is detached.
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

	public void showToastById(int messageId) {
		showToast(messageId);
	}

	public void showToastRes(int messageId) {
		showToast(messageId);
	}

	/** Lists that the fragment listens to hold their pictures back while they fling. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// True only while the list flings; at rest or while a finger drags the list, loading goes
		// on.
		ImageLoader.pauseWhile(scrollState == SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onDestroy() {
		// Set first, so answers already posted but not yet run are dropped by their checks.
		destroyed = true;
		for (Request request : pending) {
			request.cancel();
		}
		// Cleared so an answer for a cancelled request fails pending.remove and reaches no hook.
		pending.clear();
		hideLoading();
		super.onDestroy();
	}
}
