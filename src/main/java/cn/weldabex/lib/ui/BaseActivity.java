/*
 * Gives every screen a fixed build order, two request paths, a shared loading dialog and
 * permission handling. The old path runs an ApiRequest on ThreadPool and posts the response to
 * deliver. The new path hands a framework Request to its processor with the answers listener,
 * which posts back either to answer or to the failure chain. The destroyed flag and the pending
 * list drop late answers, and silent keeps chosen failures from the user. onDestroy flags,
 * cancels, dismisses and releases before handing on to Android.
 */
package cn.weldabex.lib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.RequestListener;
import cn.raltero.framework.net.Response;

import com.raltero.permission.permission.Permission;
import com.raltero.permission.permission.setting.PermissionSettingPage;
import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.ConfirmDialog;
import com.raltero.view.dialog.LoadingDialog;
import com.raltero.view.refresh.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens of both generations. sendRequest runs the request through its processor on a
 * worker thread and hands the answer to the result hooks on the main thread, unless the screen has
 * been destroyed by then. The screens take the answer under several hook names (onResult,
 * onResponse, onRequestDone, ...): each of them is called with every answer.
 * <p>
 * The new generation's screens send cn.raltero.framework requests (sendRequest, processNetAction,
 * ... with a framework processor), which the processor takes at once and answers later, from the
 * server or from what it keeps: every answer comes to each of their answer hooks (onRequestResult,
 * handleResponse, ...) on the main thread while the screen lives; a call that fails on the way (no answer, an error status) goes down the chain of their
 * failure hooks (onRequestFailed, onRequestError, ...), each handing on to the next, and at its
 * end the screen closes its loading dialog and shows the failure, unless a hook stopped it. Their
 * parts are built in onCreate: setupLayout, initView, their listeners, then initData.
 */
public class BaseActivity extends FragmentActivity implements AbsListView.OnScrollListener {
	/**
	 * Static and package-wide: every post from this class, from both request paths and the delayed
	 * toast, lands on the main looper.
	 */
	static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * Holds each screen from its onCreate until its onDestroy, for finishAllActivities.
	 */
	private static final List<BaseActivity> LIVE = new ArrayList<BaseActivity>();

	/** The screen's image loaders (a screen names the one it sets); onDestroy releases them. */
	protected ImageLoader imageLoader;
	protected ImageLoader defaultImageLoader;
	protected ImageLoader pictureLoader;
	protected ImageLoader loader;
	/** The image loader the screen set, for the parts that show its pictures. */
	public ImageLoader getImageLoader() {
		// Returns only imageLoader; a screen that set one of the other three fields gets null
		// here.
		return imageLoader;
	}

	/** The screen's loading dialog; the screens read it under both names. */
	protected LoadingDialog loadingDialog;
	/**
	 * Always the same object as loadingDialog: createLoadingDialog sets both, and every show or
	 * dismiss goes through loadingDialog.
	 */
	protected LoadingDialog progressDialog;
	/**
	 * Set first in onDestroy; posted answers check it so that no hook runs on a destroyed screen.
	 */
	private boolean destroyed;
	/** The framework's requests not answered yet, and those whose failure is not shown. */
	private final List<Request> pending = new ArrayList<Request>();
	/**
	 * A request enters silent only through sendRequestSilently; processNetworkError reads it, and
	 * the error task removes it once the chain has run.
	 */
	private final List<Request> silent = new ArrayList<Request>();
	/** The request code under which the app's settings page is opened after a denied permission. */
	static final int PERMISSION_SETTINGS = 0x7e57;

	/**
	 * Builds the new generation's screens: their layout, views and listeners, then their data. A
	 * screen sets its content in setupLayout, initLayout, initComponent or initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super first, so the window exists before any hook sets content.
		super.onCreate(savedInstanceState);
		AppInitializer.init(this);
		// Registered before the hooks run, so finishAllActivities reaches a screen even while it
		// is still building.
		LIVE.add(this);
		// The hooks run in this fixed order and are all empty here, so a screen overrides just the
		// ones it needs; every content hook runs before any listener hook, and initData after
		// both, so data lands in views that already exist.
		initParams();
		setupLayout();
		initLayout();
		initComponent();
		initView();
		initUi();
		initList();
		initListener();
		initListeners();
		setListeners();
		setupListeners();
		initEvent();
		// initData, loadData and loadUserInfo run last, once every view and listener hook has
		// returned.
		initData();
		loadData();
		loadUserInfo();
	}

	/** Once the screen's onCreate has set its content: its views, the rest it readies. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Android calls onPostCreate after onCreate and onStart, so setupViews can rely on the
		// content the screen set; onInitialize follows it as the last build step.
		super.onPostCreate(savedInstanceState);
		setupViews();
		onInitialize();
	}

	protected void setupViews() {
	}

	protected void onInitialize() {
	}

	protected void initParams() {
	}

	protected void setupLayout() {
	}

	protected void initLayout() {
	}

	protected void initComponent() {
	}

	protected void initView() {
	}

	protected void initUi() {
	}

	protected void initList() {
	}

	protected void initListener() {
	}

	protected void initListeners() {
	}

	protected void setListeners() {
	}

	protected void setupListeners() {
	}

	/** After the views: what the intent asks of them. */
	protected void initEvent() {
	}

	/** The screen's data, once its views are there (and again when a screen calls it). */
	protected void initData() {
	}

	protected void loadData() {
	}

	protected void loadUserInfo() {
	}

	/**
	 * Returns at once with the request. The processor runs on a pool thread and the response is
	 * posted back, so the hooks always see it on the main thread, after this call has returned.
	 */
	public ApiRequest sendRequest(RequestProcessor processor, int actionId, Object data) {
		final ApiRequest request = new ApiRequest(processor, actionId, data);
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// execute turns a thrown Exception into a response, so a failing processor still
				// gets an answer posted.
				final ApiResponse response = execute(request);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// Old-path requests are not cancelled on destroy; the worker runs to the
						// end and this flag drops its answer.
						if (!destroyed) {
							deliver(request, response);
						}
					}
				});
			}
		});
		// The same object the hooks later receive, so a screen can match an answer to the call
		// that sent it.
		return request;
	}

	/** The old generation's screens send their managers' requests under these names too. */
	public ApiRequest processNetAction(RequestProcessor processor, int actionId, Object data) {
		// Aliases of sendRequest: the same worker, the same hooks.
		return sendRequest(processor, actionId, data);
	}

	public ApiRequest request(RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	/** Runs a request on the calling thread; an error becomes result code -1 with its message. */
	static ApiResponse execute(ApiRequest request) {
		// A fresh response reads code 0, so a processor that returns without setting a code
		// reports success.
		ApiResponse response = new ApiResponse();
		try {
			request.getProcessor().process(request, response);
		} catch (Exception e) {
			// Only Exception is caught: an Error thrown by the processor ends the worker task, and
			// no answer is delivered.
			response.setResultCode(-1);
			// An exception without a message falls back to toString: a bare NullPointerException
			// gives java.lang.NullPointerException.
			response.setResultDesc(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		return response;
	}

	/**
	 * Every hook below hears every answer, failures with code -1 included, in this order; none of
	 * them filters by action id or code, so each screen's hook must do so itself.
	 */
	final void deliver(ApiRequest request, ApiResponse response) {
		onResult(request, response);
		onResponse(request, response);
		onRequestResult(request, response);
		onRequestFinished(request, response);
		onProcessResult(request, response);
		onProcessFinish(request, response);
		onRequestDone(request, response);
		onTaskResult(request, response);
		// Called for every answer of every action, like the rest.
		onPhotoUploaded(request, response);
		handleResponse(request, response);
		handleResult(request, response);
	}

	/**
	 * All of these hooks are empty here, so a screen overrides only the names it uses; overriding
	 * two of them makes both run for the same answer.
	 */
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

	// ---- the new generation's requests (cn.raltero.framework)

	/**
	 * Sends a framework request: the processor answers it from the server or from what it keeps,
	 * and the answer comes to the answer hooks on the main thread (see the class comment).
	 */
	public Request sendRequest(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		// quiet false: a failure reaches the user through processNetworkError's toast.
		return send(processor, actionId, data, false);
	}

	/**
	 * Every alias below sends the same way, with failures shown.
	 */
	public Request processNetAction(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	public Request processNetworkRequest(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	public Request processNetworkAction(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	/** A request that the processor answers from what it keeps; its answer comes the same way. */
	public Request processLocalAction(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		// Nothing here marks the request as local: the processor alone decides where the answer
		// comes from.
		return sendRequest(processor, actionId, data);
	}

	public Request sendLocalRequest(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	public Request request(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	public Request requestData(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	public Request submitRequest(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	public Request queueRequest(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	/** A request the screen sends for the statistics (share events, ...). */
	public Request sendEvent(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		return sendRequest(processor, actionId, data);
	}

	/** As sendRequest, but a failure on the way is not shown to the user. */
	public Request sendRequestSilently(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data) {
		// quiet true puts the request in silent, which only suppresses the toast; the dialog still
		// closes at the end of the chain.
		return send(processor, actionId, data, true);
	}

	private Request send(cn.raltero.framework.request.RequestProcessor processor, int actionId, Object data,
			boolean quiet) {
		Request request = new Request(getClass().getName());
		request.setId(actionId);
		request.setData(data);
		// Every request of this screen shares the one listener, answers, which looks the request
		// up in pending.
		request.setListener(answers);
		// Recorded before the processor sees it, so an answer given during process is matched like
		// any later one.
		pending.add(request);
		if (quiet) {
			silent.add(request);
		}
		// The answers listener posts its tasks to the main thread, whichever thread the processor
		// answers on.
		processor.process(request);
		return request;
	}

	/** Brings the processors' answers to the main thread, while the screen lives. */
	private final RequestListener answers = new RequestListener() {
		@Override
		public void onResponse(final Request request, final Response response) {
			// Posted to the main thread, where the hooks expect to run.
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					// pending.remove succeeds once per request: a second answer, or one that comes
					// after onDestroy cleared the list, is dropped, so a request gets at most one
					// answer or one error.
					if (!destroyed && pending.remove(request)) {
						answer(request, response);
					}
				}
			});
		}

		@Override
		public void onError(final Request request, final Response response) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					if (!destroyed && pending.remove(request)) {
						// The failure chain starts here and, unless a hook stops it, ends in
						// processNetworkError.
						BaseActivity.this.onError(request, response);
						// Removed only after the chain, because processNetworkError at its end
						// checks silent.
						silent.remove(request);
					}
				}
			});
		}
	};

	/**
	 * Reached only for successful answers; failures take the onError chain and never come here.
	 */
	final void answer(Request request, Response response) {
		// The hooks are independent: unlike the failure chain, none of them calls the next, so
		// leaving out super in an override changes nothing.
		onRequestFinish(request, response);
		onResult(request, response);
		onResponse(request, response);
		onRequestResult(request, response);
		onRequestSuccess(request, response);
		onRequestComplete(request, response);
		onRequestCallback(request, response);
		onServiceResponse(request, response);
		onTaskResult(request, response);
		onDataResult(request, response);
		onProcessResult(request, response);
		onProcessResponse(request, response);
		onProcessUiResult(request, response);
		onProcessSuccessResult(request, response);
		handleResponse(request, response);
		handleResult(request, response);
		processResponse(request, response);
		processResult(request, response);
		onRequestFinished(request, response);
		onProcessFinish(request, response);
		onProcessFinished(request, response);
		// After every hook, onEmpty also runs when the data is null, an empty Collection or an
		// empty Map; a list of one item, or any other object, skips it. The && tests bind before
		// the ||, which gives three separate cases.
		Object data = response.getData();
		if (data == null || data instanceof Collection && ((Collection<?>) data).isEmpty()
				|| data instanceof Map && ((Map<?, ?>) data).isEmpty()) {
			onEmpty(request, response);
		}
	}

	// every answer, under each of the hook names

	protected void onRequestFinish(Request request, Response response) {
	}

	/**
	 * These take the framework's Request and Response; the ApiRequest hooks of the same names are
	 * overloads that only deliver calls.
	 */
	protected void onResult(Request request, Response response) {
	}

	protected void onResponse(Request request, Response response) {
	}

	protected void onRequestResult(Request request, Response response) {
	}

	protected void onRequestSuccess(Request request, Response response) {
	}

	protected void onRequestComplete(Request request, Response response) {
	}

	protected void onRequestCallback(Request request, Response response) {
	}

	protected void onServiceResponse(Request request, Response response) {
	}

	protected void onTaskResult(Request request, Response response) {
	}

	protected void onDataResult(Request request, Response response) {
	}

	protected void onProcessResult(Request request, Response response) {
	}

	protected void onProcessResponse(Request request, Response response) {
	}

	protected void onProcessUiResult(Request request, Response response) {
	}

	protected void onProcessSuccessResult(Request request, Response response) {
	}

	protected void handleResponse(Request request, Response response) {
	}

	protected void handleResult(Request request, Response response) {
	}

	protected void processResponse(Request request, Response response) {
	}

	protected void processResult(Request request, Response response) {
	}

	protected void onRequestFinished(Request request, Response response) {
	}

	protected void onProcessFinish(Request request, Response response) {
	}

	protected void onProcessFinished(Request request, Response response) {
	}

	/** An answer without data (none, or an empty list). */
	protected void onEmpty(Request request, Response response) {
	}

	// a failure on the way: each hook hands on to the next; a screen's hook that does not call
	// super stops the base's handling at the end

	protected void onError(Request request, Response response) {
		// Each default calls the next hook, down to processNetworkError; a screen that overrides
		// one without calling super cuts off everything after it, including the dialog dismissal
		// and the toast.
		onRequestFailed(request, response);
	}

	protected void onRequestFailed(Request request, Response response) {
		onRequestError(request, response);
	}

	protected void onRequestError(Request request, Response response) {
		onRequestFailure(request, response);
	}

	protected void onRequestFailure(Request request, Response response) {
		onFailure(request, response);
	}

	protected void onFailure(Request request, Response response) {
		handleError(request, response);
	}

	protected void handleError(Request request, Response response) {
		handleFailure(request, response);
	}

	protected void handleFailure(Request request, Response response) {
		handleResponseError(request, response);
	}

	protected void handleResponseError(Request request, Response response) {
		// A screen that handles a failure in one of these hooks and then calls super gets both its
		// own handling and the base's.
		onDataError(request, response);
	}

	protected void onDataError(Request request, Response response) {
		onProcessFailed(request, response);
	}

	protected void onProcessFailed(Request request, Response response) {
		onProcessError(request, response);
	}

	protected void onProcessError(Request request, Response response) {
		onProcessErrorResult(request, response);
	}

	protected void onProcessErrorResult(Request request, Response response) {
		onProcessFailResult(request, response);
	}

	protected void onProcessFailResult(Request request, Response response) {
		onProcessErrorUiResult(request, response);
	}

	protected void onProcessErrorUiResult(Request request, Response response) {
		processNetworkError(request, response);
	}

	/** The last of the failure hooks: the loading dialog closes and the failure is shown. */
	protected void processNetworkError(Request request, Response response) {
		// The dialog closes for silent requests too; only the toast depends on silent.
		dismissLoadingDialog();
		if (!silent.contains(request)) {
			String message = response.getMessage();
			// A null or empty server message is replaced by the base_request_failed text.
			showToast(message == null || message.length() == 0 ? getString(R.string.base_request_failed) : message);
		}
	}

	/** What a BaseFragment of this screen tells it (notifyHost). */
	public void onFragmentEvent(int code, Object args) {
	}

	public void showToast(String message) {
		// Every toast alias below ends here: short duration, with this screen as the context.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int messageId) {
		showToast(getString(messageId));
	}

	public void showToastRes(int messageId) {
		// Each of these aliases passes straight to showToast, so they share its duration and
		// context.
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

	/** Shows the message, then, once it has been read, runs what follows. */
	public void showToastWithDelay(String message, Runnable then) {
		showToast(message);
		// then is posted to run on the main looper 1500 ms after the toast shows, independent of
		// the screen's lifecycle.
		MAIN.postDelayed(then, 1500);
	}

	public void showToastById(int messageId) {
		showToast(messageId);
	}

	public void showMessageRes(int messageId) {
		showToast(messageId);
	}

	public void showTips(String message) {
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

	/** A message with an OK button; the listener hears it pressed. */
	public void showAlertWithCallback(String message, OnDailogListener listener) {
		// The only difference from showAlertDialog(String) is the listener, passed where that
		// method passes null.
		CustomDialog.createDailog(this, listener, null, message, getString(R.string.ok), null, true);
	}

	/** A message with OK and cancel; the listener hears the button pressed. */
	public void showAlertDialog(int messageId, OnDailogListener listener) {
		// Cancel goes in as the negative button and OK as the positive, with the negative button
		// shown.
		showAlertDialog(null, getString(messageId), getString(R.string.cancel), getString(R.string.ok), listener, true);
	}

	public void showAlertDialog(String title, String message, String negativeButton, String positiveButton,
			OnDailogListener listener, boolean showNegativeButton) {
		// The final flag decides whether the negative button is shown.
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
		// Reads the text from this screen's resources, then behaves as the String form.
		showConfirmDialog(getString(messageId), listener);
	}

	/** Asks to confirm: the listener hears OK only. */
	public void showConfirmDialog(String message, final DialogInterface.OnClickListener listener) {
		CustomDialog.createDailog(this, new OnDailogListener() {
			@Override
			public void onPositiveButton() {
				// The listener receives null as its dialog and BUTTON_POSITIVE as its button, so
				// it must not rely on the dialog argument.
				listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			}
		}, null, message, getString(R.string.ok), getString(R.string.cancel), true);
	}

	public void showConfirmDialog(int messageId, DialogInterface.OnClickListener listener) {
		showConfirmDialog(getString(messageId), listener);
	}

	/** Asks to confirm with the library's dialog: the callback hears which button was pressed. */
	public void showConfirmDialog(String message, ConfirmCallback callback) {
		// The title is null, and the button texts come from the view library's own strings.
		showConfirmDialog(null, message, getString(com.raltero.view.R.string.rv_cancel),
				getString(com.raltero.view.R.string.rv_confirm), callback);
	}

	public void showConfirmDialog(int messageId, ConfirmCallback callback) {
		showConfirmDialog(getString(messageId), callback);
	}

	public void showConfirmDialog(String title, String message, String cancelText, String confirmText,
			ConfirmCallback callback) {
		new ConfirmDialog(this, callback, title, message, cancelText, confirmText, true).show();
	}

	// ---- the loading dialog: a call with a context, whether it may be cancelled and a message
	// readies it; the calls without arguments show and close it

	public void createLoadingDialog(Context context, boolean cancelable, String message) {
		// A dialog still showing is dismissed first: once the fields point to the new one,
		// dismissLoadingDialog could no longer reach the old one.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Created but not shown; showLoadingDialog shows it.
		loadingDialog = progressDialog = new LoadingDialog(context, cancelable, message);
	}

	public void createLoadingDialog(Context context, boolean cancelable, int messageId) {
		createLoadingDialog(context, cancelable, context.getString(messageId));
	}

	public void initLoadingDialog(Context context, boolean cancelable, String message) {
		// The aliases from here down to showProgressDialog only ready the dialog, despite names
		// such as showLoading: none of them shows it.
		createLoadingDialog(context, cancelable, message);
	}

	public void initLoadingDialog(Context context, boolean cancelable, int messageId) {
		createLoadingDialog(context, cancelable, messageId);
	}

	public void createProgressDialog(Context context, boolean cancelable, String message) {
		createLoadingDialog(context, cancelable, message);
	}

	public void createProgressDialog(Context context, boolean cancelable, int messageId) {
		createLoadingDialog(context, cancelable, messageId);
	}

	public void createLoadingDialogWithText(Context context, boolean cancelable, String message) {
		createLoadingDialog(context, cancelable, message);
	}

	public void createLoadingDialogWithRes(Context context, boolean cancelable, int messageId) {
		createLoadingDialog(context, cancelable, messageId);
	}

	public void showLoadingDialog(Context context, boolean cancelable, String message) {
		createLoadingDialog(context, cancelable, message);
	}

	public void showLoadingDialog(Context context, boolean cancelable, int messageId) {
		createLoadingDialog(context, cancelable, messageId);
	}

	public void showLoading(Context context, boolean cancelable, String message) {
		createLoadingDialog(context, cancelable, message);
	}

	public void showLoading(Context context, boolean cancelable, int messageId) {
		createLoadingDialog(context, cancelable, messageId);
	}

	public void showProgress(Context context, boolean cancelable, String message) {
		createLoadingDialog(context, cancelable, message);
	}

	public void showProgress(Context context, boolean cancelable, int messageId) {
		createLoadingDialog(context, cancelable, messageId);
	}

	public void showProgressDialog(Context context, boolean cancelable, String message) {
		createLoadingDialog(context, cancelable, message);
	}

	public void showProgressDialog(Context context, boolean cancelable, int messageId) {
		createLoadingDialog(context, cancelable, messageId);
	}

	/** The readied dialog, or one that may be cancelled and says it is loading. */
	private LoadingDialog loading() {
		// Made on first need with this screen as context, cancelable, and the library's loading
		// text; later calls reuse it.
		if (loadingDialog == null) {
			createLoadingDialog(this, true, com.raltero.view.R.string.rv_loading);
		}
		return loadingDialog;
	}

	public void showLoadingDialog() {
		// Skipped while the screen is finishing, so no dialog is attached to a window that is
		// closing.
		if (!isFinishing()) {
			loading().show();
		}
	}

	public void showLoading() {
		// Every alias down to onProgressShown shows the dialog through showLoadingDialog, creating
		// the default one if none was readied.
		showLoadingDialog();
	}

	public void showProgress() {
		showLoadingDialog();
	}

	public void showLoadingState() {
		showLoadingDialog();
	}

	public void beginRequest() {
		showLoadingDialog();
	}

	public void prepareRequest() {
		showLoadingDialog();
	}

	public void startWaiting() {
		showLoadingDialog();
	}

	public void onProgressShown() {
		showLoadingDialog();
	}

	/** Shows the dialog so that the user can't cancel it: it stays until the screen closes it. */
	public void lockLoadingDialog() {
		// The flag stays on the dialog for later shows too, until setLoadingCancelable or a new
		// createLoadingDialog changes it.
		loading().setCancelable(false);
		showLoadingDialog();
	}

	public void dismissLoadingDialog() {
		// Does nothing when no dialog was made or it is already hidden, so it can be called on
		// every answer.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void hideLoading() {
		// These aliases, and refreshTotals below, only dismiss.
		dismissLoadingDialog();
	}

	public void dismissLoading() {
		dismissLoadingDialog();
	}

	public void hideLoadingState() {
		dismissLoadingDialog();
	}

	public void endRequest() {
		dismissLoadingDialog();
	}

	public void closeProgress() {
		dismissLoadingDialog();
	}

	/** The bill screens close their progress dialog under this name once an answer is in. */
	protected void refreshTotals() {
		dismissLoadingDialog();
	}

	public void setLoadingMessage(String message) {
		// May create the default dialog just to set its text; that dialog is not shown.
		loading().setMessage(message);
	}

	public void setLoadingText(String message) {
		setLoadingMessage(message);
	}

	public void setLoadingTextRes(int messageId) {
		setLoadingMessage(getString(messageId));
	}

	public void setLoadingCancelable(boolean cancelable) {
		loading().setCancelable(cancelable);
	}

	/** Shows the time of this refresh on a pull-to-refresh list. */
	public void updateRefreshTime(PullToRefreshBase<?> list) {
		// Formatted in the device's default locale, as month and day, then hours and minutes.
		list.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	// ---- runtime permissions

	/**
	 * Asks for those of the permissions that the app does not hold. When all are granted the answer
	 * comes to onPermissionResult, onPermissionGranted and onPermissionsGranted (at once when all
	 * are held already); else to onPermissionDenied.
	 */
	public void requestPermission(int requestCode, String... permissions) {
		// A non-null answer is handled at once; on null, nothing further happens until
		// onRequestPermissionsResult.
		Permission answer = Permission.request(this, requestCode, permissions);
		if (answer != null) {
			onPermissionAnswer(answer);
		}
	}

	/**
	 * Both aliases ask exactly as requestPermission does.
	 */
	public void checkPermissions(int requestCode, String... permissions) {
		requestPermission(requestCode, permissions);
	}

	public void requestPermissions(int requestCode, String... permissions) {
		requestPermission(requestCode, permissions);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// super first, so the fragments of this screen still get their own results.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every request code is converted, not only the codes this screen asked with.
		onPermissionAnswer(Permission.fromResult(requestCode, permissions, grantResults));
	}

	private void onPermissionAnswer(Permission permission) {
		// A grant calls three hooks in order, all empty here; a denial calls only
		// onPermissionDenied.
		if (permission.isGranted()) {
			onPermissionResult(permission);
			onPermissionGranted(permission);
			onPermissionsGranted(permission);
		} else {
			onPermissionDenied(permission);
		}
	}

	protected void onPermissionResult(Permission permission) {
	}

	protected void onPermissionGranted(Permission permission) {
	}

	protected void onPermissionsGranted(Permission permission) {
	}

	/**
	 * Some permission was denied: the user is offered the app's settings page, and coming back from
	 * it is onPermissionRetry.
	 */
	protected void onPermissionDenied(Permission permission) {
		new ConfirmDialog(this, new ConfirmCallback() {
			@Override
			public void onConfirm() {
				// Opened with PERMISSION_SETTINGS so that onActivityResult can tell the return
				// from the settings page.
				new PermissionSettingPage(BaseActivity.this).open(PERMISSION_SETTINGS);
			}

			// Cancelling closes the dialog and nothing else; no hook hears it.
			@Override
			public void onCancel() {
			}
		}, null, getString(R.string.base_permission_denied), getString(com.raltero.view.R.string.rv_cancel),
				getString(R.string.base_go_setting), true).show();
	}

	/** Offers a user who lacks the rights for something the way to get them; screens say how. */
	public void showPermissionDialog() {
	}

	/** The user came back from the settings page: the screen may ask again. */
	protected void onPermissionRetry() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code and data are ignored: returning from the settings page by any means
		// calls onPermissionRetry.
		if (requestCode == PERMISSION_SETTINGS) {
			onPermissionRetry();
		}
	}

	/** Lists that the screen listens to hold their pictures back while they fling. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pauses Glide's requests while flinging and resumes them on idle or touch scroll, for all
		// loaders at once, not just this screen's.
		ImageLoader.pauseWhile(scrollState == SCROLL_STATE_FLING);
	}

	/**
	 * Nothing to do per scroll position; only the change of state matters.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** Closes every screen of the old framework that is open. */
	public static void finishAllActivities() {
		// Walks a copy, so removals from LIVE can't break the loop; finish closes each screen
		// later, through its onDestroy. Screens that don't extend BaseActivity are not in LIVE.
		for (BaseActivity activity : new ArrayList<BaseActivity>(LIVE)) {
			activity.finish();
		}
	}

	/** Leaves the app: every open screen is closed. */
	public void exitApp() {
		// Closes this framework's screens only; finishing them doesn't end the process.
		finishAllActivities();
	}

	@Override
	protected void onDestroy() {
		// Set before anything else, so an answer posted during teardown finds the screen
		// destroyed.
		destroyed = true;
		LIVE.remove(this);
		for (Request request : pending) {
			// Only framework requests are cancelled; old-path requests keep running, and the flag
			// drops their answers.
			request.cancel();
		}
		pending.clear();
		// The dialog is closed before super, since a dialog left showing would outlive the
		// screen's window.
		dismissLoadingDialog();
		// Each non-null loader field is released; a loader stored in two fields is released twice,
		// and the second release only finds empty lists.
		for (ImageLoader each : new ImageLoader[] {imageLoader, defaultImageLoader, pictureLoader, loader}) {
			if (each != null) {
				each.release();
			}
		}
		super.onDestroy();
	}
}
