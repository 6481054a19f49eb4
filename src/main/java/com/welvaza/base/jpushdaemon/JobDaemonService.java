/*
 * Keeps a periodic job that checks whether the push library's daemon and push services are
 * running. If either is absent, it initialises the notice manager and sets its icon. Both starting
 * the service as a started service and the system stopping the job build the same job with id 0
 * and schedule it again.
 */
package com.welvaza.base.jpushdaemon;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.weldabex.lib.log.Logger;

import com.welvaza.base.AppResource;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.notice.NoticeManager;

import java.util.List;

/**
 * 定时检查极光推送服务是否在运行
 */
@TargetApi(21)
public class JobDaemonService extends JobService {

    String tag = "Push_MyJobDaemonService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(tag, "jobService启动");
        //定时任务
        JobInfo jobInfo = buildJobInfo();
        scheduleJob(jobInfo);
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.d(tag, "执行了onStartJob方法");
        boolean isLocalRunning = isServiceRunning(this, "cn.jpush.android.service.DaemonService");
        boolean isWorkRunning = isServiceRunning(this, "cn.jpush.android.service.PushService");
        // Either service missing triggers the init.
        if (!isLocalRunning || !isWorkRunning) {
            NoticeManager.init(UHomeApp.getInstance());
            NoticeManager.setIcon(AppResource.Drawable2.app_logo);
            Logger.d(tag, "onStartJob 启动cn.jpush.android.service.DaemonService");
        }
        // True marks the job as still running after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger.d(tag, "执行了onStopJob方法");
        //定时任务
        JobInfo jobInfo = buildJobInfo();
        scheduleJob(jobInfo);
        // Rescheduling here and returning true, which requests a retry, both keep the job queued.
        return true;
    }

    public void scheduleJob(JobInfo t) {
        Logger.d(tag, "调度job");
        JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        tm.schedule(t);
    }

    public JobInfo buildJobInfo() {
        // Fixed id 0, so each schedule call replaces the existing job with that id.
        JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(this, JobDaemonService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);//设置网络
        builder.setPersisted(true); //设置设备重启后，该 job 是否重新执行，需权限 android.permission.RECEIVE_BOOT_COMPLETED
        builder.setRequiresCharging(false); //设置是否在充电时执行
        builder.setRequiresDeviceIdle(false); //设置手机在待机状态下是否执行
        // 300 * 1000 ms is 5 minutes; newer platform releases enforce a longer minimum period.
        builder.setPeriodic(300 * 1000); //轮询
        return builder.build();
    }

    public boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(100);
        // An empty list counts as not running.
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }
}
