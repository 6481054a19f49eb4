/*
 * Runs the phone door-opening flow for a list of doors and elevator groups. It collects the device
 * categories in the list and hands them to a DoorManager, with one status listener per category. A
 * chosen door is then opened either through that manager or, for the common category, through a
 * network request with code 18003. Device results return through onResult, and request results
 * return through onResponse and onError, which post to the main looper. Every path dismisses the
 * loading dialog, shows feedback and clears isOpening. Each device attempt is saved locally, and
 * resume uploads the saved records as request 18004.
 */
package com.welvaza.hardware.module.access.opendoor;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.raltero.framework.activity.BaseFrameworkActivity;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.RequestListener;
import cn.raltero.framework.net.RequestSender;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.util.NetworkUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.raltero.analysis.event.EventCode;
import com.raltero.door.DoorManager;
import com.raltero.door.listener.BluetoothStatusListener;
import com.raltero.door.listener.DeviceStatusListener;
import com.raltero.door.listener.OpenResultListener;
import com.raltero.door.listener.SimpleStatusListener;
import com.raltero.door.listener.WifiStatusListener;
import com.raltero.door.model.DoorDevice;
import com.raltero.door.model.QrCodeContent;
import com.raltero.door.type.DoorCategory;
import com.raltero.door.type.DoorResult;
import com.raltero.view.dialog.LoadingDialog;
import com.raltero.view.dialog.TipToast;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.action.ActionPage;
import com.welvaza.base.common.action.ActionReporter;
import com.welvaza.base.common.request.CouponApi;
import com.welvaza.base.common.constant.ActionType;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.SoundPlayer;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.AppResources;
import com.welvaza.hardware.module.access.model.DoorInfo;
import com.welvaza.hardware.module.access.model.ElevatorGroup;
import com.welvaza.hardware.module.access.processor.AccessProcessor;
import com.welvaza.hardware.module.access.store.BlueDoorStore;
import com.welvaza.hardware.module.access.store.DoorErrorTracker;
import com.welvaza.hardware.module.access.ui.OpenDoorListActivity;
import com.welvaza.hardware.module.access.view.QrCodeDialog;
import com.welvaza.hardware.module.access.view.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开门逻辑统一处理类
 */
public class OpenDoorPresenter implements RequestListener, OpenResultListener {
	/**
	 * Marker interface with no members; the constructor keeps the context in host only when the
	 * context implements it.
	 */
	public interface OpenDoorHost {}
	public final String TYPE_ONE = "1";
	public final String TYPE_TWO = "2";

	/**
	 * When true, onSuccess from a device listener shows the opening dialog; when false, device
	 * opens run without it.
	 */
	public boolean showLoading = false;
	private Context context;
	/**
	 * Shared by showOpeningDialog, openDoorInternal and the dismiss calls; it stays null until the
	 * first open and is kept after dismissal so it can be reused.
	 */
	protected LoadingDialog progressDialog;
	private DoorManager doorManager;
	private Vibrator vibrator;
	private ActionReporter actionReporter;
	/**
	 * Set by tryOpenCommonDoor after sending request 18003, and used as the DoorErrorTracker key
	 * when that request's response or error is handled. Only one id is held, so a newer open
	 * overwrites it.
	 */
	private long pendingDoorId;
	private OpenDoorHost host;

	/**
	 * Blocks a second openDoorInternal while one is running. It is cleared by finishOpen, by the
	 * 18003 branches of handleResponse and handleError, and by tryOpenCommonDoor when there is no
	 * network.
	 */
	private AtomicBoolean isOpening = new AtomicBoolean(false);

	/**
	 * The vibrator is looked up once here and used on every successful open.
	 */
	public OpenDoorPresenter(Context context, boolean showLoading) {
		this.showLoading = showLoading;
		this.context = context;
		if(context instanceof OpenDoorHost) {
			host = (OpenDoorHost)context;
		}
		vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * 停止搜索
	 */
	public void stopSearch() {
		// Does nothing before startDoorSearch has created the manager; finishOpen calls it after
		// every device result, so the manager is released once each attempt ends.
		if (doorManager != null) {
			doorManager.release();
		}
	}

	/**
	 * 开启设备搜索与管理
	 */
	public void startDoorSearch(ArrayList list) {
		// Each category is added at most once. Only the six door categories listed and
		// ELEVATOR_WL are collected; other categories add nothing.
		ArrayList<DoorCategory> types = new ArrayList<DoorCategory>();
		// The list is raw, so each element is type-checked; elements that are neither
		// ElevatorGroup nor DoorInfo are skipped.
		for (Object obj : list) {
			if (obj instanceof ElevatorGroup) {
				if (!types.contains(DoorCategory.ELEVATOR_WL)) {
					types.add(DoorCategory.ELEVATOR_WL);
				}
			} else if (obj instanceof DoorInfo) {
				DoorInfo info = (DoorInfo)obj;
				// The doorType is turned into a string before toCategory; openDoor,
				// openDoorInternal, tryOpenCommonDoor and isBleDoor convert it the same way, so
				// one DoorInfo maps to the same category in each of them.
				DoorCategory type = DoorDevice.toCategory(info.deviceType, info.doorType + "");
				switch (type) {
					case DOORCATEGORY_BLUETOOTH:
						if (!types.contains(DoorCategory.DOORCATEGORY_BLUETOOTH)) {
							types.add(DoorCategory.DOORCATEGORY_BLUETOOTH);
						}
						break;

					case DOORCATEGORY_BLE:
						if (!types.contains(DoorCategory.DOORCATEGORY_BLE)) {
							types.add(DoorCategory.DOORCATEGORY_BLE);
						}
						break;

					case DOORCATEGORY_IKEY:
						if (!types.contains(DoorCategory.DOORCATEGORY_IKEY)) {
							types.add(DoorCategory.DOORCATEGORY_IKEY);
						}
						break;

					case DOORCATEGORY_QINLIN:
						if (!types.contains(DoorCategory.DOORCATEGORY_QINLIN)) {
							types.add(DoorCategory.DOORCATEGORY_QINLIN);
						}
						break;

					case DOORCATEGORY_NEWUHOME:
						if (!types.contains(DoorCategory.DOORCATEGORY_NEWUHOME)) {
							types.add(DoorCategory.DOORCATEGORY_NEWUHOME);
						}
						break;

					case DOORCATEGORY_TWODCODE:
						if (!types.contains(DoorCategory.DOORCATEGORY_TWODCODE)) {
							types.add(DoorCategory.DOORCATEGORY_TWODCODE);
						}
						break;

					default:
						break;
				}
			}
		}

		// The manager is created once and kept, so a later call re-initialises the same instance
		// with the new category list.
		if (doorManager == null) {
			doorManager = new DoorManager(context);
		}

		// An empty list, or one holding only categories not collected above, leaves the manager
		// created but not initialised and without handlers.
		if (types.size() > 0) {
			doorManager.init(types, context);
			doorManager.setHandlers(createDoorHandlers(types));
		}
	}

	/**
	 * Every listener is built with this presenter, so device results come back to onResult and
	 * onSuccess here. Bluetooth gets BluetoothStatusListener, QINLIN and NEWUHOME get
	 * WifiStatusListener, and every other category, ELEVATOR_WL included, gets
	 * SimpleStatusListener.
	 */
	private Map<DoorCategory, DeviceStatusListener> createDoorHandlers(List<DoorCategory> deviceTypes) {
		Map<DoorCategory, DeviceStatusListener> map = new HashMap<DoorCategory, DeviceStatusListener>();
		for (DoorCategory type : deviceTypes) {
			DeviceStatusListener handler;
			if (type == DoorCategory.DOORCATEGORY_BLUETOOTH) {
				handler = new BluetoothStatusListener(this);
			} else if (type == DoorCategory.DOORCATEGORY_QINLIN
					|| type == DoorCategory.DOORCATEGORY_NEWUHOME) {
				handler = new WifiStatusListener(this);
			} else if (type == DoorCategory.DOORCATEGORY_BLE
					|| type == DoorCategory.DOORCATEGORY_IKEY
					|| type == DoorCategory.DOORCATEGORY_TWODCODE) {
				handler = new SimpleStatusListener(this);
			} else {
				handler = new SimpleStatusListener(this);
			}
			map.put(type, handler);
		}
		return map;
	}

	/**
	 * doorManager is dereferenced directly, so startDoorSearch must have run first. A category
	 * with no registered handler still goes through finishOpen with UN_SUPPORT, which dismisses
	 * the dialog and clears isOpening.
	 */
	public void openDoor(DoorInfo info) {
		if (null == doorManager.findHandler(DoorDevice.toCategory(info.deviceType,
				String.valueOf(info.doorType)))) {
			showToast("暂不支持此类门禁哦!");
			finishOpen(DoorResult.UN_SUPPORT, DoorCategory.UNKNOWN_DEVICE);
		} else {
			SoundPlayer.playDoor();
			doorManager.send(DoorHelper.toDoorDevice(info));
		}
	}

	/**
	 * 电梯开门
	 */
	public void openDoorWithInfo(String userName
			, ElevatorGroup.ElevatorInfo elevator
			, String elevatorTry, String floor) {
		// The request is sent only with an elevator, a non-empty elevatorTry and at least one
		// floor; otherwise the call does nothing.
		if(elevator != null && !TextUtils.isEmpty(elevatorTry) &&
				elevator.getFloors().size() > 0) {
			doorManager.send(DoorHelper.buildElevatorRequest(userName, elevator, elevatorTry, floor));
		}
	}

	/**
	 * Any dialog still showing is dismissed and replaced, so only one loading dialog with the
	 * newest message is on screen.
	 */
	private void showOpeningDialog(String msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new LoadingDialog(context, true, msg);
		progressDialog.show();
	}

	/**
	 * 关闭开门加载进度条
	 */
	public void dismissOpeningDialog() {
		// The reference is kept after dismissal, which lets openDoorInternal reuse the dialog with
		// setMessage.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds one record from the current user and the device payload and appends it to
	 * BlueDoorStore. It stays there until uploadOpenRecords sends it and the server answers code
	 * 0.
	 */
	private void recordOpenLog(DoorDevice device, String status) {
		try {
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userInfo.userId);
			jsonObject.put("custId", userInfo.custId);
			jsonObject.put("doorId", device.payload);
			jsonObject.put("communityId", userInfo.communityId);
			// Seconds since the epoch as a string; for example, 5500 ms becomes "5" through
			// integer division.
			jsonObject.put("openTime", String.valueOf(System.currentTimeMillis() / 1000));
			// "1" marks a successful open, "2" any failure, as used in onResult.
			jsonObject.put("openStatus", status);
			jsonObject.put("appVersion", AppVersionUtils.getVersionName(context));
			BlueDoorStore.saveDoorRecord(context, jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传开门记录
	 */
	private void uploadOpenRecords() {
		// Without a network nothing is read and the stored records wait for the next resume. The
		// store holds an object whose "record_list" array is read here.
		if (NetworkUtils.isNetworkAvailable(context)) {
			String doorData = BlueDoorStore.getDoorData(context);
			if (!TextUtils.isEmpty(doorData)) {
				try {
					JSONObject jsonObject = new JSONObject(doorData);
					JSONArray jsonArray = jsonObject.optJSONArray("record_list");
					if (jsonArray != null && jsonArray.length() > 0) {
						JSONObject job = new JSONObject();
						job.put("appType", "1");
						job.put("appSystemInfo", Build.MODEL);
						// Builds a single "Key: value" string, separated by commas, from the Build
						// fields. It is sent as appSystemDesc next to the bare model in
						// appSystemInfo.
						StringBuilder sb = new StringBuilder();
						sb.append("Product: " + Build.PRODUCT);
						sb.append(", CPU_ABI: " + Build.CPU_ABI);
						sb.append(", TAGS: " + Build.TAGS);
						sb.append(", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE);
						sb.append(", MODEL: " + Build.MODEL);
						sb.append(", SDK: " + Build.VERSION.SDK);
						sb.append(", VERSION.RELEASE: " + Build.VERSION.RELEASE);
						sb.append(", DEVICE: " + Build.DEVICE);
						sb.append(", DISPLAY: " + Build.DISPLAY);
						sb.append(", BRAND: " + Build.BRAND);
						sb.append(", BOARD: " + Build.BOARD);
						sb.append(", FINGERPRINT: " + Build.FINGERPRINT);
						sb.append(", ID: " + Build.ID);
						sb.append(", MANUFACTURER: " + Build.MANUFACTURER);
						sb.append(", USER: " + Build.USER);
						job.put("appSystemDesc", sb.toString());
						JSONArray array = new JSONArray();
						for (int index = 0; index < jsonArray.length(); index++) {
							// Each element is read as a string and parsed again, so one malformed
							// element throws JSONException and stops the whole upload for this
							// call. Missing fields are sent as empty strings.
							JSONObject temp = new JSONObject(jsonArray.optString(index));
							JSONObject childJson = new JSONObject();
							childJson.put("userId", temp.optString("userId", ""));
							childJson.put("custId", temp.optString("custId", ""));
							childJson.put("doorId", temp.optString("doorId", ""));
							childJson.put("communityId", temp.optString("communityId", ""));
							childJson.put("openTime", temp.optString("openTime", ""));
							childJson.put("openStatus", temp.optString("openStatus", ""));
							childJson.put("appVersion", temp.optString("appVersion", ""));
							array.put(childJson);
						}
						job.put("doorList", array);
						if (job.length() > 0) {
							// The stored data is cleared only when handleResponse gets code 0 for
							// 18004, and handleError returns early for 18004, so a failed upload
							// leaves the records for a later resume.
							sendRequest(AccessProcessor.getInstance(context),
									18004, job.toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 开门成功回调
	 */
	public void onOpenSuccess(String extra) {
		// The sound plays only if the user picked one. After it comes a one-second vibration and a
		// toast, which is skipped for an empty extra, as in handleResponse's onOpenSuccess("").
		if (UhomePreferences.getInstance().hasSetOpenDoorSound()) {
			int id = UhomePreferences.getInstance().getOpenDoorSound();
			SoundPlayer.playVoice(context, id);
		}
		vibrator.vibrate(1000L);
		showToast(extra);
	}

	/**
	 * 开启动作统计
	 */
	public void startActionReport() {
		// The reporter is created lazily and reused, so start and stop work on the same instance
		// across calls.
		String pageCode = ActionPage.OPEN_DOOR_ACT.getValue();
		if (actionReporter == null) {
			actionReporter = new ActionReporter(context);
		}
		actionReporter.start(pageCode);
	}

	/**
	 * 关闭动作统计
	 */
	public void stopActionReport() {
		// Creates a reporter when none exists, so stop can be called before start, as the NEWUHOME
		// and QINLIN branches of onResult do.
		if (actionReporter == null) {
			actionReporter = new ActionReporter(context);
		}
		actionReporter.stop();
	}

	// 上传开门动作给后台
	public void sendOpenDoorCode() {
		// Request 1002 goes through CouponApi; its response reaches handleResponse's default
		// branch, which only dismisses the loading dialog.
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", ActionType.OPENDOOR.getValue());
		sendRequest(CouponApi.getInstance(), 1002, params);
	}

	/**
	 * 消息弹框提示
	 */
	private void showErrorDialog(String title, String content) {
		// Shows nothing unless both title and content are non-empty; the dialog cannot be
		// cancelled, so the user must dismiss it through the dialog itself.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
			TipDialog dialog = new TipDialog(context, title, content);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * 显示toast
	 */
	private void showToast(String msg){
		// Empty messages are dropped; the toast is built on the global context from UHomeApp
		// rather than on the presenter's context.
		if (!TextUtils.isEmpty(msg)) {
			TipToast toast = new TipToast(UHomeApp.getContext(), msg);
			toast.show();
		}
	}

	/**
	 * Each resume also tries to upload the stored open records, whether or not the manager exists.
	 */
	public void resume() {
		if (doorManager != null) {
			doorManager.resume();
		}
		uploadOpenRecords();
	}

	/**
	 * Dismisses the loading dialog so it is not left on a paused screen.
	 */
	public void pause() {
		if (doorManager != null) {
			doorManager.pause();
		}
		dismissOpeningDialog();
	}

	public void stop() {
		if (doorManager != null) {
			doorManager.stop();
		}
	}

	@Override
	public void onSuccess(DoorDevice device, String message) {
		if (showLoading) {
			showOpeningDialog("正在开门哦  请等一下下...");
		}
	}

	/**
	 * 各类门禁的开门结果处理
	 */
	@Override
	public void onResult(DoorResult result, DoorDevice device, String message) {
		// A null device is ignored, so neither the dialog nor isOpening is touched by that call.
		if (device != null) {
			switch (device.category) {
				// DOOR_EXCEPTION and OPENDOOR_FAIL show the guidance dialog and log status "2".
				// Success plays feedback, sends the open code and action report when online, and
				// logs "1". SEARCH_FAIL and CONNECT_FAIL toast the message and log "2". Other
				// results log nothing, and every result ends with finishOpen.
				case DOORCATEGORY_BLUETOOTH:
					dismissOpeningDialog();
					if (result != DoorResult.DOOR_EXCEPTION && result != DoorResult.OPENDOOR_FAIL) {
						if (result == DoorResult.OPENDOOR_SUCCESS) {
							onOpenSuccess(message);
							if (NetworkUtils.isNetworkAvailable(context)) {
								sendOpenDoorCode();
								startActionReport();
								stopActionReport();
							}
							recordOpenLog(device, "1");
						} else if (result == DoorResult.SEARCH_FAIL) {
							showToast(message);
							recordOpenLog(device, "2");
						} else if (result == DoorResult.CONNECT_FAIL) {
							showToast(message);
							recordOpenLog(device, "2");
						}
					} else {
						showErrorDialog("很抱歉，手机开门出现问题，建议您：",
								"1，尝试靠近点；\n2，重新安装程序，确保应用的蓝牙使用权限是允许的;\n3可以用其他手机试一下，确保门和手机都没问题；\n4，如果周围邻居都无法开门则可能是门禁系统出现了问题，请您联系管理处反馈，方便您下次使用。");
						recordOpenLog(device, "2");
					}
					finishOpen(result, device.category);
					break;

				// Only OPENDOOR_SUCCESS shows a QR code; every result ends the flow. The QR content
				// is built from the device key and the current user id.
				case DOORCATEGORY_TWODCODE:
					dismissOpeningDialog();
					if (result == DoorResult.OPENDOOR_SUCCESS) {
						QrCodeContent content = new QrCodeContent(device.token,
								UserManager.getInstance().getUserInfo().userId);
						QrCodeDialog dialog = new QrCodeDialog(context, content.getContent(), device.name);
						dialog.show();
						dialog.setCancelable(false);
					}
					finishOpen(result, device.category);
					break;

				// Follows the Bluetooth branch, except that failures only toast the message and
				// success, when online, only stops the action report.
				case DOORCATEGORY_NEWUHOME:
					dismissOpeningDialog();
					if (result != DoorResult.DOOR_EXCEPTION && result != DoorResult.OPENDOOR_FAIL) {
						if (result == DoorResult.OPENDOOR_SUCCESS) {
							onOpenSuccess(message);
							if (NetworkUtils.isNetworkAvailable(context)) {
								stopActionReport();
							}
							recordOpenLog(device, "1");
						} else if (result == DoorResult.SEARCH_FAIL) {
							showToast(message);
							recordOpenLog(device, "2");
						} else if (result == DoorResult.CONNECT_FAIL) {
							showToast(message);
							recordOpenLog(device, "2");
						}
					} else {
						showToast(message);
						recordOpenLog(device, "2");
					}
					finishOpen(result, device.category);
					break;

				// Follows the Bluetooth branch exactly, including the guidance dialog on
				// DOOR_EXCEPTION or OPENDOOR_FAIL.
				case DOORCATEGORY_BLE:
					dismissOpeningDialog();
					if (result != DoorResult.DOOR_EXCEPTION && result != DoorResult.OPENDOOR_FAIL) {
						if (result == DoorResult.OPENDOOR_SUCCESS) {
							onOpenSuccess(message);
							if (NetworkUtils.isNetworkAvailable(context)) {
								sendOpenDoorCode();
								startActionReport();
								stopActionReport();
							}
							recordOpenLog(device, "1");
						} else if (result == DoorResult.SEARCH_FAIL) {
							showToast(message);
							recordOpenLog(device, "2");
						} else if (result == DoorResult.CONNECT_FAIL) {
							showToast(message);
							recordOpenLog(device, "2");
						}
					} else {
						showErrorDialog("很抱歉，手机开门出现问题，建议您：",
								"1，尝试靠近点；\n2，重新安装程序，确保应用的蓝牙使用权限是允许的;\n3可以用其他手机试一下，确保门和手机都没问题；\n4，如果周围邻居都无法开门则可能是门禁系统出现了问题，请您联系管理处反馈，方便您下次使用。");
						recordOpenLog(device, "2");
					}
					finishOpen(result, device.category);
					break;

				// Follows the Bluetooth branch exactly, including the guidance dialog on
				// DOOR_EXCEPTION or OPENDOOR_FAIL.
				case DOORCATEGORY_IKEY:
					dismissOpeningDialog();
					if (result != DoorResult.DOOR_EXCEPTION && result != DoorResult.OPENDOOR_FAIL) {
						if (result == DoorResult.OPENDOOR_SUCCESS) {
							onOpenSuccess(message);
							if (NetworkUtils.isNetworkAvailable(context)) {
								sendOpenDoorCode();
								startActionReport();
								stopActionReport();
							}
							recordOpenLog(device, "1");
						} else if (result == DoorResult.SEARCH_FAIL) {
							showToast(message);
							recordOpenLog(device, "2");
						} else if (result == DoorResult.CONNECT_FAIL) {
							showToast(message);
							recordOpenLog(device, "2");
						}
					} else {
						showErrorDialog("很抱歉，手机开门出现问题，建议您：",
								"1，尝试靠近点；\n2，重新安装程序，确保应用的蓝牙使用权限是允许的;\n3可以用其他手机试一下，确保门和手机都没问题；\n4，如果周围邻居都无法开门则可能是门禁系统出现了问题，请您联系管理处反馈，方便您下次使用。");
						recordOpenLog(device, "2");
					}
					finishOpen(result, device.category);
					break;

				// Follows the NEWUHOME branch: failures only toast, and success, when online, only
				// stops the action report.
				case DOORCATEGORY_QINLIN:
					dismissOpeningDialog();
					if (result != DoorResult.DOOR_EXCEPTION && result != DoorResult.OPENDOOR_FAIL) {
						if (result == DoorResult.OPENDOOR_SUCCESS) {
							onOpenSuccess(message);
							if (NetworkUtils.isNetworkAvailable(context)) {
								stopActionReport();
							}
							recordOpenLog(device, "1");
						} else if (result == DoorResult.SEARCH_FAIL) {
							showToast(message);
							recordOpenLog(device, "2");
						} else if (result == DoorResult.CONNECT_FAIL) {
							showToast(message);
							recordOpenLog(device, "2");
						}
					} else {
						showToast(message);
						recordOpenLog(device, "2");
					}
					finishOpen(result, device.category);
					break;

				// Elevator results give no toast and write no log record; every result just
				// dismisses the dialog and ends the flow.
				case ELEVATOR_WL:
					dismissOpeningDialog();
					if (result != DoorResult.DOOR_EXCEPTION && result != DoorResult.OPENDOOR_FAIL
							&& result != DoorResult.OPENDOOR_SUCCESS && result != DoorResult.SEARCH_FAIL) {
						DoorResult connectFail = DoorResult.CONNECT_FAIL;
					}
					finishOpen(result, device.category);
					break;

				// Other categories, such as the common door, do not end the flow here; their
				// isOpening is cleared in handleResponse or handleError.
				default:
					break;
			}
		}
	}

	/**
	 * Returns false on a device that has no Bluetooth adapter.
	 */
	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Returns the platform's answer to the enable request, or false when there is no adapter.
	 */
	public boolean enableBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			return adapter.enable();
		}

		return false;
	}

	/**
	 * Tags the request with this class name and makes this presenter its listener, so the result
	 * arrives at onResponse or onError.
	 */
	protected Request sendRequest(RequestSender sender, int requestCode, Object data) {
		Request request = new Request(this.getClass().getName());
		request.setCode(requestCode);
		request.setData(data);
		request.setListener(this);
		sender.send(request);

		return request;
	}

	/**
	 * 开门流程
	 */
	public void openDoorInternal(Object doorInfo) {
		// Returns at once while an earlier open has not ended, so repeated taps start only one
		// flow.
		if (isOpening.get()) {
			return;	// 已经在开门流程
		}
		isOpening.set(true);

		DoorInfo info = (DoorInfo)doorInfo;
		// The dialog is reused when it exists. It is not shown for two-dimensional-code doors,
		// whose success shows a QR dialog instead.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(context, true, "正在开门哦  请等一下下...");
		}else {
			progressDialog.setMessage("正在开门哦  请等一下下...");
		}

		if (!progressDialog.isShowing()
				&& DoorCategory.DOORCATEGORY_TWODCODE !=
				DoorDevice.toCategory(info.deviceType, info.doorType + "")) {
			progressDialog.show();
		}
		openDoorEntry(info);
	}

	/**
	 * 开始开门
	 */
	public void openDoorEntry(DoorInfo info) {
		// Reports the analysis event, then tries the common-door request; only categories that
		// tryOpenCommonDoor refuses go on to openDoor.
		AnalysisHelper.report(context, EventCode.OP);
		if (!tryOpenCommonDoor(info)) {
			openDoor(info);
		}
	}

	@Override
	public void onResponse(final Request request, final Response response) {
		// Dialogs and toasts must run on the Android main thread, so handling is posted there. The
		// activity forwarding below runs on the calling thread right away, so it can happen before
		// handleResponse.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handleResponse(request, response);
			}
		});

		if (context instanceof BaseFrameworkActivity) {
			((BaseFrameworkActivity) context).onResponse(request, response);
		}
	}

	/**
	 * 正常返回的逻辑处理：包含正常数据返回，业务错误提示
	 */
	protected void handleResponse(Request request, Response response) {
		// The dialog is dismissed for every request code, including 1002 and 18004.
		dismissOpeningDialog();

		int requestCode = request.getCode();
		switch (requestCode) {
			case 18003:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				isOpening.set(false);

				// Code 0 clears every error counter and gives success feedback without a toast.
				// When online, it sends the open code and starts the action report.
				if (response.getCode() == 0) {
					DoorErrorTracker.getInstance().clearAll();

					onOpenSuccess("");
					if (NetworkUtils.isNetworkAvailable(context)) {
						sendOpenDoorCode();
						startActionReport();
					}
				} else if (-1 == response.getCode()) {
					JSONObject openJson = null;
					// The request data is the JSON string built in tryOpenCommonDoor. If it fails
					// to parse, openJson stays null and reportOpenFailure sends nothing.
					String openString = (String)request.getData();
					try {
						openJson = new JSONObject(openString);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (response.getData() != null && !TextUtils.isEmpty((String)response.getData())) {
						DoorErrorTracker.getInstance().recordOpenError(pendingDoorId);

						if (DoorErrorTracker.getInstance().isOpenErrorExceeded(pendingDoorId)) {
							String errorMsg = "手机开门出现问题，建议您：";
							StringBuilder sb = new StringBuilder();
							sb.append("1，使用门禁卡、密码开门，或呼叫管理处开门；\n");
							sb.append("2、致电联系管理处反馈，方便您下次使用。");

							TipDialog dialog = new TipDialog(context, errorMsg, sb.toString());
							dialog.setCancelable(false);
							dialog.show();

							reportOpenFailure(openJson);
						} else {
							showToast("手机开门出错了，请再次点击开门试试");
						}
					} else {
						DoorErrorTracker.getInstance().recordServerError(pendingDoorId);

						if (DoorErrorTracker.getInstance().isServerErrorExceeded(pendingDoorId)) {
							String errorMsg = "很抱歉，手机开门出现问题，建议您：";
							StringBuilder sb = new StringBuilder();
							sb.append("使用门禁卡、密码开门，或呼叫管理处开门。");

							TipDialog dialog = new TipDialog(context, errorMsg, sb.toString());
							dialog.setCancelable(false);
							dialog.show();

							reportOpenFailure(openJson);
						} else {
							showToast("手机开门出错了，请再次点击开门试试");
						}
					}
				}
				break;

			case 18007:
				// ignore.
				break;

			case 18004:
				// Stored records are cleared only on code 0; any other code keeps them for the
				// next upload.
				if (response.getCode() == 0) {
					BlueDoorStore.clearDoorData(context);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onError(final Request request, final Response response) {
		// Posted to the main thread like onResponse, but unlike it the error is not forwarded to
		// the activity.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handleError(request, response);
			}
		});
	}

	/**
	 * 异常返回的逻辑处理：包含网络异常，服务器500错误等
	 */
	public void handleError(Request request, Response response) {
		// Errors for 18007 and 18004 are silent, and 18004 records stay stored. 18003 clears
		// isOpening before the error type is checked; other codes fall through to a single toast.
		dismissOpeningDialog();
		String errMsg = "";

		int requestCode = request.getCode();
		if (requestCode == 18007) {
			return;
		} else if (requestCode == 18004) {
			return;
		} else if (requestCode == 18003) {
			isOpening.set(false);
		}

		// A null error matches none of the instanceof tests and gets the generic message in the
		// final else.
		VolleyError err = response.getError();
		// NoConnectionError extends Volley's NetworkError, so it must be tested first or it would
		// get the generic network message. For 18003 it counts a network error and returns after
		// its own toast.
		if (err instanceof NoConnectionError) {
			if (18003 == request.getCode()) {
				DoorErrorTracker.getInstance().recordNetworkError(pendingDoorId);

				if (DoorErrorTracker.getInstance().isNetworkErrorExceeded(pendingDoorId)) {
					errMsg = "当前网络不稳定";
					showToast(errMsg);
				} else {
					errMsg = "手机开门出错了，请再次点击开门试试";
					showToast(errMsg);
				}
				return;
			} else {
				errMsg = "客户端无有效网络连接";
			}
		} else if (err instanceof NetworkError) {
			errMsg = "网络请求失败，请稍后重试";
		} else if (err instanceof ServerError) {
			// For 18003, server errors share the counter used by the -1 empty-data case in
			// handleResponse. At the limit a dialog is shown and an 18007 report is sent.
			if (18003 == request.getCode()) {
				DoorErrorTracker.getInstance().recordServerError(pendingDoorId);

				if (DoorErrorTracker.getInstance().isServerErrorExceeded(pendingDoorId)) {
					String errorMsg = "很抱歉，手机开门出现问题，建议您：";
					StringBuilder sb = new StringBuilder();
					sb.append("使用门禁卡、密码开门，或呼叫管理处开门。");
					TipDialog dialog = new TipDialog(context, errorMsg, sb.toString());
					dialog.setCancelable(false);
					dialog.show();

					String openString = (String)request.getData();
					JSONObject openJson = null;
					try {
						openJson = new JSONObject(openString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					reportOpenFailure(openJson);
				} else {
					errMsg = "手机开门出错了，请再次点击开门试试";
					showToast(errMsg);
				}
				return;
			} else {
				errMsg = "服务忙，请稍后再试";
			}
		} else if (err instanceof AuthFailureError) {
			errMsg = "授权失败";
		} else if (err instanceof ParseError) {
			errMsg = "数据解析失败";
		} else if (err instanceof TimeoutError) {
			// For 18003, timeouts count as network errors, sharing the counter with
			// NoConnectionError, and return after their own toast.
			if (18003 == request.getCode()) {
				DoorErrorTracker.getInstance().recordNetworkError(pendingDoorId);

				if (DoorErrorTracker.getInstance().isNetworkErrorExceeded(pendingDoorId)) {
					errMsg = "当前网络不稳定";
					showToast(errMsg);
				} else {
					errMsg = "手机开门出错了，请再次点击开门试试";
					showToast(errMsg);
				}
				return;
			} else {
				errMsg = "网络请求超时";
			}
		} else {
			errMsg = "网络请求失败，请稍后重试";
		}
		showToast(errMsg);
	}

	/**
	 * 对普通门禁进行开门操作
	 * @param info 门禁信息
	 */
	private boolean tryOpenCommonDoor(DoorInfo info) {
		// Only DOORCATEGORY_UHOME_COMMON is handled. It returns true even offline, so openDoor is
		// skipped and, without a network, the flow just ends with no message.
		DoorCategory category = DoorDevice.toCategory(info.deviceType, info.doorType + "");
		if (category == DoorCategory.DOORCATEGORY_UHOME_COMMON) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				SoundPlayer.playDoor();
				try {
					JSONObject openjob = new JSONObject();
					UserInfo userInfo = UserManager.getInstance().getUserInfo();
					openjob.put("userId", userInfo.userId);
					openjob.put("custId", userInfo.custId);
					openjob.put("doorId", String.valueOf(info.doorId));
					openjob.put("communityId", info.communityId);
					openjob.put("doorIdStr", info.doorIdStr);
					openjob.put("appVersion", AppVersionUtils.getVersionName(context));
					openjob.put("appType", "1");

					// If building the JSON throws, no request is sent, but pendingDoorId is still
					// set below.
					sendRequest(AccessProcessor.getInstance(context), 18003, openjob.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				pendingDoorId = info.doorId;	// 记录id
			} else {
				dismissOpeningDialog();
				isOpening.set(false);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 上传开门失败的门禁信息
	 */
	private void reportOpenFailure(JSONObject extra) {
		// Sends nothing for a missing or empty source object. The 18007 report carries the user
		// ids and the door ids from the original request, and its result is ignored in both
		// handlers.
		if (null == extra || extra.length() == 0) {
			return;
		}

		JSONObject job = null;
		try {
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			job = new JSONObject();
			job.put("userId", userInfo.userId);
			job.put("custId", userInfo.custId);
			job.put("doorId", extra.optString("doorId"));
			job.put("doorIdStr", extra.optString("doorIdStr"));
			job.put("appType", "1");
			sendRequest(AccessProcessor.getInstance(context), 18007, job.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 结束开门
	 */
	public void finishOpen(DoorResult result, DoorCategory category) {
		// Ends a device open: it dismisses the dialog, releases the manager and clears isOpening.
		// On success it closes OpenDoorListActivity with a fade-in and slide-out-to-bottom
		// animation, except for QR doors, whose dialog needs the activity to stay.
		dismissOpeningDialog();
		stopSearch();
		isOpening.set(false);
		if (result == DoorResult.OPENDOOR_SUCCESS) {
			if (category != DoorCategory.DOORCATEGORY_TWODCODE
					&& context instanceof OpenDoorListActivity) {
				((OpenDoorListActivity) context).finish();
				((OpenDoorListActivity) context).overridePendingTransition(android.R.anim.fade_in,
						AppResources.AnimRes.slide_out_to_bottom);
			}
		}
	}

	/**
	 * 判断是否为蓝牙门禁
	 * @param info 门禁信息
	 */
	public boolean isBleDoor(DoorInfo info) {
		// True for five categories: Bluetooth, BLE, IKEY, ELEVATOR_WL and QINLIN. NEWUHOME,
		// two-dimensional-code and common doors give false.
		DoorCategory category = DoorDevice.toCategory(info.deviceType, String.valueOf(info.doorType));
		if (category == DoorCategory.DOORCATEGORY_BLUETOOTH
				|| category == DoorCategory.DOORCATEGORY_BLE
				|| category == DoorCategory.DOORCATEGORY_IKEY
				|| category == DoorCategory.ELEVATOR_WL
				|| category == DoorCategory.DOORCATEGORY_QINLIN) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Device failures reported here are ignored; outcomes are handled only in onResult.
	 */
	@Override
	public void onFailure(DoorDevice device, String message) {}
}
