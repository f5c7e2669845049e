/*
 * A sticky background service keeps a repeating RxJava tick running and does periodic housekeeping
 * on each tick: a liveness event, config refresh, theme download retry, memory cleaning, and push
 * and weather checks. The base-class callbacks and onStartCommand both lead to the private
 * synchronized startWork, which stores the single interval subscription in workDisposable.
 * stopWork disposes that subscription and cancels the job alarm. Screen and battery broadcasts
 * registered in onCreate set the shared screenOn flag and push CPU and battery figures to the
 * notification and floating ball, and onDestroy unregisters them. Most tick work runs only while
 * this app is the default launcher, and each task is rate-limited by timestamps kept in KeyValMng.
 */
package com.syvitia.android.iggim.service;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.igg.keeplive.AbsWorkService;
import com.android.igg.keeplive.DaemonEnv;
import com.syvitia.android.iggim.ConfigUtil;
import com.syvitia.android.iggim.clean.utils.CleanUtils;
import com.syvitia.android.iggim.push.TimingPushHelper;
import com.syvitia.android.iggim.receiver.BatteryReceiver;
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil;
import com.syvitia.android.iggim.ui.setting.utils.WeatherReportUtils;
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils;
import com.syvitia.android.iggim.ui.widget.WidgetLineRamProvider;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.android.iggim.utils.NotificationRemoteUtils;
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper;
import com.syvitia.app.bundle.chat.ui.widget.floatwindow.FloatWindowCircleManager;
import com.syvitia.app.common.global.AppSwitch;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;
import com.syvitia.common.TimeUtil;
import com.syvitia.im.core.agent.LiveEvent;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.libs.statistics.IGGAgent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * 桌面后台轮训服务: 包括判断轮询各项配置;
 **/
public class LauncherLiveService extends AbsWorkService implements BatteryReceiver.BatteryReceiverCallBack {
    public static final String TAG = "LauncherLiveService";
    public BatteryReceiver batteryReceiver;

    /**
     * 是否 任务完成, 不再需要服务运行?
     */
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        // Always false, so this hook never reports the work as finished.
        return false;
    }

    /**
     * 任务是否正在运行?
     *
     * @return 任务正在运行, true; 任务当前不在运行, false.
     */
    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        log("isWorkRunning");
        // Work counts as running only while a subscription exists and is not disposed; stopWork
        // nulls the field after disposing, so this returns false after a stop.
        return workDisposable != null && !workDisposable.isDisposed();
    }

    /**
     * 需要启动任务时, 开始执行任务
     */
    @Override
    public void startWork(Intent intent, int flags, int startId) {
        log("startWork");
        startWork();
    }

    /**
     * 主动要求停止任务时的操作
     */
    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // In this class isStop is only read by the tick's log line, so setting it does not end the
        // ticks; stopWork does.
        isStop = true;
        stopWork();
    }

    public final static boolean DAEMON_ENABLED = true;
    /**
     * ONE_HOUR_SECONDS is compared with TimeUtil.currentTimeSeconds differences, while ONE_HOUR_MS
     * is compared with System.currentTimeMillis differences in checkClean.
     */
    public final static long ONE_HOUR_SECONDS = 60 * 60;
    public final static int ONE_HOUR_MS = 60 * 60 * 1000;
    public static final int MORNING_HOUR = 6;

    public boolean isStop = false;
    /**
     * The tick period is 60 seconds when BuildCfg.testEnabled is set, otherwise 1 second, so a
     * normal build runs the whole tick body every second.
     */
    public final static long TICK_SECONDS = BuildCfg.testEnabled ? 60L : 1L;
    /**
     * Passed to DaemonEnv.initialize in startDaemon; 120 * 1000 ms is two minutes.
     */
    public final static int DAEMON_INTERVAL_MS = 120 * 1000;
    /**
     * Starts true so ticks and battery callbacks update the views before the first screen
     * broadcast arrives; afterwards only screenReceiver writes it.
     */
    public boolean screenOn = true;

    public Disposable workDisposable = null;

    private void log(String val) {
        // Debug output appears only when testEnabled is false.
        if (!BuildCfg.testEnabled) {
            Log.d(TAG, val);
        }
    }

    /**
     * Synchronized together with the null check so concurrent onStartCommand and startWork calls create at
     * most one interval subscription.
     */
    private synchronized void startWork() {
        try {
            if (workDisposable != null) {
                return;
            }
            // Observable.interval emits on RxJava's computation scheduler by default and no
            // observeOn follows, so the tick body runs off the main thread.
            workDisposable = Observable
                    .interval(TICK_SECONDS, TimeUnit.SECONDS).doOnDispose(() -> {
                        log("cancelJobAlarmSub");
                        // Runs on every dispose, including the one in stopWork, which also calls
                        // AbsWorkService.cancelJobAlarmSub() itself.
                        AbsWorkService.cancelJobAlarmSub();
                    }).subscribe((aLong) -> {
                        log("live service working -> isStop:" + isStop);
                        // Sends a LiveEvent once more than 3600 seconds have passed since the
                        // stored live time; that key is read but never written in this class.
                        if (TimeUtil.currentTimeSeconds() - KeyValMng.Companion.getLong("key_long_event_live_time", 0L) > ONE_HOUR_SECONDS) {
                            try {
                                IGGAgent.getInstance().onEvent(new LiveEvent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Every step below this check runs only while this app is the default home
                        // app.
                        if (!AppTools.Companion.isDefaultLauncher(getApplicationContext())) { // 非默认桌面，什么都不做
                            return;
                        }
                        // 屏幕亮着时才刷新
                        if (screenOn) {
                            FloatWindowCircleManager.Companion.updateCircleData(false);
                        }
                        // 账号副登录检测
                        checkAuth();

                        refreshConfig();

                        //错误主题下载重试
                        long downLoadTime = KeyValMng.Companion.getLong("key_theme_download_failed_time", 0L);
                        // Retries only when a failure time was recorded (non-zero) and at least 30
                        // * 60 * 1000 = 1,800,000 ms have passed since it.
                        if (downLoadTime != 0 && (System.currentTimeMillis() - downLoadTime >= 30 * 60 * 1000)) { //失败半小时后再重试
                            ThemesUtils.retryFailedThemeDownload(this);
                        }

                        // Uses the device's default time zone; for example, at 06:30 the hour is
                        // 6, which is not greater than MORNING_HOUR, so the block below waits
                        // until 07:00.
                        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        // Hour 0 lasts sixty minutes, so this removal repeats on every tick during
                        // that hour.
                        if (currentHour == 0) {//每天0点时重置"app_current_count"
                            KeyValMng.Companion.remove("key_long_open_app_current_count");
                        }
                        // 六点后才进行后续操作
                        if (currentHour > MORNING_HOUR) {
                            //判断是否APP是否存活
                            AppTools.Companion.checkAppAlive();
                            NotificationRemoteUtils.Companion.refreshRemoteNotification();
                            checkClean();
                            TimingPushHelper.checkTimingPush(this);
                            //天气
                            WeatherReportUtils.Companion.scheduleWeatherRequest(getApplicationContext(), false);
                            WeatherReportUtils.Companion.checkReportSchedule(getApplicationContext());
                            CoreService.getInstance().getWallpaperModule().refreshAll();
                        }
                    });
        } catch (Exception e) {
            // Only exceptions raised while building the subscription reach this block; the tick
            // lambda has its own handling only around the LiveEvent call.
            MLog.logErrorWithTag(TAG, "startWork:" + e.getMessage());
        }
    }

    private void updateRemoteView() {
        try {
            Notification notification = NotificationRemoteUtils.Companion.buildCurrentNotification(true);
            // Promotion to the foreground happens only on API 26+ and only with a non-null
            // notification; the fixed id means repeated calls replace one notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification != null) {
                // A fixed id, so repeated calls update the same notification.
                startForeground(NotificationRemoteUtils.WIDGET_NOTIFICATION_ID, notification);
                MLog.logDebugWithTag(TAG, "updateRemoteView");
            }
        } catch (Exception e) {
            MLog.logErrorWithTag(TAG, "updateRemoteView:" + e.getMessage());
        }
    }

    /**
     * 判断负登录
     */
    private void checkAuth() {
        boolean isBlock = KeyValMng.Companion.getBoolean("key_is_account_blocked", false);
        // The login check runs only for an account marked blocked, and only when more than an hour
        // has passed since the stored check time, which this method does not update.
        if (isBlock) {
            long lastTime = KeyValMng.Companion.getLong("key_long_check_auth_time", 0L);
            if (TimeUtil.currentTimeSeconds() - lastTime > ONE_HOUR_SECONDS) {
                CoreService.getInstance().getAccountModule().isLoginRequired();
            }
        }
    }

    private void checkClean() {
        if (!AppSwitch.cleanEnabled) {// 关闭清理功能, 直接return
            return;
        }
        if (!AppTools.Companion.isDefaultLauncher(getApplicationContext())) {// 判断是否是默认桌面
            return;
        }
        int initDeskTypeEvent = KeyValMng.Companion.getInt("key_int_launcher_init_desktypeevent", 0);
        // Stored desk-type events 1 and 2 turn cleaning off entirely.
        if (initDeskTypeEvent == 2 || initDeskTypeEvent == 1) {
            return;
        }

        if (!WidgetLineRamProvider.Companion.isWidgetAdded(getApplicationContext())) {
            MLog.logDebugWithTag(TAG, "checkClean 没有清理垃圾的小部件");
            return;
        }

        long clearLastTime = KeyValMng.Companion.getLong("key_theme_last_notification_check_clean_time", 0L);
        long clearCurTime = System.currentTimeMillis();
        // Both conditions are required: at least 3,600,000 ms since the last clean, and
        // refreshMemoryPercent below 80. The timestamp is written before cleanMemory runs, so the
        // next clean waits an hour even if this one fails.
        if (((clearCurTime - clearLastTime) >= ONE_HOUR_MS)
                && MemoryUtil.Companion.refreshMemoryPercent(getApplicationContext()) < 80) {
            MLog.logDebugWithTag(TAG, "checkClean");
            KeyValMng.Companion.putLong("key_theme_last_notification_check_clean_time", clearCurTime);
            CleanUtils.INSTANCE.cleanMemory(getApplicationContext());
        }
    }

    private void refreshConfig() {
        long lastTime = KeyValMng.Companion.getLong("key_long_config_fresh_time", 0L);
        // Fetches config on the io scheduler only when logged in and more than an hour past the
        // stored refresh time; the result is ignored here and the time key is not written by this
        // method.
        if (CoreService.getInstance().getAccountModule().isLoggedIn()) {
            if (TimeUtil.currentTimeSeconds() - lastTime > ONE_HOUR_SECONDS) {
                // 刷新配置文件
                ConfigUtil.INSTANCE.getConfig().subscribeOn(Schedulers.io()).subscribe(config -> {
                }, Throwable::printStackTrace);
            }
        }
    }

    @Override
    public void onServiceKilled(Intent in) {
        log("startForeground");
    }

    public void stopWork() {
        if (workDisposable != null) {
            // dispose fires the doOnDispose hook, and clearing the field lets a later startWork
            // create a fresh subscription.
            workDisposable.dispose();
            workDisposable = null;
        }
        // Runs even when no subscription existed, so the job alarm is cancelled on every stop.
        AbsWorkService.cancelJobAlarmSub();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent in, Void alwaysNull) {
        log("onBind");
        return null;
    }

    @Override
    public void onStartForeground() {
        log("startForeground");
    }

    @Override
    public void onCreate() {
        //启动前台, 发送Notification
        updateRemoteView();

        // The foreground notification is attempted before the base class's onCreate runs.
        super.onCreate();

        // 注册监听电量的广播
        try {
            // Receivers are registered on CoreService's context, not on the service, so onDestroy
            // has to unregister them from that same context.
            Context ctx = CoreService.getInstance().getContext();
            batteryReceiver = new BatteryReceiver();
            batteryReceiver.setCallBack(this);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            ctx.registerReceiver(batteryReceiver, intentFilter);

            //只在service里面监听
            ctx.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            // One receiver is registered under three filters; a single unregisterReceiver call in
            // onDestroy removes all of them.
            ctx.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
            ctx.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } catch (Exception e) {
            MLog.logErrorWithTag(TAG, "onCreate:" + e.getMessage());
        }
        log("onCreate");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        if (batteryReceiver != null) {
            try {
                CoreService.getInstance().getContext().unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                MLog.logErrorWithTag(TAG, "onDestroy:" + e.getMessage());
            }
        }
        if (screenReceiver != null) {
            try {
                CoreService.getInstance().getContext().unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                MLog.logErrorWithTag(TAG, "onDestroy:" + e.getMessage());
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand action:" + (intent != null ? intent.getAction() : ""));
        startWork();
        // START_STICKY lets the system recreate the service after a kill and call this again with
        // a null intent, which is why the log line checks for null.
        return START_STICKY;
    }

    @Override
    public void onBatteryChanged(int cpu, int battery) {
        MLog.logDebugWithTag(TAG,"onReceive CPU:"+cpu+",battery:"+battery);
        // While the screen is off, battery and CPU updates are dropped instead of queued.
        if(screenOn) {
            NotificationRemoteUtils.Companion.buildRemoteNotification(cpu,battery);
            FloatWindowHelper.Companion.updateFloatingBall(cpu,battery);

            //天气
            WeatherReportUtils.Companion.scheduleWeatherRequest(getApplicationContext(), false);
        }
    }

    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    MLog.logDebugWithTag(TAG, "屏幕开启，变亮");
                    // SCREEN_ON and USER_PRESENT both set screenOn, and only SCREEN_OFF clears it.
                    screenOn = true;

                    break;
                case Intent.ACTION_SCREEN_OFF:
                    MLog.logDebugWithTag(TAG, "屏幕关闭，变黑");
                    screenOn = false;

                    break;
                case Intent.ACTION_USER_PRESENT:
                    MLog.logDebugWithTag(TAG, "解锁成功");
                    screenOn = true;

                    break;
                default:
                    break;
            }
        }
    };

    public static void startDaemon(Application application) {
        // 初始化守护进程Daemon
        try {
            // The daemon environment must be initialised with the service class and interval
            // before startService is called.
            DaemonEnv.initialize(application.getApplicationContext(), LauncherLiveService.class, DAEMON_INTERVAL_MS);
            DaemonEnv.startService(LauncherLiveService.class, application.getClass().getName());
            MLog.logDebugWithTag(TAG, "start");
        } catch (Exception e) {
            MLog.logErrorWithTag(TAG, "start:" + e.getMessage());
        }
    }
}
