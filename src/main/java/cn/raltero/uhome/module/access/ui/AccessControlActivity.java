/*
 * Lists door-access entries and opens a door when the user finishes sliding an entry's button.
 * onCreate requests the entry list (18001 only when online, 18002 always) and an advert (2001).
 * handleResponse builds a SlideButton per AccessRecord, tagged with its record. OnFinish branches
 * on record.type: type 1 asks the server to open (18003), and type 2 connects through ChatService
 * to a paired device with the record's name, or scans with ScanReceiver. Any other type scans with
 * DiscoveryReceiver. Bluetooth is switched on through the system request, and the ChatService is
 * created once it is on.
 */
package cn.raltero.uhome.module.access.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.slide.SlideButton;
import cn.raltero.uhome.common.view.slide.SlideListener;
import cn.raltero.uhome.module.access.service.AccessService;
import cn.raltero.uhome.module.access.model.AccessRecord;
import cn.raltero.uhome.module.advert.logic.AdvertManager;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.util.ActivityHelper;
import cn.raltero.framework.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 门禁
 * 
 */
public class AccessControlActivity extends BaseActivity implements View.OnClickListener, SlideListener {
	private LinearLayout accessLayout; //动态添加控件图层
	private AdvertLayout advertLayout;
	private AccessService accessService;
	private Button backButton;
	/**
	 * Read on creation and again on each type-2 slide.
	 */
	Set bondedDevices;
	BluetoothAdapter bluetoothAdapter = null;
	ChatService chatService = null;
	/**
	 * Holds the AccessRecord objects from the last non-empty list response.
	 */
	ArrayList devices;
	private ScanReceiver scanReceiver;
	DiscoveryReceiver discoveryReceiver;
	CustomProgressDialog progressDialog;
	/**
	 * Name and id of the type-2 record being opened, empty until one is slid.
	 */
	String targetName = "";
	String targetId = "";
	/**
	 * Set while the enable-Bluetooth request is open, so onStart does not ask twice.
	 */
	private boolean enableAsked;

	private final Handler handler = new ActivityHandler(this);

	@Override
	public void OnFinish(View view) {
		// The tag is the AccessRecord attached when the buttons were built.
		AccessRecord record = (AccessRecord) view.getTag();

		// A running scan and any chat connection are stopped before every new attempt.
		ActivityHelper.reset();
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		if (chatService != null) {
			chatService.stop();
		}
		// Only type 1 can work without a Bluetooth adapter.
		if (record.type != 1 && bluetoothAdapter == null) {
			showToast("您的手机不支持开启蓝牙门禁");
			return;
		}
		if (record.type == 1) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				progressDialog = CustomProgressDialog.createDialog(
						AccessControlActivity.this, false,
						"正在开门中...");
				progressDialog.show();

				sendRequest(accessService, 18003, record);
			} else {
				showToastById(R.string.not_net_please_setting);
			}
		} else if (record.type == 2) {
			targetName = record.deviceName;
			targetId = record.deviceId;
			progressDialog = CustomProgressDialog.createDialog(
					AccessControlActivity.this, false,
					"正在开门中...");
			progressDialog.show();

			if (bluetoothAdapter.isEnabled()) {
				bondedDevices = bluetoothAdapter.getBondedDevices();
				boolean connectedTarget = false;

				if (bondedDevices != null && bondedDevices.size() > 0) {

					Iterator ite = bondedDevices.iterator();
					// The loop continues after a match, so every paired device with the target
					// name gets connectDevice.
					while (ite.hasNext()) {
						BluetoothDevice device = null;
						device = (BluetoothDevice) ite.next();
						if ((!StringUtil.isEmpty(device.getName()))
								&& device.getName().equals(targetName)) {
							String address = device.getAddress();
							connectDevice(address);
							connectedTarget = true;
						}
					}
				}

				// No paired device matched, so a scan looks for it and the receiver hears found
				// devices and the end of the scan.
				if (!connectedTarget) {
					scanReceiver = new ScanReceiver(this);
					IntentFilter filter = new IntentFilter(
							BluetoothDevice.ACTION_FOUND);
					filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
					registerReceiver(scanReceiver, filter);
					// A scan already running is cancelled so that a new one starts.
					if (bluetoothAdapter.isDiscovering()) {
						bluetoothAdapter.cancelDiscovery();
					}
					bluetoothAdapter.startDiscovery();
				}
			} else {
				ensureBluetoothEnabled();
			}
		} else {
			// Every type other than 1 and 2 searches for nearby access devices.
			progressDialog = CustomProgressDialog.createDialog(
					AccessControlActivity.this, false,
					"正在搜索附近的蓝牙门禁...");
			progressDialog.show();

			if (bluetoothAdapter.isEnabled()) {
				discoveryReceiver = new DiscoveryReceiver(this);
				IntentFilter filter = new IntentFilter(
						BluetoothDevice.ACTION_FOUND);
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				registerReceiver(discoveryReceiver, filter);
				if (bluetoothAdapter.isDiscovering()) {
					bluetoothAdapter.cancelDiscovery();
				}
				bluetoothAdapter.startDiscovery();
			} else {
				ensureBluetoothEnabled();
			}
		}
	}

	@Override
	protected final void handleResponse(ApiRequest request, ApiResponse response) {
		super.handleResponse(request, response);
		switch (request.getRequestCode()) {
		case 2001: {
			if (response.getResultCode() == 0) {
				List advlist = (List) response.getData();
				if (advlist != null && advlist.size() > 0){
					advertLayout.setAdverts(advlist);
				} else {
					// An empty or missing advert list hides the advert area.
					advertLayout.setVisibility(View.GONE);
				}
			} 
			break;
		}
		case 18001:
		// Both list requests fill the screen the same way.
		case 18002: {
			if (response.getResultCode() == 0) {
				if (response.getData() != null && response.getData() instanceof List) {
					ArrayList rcvDevices = (ArrayList) response.getData();
					// An empty list clears devices but leaves any buttons already shown.
					devices.clear();
					if (rcvDevices != null && rcvDevices.size() > 0) {
						devices.addAll(rcvDevices);
						List<AccessRecord> buildingList = devices;
						accessLayout.removeAllViews();
						
						SlideButton rc = null;
						for (AccessRecord record : buildingList) {
							// Type 3 records get SlideButton style 2, and all others get style 1.
							rc = new SlideButton(this,(record.type == 3 ? 2 : 1));
							rc.setTitle(record.name);
							rc.setTag(record);
							rc.setSlideListener(this);
							accessLayout.addView(rc);
						}
					}
				}
			} else {
				showToast(response.getMessage());
			}
			break;
		}
		case 18003: {
			// The dialog closes whatever the result; only a failure shows the server message.
			progressDialog.dismiss();
			if (response.getResultCode() != 0) {// 失败
				showToast(response.getMessage());
			}
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		// Request 3 comes from ensureBluetoothEnabled; if the user refuses, the screen closes.
		case 3:
			enableAsked = false;
			if (resultCode == Activity.RESULT_OK) {
				setupChat2();
			} else {
				Log.d("BluetoothChat", "BT not enabled");
				showToast("请打开手机蓝牙设备");
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.LButton: {// 返回
			finish();
			break;
		}}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.access_control);
		accessService = AccessService.getInstance();
		devices = new ArrayList<AccessRecord>();
		
		backButton = (Button) findViewById(R.id.LButton);
		advertLayout = (AdvertLayout) findViewById(R.id.advert);
		accessLayout = (LinearLayout) findViewById(R.id.accessLinear);
		
		backButton.setText(R.string.access_title);
		backButton.setOnClickListener(this);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			showToast("您的手机不支持开启蓝牙门禁");
		} else {
			bondedDevices = bluetoothAdapter.getBondedDevices();
		}

		if (NetworkUtils.isNetworkAvailable(this)) {
			sendRequest(accessService, 18001, null);
		} else {//无网络
			advertLayout.setVisibility(View.GONE);
		}
		// 刷新列表数据
		sendRequest(accessService,
				18002, null);
		// The advert request uses the second entry of AdvertManager.advertTypes.
		if(NetworkUtils.isNetworkAvailable(this)){
			AdvertManager advertManager = AdvertManager.getInstance();
			sendRequest(advertManager,
					2001, AdvertManager.advertTypes[1]);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		unregisterScanReceiver();

		if (chatService != null) {
			chatService.stop();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so Bluetooth is checked again after
		// returning.
		ensureBluetoothEnabled();
	}

	/**
	 * Masking with 0xFF turns a negative byte such as -1 into 255, and one-digit values get a
	 * leading 0. Example: {0x0A, (byte) 0xFF} gives "0AFF".
	 */
	public static String toHexString(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; ++i) {
			String plainText = Integer.toHexString(0xFF & b[i]);
			if (plainText.length() == 1) {
				plainText = '0' + plainText;
			}
			buffer.append(plainText.toUpperCase());
		}

		return buffer.toString();
	}

	/**
	 * 已连接蓝牙门禁时发送数据，否则提示未连接
	 */
	final void sendData(byte[] data) {
		// Writes only when getState() returns 3.
		if (chatService.getState() != 3) {
			showToast("未连接蓝牙门禁");
		} else {
			chatService.write(data);
		}
	}

	final void connectDevice(String address) {
		// A service in state 0 is started before the connection attempt.
		if (chatService != null && chatService.getState() == 0) {
			chatService.start();
		}
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		chatService.connect(device);
	}

	/**
	 * Bluetooth off: asks the user to turn it on (request 3, answered in onActivityResult), not
	 * again while that question is open. A chat service is created when none exists.
	 */
	private void ensureBluetoothEnabled() {
		if (bluetoothAdapter == null) {
			return;
		}
		if (!bluetoothAdapter.isEnabled()) {
			if (!enableAsked) {
				enableAsked = true;
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3);
			}
		} else {
			if (chatService == null) {
				setupChat2();
			}
		}
	}

	private void setupChat2() {
		Log.d("BluetoothChat", "setupChat()");
		chatService = new ChatService(handler);
	}

	/**
	 * Any exception from unregistering, such as a receiver that is no longer registered, is
	 * ignored. The field is not cleared.
	 */
	final void unregisterDiscoveryReceiver() {
		try {
			if (discoveryReceiver != null) {
				this.unregisterReceiver(discoveryReceiver);
			}
		} catch (Exception e) {
		}
	}

	final void unregisterScanReceiver() {
		try {
			if (scanReceiver != null) {
				this.unregisterReceiver(scanReceiver);
			}
		} catch (Exception e) {
		}
	}

}
