/*
 * Runs one Wi-Fi provisioning session. The constructor hands the Wi-Fi password to ElianManager.
 * start() begins the Elian broadcast, arms a two-minute timeout, schedules the first gateway
 * status poll after 2 s and starts a LAN scan. All timed events run through one Handler, which is
 * bound to the Looper of the thread that builds this object. Each poll sends one status request,
 * and the request's callback either reports success and stops the session or schedules the next
 * poll 2 s later. Both stop() and the timeout end the session through MSG_STOP_CONFIG, which stops
 * the broadcast and clears every queued message.
 */
package com.branoro.msmartsdk.h5;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mediatek.elian.ElianManager;
import com.branoro.msmartsdk.access.ModelServerManager;
import com.branoro.msmartsdk.access.ServerResponse;
import com.branoro.msmartsdk.b2blibs.manager.MessageIdManager;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.openapi.MSmartDeviceManager;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ElianWifiConfig {

    private final int MSG_FIND_DEVICE = 1;

    private ElianManager elianManager;

    private H5Activity.ConfigListener listener;
    private String applianceId;

    private long startTime;

    private MSmartDeviceManager deviceManager;

    public ElianWifiConfig(Context context, String wifipwd, String applianceId, H5Activity.ConfigListener listener) {
        elianManager = new ElianManager(context);
        elianManager.setPassword(wifipwd);

        this.listener = listener;
        this.applianceId = applianceId;

        // The device manager is looked up once from the MSmartSDK singleton under "device_manager"
        // and cast. If some other type is registered under that key, the constructor fails with
        // ClassCastException.
        deviceManager = (MSmartDeviceManager) MSmartSDK.getInstance().getSDKManager("device_manager");
    }

    public void start() {
        listener.onStateChanged(1);
        // started is set before any message is queued, so the MSG_FIND_DEVICE guard does not drop
        // the first poll.
        started = true;
        elianManager.initWifiInfo();
        elianManager.startElian();
        startTime = System.currentTimeMillis();

        // The timeout is 120000 ms and runs only if MSG_STOP_CONFIG has not cleared it first, for
        // example after a successful poll.
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT_MS);

        // Only this first poll is scheduled here. Every later poll is queued from the request
        // callback, so one status request at most is waiting for its answer.
        handler.sendEmptyMessageDelayed(MSG_FIND_DEVICE, 2000);

        deviceManager.startScanLanDevice();
        listener.onStateChanged(2);
        querying = false;
    }

    private final int STATE_SCANNING = 2;

    public void stop() {
        // started is cleared at once, so a poll that is already queued returns early. The teardown
        // itself is posted to the handler, which makes it run on the handler's thread even when
        // stop() is called from elsewhere.
        started = false;

        handler.sendEmptyMessage(MSG_STOP_CONFIG);
    }

    /**
     * handleMessage switches on these codes, so each must stay distinct.
     */
    private final int MSG_TIME_OUT = 3;
    private final int MSG_STOP_CONFIG = 5;
    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    private final int TIME_OUT_MS = 2 * 60 * 1000;
    private boolean started = false;
    private boolean querying = false;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FIND_DEVICE: {
                    Logger.debug("MSG_FIND_DEVICE");
                    // A callback can arrive late and queue a poll after MSG_STOP_CONFIG has
                    // already cleared the queue; this guard drops that poll.
                    if (!started) {
                        return;
                    }
                    if (!querying) {
                        queryGatewayStatus(applianceId);
                    }
                    break;
                }
                case MSG_TIME_OUT: {
                    Logger.debug("MSG_TIME_OUT");
                    // stop() only queues the teardown, so the listener receives the error before
                    // the broadcast actually stops.
                    stop();
                    listener.onError(new MSmartErrorMessage(-1, "TIME_OUT", null));
                    break;
                }
                case MSG_STOP_CONFIG: {
                    Logger.debug("MSG_STOP_CONFIG");
                    elianManager.stopElian();

                    // Clearing all messages also removes the pending timeout and any queued poll,
                    // so a success is never followed by a TIME_OUT error.
                    handler.removeCallbacksAndMessages(null);
                    break;
                }
            }
        }
    };

    /**
     * Builds a request with topic /gateway/get_status, a fresh message id, the appliance id and an
     * empty data object, and posts it to the b2bgateway/transport path.
     */
    private void queryGatewayStatus(String applianceId) {
        JSONObject dataJson = new JSONObject();
        JSONObject parent = new JSONObject();
        try {
            parent.put("topic", "/gateway/get_status");
            parent.put("msgid", MessageIdManager.getInstance().getMsgId());
            parent.put("applianceid", applianceId);
            parent.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("changeGateWayWifi:" + parent.toString());
        ModelServerManager.getInstance().postRequest("iot.appliance.example",
                10050, "v2", "b2bgateway/transport",
                null, parent.toString(), new MSmartDataCallback() {
                    @Override
                    public void onComplete(Object o) {
                        // onSuccess is called directly on the thread that delivers this callback;
                        // only the teardown goes through the handler.
                        Logger.debug("changeGateWayWifi data:" + o);
                        ServerResponse<Void> serverResponse = new ServerResponse<Void>(Void.class);
                        try {
                            serverResponse.parse(o.toString());
                            // On success the session is reported done and then stopped. A response
                            // that is not a success schedules a retry in 2 s. A parse exception
                            // schedules nothing, which leaves only the timeout pending.
                            if (serverResponse.isSuccess()) {
                                listener.onSuccess(null, null);
                                handler.sendEmptyMessage(MSG_STOP_CONFIG);
                                Logger.debug("changeGateWayWifi isSuccess:");
                            } else {
                                Logger.debug("changeGateWayWifi data:" + new MSmartErrorMessage(serverResponse.getErrorCode(), serverResponse.getMessage(), null));
                                handler.sendEmptyMessageDelayed(MSG_FIND_DEVICE, 2000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage errMsg) {
                        Logger.debug("changeGateWayWifi errMsg:" + errMsg);
                        // A request error retries after 2 s, the same as a response that is not a
                        // success.
                        handler.sendEmptyMessageDelayed(MSG_FIND_DEVICE, 2000);
                    }
                });
    }

}
