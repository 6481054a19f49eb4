/*
 * Walks a device through a chain of steps to either read its firmware version or push a firmware
 * file to it over TFTP, optionally followed by a reboot. The two public entry points store the
 * request in the shared singleton and post the first message to a main-looper Handler. Each step
 * then runs its work on AsyncTask's thread pool, and its callback posts the next message: scan for
 * the device AP, join it, discover the device over UDP, open a channel, then send the request the
 * mode calls for. Fields such as ssid, mode, deviceInfo, foundDevice and connection carry state
 * from one step to the next, so each step relies on the step that set them having succeeded. A
 * busy flag turns away overlapping runs until notifyError or notifyComplete clears it.
 */
package com.branoro.msmartsdk.apsetup;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.branoro.msmartsdk.access.device.Device;
import com.branoro.msmartsdk.access.protocol.LanMessage;
import com.branoro.msmartsdk.access.local.request.HttpCallback;
import com.branoro.msmartsdk.access.local.request.HttpRequester;
import com.branoro.msmartsdk.access.local.request.HttpResult;
import com.branoro.msmartsdk.access.local.request.RequestConfig;
import com.branoro.msmartsdk.access.local.DeviceChannel;
import com.branoro.msmartsdk.access.local.LocalChannelManager;
import com.branoro.msmartsdk.access.local.TftpReceiver;
import com.branoro.msmartsdk.access.local.codec.BooleanResponse;
import com.branoro.msmartsdk.access.local.codec.CommandCodeResponse;
import com.branoro.msmartsdk.access.local.codec.DeviceScanResponse;
import com.branoro.msmartsdk.access.local.codec.DeviceTimeResponse;
import com.branoro.msmartsdk.access.local.codec.ResponseTask;
import com.branoro.msmartsdk.access.local.encoder.ByteEncoder;
import com.branoro.msmartsdk.access.local.encoder.IntEncoder;
import com.branoro.msmartsdk.access.local.encoder.ZeroEncoder;
import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.device.channel.DevicePoolManager;
import com.branoro.msmartsdk.device.channel.ota.task.ConnectApTask;
import com.branoro.msmartsdk.device.channel.ota.task.FindDeviceTask;
import com.branoro.msmartsdk.device.channel.ota.task.ScanTask;
import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.common.MSmartStepDataCallback;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.Executor;

public class DeviceOtaManager {
    private static final String TAG = "h";

    /**
     * Handler step codes. The normal chain posts 1, 2, 3, 4 in turn, and onConnected then picks 5,
     * 6 or 7 from the current mode.
     */
    private final static int MSG_SCAN_AP = 1;
    private final static int MSG_CONNECT_AP = 2;
    private final static int MSG_FIND_DEVICE = 3;
    private final static int MSG_CONNECT_DEVICE = 4;
    private final static int MSG_GET_DEVICE_CURRENT_VER = 5;
    private final static int MSG_REQ_START_UPDATE = 6;
    private final static int MSG_REQ_REBOOT_DEVICE = 7;


    /**
     * Set by the entry points and by restartScan, and read only in onConnected to choose which
     * final request follows a successful device connection.
     */
    private final static int MODE_GET_DEVICE_CURRENT_VER = 1;
    private final static int MODE_REQ_START_UPDATE = 2;
    private final static int MODE_REQ_REBOOT_DEVICE = 3;


    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    public volatile static DeviceOtaManager instance;

    private Context context;

    private int mode;
    private MSmartStepDataCallback<Bundle> callback;

    /**
     * Compared case-insensitively against both Wi-Fi scan results in scanAp and the SSID each
     * discovered device reports in findDevice.
     */
    private String ssid;
    /**
     * Read only when the update request answers codeNone. When true, the run ends with a reboot
     * request that may retry once, instead of completing at once.
     */
    private boolean rebootAfterUpdate = false;

    private final HttpRequester requestSender = new HttpRequester();

    /**
     * Assigned only in onConnected and cleared in onDisconnected. The three request steps end the
     * run with a null error when it is null.
     */
    private DeviceChannel connection ;

    /**
     * Created on first discovery and then reused by later runs, with sn, id, type and subtype
     * overwritten each time a device is found.
     */
    private Device deviceInfo;
    private DeviceScanResponse foundDevice;
    private  String filePath = null;

    /**
     * Set true by the entry points after they post their first message, and set false only by
     * notifyError and notifyComplete. A call made while it is set gets error 5888 through its
     * callback.
     */
    private boolean busy = false;

    /**
     * Bound to the main looper, so every step method runs on the main thread, and results from
     * pool threads reach it only as posted messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new MessageHandler());

    private DeviceOtaManager() {
    }

    /**
     * Lazily creates the singleton, locking on OtaLock's class object only while the instance is
     * still null.
     */
    public static DeviceOtaManager getInstance() {
        if (instance == null) {
            synchronized (OtaLock.class) {
                if (instance == null) {
                    instance = new DeviceOtaManager();
                }
            }
        }
        return instance;
    }


    /**
     * The busy check comes before argument validation, so a busy manager reports 5888 through the
     * callback even for an empty ssid. An empty ssid on an idle manager throws. needBindWifi
     * decides whether the run first joins the device's own AP or goes straight to discovery on the
     * current network.
     */
    public  void queryDeviceVersion(Context context, String ssid, boolean needBindWifi,final MSmartStepDataCallback<Bundle> callback) {
        if (busy){
            Logger.debug("getDeviceCurrentVer REPEAT_CALL");
            callback.onError(new MSmartErrorMessage(5888));
            return ;
        }
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("deviceSSID is Empty");
        }
        this.mode = MODE_GET_DEVICE_CURRENT_VER;
        this.context = context;
        this.callback = callback;
        this.ssid = ssid;

        if (needBindWifi) {
            handler.sendEmptyMessage(MSG_SCAN_AP);
        } else {
            handler.sendEmptyMessage(MSG_FIND_DEVICE);
        }
        busy = true;
        Logger.debug(TAG,"getDeviceCurrentVer ap:"+needBindWifi);
    }


    /**
     * Same flow as queryDeviceVersion, but in update mode. filePath is kept for the TFTP thread,
     * and reboot is kept for the success branch of startFirmwareUpdate.
     */
    public  void startOtaUpdate(Context context, String ssid, String filePath, boolean needBindWifi, boolean reboot, final MSmartStepDataCallback<Bundle> callback) {
        if (busy){
            callback.onError(new MSmartErrorMessage(5888));
            return ;
        }
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("filePath or deviceSSID is Empty");
        }
        this.mode = MODE_REQ_START_UPDATE;
        this.context = context;
        this.callback = callback;
        this.ssid = ssid;
        this.rebootAfterUpdate = reboot;
        this.filePath = filePath;

        if(needBindWifi) {
            handler.sendEmptyMessage(MSG_SCAN_AP);
        }else{
            handler.sendEmptyMessage(MSG_FIND_DEVICE);
        }
        busy = true;
        Logger.debug(TAG,"startOTAUpdate 1104 ap:"+needBindWifi+"filePath:"+filePath);
    }



    /**
     * Reached only from a failed reboot that was marked retryable. It reruns the chain from the AP
     * scan in reboot mode, keeping the same callback and busy state, so the reboot is reattempted
     * once contact is regained.
     */
    private void restartScan(){
        this.mode = MODE_REQ_REBOOT_DEVICE;
        handler.sendEmptyMessage(MSG_SCAN_AP);
        Logger.debug(TAG,"rebootDevice");
    }


    /**
     * Dispatches each step code to its method. Returning false lets Handler's default
     * handleMessage run, which does nothing because Handler is not subclassed here.
     */
    class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCAN_AP:
                    scanAp();
                    break;

                case MSG_CONNECT_AP:
                    // obj holds the ScanResult that scanAp's callback attached to this message.
                    connectAp((ScanResult) msg.obj);
                    break;

                case MSG_FIND_DEVICE:
                    findDevice();
                    break;

                case MSG_CONNECT_DEVICE:
                    connectDevice();
                    break;

                case MSG_GET_DEVICE_CURRENT_VER:
                    fetchDeviceVersion();
                    break;

                case MSG_REQ_START_UPDATE:
                    startFirmwareUpdate();
                    break;

                case MSG_REQ_REBOOT_DEVICE:
                    rebootDevice(false);
                    break;

                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Runs a ScanTask on the pool that accepts only networks whose SSID equals the target ssid,
     * ignoring case.
     */
    private void scanAp() {
        Logger.debug(TAG, "scanAP");
        ScanTask.ScanFilter apFilter = new ScanTask.ScanFilter() {
            @Override
            public boolean matches(ScanResult scanResult) {
                return ssid.equalsIgnoreCase(scanResult.SSID);
            }
        };

        MSmartDataCallback<ScanResult> callback = new MSmartDataCallback<ScanResult>() {
            @Override
            public void onComplete(ScanResult result) {
                handleResult(result);
            }

            @Override
            public void onError(MSmartErrorMessage errMsg) {
                // A failed scan does not end the run. It falls back to discovering the device on
                // whatever network the phone is already on.
                Logger.debug(TAG,"onError :"+errMsg.getErrorMessage());

                handler.sendEmptyMessage(MSG_FIND_DEVICE);
            }

            // Hands the match back to the main thread inside a MSG_CONNECT_AP message instead of
            // connecting directly from the pool thread.
            public void handleResult(ScanResult result) {
                Logger.debug(TAG,"onComplete :"+result);
                Message message = handler.obtainMessage();
                message.what = MSG_CONNECT_AP;
                message.obj = result;
                handler.sendMessage(message);
            }

        };

        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        executor.execute(new ScanTask(context, 10, apFilter, callback));
    }

    /**
     * Joins the scanned AP with a fixed password passed in the extras, with auto-connect turned
     * off. Success moves on to discovery, while failure ends the run through notifyError.
     */
    private void connectAp(final ScanResult scanResult) {
        Logger.debug(TAG, "connectAp");
        Bundle extras = new Bundle();
        extras.putString("password", "12345678");
        ConnectApTask task = new ConnectApTask(context, 30000, scanResult, extras);
        task.setAutoConnect(false);
        task.setCallback(new MSmartCallback() {
            @Override
            public void onComplete() {
                Logger.info(TAG, "Connect ap success");
                handler.sendEmptyMessage(MSG_FIND_DEVICE);
            }

            @Override
            public void onError(MSmartErrorMessage errMsg) {
                Logger.info(TAG, "Connect ap failed");
                notifyError(errMsg);
            }
        });

        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        executor.execute(task);
    }

    /**
     * Searches for a device whose reported SSID matches ssid. A match is stored in foundDevice and
     * copied into deviceInfo before MSG_CONNECT_DEVICE is posted; a miss ends the run.
     */
    private void findDevice() {
        Logger.debug(TAG, "findDevice");
        FindDeviceTask.DeviceFilter deviceFilter = new FindDeviceTask.DeviceFilter() {
            @Override
            public boolean matches(DeviceScanResponse foundDevice) {
                return foundDevice.getDeviceSsid().equalsIgnoreCase(ssid);
            }
        };

        FindDeviceTask task = new FindDeviceTask(deviceFilter, 10000);
        task.setCallback(new MSmartDataCallback<DeviceScanResponse>() {
            @Override
            public void onComplete(DeviceScanResponse response) {
                handleFound(response);
            }

            @Override
            public void onError(MSmartErrorMessage errMsg) {
                Logger.info(TAG, "Find device in router error, errMsg:" + errMsg);
                notifyError(errMsg);
            }

            public void handleFound(DeviceScanResponse response){
                Logger.info(TAG, "Find device in router success!");
                foundDevice = response;

                if(deviceInfo == null) {
                    deviceInfo = new Device();
                }

                deviceInfo.setSn(response.getDeviceSn());
                deviceInfo.setId(response.getDeviceId());
                deviceInfo.setType(ByteUtils.convert(response.getDeviceType()));
                // The subtype comes from the reported hardware version after two successive
                // ByteUtils.convert calls, unlike type, which needs one.
                deviceInfo.setSubtype(ByteUtils.convert(ByteUtils.convert(response.getHardwareVersion())));
                handler.sendEmptyMessage(MSG_CONNECT_DEVICE);
            }
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    /**
     * The local connection shadows the field. The field is set only once onConnected fires, so
     * later steps never see a channel that has not finished connecting.
     */
    private void connectDevice() {
        Logger.debug(TAG, "connectDevice");
        DeviceChannel connection = DevicePoolManager.getInstance().getOrCreateChannel(deviceInfo);

        DeviceChannel.ConnectionListener connectionListener = new DeviceChannel.ConnectionListener() {
            @Override
            public void onConnected(DeviceChannel connection) {
                Logger.info(TAG, "Connect device success!");
                DeviceOtaManager.this.connection = connection;
                // The listener removes itself on success and on failure, so each connectDevice
                // call reacts to only one connection outcome.
                DeviceOtaManager.this.connection.removeConnectionListener(this);

                if(mode == MODE_GET_DEVICE_CURRENT_VER){
                    handler.sendEmptyMessage(MSG_GET_DEVICE_CURRENT_VER);
                }else if(mode == MODE_REQ_START_UPDATE){
                    handler.sendEmptyMessage(MSG_REQ_START_UPDATE);
                }else if(mode == MODE_REQ_REBOOT_DEVICE){
                    handler.sendEmptyMessage(MSG_REQ_REBOOT_DEVICE);
                }
            }

            @Override
            public void onConnectFailed(DeviceChannel connection, int reason) {
                Logger.info(TAG, "Connect device onConnectFailed!");
                connection.removeConnectionListener(this);
                // The caller's onError receives a null message here; no reason code is passed on.
                notifyError(null);

            }

            @Override
            public void onDisconnected(DeviceChannel connection) {
                Logger.info(TAG, "Connect device onDisconnected!");
                DeviceOtaManager.this.connection = null;

            }
        };

        // Reconnect is turned off so a drop during the flow is not retried automatically;
        // notifyError turns it back on.
        connection.setReconnect(false);
        connection.addConnectionListener(connectionListener);
        // Depends on findDevice having filled foundDevice; the IP and port come from the discovery
        // response.
        connection.connect(foundDevice.getDeviceIp(), foundDevice.getDevicePort());
    }

    /**
     * Sends an encrypted request with a ByteEncoder payload and parses the reply as
     * DeviceTimeResponse. Its fields are copied into a Bundle under function_code, version, week,
     * year and hardware, and that Bundle is the run's result.
     */
    private void fetchDeviceVersion(){
        Logger.debug(TAG,"getDeviceVer");
        if(connection==null){
            notifyError(null);
            return ;
        }

        ByteEncoder encoder = new ByteEncoder();
        RequestConfig request = new RequestConfig(connection.getIp(), (short) 135, (short)0x8087, LanMessage.nextMessageId(), encoder.encode());
        request.setEncrypted(true);
        requestSender.execute(connection, request, new ResponseTask<>(DeviceTimeResponse.class), new HttpCallback<DeviceTimeResponse>() {
            @Override
            protected void onResult(HttpResult<DeviceTimeResponse> result) {
                DeviceTimeResponse response = result.getData();
                Logger.debug(TAG,"getDeviceVer getResult" +response.toString());

                Bundle bundle = new Bundle();
                bundle.putByte("function_code",response.getFunctionCode());
                bundle.putByte("version",response.getVersion());
                bundle.putByte("week",response.getWeek());
                bundle.putByte("year",response.getYear());
                bundle.putShort("hardware",response.getHardwareAndProtocol());
                notifyComplete(bundle);
            }

            @Override
            protected void onFailure(int errorCode, String errorMessage, Bundle reserve) {
                Logger.debug(TAG,"getDeviceVer onResponseFailure errCode:" +errorCode+" errMessage:"+errorMessage);
                notifyError(new MSmartErrorMessage(errorCode, errorMessage, reserve));
            }
        });

    }

    /**
     * The TFTP listener thread starts before the request goes out, so it is already waiting when
     * the device asks for the file. LocalChannelManager stays paused until notifyError or
     * notifyComplete resumes it.
     */
    private void startFirmwareUpdate(){
        Logger.debug(TAG,"startUpdate");
        if(connection==null){
            notifyError(null);
            return ;
        }
        startTftpServer();
        LocalChannelManager.getInstance().pause();
        IntEncoder encoder = new IntEncoder();
        RequestConfig request = new RequestConfig(connection.getIp(), (short) 136, (short)0x8088, LanMessage.nextMessageId(), encoder.encode(),180000);
        request.setEncrypted(true);
        connection.setReconnect(false);
        requestSender.execute(connection, request, new ResponseTask<>(CommandCodeResponse.class), new HttpCallback<CommandCodeResponse>() {
            @Override
            protected void onResult(HttpResult<CommandCodeResponse> result) {
                Logger.debug(TAG,"startUpdate getResult:" +result.getData().getCode());
                // Only codeNone counts as success. It then either chains into rebootDevice(true)
                // or completes with a null bundle.
                if(CommandCodeResponse.codeNone == result.getData().getCode()){
                    if(rebootAfterUpdate) {
                        rebootDevice(true);
                    }else{
                        notifyComplete(null);
                    }
                }else{
                    // Each listed code maps to its own error number from 5632 to 5640. A code not
                    // in this list leaves errorMessage null, so onError receives null.
                    MSmartErrorMessage errorMessage = null;
                    if(CommandCodeResponse.codeStatus == result.getData().getCode()) {
                        errorMessage = new MSmartErrorMessage(5632);
                    }else if(CommandCodeResponse.codeInfo == result.getData().getCode()) {
                        errorMessage = new MSmartErrorMessage(5633);
                    }else if(CommandCodeResponse.codeControl == result.getData().getCode()) {
                        errorMessage = new MSmartErrorMessage(5634);
                    }else if(CommandCodeResponse.codeQuery == result.getData().getCode()) {
                        errorMessage = new MSmartErrorMessage(5635);
                    }else if(CommandCodeResponse.codeSetting == result.getData().getCode()) {
                        errorMessage = new MSmartErrorMessage(5636);
                    }else if(CommandCodeResponse.codeNotify == result.getData().getCode()) {
                        errorMessage = new MSmartErrorMessage(5637);
                    }else if(CommandCodeResponse.codeAck == result.getData().getCode()) {
                        errorMessage = new MSmartErrorMessage(5638);
                    }else if(CommandCodeResponse.codeReport == result.getData().getCode()) {
                        errorMessage = new MSmartErrorMessage(5639);
                    }else if(CommandCodeResponse.codeHeartbeat == result.getData().getCode()) {
                        errorMessage = new MSmartErrorMessage(5640);
                    }
                    notifyError(errorMessage);
                }

            }

            @Override
            protected void onFailure(int errorCode, String errorMessage, Bundle reserve) {
                Logger.debug(TAG,"startUpdate onResponseFailure errCode:" +errorCode+" errMessage:"+errorMessage);
                notifyError(new MSmartErrorMessage(errorCode, errorMessage, reserve));
            }
        });

    }

    /**
     * Returns false only when there is no connection; otherwise the outcome arrives later through
     * callbacks. retry is true when called after an update and false when called from the handler.
     */
    private boolean rebootDevice(final boolean retry){
        Logger.debug(TAG,"rebootDevice retry:" +retry);
        if(connection==null){
            notifyError(null);
            return false;
        }

        ZeroEncoder encoder = new ZeroEncoder();
        RequestConfig request = new RequestConfig(connection.getIp(), (short) 130, (short)0x8082, LanMessage.nextMessageId(), encoder.encode(),10000);
        request.setEncrypted(true);
        requestSender.execute(connection, request, new ResponseTask<>(BooleanResponse.class), new HttpCallback<BooleanResponse>() {
            @Override
            protected void onResult(HttpResult<BooleanResponse> result) {
                if(result.getData().isSuccess()){
                    notifyComplete(null);
                }else{
                    notifyError(new MSmartErrorMessage(5641));
                }
            }
            @Override
            protected void onFailure(int errorCode, String errorMessage, Bundle reserve) {
                Logger.error(TAG,"rebootDevice onResponseFailure retry:" +retry+"errCode:" +errorCode+" errMessage:"+errorMessage);

                //是否需要重新下Wi-Fi + udp 扫描设备
                if(retry && (4612 ==errorCode || 4608 == errorCode)) {
                    // After restartScan, the chain reaches MSG_REQ_REBOOT_DEVICE, which calls
                    // rebootDevice(false). A second failure therefore goes to notifyError, so
                    // there is at most one retry.
                    restartScan();
                }else{
                    notifyError(new MSmartErrorMessage(errorCode, errorMessage, reserve));
                }
            }
        });

        return true;
    }

    // Waits for the device's first TFTP request on UDP port 6999 and serves the firmware file.
    private void startTftpServer(){
        Logger.debug(TAG,"createTftpThread");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramSocket ds = new DatagramSocket(6999);
                    byte[] receiveBuffer = new byte[516];
                    DatagramPacket dp = new DatagramPacket(receiveBuffer,receiveBuffer.length);
                    ds.receive(dp); // 当成功接收并读取数据后，返回
                    dp.getData();
                    // The receiver runs synchronously on this thread with the first packet and
                    // filePath, so the socket is closed only after the transfer returns.
                    new TftpReceiver(dp,filePath, new TftpReceiver.StatusListener() {
                        @Override
                        public void onStatus(int state,int progress) {
                            Logger.info(TAG,"onTftpStatus status:"+state+" data:"+progress);
                            onTftpStatus(state,progress);
                        }
                    }).run();
                    if(ds!=null) {
                        ds.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Status 1 forwards the transfer progress to the caller as step 100. Statuses 2 to 4 are only
     * logged, so none of them ends the run or clears busy.
     */
    private void onTftpStatus(int status, int data){
        switch (status){
            case 1:
                if(callback != null) {
                    callback.onStepChanged(100,data,null);
                }
                break;
            case 2:
                Logger.info("STATUS_BAD_MODE");
                break;
            case 3:
                Logger.info("STATUS_FILE_NOT_FIND");
                break;
            case 4:
                Logger.info("STATUS_SEND_OUTTIME");
                break;
            default:
                break;
        }
    }

    /**
     * Accepts a null error and passes it on as is. Unlike notifyComplete, it also turns channel
     * reconnect back on before resuming LocalChannelManager.
     */
    private void notifyError(MSmartErrorMessage error){
        busy = false;
        if(callback != null) {
            callback.onError(error);
        }
        if (connection != null){
            connection.setReconnect(true);
        }
        LocalChannelManager.getInstance().resume();
    }

    /**
     * The bundle is the version data after a query and null after an update or reboot. Busy is
     * cleared before the callback so the callback can start a new run.
     */
    private void notifyComplete(Bundle bundle){
        busy = false;
        if(callback != null) {
            callback.onComplete(bundle);
        }
        LocalChannelManager.getInstance().resume();
    }
}
