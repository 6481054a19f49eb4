/*
 * Records page and operation events and error logs as JSON objects appended to per-package files
 * under the storage directory, and uploads those files from a background loop. Callers run init
 * first so that config is set. Page and session calls hand their work to the shared thread pool,
 * while trackOptEvent and saveErrorLog write on the calling thread. Writers and the upload step
 * share logFileLock, so takePending can move a log aside to a pending file, which is posted
 * Base64-wrapped and deleted only after an HTTP 200. LocalStore holds the session code, current
 * page, last active time and last upload time that link these paths.
 */
package com.raltero.analysis.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.raltero.analysis.config.SdkConfig;
import com.raltero.analysis.crash.CrashHandler;
import com.raltero.analysis.event.EventCode;
import com.raltero.analysis.event.EventType;
import com.raltero.analysis.store.LocalStore;
import com.raltero.analysis.util.AppConfig;
import com.raltero.analysis.util.DeviceUtils;

import java.io.File;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class AnalyticsTracker {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed tracker.
     */
    private static volatile AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two racing threads from each constructing one.
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Static and created lazily by the first init call; later init calls keep the same object.
     */
    private static AppConfig appConfig;
    /**
     * Static, so every caller of getInstance sees the config from the latest init; its interval
     * gates both the upload loop and session renewal.
     */
    private static SdkConfig config;
    /**
     * 30 * 1000 = 30000 ms, passed to the SdkConfig constructor when init is given no config.
     */
    private long sessionTimeout = 30 * 1000;
    private String optFileName = "optlog.txt";
    private String errFileName = "errorlog.txt";
    /**
     * One lock for both log files, covering appends and the rename in takePending, so no line is
     * appended while its file is being moved aside.
     */
    private final Object logFileLock = new Object();

    /**
     * Throws on a null context. A null config is replaced by a default built from sessionTimeout,
     * and a non-null one replaces any earlier config. The crash handler is registered through
     * CrashHandler.getInstance, which keeps the context from its first call.
     */
    public void init(Context context, SdkConfig config) {

        if (null == context) {
            throw new IllegalArgumentException("Initializing SDK failed,context param should not be null!");
        }

        if (null == appConfig) {
            appConfig = new AppConfig();
        }

        if (null == config) {
            this.config = new SdkConfig(sessionTimeout);
        } else {
            this.config = config;
        }

        final Context ctx = context;
        //容错处理
        CrashHandler.getInstance(ctx);
    }

    /**
     * Submits an endless loop to the pool that polls once a second. When at least config.interval
     * ms have passed since the stored last upload time, it uploads. For example, with interval
     * 60000 and the last upload at 0, the check at 59000 does nothing and the one at 60000
     * uploads. Any exception ends the loop, including the InterruptedException that shutdownNow
     * raises during the sleep.
     */
    public void startPeriodicUpload(final Context context, final String baseUrl) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    for (; ; ) {
                        // The null check lets the loop idle until init has set config.
                        if (config != null && (System.currentTimeMillis() - LocalStore.getInstance(context).getLastUploadTime()) >= config.interval) {
                            // The time is stored before uploading, so a slow or failed upload is
                            // not retried until a full interval later.
                            LocalStore.getInstance(context).setLastUploadTime(Long.valueOf(System.currentTimeMillis()));
                            uploadEvents(context, baseUrl);
                            uploadErrors(context, baseUrl);
                        }
                        Thread.sleep(1000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so every tracker thread is numbered from one shared counter starting at 1.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "Framework lib Thread #" + counter.getAndIncrement());
        }
    };

    /**
     * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never starts threads beyond the
     * core size of 2, so the maximum of 5 and the 2-second keep-alive have no effect. While an
     * upload loop holds one thread, every other queued task runs in order on the remaining thread.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 2, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);

    public void shutdown() {
        // shutdownNow interrupts running tasks, which stops the upload loop at its sleep, and
        // drops queued tasks. Later execute calls are rejected with RejectedExecutionException
        // under the default policy.
        executor.shutdownNow();
    }

    public void onAppStart(final Context context) {
        // onAppStop queues the same session check.
        scheduleSessionCheck(context);
    }

    /**
     * On the pool, records the app start and then renews the session if it has been idle too long.
     * Every exception is swallowed silently, including the IllegalArgumentException that
     * refreshSession throws before init.
     */
    private void scheduleSessionCheck(final Context context) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    LocalStore.getInstance(context).markAppStart();//保存开启app的事件点

                    refreshSession(context);
                } catch (Exception e) {
                }
            }
        });
    }

    public void trackPageEnter(final Context context, final JSONObject ext, final String pageName) {
        // trackPageExit takes the same path; neither marks enter or exit in the event.
        sendPageEvent(context, ext, pageName);
    }

    public void onAppStop(final Context context) {
        scheduleSessionCheck(context);
    }

    public void trackPageExit(final Context context, final JSONObject ext, final String pageName) {
        sendPageEvent(context, ext, pageName);

    }

    /**
     * Stores the page name and the current time before building the event, so each page event
     * restarts the idle measure that refreshSession compares against.
     */
    private void sendPageEvent(final Context context, final JSONObject ext, final String pageName) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    LocalStore.getInstance(context).setCurrentPage(pageName);//保存当前事件点
                    LocalStore.getInstance(context).setLastActiveTime(Long.valueOf(System.currentTimeMillis()));//保存上一次事件事件点
                    trackEvent(context, ext, EventType.PAGE_EVENT, pageName, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies every ext key into the "evt" object as a string, overwriting same-named fields such
     * as evtName, then appends the serialized object to the operation log under the lock. If
     * buildEventPayload failed, "evt" is missing: with ext null an empty object is appended, and
     * with ext present the put throws and the catch drops the event.
     */
    private void trackEvent(Context context, JSONObject ext, EventType evtType, String evtName, JSONObject attr) {
        try {
            JSONObject eventObj = buildEventPayload(context, evtType, evtName, attr);
            JSONObject evteventObj = eventObj.optJSONObject("evt");
            if (ext != null) {
                Iterator<String> its = ext.keys();
                while (its.hasNext()) {
                    String key = its.next();
                    String val = ext.optString(key, "");
                    evteventObj.put(key, val);
                }
            }
            synchronized (logFileLock) {
                // Path is storageDir/packageName/optlog.txt; uploadEvents builds the same path.
                LocalStore.getInstance(context)
                        .appendToFile(DeviceUtils.getStorageDir() + File.separator + context.getPackageName() + File.separator + optFileName,
                                eventObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread and leaves the current page and last active time unchanged; the
     * code's string becomes evtName.
     */
    public void trackOptEvent(Context context, JSONObject ext, EventCode code, JSONObject attr) {
        trackEvent(context, ext, EventType.OPT_EVENT, code.getCode(), attr);
    }

    /**
     * Writes synchronously to errorlog.txt and swallows every exception, so the crash handler's
     * call into it cannot throw.
     */
    public void saveErrorLog(Context context, String error, String trace) {
        try {
            JSONObject eventObj = buildErrorPayload(context, error, trace);
            synchronized (logFileLock) {
                LocalStore.getInstance(context)
                        .appendToFile(DeviceUtils.getStorageDir() + File.separator + context.getPackageName() + File.separator + errFileName,
                                eventObj.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Throws if init has not set config. Otherwise it starts a new UUID session when at least
     * config.interval ms have passed since the last active time. For example, with interval 30000,
     * last active 10000 and now 45000, the gap of 35000 starts a new session and stores 45000; at
     * 50000 the gap of 5000 keeps that session.
     */
    private void refreshSession(Context context) {
        if (null == this.config) {
            throw new IllegalArgumentException("please initialize SDK !");
        } else {
            LocalStore store = LocalStore.getInstance(context);
            Long now = Long.valueOf(System.currentTimeMillis());
            if ((now.longValue() - store.getLastActiveTime()) >= config.interval) {
                store.setSessionCode(UUID.randomUUID().toString());
                store.setLastActiveTime(now);
            }
        }
    }

    /**
     * Returns {"evt": fields, "pf": packageName + "_a"}. An exception before "evt" is attached
     * leaves an empty object, because the catch ignores it.
     */
    private JSONObject buildEventPayload(Context context, EventType evtType, String evtName, JSONObject attr) {

        JSONObject event = new JSONObject();
        JSONObject pf = new JSONObject();
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            event.put("evtType", evtType.getValue());
            event.put("evtName", evtName);
            // "id" and "ssCode" both carry the current session code.
            event.put("id", LocalStore.getInstance(context).getSessionCode());
            event.put("dvcCode", DeviceUtils.getDeviceCode(context));
            event.put("dvcType", DeviceUtils.getDeviceType(context));
            event.put("dvcBrd", android.os.Build.BRAND);
            event.put("dvcVer", android.os.Build.MODEL);
            event.put("dvcSys", "2");
            event.put("dvcSysVer", Build.VERSION.SDK_INT);
            event.put("pfVer", pinfo.versionName);
            event.put("network", DeviceUtils.getNetworkType(context));
            event.put("ssCode", LocalStore.getInstance(context).getSessionCode());
            event.put("startTime", System.currentTimeMillis());
            // 页面事件记录停留时间，操作事件为0
            if (evtType.getValue() == EventType.PAGE_EVENT.getValue()) {
                // For example, a last page time of 100000 and a current time of 112000 give a
                // kpTime of 12000 ms.
                event.put("kpTime", System.currentTimeMillis() - LocalStore.getInstance(context).getLastPageTime().longValue());//[停留时间 = 当前进入页面的时间-上一次的页面事件的时间戳]
            } else {
                event.put("kpTime", 0);
            }
            event.put("lastPage", LocalStore.getInstance(context).getLastPage());//[上一次进入的page]

            // A null attr becomes empty so the optString calls work. All fifteen ext fields are
            // always written, with "" for missing keys, and any other attr keys are ignored.
            if (attr == null) {
                attr = new JSONObject();
            }
            event.put("ext1", attr.optString("ext1", ""));
            event.put("ext2", attr.optString("ext2", ""));
            event.put("ext3", attr.optString("ext3", ""));
            event.put("ext4", attr.optString("ext4", ""));
            event.put("ext5", attr.optString("ext5", ""));
            event.put("ext6", attr.optString("ext6", ""));
            event.put("ext7", attr.optString("ext7", ""));
            event.put("ext8", attr.optString("ext8", ""));
            event.put("ext9", attr.optString("ext9", ""));
            event.put("ext10", attr.optString("ext10", ""));
            event.put("ext11", attr.optString("ext11", ""));
            event.put("ext12", attr.optString("ext12", ""));
            event.put("ext13", attr.optString("ext13", ""));
            event.put("ext14", attr.optString("ext14", ""));
            event.put("ext15", attr.optString("ext15", ""));

            pf.put("evt", event);
            pf.put("pf", pinfo.packageName + "_a");
        } catch (Exception e) {

        }
        return pf;
    }

    /**
     * Carries the same device fields as an event, but with no type, name or page fields and with
     * createTime instead of startTime.
     */
    private JSONObject buildErrorPayload(Context context, String error, String trace) {

        JSONObject event = new JSONObject();
        JSONObject pf = new JSONObject();
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            event.put("id", LocalStore.getInstance(context).getSessionCode());
            event.put("dvcCode", DeviceUtils.getDeviceCode(context));
            event.put("dvcType", DeviceUtils.getDeviceType(context));
            event.put("dvcBrd", android.os.Build.BRAND);
            event.put("dvcVer", android.os.Build.MODEL);
            event.put("dvcSys", "2");
            event.put("dvcSysVer", Build.VERSION.SDK_INT);
            event.put("pfVer", pinfo.versionName);
            event.put("network", DeviceUtils.getNetworkType(context));
            event.put("createTime", System.currentTimeMillis());

            // A non-empty message or trace is Base64-encoded from UTF-8 with no line wraps. A null
            // value stays null, and org.json's put then removes the key, so a throwable without a
            // message yields no "digest".
            if (!TextUtils.isEmpty(error)) {
                error = new String(Base64.encode(error.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
            }
            if (!TextUtils.isEmpty(trace)) {
                trace = new String(Base64.encode(trace.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
            }
            event.put("digest", error);
            event.put("stacktrace", trace);

            pf.put("evt", event);
            pf.put("pf", pinfo.packageName + "_a");
        } catch (Exception e) {
        }
        return pf;
    }

    /**
     * baseUrl is joined by plain concatenation, so it needs its trailing slash. The pending file
     * is deleted only when postJson succeeds. After a failure it stays in place, takePending
     * reuses it on the next cycle, and new events keep going to the live log. Empty content is not
     * sent.
     */
    private void uploadEvents(Context context, String baseUrl) {

        String filePath =
                DeviceUtils.getStorageDir() + File.separator + context.getPackageName() + File.separator + optFileName;
        String url = baseUrl + "analysis-api/logs/logEvt";
        String pendingPath = takePending(filePath);

        // 取出本地所有数据
        String eventJson = LocalStore.getInstance(context).readFile(pendingPath);
        if (!TextUtils.isEmpty(eventJson)) {

            // 上传
            if (postJson(url, eventJson)) {

                // 删除已上传的
                LocalStore.getInstance(context).deleteFile(pendingPath);
            }
        }
    }

    /**
     * Follows the same pending-file path as uploadEvents, for errorlog.txt and the logErr
     * endpoint.
     */
    private void uploadErrors(Context context, String baseUrl) {

        String filePath =
                DeviceUtils.getStorageDir() + File.separator + context.getPackageName() + File.separator + errFileName;
        String url = baseUrl + "analysis-api/logs/logErr";
        String pendingPath = takePending(filePath);

        // 取出本地所有数据
        String errJson = LocalStore.getInstance(context).readFile(pendingPath);
        if (!TextUtils.isEmpty(errJson)) {

            // 上传
            if (postJson(url, errJson)) {

                // 删除已上传的
                LocalStore.getInstance(context).deleteFile(pendingPath);
            }
        }
    }

    /**
     * Moves the log aside for its upload, unless an earlier one still waits there, so that lines
     * appended meanwhile go to a new log and are not deleted with the uploaded one.
     */
    private String takePending(String filePath) {
        String pendingPath = filePath + ".up";
        synchronized (logFileLock) {
            File pending = new File(pendingPath);
            if (!pending.exists()) {
                // renameTo's result is ignored. If the live log is absent, nothing moves and the
                // returned pending path may not exist.
                new File(filePath).renameTo(pending);
            }
        }
        return pendingPath;
    }

    /**
     * Base64-encodes the whole payload and sends it as the "val" field of a JSON body, with
     * 5-second connect and read timeouts. It returns true only for status 200; any other status or
     * an exception gives false.
     */
    private boolean postJson(String url, String json) {

        try {
            json = new String(Base64.encode(json.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("val", json);
            printWriter.print(jsonobject.toString());
            printWriter.flush();
            printWriter.close();

            int responseCode = connection.getResponseCode();

            if(responseCode == 200){
                return true;
            }
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
