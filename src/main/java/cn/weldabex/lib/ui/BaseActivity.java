package cn.weldabex.lib.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.Toast;

import cn.weldabex.lib.R;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.weldabex.lib.net.ThreadPool;
import cn.weldabex.lib.util.AppInitializer;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the old generation's screens. sendRequest runs the request through its processor on a
 * worker thread and hands the answer to the result hooks on the main thread, unless the screen has
 * been destroyed by then. The screens take the answer under several hook names (onResult,
 * onResponse, onRequestDone, ...): each of them is called with every answer.
 */
public class BaseActivity extends FragmentActivity implements AbsListView.OnScrollListener {
	static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final List<BaseActivity> LIVE = new ArrayList<BaseActivity>();

	/** The screen's image loaders (a screen names the one it sets); onDestroy releases them. */
	protected ImageLoader imageLoader;
	protected ImageLoader defaultImageLoader;
	protected ImageLoader pictureLoader;
	protected ImageLoader loader;
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer.init(this);
		LIVE.add(this);
	}

	/** Once the screen's onCreate has set its content: its views, its data, the rest it readies. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setupViews();
		initData();
		onInitialize();
	}

	protected void setupViews() {
	}

	protected void initData() {
	}

	protected void onInitialize() {
	}

	public ApiRequest sendRequest(RequestProcessor processor, int actionId, Object data) {
		final ApiRequest request = new ApiRequest(processor, actionId, data);
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final ApiResponse response = execute(request);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed) {
							deliver(request, response);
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

	final void deliver(ApiRequest request, ApiResponse response) {
		onResult(request, response);
		onResponse(request, response);
		onRequestResult(request, response);
		onRequestFinished(request, response);
		onProcessResult(request, response);
		onProcessFinish(request, response);
		onRequestDone(request, response);
		onTaskResult(request, response);
		onPhotoUploaded(request, response);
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

	protected void onRequestDone(ApiRequest request, ApiResponse response) {
	}

	protected void onTaskResult(ApiRequest request, ApiResponse response) {
	}

	protected void onPhotoUploaded(ApiRequest request, ApiResponse response) {
	}

	protected void handleResponse(ApiRequest request, ApiResponse response) {
	}

	protected void handleResult(ApiRequest request, ApiResponse response) {
	}

	/** What a BaseFragment of this screen tells it (notifyHost). */
	public void onFragmentEvent(int code, Object args) {
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int messageId) {
		showToast(getString(messageId));
	}

	public void showToastRes(int messageId) {
		showToast(messageId);
	}

	public void showMessage(String message) {
		showToast(message);
	}

	public void showMessage(int messageId) {
		showToast(messageId);
	}

	public void toast(String message) {
		showToast(message);
	}

	public void showToastMessage(String message) {
		showToast(message);
	}

	public void showError(String message) {
		showToast(message);
	}

	public void showErrorMessage(String message) {
		showToast(message);
	}

	public void showErrorToast(String message) {
		showToast(message);
	}

	/** A message with an OK button. */
	public void showAlert(String message) {
		showAlertDialog(message);
	}

	/** A message with an OK button. */
	public void showAlertDialog(String message) {
		CustomDialog.createDailog(this, null, null, message, getString(R.string.ok), null, true);
	}

	/** A message with OK and cancel; the listener hears the button pressed. */
	public void showAlertDialog(int messageId, OnDailogListener listener) {
		showAlertDialog(null, getString(messageId), getString(R.string.cancel), getString(R.string.ok), listener, true);
	}

	public void showAlertDialog(String title, String message, String negativeButton, String positiveButton,
			OnDailogListener listener, boolean showNegativeButton) {
		new CustomAlterDialog(this, listener, title, message, negativeButton, positiveButton, showNegativeButton).show();
	}

	/** Asks to confirm: the listener hears true for OK, false for cancel. */
	public void showConfirmDialog(String message, final CustomDialog.OnConfirmListener listener) {
		CustomDialog.createDailog(this, new OnDailogListener() {
			@Override
			public void onPositiveButton() {
				listener.onClick(true);
			}

			@Override
			public void onNegativeButton() {
				listener.onClick(false);
			}
		}, null, message, getString(R.string.ok), getString(R.string.cancel), true);
	}

	public void showConfirmDialog(int messageId, CustomDialog.OnConfirmListener listener) {
		showConfirmDialog(getString(messageId), listener);
	}

	/** Asks to confirm: the listener hears OK only. */
	public void showConfirmDialog(String message, final DialogInterface.OnClickListener listener) {
		CustomDialog.createDailog(this, new OnDailogListener() {
			@Override
			public void onPositiveButton() {
				listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			}
		}, null, message, getString(R.string.ok), getString(R.string.cancel), true);
	}

	public void showConfirmDialog(int messageId, DialogInterface.OnClickListener listener) {
		showConfirmDialog(getString(messageId), listener);
	}

	/** Lists that the screen listens to hold their pictures back while they fling. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ImageLoader.pauseWhile(scrollState == SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** Closes every screen of the old framework that is open. */
	public static void finishAllActivities() {
		for (BaseActivity activity : new ArrayList<BaseActivity>(LIVE)) {
			activity.finish();
		}
	}

	/** Leaves the app: every open screen is closed. */
	public void exitApp() {
		finishAllActivities();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		LIVE.remove(this);
		for (ImageLoader each : new ImageLoader[] {imageLoader, defaultImageLoader, pictureLoader, loader}) {
			if (each != null) {
				each.release();
			}
		}
		super.onDestroy();
	}
}
