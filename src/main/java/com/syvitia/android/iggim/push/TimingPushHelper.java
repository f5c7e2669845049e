/*
 * Decides which device-status or theme notifications to post when checkTimingPush is called, and
 * builds each one. checkTimingPush reads battery level, memory percentage and CPU temperature,
 * applies thresholds and time gaps stored through KeyValMng, and hands the chosen text to one of
 * the send methods. The send methods record their own send times, daily counters and a per-day
 * sent flag before posting. Those stored keys are the state shared between calls: what the senders
 * write is what checkTimingPush later reads to hold back repeats. A separate one-time theme push
 * is checked on every call, whether or not timing pushes are switched on.
 */
package com.syvitia.android.iggim.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.android.launcher3.DefaultLauncherData;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.notification.NotificationUtils;
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil;
import com.syvitia.android.iggim.ui.desktop.negative.cpu.model.PhoneStatusManager;
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.AccelerateManager;
import com.syvitia.android.iggim.ui.setting.CustomThemesActivity;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.common.global.AppSwitch;
import com.syvitia.common.MLog;
import com.syvitia.im.core.agent.FirebaseEvent;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

import java.util.Calendar;
import java.util.Random;

public class TimingPushHelper {
    public static final  String LOG_TAG                      = "TimingPushHelper";
    /**
     * The CPU, memory and clean senders use their ID both to post and as the PendingIntent request
     * code.
     */
    public static final  int    NOTIFICATION_ID_THEME        = 1353;
    public static final  int    NOTIFICATION_ID_MEMORY       = 1354;
    public static final  int    NOTIFICATION_ID_CPU          = 1355;
    public static final  int    NOTIFICATION_ID_CLEAN        = 1356;

    /**
     * Runs at most one threshold push and at most one evening push per call, then the theme check.
     */
    public static void checkTimingPush(Context context) {
        if (AppSwitch.timingPushEnabled) {
            int battery = PhoneStatusManager.INSTANCE.getBatteryLevel();
            int memory = MemoryUtil.Companion.refreshMemoryPercent(context);
            int cpu = PhoneStatusManager.INSTANCE.getCPUTemperature();

            // This battery timestamp is written by the CPU, memory and battery senders alike, so
            // it holds the time of the last threshold push of any kind; the clean sender does not
            // write it.
            long lastSendTime = KeyValMng.Companion.getLong("key_send_battery_notification_time", 0L);
            Calendar calendar = Calendar.getInstance();
            int nowday = calendar.get(Calendar.DAY_OF_YEAR);
            // Thirty minutes is 1,800,000 ms, so a push sent at 10:00 blocks every threshold push
            // until after 10:30.
            boolean moreThanHalfAnHour = System.currentTimeMillis()-lastSendTime > 1000*60*30;
            //半小时内不推送
            if (moreThanHalfAnHour) {
                // Daily counters use the day of year as a key prefix, e.g. day 45 reads
                // "45key_send_memory_notification_frequency", so each new day starts again from 0.
                int memoryFrequency = KeyValMng.Companion.getInt(nowday+"key_send_memory_notification_frequency", 0);
                int cpuFrequency = KeyValMng.Companion.getInt(nowday+"key_send_cpu_notification_frequency", 0);
                // The else-if order ranks battery over memory over CPU: when battery is below 20,
                // memory and CPU are not considered on this call, even if the 3-hour battery gap
                // then blocks the push.
                if (battery < 20) {
                    long batteryLastSendTime = KeyValMng.Companion.getLong("key_send_battery_notification_time", 0L);
                    // Because the CPU and memory senders also write this key, any of them restarts
                    // the 3-hour battery wait (10,800,000 ms).
                    if (System.currentTimeMillis() - batteryLastSendTime > 1000l * 60 * 60 * 3) {
                        AppTools.Companion.logEvent("05000058");
                        FirebaseEvent.INSTANCE.logEvent("push_power_detection_display");
                        String content = context.getString(R.string.pl);
                        // Source 10 marks threshold pushes and the evening pushes below pass 11;
                        // the value travels in the intent as extras_key_push_mode.
                        sendBatteryNotification(context, content, 10);
                    }
                } else if (memory > 70&&memoryFrequency<=3) {
                    long memoryLastSendTime = KeyValMng.Companion.getLong("key_send_memory_notification_time", 0L);
                    // This gap reads the memory key alone, which only the memory sender writes.
                    if (System.currentTimeMillis() - memoryLastSendTime > 1000 * 60 * 60 * 3) {
                        AppTools.Companion.logEvent("05000054");
                        FirebaseEvent.INSTANCE.logEvent("push_memory_detection_display");
                        String content = context.getString(R.string.vl);
                        sendMemoryNotification(context, content, 10);
                    }
                } else if (cpu > 35&&cpuFrequency<=3) {
                    long cpuLastSendTime = KeyValMng.Companion.getLong("key_send_cpu_notification_time", 0L);
                    if (System.currentTimeMillis() - cpuLastSendTime > 1000 * 60 * 60 * 3) {
                        AppTools.Companion.logEvent("05000062");
                        FirebaseEvent.INSTANCE.logEvent("push_temperature_detection_display");
                        String content = context.getString(R.string.ql);
                        sendCpuNotification(context, content, 10);
                    }
                }
            }
            //晚上6点检测推送
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // From 18:00 to midnight this push is tried on each call until a sender sets the day's
            // flag; a threshold push earlier the same day sets it too and so suppresses the
            // evening push.
            if (hour >= 18) {
                boolean hasSendTask = KeyValMng.Companion.getBoolean(nowday + "key_have_send_check_notification", false);
                if (!hasSendTask) {
                    // When cleaning has not happened recently the clean push is chosen; if
                    // cleanPushEnabled is off, sendCleanNotification returns before setting the
                    // flag, so later calls this evening try again.
                    if (!AccelerateManager.INSTANCE.isCleanedRecently()) {
                        AppTools.Companion.logEvent("05000068");
                        FirebaseEvent.INSTANCE.logEvent("push_garbage_timing_display");
                        String content = context.getString(R.string.sl);
                        sendCleanNotification(context, content, 11);
                    } else {
                        Random random = new Random();
                        // nextInt(2) returns 0 or 1, choosing between the battery push and the
                        // memory-worded clean push.
                        int type = random.nextInt(2);
                        if (type == 0) {
                            AppTools.Companion.logEvent("05000060");
                            FirebaseEvent.INSTANCE.logEvent("push_power_timing_display");
                            String content = context.getString(R.string.ol);
                            sendBatteryNotification(context, content, 11);
                        } else if (type == 1) {
                            AppTools.Companion.logEvent("05000056");
                            FirebaseEvent.INSTANCE.logEvent("push_memory_timing_display");
                            String content = context.getString(R.string.ul);
                            // The memory text goes out through the clean sender, so it opens with
                            // notification type 6 and the clean layout's label and icon.
                            sendCleanNotification(context, content, 11);
                        } else {
                            AppTools.Companion.logEvent("05000064");
                            FirebaseEvent.INSTANCE.logEvent("push_temperature_timing_display");
                            String content = context.getString(R.string.rl);
                            sendCpuNotification(context, content, 11);
                        }
                    }
                }
            }
        }

        // 未打开过自定义
        long firstTime = KeyValMng.Companion.getLong("key_first_open_app_time", System.currentTimeMillis());
        boolean hasSendNewThemePush = KeyValMng.Companion.getBoolean("key_have_send_new_theme_push", false);
        boolean haveOpenedThemeActivity = KeyValMng.Companion.getBoolean("key_have_opened_theme_activity", false);
        // With no stored first-open time the default is now, so the difference is about 0 and
        // nothing is sent; otherwise the push needs 30 minutes since first open and a theme screen
        // that was never opened.
        if (!(hasSendNewThemePush || haveOpenedThemeActivity) && (System.currentTimeMillis()-firstTime > 1000*60*30)) {
            sendNewThemeNotification(context);
            KeyValMng.Companion.putBoolean("key_need_pretend_have_new_theme", true);
            // Storing this flag keeps the whole branch from running again on later calls.
            KeyValMng.Companion.putBoolean("key_have_send_new_theme_push", true);

            // 显示thm更新红点
            ItemInfo thmInfo = AppTools.Companion.findWorkspaceItem(CoreService.getInstance().getContext().getPackageName(), DefaultLauncherData.THEME_CLASS_NAME);
            // The red dot is set only on a theme shortcut whose count is still 0; the count is
            // saved and set on the in-memory item, then the desk is refreshed when a Launcher is
            // available.
            if (thmInfo instanceof ShortcutInfo && ((ShortcutInfo) thmInfo).showCustomNewCount == 0) {
                String key = "key_int_themes_new_count";
                KeyValMng.Companion.putInt(key, 1);
                ((ShortcutInfo) thmInfo).showCustomNewCount = 1;
                Launcher launcher = AppTools.Companion.getLauncher();
                if (launcher != null) {
                    launcher.freshDeskByThemes();
                }
            }

        }

    }

    /**
     * Posts a plain title-and-text notification that opens CustomThemesActivity; it writes no
     * stored keys, so checkTimingPush records the once-only flag itself.
     */
    public static void sendNewThemeNotification(Context context) {
        MLog.logDebugWithTag(LOG_TAG, "sendNewThemeNotification...");

        Intent intent;
        PendingIntent pIntent;

        NotificationUtils notifyUtil = new NotificationUtils(context);
        intent = new Intent(context, CustomThemesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 3 and this target are shared with sendThemeCountNotification, so both
        // resolve to one PendingIntent and FLAG_UPDATE_CURRENT gives it the extras of whichever
        // call came last, here with no index extra.
        pIntent = PendingIntent.getActivity(context, 3, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notifyUtil.setContentIntent(pIntent);
        notifyUtil.notify(NOTIFICATION_ID_THEME,
                context.getString(R.string.Xl), context.getString(R.string.Wl),
                R.mipmap.a);
    }

    /**
     * Stores state before posting: the day's sent flag, the shared battery timestamp, the CPU
     * timestamp and the day's CPU count plus one, which checkTimingPush reads to space out and cap
     * CPU pushes.
     */
    public static void sendCpuNotification(Context context, String content, int intentSource) {
        MLog.logDebugWithTag(LOG_TAG, "sendCpuNotification...");
        Calendar calendar = Calendar.getInstance();
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        KeyValMng.Companion.putBoolean(nowDay +"key_have_send_check_notification", true);

        Intent intent;
        PendingIntent pIntent;

        long nowTime = System.currentTimeMillis();
        // Read before the write below so the counter rises by exactly one, e.g. 2 becomes 3.
        int currentFrequency = KeyValMng.Companion.getInt(nowDay + "key_send_cpu_notification_frequency", 0);

        // Writing the battery key here starts the half-hour quiet period for all threshold pushes.
        KeyValMng.Companion.putLong("key_send_battery_notification_time", nowTime);
        KeyValMng.Companion.putLong("key_send_cpu_notification_time", nowTime);
        KeyValMng.Companion.putInt(nowDay + "key_send_cpu_notification_frequency", currentFrequency+1);

        NotificationUtils notifyUtil = new NotificationUtils(context);
        intent = new Intent(context, NexusLauncherActivity.class);
        // Notification type 1 marks this as the CPU push; memory uses 3, battery 2 and clean 6,
        // while source type is 1 in all four.
        intent.putExtra("extras_key_notification_type", 1);
        intent.putExtra("extras_key_intent_source_type", 1);
        intent.putExtra("extras_key_push_mode", intentSource);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launcher intents built here and in the memory, clean and battery senders differ only
        // in extras, which PendingIntent matching ignores. Each sender uses its own request code,
        // so FLAG_UPDATE_CURRENT rewrites only the extras of its own PendingIntent.
        pIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_CPU, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notifyUtil.setContentIntent(pIntent);
        // Layout n5 is shared by the four status senders, which differ only in the main text, the
        // label string and the icon.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.n5);
        remoteViews.setTextViewText(R.id.Er, content);
        remoteViews.setTextViewText(R.id.Vr, context.getString(R.string.ll));
        remoteViews.setImageViewResource(R.id.P9, R.drawable.u9);

        notifyUtil.setContentView(remoteViews);
        notifyUtil.notify(NOTIFICATION_ID_CPU,
                "", content, R.mipmap.a);

    }

    /**
     * Same steps as the CPU sender with memory keys: the memory timestamp and daily count drive
     * the memory gap and cap, and the battery key again starts the shared half-hour gate.
     */
    public static void sendMemoryNotification(Context context, String content, int intentSource) {
        MLog.logDebugWithTag(LOG_TAG, "sendMemoryNotification...");
        Calendar calendar = Calendar.getInstance();
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        KeyValMng.Companion.putBoolean(nowDay+"key_have_send_check_notification", true);

        Intent intent;
        PendingIntent pIntent;

        long nowTime = System.currentTimeMillis();
        int currentFrequency = KeyValMng.Companion.getInt(nowDay+"key_send_memory_notification_frequency", 0);

        KeyValMng.Companion.putLong("key_send_memory_notification_time", nowTime);
        KeyValMng.Companion.putInt(nowDay + "key_send_memory_notification_frequency", currentFrequency+1);
        KeyValMng.Companion.putLong("key_send_battery_notification_time", nowTime);

        NotificationUtils notifyUtil = new NotificationUtils(context);
        intent = new Intent(context, NexusLauncherActivity.class);
        intent.putExtra("extras_key_notification_type", 3);
        intent.putExtra("extras_key_intent_source_type", 1);
        intent.putExtra("extras_key_push_mode", intentSource);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_MEMORY, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notifyUtil.setContentIntent(pIntent);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.n5);
        remoteViews.setTextViewText(R.id.Er, content);
        remoteViews.setTextViewText(R.id.Vr, context.getString(R.string.jl));
        remoteViews.setImageViewResource(R.id.P9, R.drawable.E8);

        notifyUtil.setContentView(remoteViews);
        notifyUtil.notify(NOTIFICATION_ID_MEMORY,
                "", content, R.mipmap.a);
    }

    /**
     * Returns before any stored write when cleanPushEnabled is off. Unlike the other status
     * senders it records no timestamp or count, only the day's sent flag, so it neither starts the
     * half-hour gate nor is capped per day.
     */
    public static void sendCleanNotification(Context context, String content, int intentSource) {
        if (!AppSwitch.cleanPushEnabled) return;
        MLog.logDebugWithTag(LOG_TAG, "sendCleanNotification...");
        Calendar calendar = Calendar.getInstance();
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        KeyValMng.Companion.putBoolean(nowDay+"key_have_send_check_notification", true);


        Intent intent;
        PendingIntent pIntent;

        NotificationUtils notifyUtil = new NotificationUtils(context);
        intent = new Intent(context, NexusLauncherActivity.class);
        intent.putExtra("extras_key_notification_type", 6);
        intent.putExtra("extras_key_intent_source_type", 1);
        intent.putExtra("extras_key_push_mode", intentSource);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_CLEAN, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notifyUtil.setContentIntent(pIntent);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.n5);
        SpannableString ss = new SpannableString(content);
        // Only the first "2G" is coloured: for "Free 2G now", indexOf gives 5 and the span covers
        // 5 to 7, the two characters.
        if (content.contains("2G")) {
            int indexRam = content.indexOf("2G");
            ForegroundColorSpan blockSpan = new ForegroundColorSpan(ContextCompat.getColor(context,
                    R.color.F6));
            ss.setSpan(blockSpan, indexRam, indexRam + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The spanned text goes to the custom view, while notify still receives the plain content
        // string.
        remoteViews.setTextViewText(R.id.Er, ss);
        remoteViews.setTextViewText(R.id.Vr, context.getString(R.string.kl));
        remoteViews.setImageViewResource(R.id.P9, R.drawable.C8);

        notifyUtil.setContentView(remoteViews);
        notifyUtil.notify(NOTIFICATION_ID_CLEAN,
                "", content, R.mipmap.a);
    }

    //有主题更新,推送到系统通知栏
    public static void sendThemeCountNotification(Context context, int count) {
        MLog.logDebugWithTag(LOG_TAG, "sendNewThemeNotification...");

        Intent intent;
        PendingIntent pIntent;

        NotificationUtils notifyUtil = new NotificationUtils(context);
        intent = new Intent(context, CustomThemesActivity.class);
        // CustomThemesActivity receives an index of 1 here; a later sendNewThemeNotification call
        // drops this extra from the shared PendingIntent.
        intent.putExtra("index", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pIntent = PendingIntent.getActivity(context, 3, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notifyUtil.setContentIntent(pIntent);
        notifyUtil.notify(NOTIFICATION_ID_THEME,
                context.getString(R.string.tc), context.getString(R.string.sc, String.valueOf(count)),
                R.mipmap.a);
    }

    /**
     * Writes only the day's sent flag and the shared battery timestamp; there is no daily battery
     * count, so low-battery pushes are limited by the time gaps alone.
     */
    public static void sendBatteryNotification(Context context, String content, int intentSource) {
        MLog.logDebugWithTag(LOG_TAG, "sendBatteryNotification...");
        Calendar calendar = Calendar.getInstance();
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        KeyValMng.Companion.putBoolean(nowDay+"key_have_send_check_notification", true);


        Intent intent;
        PendingIntent pIntent;

        long nowTime = System.currentTimeMillis();

        KeyValMng.Companion.putLong("key_send_battery_notification_time", nowTime);

        KeyValMng.Companion.putLong("key_send_battery_notification_time", nowTime);
        NotificationUtils notifyUtil = new NotificationUtils(context);
        intent = new Intent(context, NexusLauncherActivity.class);
        intent.putExtra("extras_key_notification_type", 2);
        intent.putExtra("extras_key_intent_source_type", 1);
        intent.putExtra("extras_key_push_mode", intentSource);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_THEME, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notifyUtil.setContentIntent(pIntent);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.n5);

        remoteViews.setTextViewText(R.id.Er, content);

        remoteViews.setTextViewText(R.id.Vr, context.getString(R.string.ml));
        remoteViews.setImageViewResource(R.id.P9, R.drawable.C7);

        notifyUtil.setContentView(remoteViews);
        notifyUtil.notify(NOTIFICATION_ID_THEME,
                "", content, R.mipmap.a);
    }
}
