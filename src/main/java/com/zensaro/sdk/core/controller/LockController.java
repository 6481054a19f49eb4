/*
 * Drives one Bluetooth lock session at a time: scanning, connecting to a chosen device, opening
 * it, then disconnecting, with progress tracked in the state field. Requests arrive as numbered
 * messages that handleMessage dispatches. The lock strategy does the radio work and reports back
 * through the listener methods at the end, which mostly post further messages, so most steps run
 * in handleMessage. Fields such as state, working, currentDevice, currentRecord and the pending
 * tag ids are shared across these messages and callbacks. start() must run before the other steps,
 * since it registers the message codes, initialises the strategy and loads config. Results reach
 * the app through CallbackCenter, and finished open attempts are queued to SyncManager.
 */
package com.zensaro.sdk.core.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.logging.core.Logger;
import com.stats.core.Analytics;
import com.zensaro.sdk.model.entity.LockDevice;
import com.zensaro.sdk.model.entity.OpenRecord;
import com.zensaro.sdk.model.entity.TagInfo;
import com.zensaro.sdk.core.util.common.Clock;
import com.zensaro.sdk.core.util.common.ShakeController;
import com.zensaro.sdk.core.net.sync.SyncManager;
import com.zensaro.sdk.core.net.request.SyncRequestBuilder;
import com.zensaro.sdk.core.net.request.base.ApiRequest;
import com.zensaro.sdk.core.controller.base.BaseController;
import com.zensaro.sdk.core.controller.base.ControllerConfig;
import com.zensaro.sdk.core.data.store.Config;
import com.zensaro.sdk.core.data.store.DeviceRepository;
import com.zensaro.sdk.core.data.store.ScanManager;
import com.zensaro.sdk.core.data.store.SessionHolder;
import com.zensaro.sdk.core.data.store.TagRepository;
import com.zensaro.sdk.core.strategy.BleLockStrategy;
import com.zensaro.sdk.core.strategy.LockStrategy;
import com.zensaro.sdk.core.strategy.LockStrategyListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 负责蓝牙门锁控制操作的控制器
 */
public final class LockController extends BaseController implements ShakeController.ShakeListener, LockStrategyListener
{

    /**
     * Passed to Vibrator.vibrate with repeat index -1, so the pattern plays once; entries
     * alternate between wait and vibrate durations in milliseconds, starting with a wait.
     */
    private static final long[] VIBRATE_PATTERN = {100L, 400L, 100L, 300L};

    /**
     * MACs already reported in the current scan. onDeviceDetected compares them
     * case-insensitively, so each device posts 2007 at most once per scan; 2004 clears the list
     * when a new scan starts.
     */
    private List<String> scannedMacs = new ArrayList<String>();
    /**
     * Devices built by the 2007 branch. In list mode (autoConnect false) they are handed to
     * onDevicesFound when the scan times out.
     */
    private List<LockDevice> scannedDevices = new ArrayList<>();
    private BluetoothAdapter adapter;
    /**
     * MAC from the last 2020 request; 2054 replays it after a device sync while the state is still
     * PREPARED.
     */
    private String currentMac;
    /**
     * Target of connect (2010) and open (2013), set by 2020, 2021 and 2022; nothing in this class
     * resets it to null, and several callbacks read it without a null check.
     */
    private LockDevice currentDevice;
    /**
     * Record of the current open attempt. 2003 creates it lazily; saveOpenRecord queues it and
     * nulls it, so the next attempt starts a fresh one.
     */
    private OpenRecord currentRecord;
    /**
     * Device whose tag ids are being written by the 2059/2060/2061 steps; the closing step uses it
     * to update TagRepository.
     */
    private int devId;
    /**
     * All ids of the current tag write; they are sent in order in batches of up to four.
     */
    private List<Integer> pendingIds = new ArrayList<>();
    /**
     * Number of ids at the tail of pendingIds not yet sent; sendNextIds computes its start index
     * as pendingIds.size() minus this count.
     */
    private int pendingIdCount;
    private long scanStartTime;
    private long connectStartTime;
    private long openStartTime;
    private ShakeController shakeController;
    private Vibrator vibrator;

    /**
     * One of the Status values. Scans start only from IDLE, and 2010 refuses while CONNECTING. The
     * state returns to IDLE through 2019, stop() and stopScan.
     */
    private int state = Status.IDLE;
    /**
     * Milliseconds the scan may run before the timeout message 2008 with arg1 3 ends it; each 2004
     * request overwrites it, default 10000.
     */
    private int scanTimeout = 10000;
    /**
     * True from the first 2003 of an attempt until stopLock or 2019. A repeated 2003 while true is
     * a retry: it neither re-prepares the strategy nor arms a second watchdog.
     */
    private boolean working = false;
    /**
     * Lets requestSync trigger one device sync per attempt; a second request fails the attempt
     * with code 2. It is reset only when 2003 starts a new attempt.
     */
    private boolean syncRequested = false;
    /**
     * Ensures the time from scan start to the first detected device is logged once per scan.
     */
    private boolean scanCostReported = false;
    /**
     * Taken from key_3 of the 2004 request. When true, each device is reported as soon as it is
     * found; when false, the devices are collected and reported as a list at timeout.
     */
    private boolean autoConnect = true;
    private boolean shakeEnabled = false;
    /**
     * Set once 2015 or 2016 has reported a result; when 2019 ends an attempt without it,
     * onOpenFailed(1) is sent first.
     */
    private boolean openCompleted = false;
    /**
     * Keeps start() from registering stateReceiver twice when it is called more than once.
     */
    private boolean receiverRegistered = false;

    private LockStrategy lockStrategy;

    /**
     * Steps of a lock session, kept as ints so they can be used in switches and log lines.
     */
    static final class Status
    {
        static final int IDLE       = 0;
        static final int SCANNING   = 1;
        static final int PREPARED   = 2;
        static final int CONNECTING = 3;
        static final int CONNECTED  = 4;
        static final int OPENING    = 5;
        static final int OPENED     = 6;
    }

    /**
     * Creates the BLE strategy, wires the shake detector to this listener and fetches the
     * vibrator; the strategy is only initialised later, in start().
     */
    public LockController(ControllerConfig config)
    {
        super(config);
        lockStrategy = new BleLockStrategy(getContext());
        shakeController = new ShakeController(config.context);
        shakeController.listener = this;
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Registers every message code that handleMessage handles, registers the adapter state
     * receiver once, fetches the default adapter (null on hardware without Bluetooth) and
     * initialises the strategy with this as its listener. Finally it restores shake detection from
     * the persisted "shake_enable" flag.
     */
    @Override
    public final void start()
    {
        registerMessage(50001);
        registerMessage(50002);
        registerMessage(2001);
        registerMessage(2003);
        registerMessage(2024);
        registerMessage(2002);
        registerMessage(2004);
        registerMessage(2006);
        registerMessage(2007);
        registerMessage(2008);
        registerMessage(2010);
        registerMessage(2012);
        registerMessage(2013);
        registerMessage(2015);
        registerMessage(2009);
        registerMessage(2017);
        registerMessage(2018);
        registerMessage(2019);
        registerMessage(2016);
        registerMessage(2050);
        registerMessage(2051);
        registerMessage(2052);
        registerMessage(2053);
        registerMessage(2054);
        registerMessage(2055);
        registerMessage(2020);
        registerMessage(2021);
        registerMessage(2022);
        registerMessage(2023);
        registerMessage(2100);
        registerMessage(2059);
        registerMessage(2060);
        registerMessage(2061);
        registerMessage(3002);
        registerMessage(3003);
        registerMessage(3004);
        registerMessage(3001);

        if (!receiverRegistered)
        {
            IntentFilter intentFilter =  new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            getContext().registerReceiver(stateReceiver, intentFilter);
            receiverRegistered = true;
        }

        adapter = BluetoothAdapter.getDefaultAdapter();

        // A failed init is only logged; start() continues, and later strategy calls still go to
        // the same object.
        if (!lockStrategy.init(this))
        {
            Logger.get("LockController").error("lock strategy init fail.");
        }

        // Config is reloaded before each read or write in this class, so values persisted
        // elsewhere are picked up.
        Config.load();
        shakeEnabled = Config.getBoolean("shake_enable");
        if (shakeEnabled) shakeController.start();
    }

    /**
     * The base class gets the message first. This method returns true for each code it handles and
     * false for any other code.
     */
    @Override
    public final boolean handleMessage(Message msg)
    {
        if (super.handleMessage(msg)) return true;

        Logger.get("LockController").info("handleMessage: %d", msg.what);
        switch (msg.what)
        {
            case 50001:
                if (shakeEnabled) shakeController.start();
                break;
            
            case 50002:
                if (shakeEnabled) shakeController.stop();
                break;

            case 2002:  // enable bluetooth
                Logger.get("LockController").debug("open bluetooth.");
                // enable() is only asked for when an adapter exists and is off; the radio turns on
                // asynchronously, so this branch does not wait for it.
                if (adapter != null && !adapter.isEnabled()) adapter.enable();
                break;

            case 2003:  // start opening the current device
                // Without an adapter, an enabled radio and BLE support, the attempt fails at once
                // through the 2016 path with code 6.
                if (adapter == null || !adapter.isEnabled() || !hasBleFeature())
                {
                    handler.send(2016, 6, null);
                    break;
                }

                // The first 2003 of an attempt resets the per-attempt flags, prepares the strategy
                // and arms a watchdog: 2016 with arg1 5 after 30000 ms. onOpened, the 2016 branch
                // and stop() remove that watchdog.
                if (!working)
                {
                    working = true;
                    syncRequested = false;
                    openCompleted = false;
                    lockStrategy.prepare();
                    Logger.get("LockController").debug("start... current state: " + state);
                    Message message = Message.obtain();
                    message.what = 2016;
                    message.arg1 = 5;
                    handler.sendDelayed(message, 30000L);
                }
                else
                {
                    Logger.get("LockController").warn("retry... current state: " + state);
                }

                // Created once per attempt, so retries reuse it and the start time covers the
                // whole attempt, including any syncs.
                if (currentRecord == null)
                {
                    currentRecord = new OpenRecord();
                    currentRecord.setSession(SessionHolder.get().getSession());
                    currentRecord.setStartTime(Clock.now());
                }

                // The current state picks the next step. PREPARED connects after 50 ms; CONNECTED
                // and OPENING go straight to open. Any other state waits for a callback. Example:
                // 2020 sets PREPARED and posts 2003, which posts 2010.
                switch (state)
                {
                    case Status.PREPARED:
                        handler.sendDelayed(2010, 50L);
                        break;

                    case Status.CONNECTED:  // 已连接
                        handler.sendDelayed(2013, 0);
                        break;

                    case Status.OPENING:    // 正在开锁
                        handler.sendDelayed(2013, 0);
                        break;

                    default:
                        break;
                }
                break;
                
            case 2024:  // stop opening
                stopLock();
                break;
                
            case 2004:  // start scanning
            {
                Bundle bundleStart = msg.getData();
                // Missing keys fall back to a 10000 ms timeout and auto-connect mode.
                scanTimeout = bundleStart.getInt("time", 10000);
                autoConnect = bundleStart.getBoolean("key_3", true);

                // The checks run in order: a missing or disabled adapter ends with code 2, missing
                // BLE support with code 4, and a non-IDLE state is only logged, with no callback.
                if (adapter == null)
                {
                    handler.send(2008, 2, null);
                }

                else if (!adapter.isEnabled())
                {
                    handler.send(2008, 2, null);
                }

                else if (!hasBleFeature())
                {
                    handler.send(2008, 4, null);
                }

                else if (state != Status.IDLE)
                {
                    Logger.get("LockController").warn("busy now, ignore scan request. state: " + state);
                }

                else
                {
                    Logger.get("LockController").debug("scan device");
                    // Clears the previous results, posts 2006 for onScanStart, and removes any
                    // stale 2019 and 2008 so an older attempt's end messages cannot cut this scan
                    // short. It then queues 2008 with arg1 3, passing scanTimeout, as the end
                    // signal.
                    state = Status.SCANNING;
                    scannedMacs.clear();
                    scannedDevices.clear();
                    handler.sendDelayed(2006, 0);
                    handler.removeMessages(2019);
                    handler.removeMessages(2008);
                    handler.send(2008, 3, null, scanTimeout);
                    Analytics.logEvent(getContext(), "ev_scan");
                    scanStartTime = Clock.now();
                    scanCostReported = false;
                    lockStrategy.startScan();
                }

                break;
            }

            case 2006:  // scan started
                CallbackCenter.get().callback.onScanStart();
                break;
                
            case 2007:  // device found while scanning
            {
                Bundle bundleResult = msg.getData();

                int devType = bundleResult.getInt("dev_type");
                int devId = bundleResult.getInt("dev_id");
                int firmware = bundleResult.getInt("fw_type");
                int rssi = bundleResult.getInt("key_1");
                String bleName = bundleResult.getString("ssid", "");
                String bleMac = bundleResult.getString("mac", "");

                // Detections without a MAC are dropped, because the MAC is the key for both the
                // scan list and the repository lookup.
                if (TextUtils.isEmpty(bleMac)) break;

                LockDevice device = null;

                // Reuses an entry with exactly the same MAC; otherwise a new device is built.
                for (LockDevice lockDevice : scannedDevices)
                {
                    if (lockDevice.getMac().equals(bleMac))
                    {
                        device = lockDevice;
                        break;
                    }
                }

                if (device == null) device = new LockDevice();

                // For a MAC the repository knows, the stored entry's fields are copied first.
                // Mismatches are only logged, because the scanned type, id and firmware then
                // overwrite the copied ones. The RSSI is stored through setKey.
                LockDevice knownDevice = DeviceRepository.get().findByMac(bleMac);

                if (knownDevice != null)
                {
                    if (knownDevice.getType() != devType)
                    {
                        Logger.get("LockController").error("device type not match! %x : %x", devType, knownDevice.getType());
                    }

                    if (knownDevice.getId() != devId)
                    {
                        Logger.get("LockController").error("device id not match! %x : %x", devId, knownDevice.getId());
                    }

                    if (knownDevice.getFirmware() != firmware)
                    {
                        Logger.get("LockController").error("device firmware not match! %x : %x", firmware, knownDevice.getFirmware());
                    }

                    device.copyFrom(knownDevice);
                }

                device.setMac(bleMac);
                device.setType(devType);
                device.setId(devId);
                device.setFirmware(firmware);
                device.setKey(rssi);
                device.setName(bleName);

                // Only auto-connect mode reports each device here; list mode waits for the timeout
                // in 2008.
                if (autoConnect)
                {
                    CallbackCenter.get().callback.onDeviceFound(device);
                }

                scannedDevices.add(device);

                break;
            }
                
            case 2008:  // scan finished or failed
                // Cancels the pending timeout and, from SCANNING, returns the state to IDLE before
                // the result is reported.
                stopScan();
                
                // Only a timeout in list mode with at least one device counts as success. Every
                // other case reports onScanFailed with arg1: error codes, codes 2 and 4 from 2004,
                // or a timeout with nothing found. For example, a timeout in auto-connect mode
                // gives onScanFailed(3) even when devices were found.
                if (msg.arg1 == 3 && !autoConnect && !scannedDevices.isEmpty())   // 扫描超时
                {
                    CallbackCenter.get().callback.onDevicesFound(scannedDevices);
                }
                else
                {
                    Logger.get("LockController").warn("MSG_LOCK_SCAN_FAIL. %d", msg.arg1);
                    Analytics.logError(getContext(), "ev_scan_f", "err_" + msg.arg1);
                    CallbackCenter.get().callback.onScanFailed(msg.arg1);
                }
                break;
                
            case 2009:  // stop scanning
                stopScan();
                break;
                
            case 2010:  // connect the current device
                // Needs a target device and ignores repeats while a connect is already running;
                // onConnected continues the flow.
                if (currentDevice == null) break;

                if (state == Status.CONNECTING)
                {
                    Logger.get("LockController").warn("connecting...");
                    break;
                }

                // The record takes the device name now, so failures after this point still show
                // which device was tried.
                if (currentRecord != null) currentRecord.setDeviceName(currentDevice.getName());

                handler.sendDelayed(2011, 0);
                state = Status.CONNECTING;

                Analytics.logEvent(getContext(), "ev_connl");
                Logger.get("LockController").debug("connect device: " + currentDevice.getName() + ", mac: " + currentDevice.getMac());
                connectStartTime = Clock.now();

                lockStrategy.prepareConnect();
                lockStrategy.connect(currentDevice.getMac(), currentDevice.getFirmware());
                break;
                
            case 2012:
                // 连接成功
                Analytics.logEvent(getContext(), "ev_connl_s");
                CallbackCenter.get().callback.onConnected();
                break;
                
            case 2013:  // open the connected device
                if (currentDevice == null) break;

                // The elapsed time below measures only the synchronous open() call; the real
                // unlock result arrives later through onOpened or onOpenFailed.
                state = Status.OPENING;
                handler.sendDelayed(2014, 0);

                Analytics.logEvent(getContext(), "ev_openl");
                openStartTime = Clock.now();
                lockStrategy.open(currentDevice.getPassword());
                long openCost = Clock.now() - openStartTime;
                if (openCost > 50L)
                    Logger.get("LockController").warn("[time cost] open device. %dms ", openCost);
                break;
                
            case 2015:
                // 开锁成功
                Analytics.logEvent(getContext(), "ev_openl_s");
                // Saving with code 0 and setting openCompleted keeps 2019 from also reporting a
                // failure.
                saveOpenRecord(0);
                openCompleted = true;
                CallbackCenter.get().callback.onOpenSuccess();
                break;
                
            case 2016:
                // 开锁失败
                handler.removeMessages(2016);
                Analytics.logError(getContext(), "ev_openl_f", "err_" + msg.arg1);
                stopLock();
                saveOpenRecord(msg.arg1);
                openCompleted = true;
                CallbackCenter.get().callback.onOpenFailed(msg.arg1);
                break;
                
            case 2017:
                // 主动断开连接
                disconnect();
                break;
                
            case 2018:  // drop the link after the remote side disconnected
                // onOpened posts this 200 ms after a successful open; the drop is skipped when no
                // device is set.
                if (currentDevice != null)
                {
                    Logger.get("LockController").debug("disconnect by remote device: " + currentDevice.getName() + ", mac: " + currentDevice.getMac());
                    lockStrategy.drop();
                }

                break;
                
            case 2019:  // opening finished
                // Ends the attempt: back to IDLE and not working. If neither success nor failure
                // was reported, for example after stop(), onOpenFailed(1) is sent before
                // onOpenFinished.
                state = Status.IDLE;
                working = false;
                if (!openCompleted) CallbackCenter.get().callback.onOpenFailed(1);
                CallbackCenter.get().callback.onOpenFinished();
                break;
                
            case 2020:  // open a known device by mac
            {
                String mac = (String) msg.obj;
                // When arg1 is 1, an unknown MAC is synced first through 2053. After a successful
                // sync, 2054 re-sends 2020 with arg1 0, so a second miss fails with code 3 instead
                // of syncing again.
                boolean insertIfNotExists = msg.arg1 == 1;
                currentMac = mac;
                state = Status.PREPARED;

                LockDevice lockDevice = DeviceRepository.get().findByMac(mac);

                if (lockDevice == null)
                {
                    Logger.get("LockController").warn("Unauthorized. mac: " + mac);
                    if (insertIfNotExists)
                        handler.send(2053, 0, mac);
                    else
                        handler.send(2016, 3, null);
                }
                else
                {
                    currentDevice = lockDevice;
                    handler.sendDelayed(2003, 0);
                }
                break;
            }

            case 2021:  // open a known device by id
            {
                String id = (String) msg.obj;
                state = Status.PREPARED;

                // The id is a string key into the repository map; unlike 2020, there is no sync
                // fallback.
                LockDevice lockDevice = DeviceRepository.get().devicesById.get(id);

                if (lockDevice == null)
                {
                    Logger.get("LockController").warn("Unauthorized. id: " + id);
                    handler.send(2016, 3, null);
                }
                else
                {
                    currentDevice = lockDevice;
                    handler.sendDelayed(2003, 0);
                }
                break;
            }

            case 2022:  // open a device given by mac and password
            {
                Bundle data = msg.getData();
                String mac = data.getString("mac");
                String password = data.getString("password");
                int firmware = data.getInt("fw_type");
                // Builds a one-off device from the request without consulting or updating the
                // repository; only the MAC, password and firmware are set.
                LockDevice lockDevice = new LockDevice();
                lockDevice.setMac(mac);
                lockDevice.setPassword(password);
                lockDevice.setFirmware(firmware);
                state = Status.PREPARED;
                currentDevice = lockDevice;
                handler.sendDelayed(2003, 0);
                break;
            }
                
            case 2053:  // request sync of a single device
            {
                // Syncs just this one MAC through the SyncManager client.
                List<String> macs = new ArrayList<>();
                macs.add((String) msg.obj);

                SyncManager syncManager = SyncManager.get();
                ApiRequest request = new SyncRequestBuilder(syncManager.client);
                request.put("mac", macs);
                request.execute();
                break;
            }
                
            case 2054:  // device sync done
                // In PREPARED, the 2020 lookup is retried without a further sync. In OPENING, the
                // sync came from requestSync, and re-posting 2003 opens again because the state is
                // still OPENING.
                if (state == Status.PREPARED)
                    handler.send(2020, 0, currentMac);
                else if (state == Status.OPENING)
                    handler.sendDelayed(2003, 0);
                break;
                
            case 2055:  // device sync failed
                // A sync failure only ends the attempt when one is in progress, with code 4.
                if (state == Status.PREPARED || state == Status.OPENING)
                    handler.send(2016, 4, null);
                
                break;
                
            case 2050:
                
                // arg1 1 forces a full rebuild of the device list instead of a name comparison.
                syncRecords((List<String>) msg.obj, msg.arg1 == 1);
                
                break;
                
            case 2059:  // send tag ids to the device
            {
                Bundle bundle = msg.getData();
                int deviceId = bundle.getInt("dev_id");
                ArrayList<Integer> ids = bundle.getIntegerArrayList("id");
                // Stores the target device and every id to write. When the persisted
                // clear_black_tags flag is set, the device's black list is cleared first and 2060
                // continues the write; otherwise the first batch goes out now.
                devId = deviceId;
                pendingIds.clear();
                pendingIds.addAll(ids);
                pendingIdCount = pendingIds.size();
                
                Config.load();

                boolean nextStep = Config.getBoolean("clear_black_tags");
                
                if (nextStep)
                    lockStrategy.clearBlackList();
                else
                    sendNextIds();
                
                break;
            }

            case 2060:  // black list cleared
                // If ids remain, the next batch is sent. If none were pending, for example after
                // an empty 2059, the device's stored tags are removed and the open proceeds.
                if (pendingIdCount > 0)
                {
                    sendNextIds();
                    break;
                }
                TagRepository.get().removeDevice(devId);
                TagRepository.get().save();
                handler.sendDelayed(2013, 0);
                break;

            case 2061:  // a batch of tag ids was written
                // With everything sent, the written ids are stored under devId and the open
                // proceeds; otherwise the next batch goes out. Example: 6 ids go as 4, then 2,
                // then this branch.
                if (pendingIdCount <= 0)
                {
                    TagRepository.get().addTags(devId, pendingIds);
                    TagRepository.get().save();
                    handler.sendDelayed(2013, 0);
                    break;
                }
                sendNextIds();
                break;
            
            case 2100:  // replace stored tags of a device
            {
                Bundle bundle = msg.getData();
                int deviceId = bundle.getInt("dev_id");
                ArrayList<Integer> ids = bundle.getIntegerArrayList("id");
                
                // Drops all stored tags of the device and then adds each given id, so the
                // repository holds exactly the new list; a null list leaves the device with none.
                TagRepository.get().removeDevice(deviceId);
                TagRepository.get().clearDevice(deviceId);
                
                if (ids != null)
                {
                    for (Integer id : ids)
                    {
                        TagInfo tagInfo = new TagInfo();
                        tagInfo.devId = deviceId;
                        tagInfo.tagId = id;
                        TagRepository.get().addTag(tagInfo);
                    }
                }
                
                TagRepository.get().save();
                
                Config.load();
                // Setting the flag makes the next tag write clear the device's black list before
                // sending ids.
                Config.putBoolean("clear_black_tags", true);
                
                break;
            }
                
            case 2051:  // record sync succeeded
                
                Analytics.logEvent(getContext(), "ev_sls_s");
                // Marking the repository as synced lets later 2050 requests compare names instead
                // of rebuilding.
                DeviceRepository.get().setSynced(true);
                CallbackCenter.get().callback.onSyncSuccess();
                
                break;
                
            case 2052:  // record sync failed
                
                CallbackCenter.get().callback.onSyncFailed();
                
                break;
                
            case 2023:
                // Posted by onConnected on roughly one connection in ten, before the open that
                // follows a second later.
                lockStrategy.keepAlive(Clock.now());
                break;

            case 2001:  // toggle shake to open
                // The choice is persisted under "shake_enable" so start() restores it.
                shakeEnabled = msg.arg1 == 1;
                Config.load();
                Config.putBoolean("shake_enable", shakeEnabled);
                if (shakeEnabled)
                    shakeController.start();
                else
                    shakeController.stop();
                break;

            case 3001:
            {
                // Sync starts only when the active network is available and connected; with no
                // context or no network, only the scan manager is stopped.
                ScanManager.get().stop();
                
                Context context = getContext();
                
                boolean isNetworkConnected = false;
                
                if (context != null)
                {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
                        isNetworkConnected = true;
                }
                
                if (isNetworkConnected)
                    SyncManager.get().start();
                
                break;
            }

            case 3002:
                SyncManager.get().start();
                break;

            case 3003:
                ScanManager.get().start();
                break;

            case 3004:
                // Registered and consumed without any action.
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Resets the state and destroys the strategy. It removes pending drop, disconnect, failure
     * (including the watchdog) and finish messages, then posts a single fresh 2019, so
     * onOpenFinished is still delivered, preceded by onOpenFailed(1) if no result was reported.
     */
    @Override
    public final void stop()
    {
        state = Status.IDLE;
        lockStrategy.destroy();
        handler.removeMessages(2017);
        handler.removeMessages(2018);
        handler.removeMessages(2016);
        handler.removeMessages(2019);
        handler.sendDelayed(2019, 0);
    }

    /**
     * BLE needs API level 18 (JELLY_BEAN_MR2) or newer, plus the system feature.
     */
    private boolean hasBleFeature()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    private void stopLock()
    {
        // Clearing working first lets the next 2003 start a new attempt. From SCANNING the scan is
        // stopped and the code falls through to disconnect; any other non-IDLE state disconnects
        // directly. In IDLE nothing happens, so no 2019 is posted.
        Logger.get("LockController").debug("stop... current state: " + state);
        working = false;
        switch (state)
        {
            case Status.IDLE:       // 锁处于正常状态，无需执行任何工作
                break;

            case Status.SCANNING:   // 正在扫描
                stopScan();
                // fall through

            case Status.CONNECTED:  // 已连接
            case Status.OPENING:
            case Status.OPENED:
            case Status.CONNECTING: // 正在连接
            case Status.PREPARED:
                disconnect();
                break;
        }
    }

    private void saveOpenRecord(int errorCode)
    {
        // Finishes the record once: it stamps the end time and code, queues it for sync and nulls
        // it, so later calls in the same attempt do nothing.
        if (currentRecord != null)
        {
            currentRecord.setEndTime(Clock.now());
            currentRecord.setErrorCode(errorCode);
            SyncManager.get().enqueue(currentRecord);
            currentRecord = null;
        }
    }

    private void stopScan()
    {
        // The pending timeout is removed and the strategy is told to stop in every state; only
        // SCANNING moves to IDLE, and other states are logged and left unchanged.
        handler.removeMessages(2008);
        if (state == Status.SCANNING)
        {
            Logger.get("LockController").debug("stop scan.");
            state = Status.IDLE;
        }
        else
        {
            Logger.get("LockController").warn("stop scan in unstable state: " + state);
        }

        lockStrategy.stopScan();
    }

    private void disconnect()
    {
        // The strategy disconnects only when a device is set, but 2019 follows one second later in
        // every case and ends the attempt.
        if (currentDevice != null )
        {
            Logger.get("LockController").debug("disconnect device: " + currentDevice.getName() + ", mac: " + currentDevice.getMac());
            lockStrategy.disconnect();
        }
        handler.sendDelayed(2019, 1000);
    }

    // sends the next batch of at most four pending tag ids
    private void sendNextIds()
    {
        // The batch is min(4, remaining) ids, starting right after those already sent. Example: 6
        // ids with 6 remaining sends indices 0-3 and leaves 2; the next call sends indices 4-5 and
        // leaves 0. With 0 remaining it sends an empty array.
        int sendCount = this.pendingIdCount >= 4 ? 4 : this.pendingIdCount;
        int[] tagsPayload = new int[sendCount];
        int startIndex = pendingIds.size() - pendingIdCount;
        for (int i = 0; i < sendCount; ++i)
        {
            tagsPayload[i] = pendingIds.get(startIndex + i);
        }

        // The count drops before sending so that 2061 sees how many are left when the strategy
        // reports the batch.
        pendingIdCount -= sendCount;
        lockStrategy.sendIds(tagsPayload);
    }

    /**
     * Unless rebuilding, and if the repository is already synced, compares the sorted requested
     * names with the stored device names. A difference marks the repository unsynced, clears it
     * and syncs the requested names; equality reports success without any network request.
     * Otherwise it clears and syncs. The caller's list is sorted in place. Example: [B, A] against
     * stored [A, B] is equal after sorting, so onSyncSuccess fires.
     */
    private void syncRecords(List<String> names, boolean rebuild)
    {
        if (!rebuild && DeviceRepository.get().isSynced())
        {
            Collection<LockDevice> devices = DeviceRepository.get().getAll();
            List<String> existingNames = new ArrayList<String>();

            for (LockDevice device : devices)
            {
                existingNames.add(device.getName());
            }

            Collections.sort(names);
            Collections.sort(existingNames);

            if (!names.equals(existingNames))
            {
                Analytics.logEvent(getContext(), "ev_sls");
                DeviceRepository.get().setSynced(false);
                DeviceRepository.get().clear();
                SyncManager.get().syncDevices(names);
            }
            else CallbackCenter.get().callback.onSyncSuccess();
        }
        else
        {
            Analytics.logEvent(getContext(), "ev_sls");
            DeviceRepository.get().clear();
            SyncManager.get().syncDevices(names);
        }
    }

    /**
     * Registered in start() for adapter state changes; it logs each intent and ignores those
     * without an action.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            Logger.get("LockController").debug("receive intent: " + intent);

            String action = intent.getAction();

            if (TextUtils.isEmpty(action)) return;

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            }
        }
    };

    // region Bluetooth listener

    @Override
    public final void onScanError(int errorCode)
    {
        // Scan errors take the same 2008 path as a timeout, so onScanFailed gets the strategy's
        // code; a code of 3 in list mode with devices found would be handled as a timeout.
        handler.send(2008, errorCode, null);
    }

    /**
     * Ignores detections outside SCANNING and MACs already seen in this scan. It logs the delay
     * since scan start once per scan, then posts the fields as 2007, so the device bookkeeping
     * runs in handleMessage; the RSSI travels under "key_1".
     */
    @Override
    public final void onDeviceDetected(int deviceType, int devId, int firmware, String bleMac, String bleName, int rssi)
    {
        if (state != LockController.Status.SCANNING)
        {
            Logger.get("LockController").warn("not in scanning state, ignore detect device: " + bleMac);
            return;
        }

        for (String s : scannedMacs)
        {
            if (s.equalsIgnoreCase(bleMac))
            {
                Logger.get("LockController").verbose("filter duplicate mac: " + bleMac);
                return;
            }
        }

        scannedMacs.add(bleMac);
        long scanCost = Clock.now() - scanStartTime;
        if (!scanCostReported)
        {
            scanCostReported = true;
            Analytics.logValue(getContext(), "ev_scan_cost", String.format(Locale.ENGLISH, "{\"cost\":%d}", scanCost));
        }
        Logger.get("LockController").debug(String.format(Locale.ENGLISH,
                "[time cost: %6d ms] detect device, ssid:%s, mac:%s, rssi:%d, dev type:0x%02x, dev id:0x%08x, fw ver:0x%02x",
                scanCost, bleName, bleMac, rssi, deviceType, devId, firmware));
        Message message = Message.obtain();
        message.what = 2007;
        Bundle bundle = new Bundle();
        bundle.putInt("dev_type", deviceType);
        bundle.putInt("dev_id", devId);
        bundle.putInt("fw_type", firmware);
        bundle.putString("ssid", bleName);
        bundle.putString("mac", bleMac);
        bundle.putInt("key_1", rssi);
        message.setData(bundle);
        handler.sendDelayed(message, 0);
    }

    /**
     * Sets CONNECTED, logs the connect time and posts 2012 for onConnected. A type 2 device with a
     * stored tag map first goes through the tag write (2059), which itself ends by posting 2013;
     * any other device opens directly.
     */
    @Override
    public final void onConnected()
    {
        state = Status.CONNECTED;
        long connectCost = Clock.now() - connectStartTime;
        Analytics.logValue(getContext(), "ev_conn_cost", String.format(Locale.ENGLISH, "{\"cost\":%d}", connectCost));
        Logger.get("LockController").debug("[time cost: %6d ms] connected. ", connectCost);
        Bundle bundle = new Bundle();
        bundle.putString("ble_name", currentDevice.getName());
        bundle.putString("ble_mac", currentDevice.getMac());
        Message message = Message.obtain();
        message.what = 2012;
        message.setData(bundle);
        handler.sendDelayed(message, 0);

        // devices of type 2 get their stored tag ids before opening
        if (currentDevice.getType() == 2)
        {
            // With no map, the code falls through to the normal open; an empty map still goes
            // through 2059 with an empty list.
            Map<Integer, TagInfo> deviceTags = TagRepository.get().getTagsByDevice(currentDevice.getId());

            if (deviceTags != null)
            {
                List<Integer> ids = new ArrayList<>();
                for (TagInfo tagInfo : deviceTags.values())
                {
                    ids.add(tagInfo.tagId);
                }

                ArrayList<Integer> payloadIds = new ArrayList<>();

                // Only the first four ids in the map's iteration order are sent, so the whole
                // write is at most one batch.
                for (int i = 0, count = ids.size() < 4 ? ids.size() : 4; i < count; ++i)
                {
                    payloadIds.add(ids.get(i));
                }

                Bundle bundle2 = new Bundle();
                bundle2.putInt("dev_id", currentDevice.getId());
                bundle2.putIntegerArrayList("id", payloadIds);

                Message message2 = Message.obtain();
                message2.what = 2059;
                message2.setData(bundle2);
                handler.sendDelayed(message2, 0);

                return;
            }
        }

        // about one in ten connections sends a keep-alive first and opens later
        int openDelay = 10;
        // nextInt(100) gives 0-99, and 0, 10, ... 90 pass the check, so 10 of 100 values do. In
        // those cases the keep-alive goes first and the open waits 1000 ms instead of 10 ms.
        if (new Random().nextInt(100) % 10 == 0)
        {
            openDelay = 1000;
            handler.sendDelayed(2023, 0);
        }
        // Removing a queued open first keeps this connection from opening twice.
        handler.removeMessages(2013);
        handler.sendDelayed(2013, openDelay);
    }

    @Override
    public final void onOpened()
    {
        // Cancels the 30 s watchdog and posts the success. It schedules a drop at 200 ms and a
        // disconnect at 2000 ms; that disconnect posts 2019 another 1000 ms later, so the attempt
        // ends about 3 s after opening.
        handler.removeMessages(2016);
        state = Status.OPENED;
        long openCost = Clock.now() - openStartTime;
        Analytics.logValue(getContext(), "ev_open_cost", String.format(Locale.ENGLISH, "{\"cost\":%d}", openCost));
        Logger.get("LockController").debug("[time cost: %6d ms] opened. ", openCost);
        handler.sendDelayed(2015, 0);
        handler.removeMessages(2018);
        handler.sendDelayed(2018, 200);
        handler.removeMessages(2017);
        handler.sendDelayed(2017, 2000);
    }

    @Override
    public final void onOpenFailed()
    {
        // A strategy-reported failure ends the attempt with code 1.
        handler.send(2016, 1, null);
    }

    @Override
    public final void requestSync()
    {
        // The first request in an attempt syncs the current device's MAC through 2053; a second
        // one ends the attempt with code 2 instead of syncing again.
        if (syncRequested)
        {
            handler.send(2016, 2, null);
        }

        else
        {
            syncRequested = true;
            handler.send(2053, 0, currentDevice.getMac());
        }

    }

    @Override
    public final void onRecordsReceived(List<OpenRecord> records)
    {
        // Each record gets the current device's id and name before it is queued, so currentDevice
        // must be set; the full list then goes to the app.
        for (OpenRecord record : records)
        {
            record.setDevId(currentDevice.getId());
            record.setDeviceName(currentDevice.getName());
            SyncManager.get().enqueue(record);
        }

        CallbackCenter.get().callback.onRecordsReceived(records);
    }

    @Override
    public final void onTagsRefresh()
    {
        // The next tag batch (2061) is sent 200 ms after the strategy reports a refresh.
        handler.sendDelayed(2061, 200);
    }

    @Override
    public final void onLockReady()
    {
        // Replaces any queued open with an immediate one.
        handler.removeMessages(2013);
        handler.sendDelayed(2013, 0);
    }

    @Override
    public final void onUnlockCommand()
    {
        // Clearing the flag makes later tag writes skip the black-list step until 2100 sets it
        // again; 2060 then continues the current write after 200 ms.
        Config.load();
        Config.putBoolean("clear_black_tags", false);
        handler.sendDelayed(2060, 200);
    }

    @Override
    public final void onStatusRefresh()
    {
        handler.removeMessages(2013);
        handler.sendDelayed(2013, 0);
    }

    @Override
    public final void onAlarm()
    {
        // Unlike the other refresh callbacks, the open is re-posted with a 50 ms delay.
        handler.removeMessages(2013);
        handler.sendDelayed(2013, 50);
    }

    @Override
    public final void onReset()
    {
        handler.removeMessages(2013);
        handler.sendDelayed(2013, 0);
    }

    // endregion

    @Override
    public final void vibrate()
    {
        // Plays VIBRATE_PATTERN once, because the repeat index is -1.
        vibrator.vibrate(VIBRATE_PATTERN, -1);
    }
}
