/*
 * Tracks activity lifecycles for statistics through one shared callbacks object registered on the
 * Application. While IGGAgent is enabled, it counts started activities to spot foreground and
 * background switches. It also times each foreground session in startTime, which
 * IGGAgent.switchLanguage reads and resets too, and records a start time for each activity class.
 * Every start, stop and destroy submits a background task that reports a launch event unless the
 * class is ignored, plus any usage-time or page-view event built on the calling thread.
 */
package com.syvitia.libs.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

import bolts.ExecutorException;
import bolts.Task;

import com.syvitia.common.AppUtil;
import com.syvitia.libs.statistics.event.AppInteractLaunchEvent;
import com.syvitia.libs.statistics.event.TagPageView;
import com.syvitia.libs.statistics.event.TagUsingTime;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 给Application 注入生命周期回调
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RegisterActivityLifecycle {

    /**
     * Keyed by activity class name, so instances of the same class share one entry and the latest
     * start wins; onActivityDestroyed measures page time from this entry.
     */
    public static HashMap<String, Long> activityStartTimes = new HashMap<>();
    // 记录从后台到前台或者从前台到后台的活动时间
    public static long startTime;
    // activity活动的个数
    public static int activityCount;

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * Returns the count after the decrement; onActivityStopped treats 0 or below as going to the
     * background.
     */
    public static int decrementActivityCount() {
        activityCount--;
        return activityCount;
    }

    // 返回递增前的个数
    public static int incrementActivityCount() {
        // Post-increment; callers read the count again afterwards, so the first started activity
        // sees 1.
        return activityCount++;
    }

    /**
     * A static final instance, so register can remove a previous copy before adding it.
     */
    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            String className = null;
            try {
                className = activity.getClass().getName();
            } catch (Throwable t) {
            }
            // Counting and timing happen only while the agent is enabled, but the launch task
            // below is submitted either way. The first started activity, with count 1, starts the
            // session timer.
            if (IGGAgent.getInstance().getEnabled()) {
                incrementActivityCount();
                if (getActivityCount() == 1) {
                    startTime = System.currentTimeMillis();
                }
                try {
                    activityStartTimes.put(className, System.currentTimeMillis());
                } catch (Throwable t) {
                }
            }

            // 启动统计
            final Context context = AppUtil.getAppContext(activity);
            // Values are copied into final locals for the background task.
            final String finalClassName = className;
            submitTask(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // AppsFlyer tracking runs on every start, ignored activities included; for
                    // those, only the launch event is skipped.
                    AppsFlyerHelper.trackEvents(context);
                    if (!IGGAgent.getInstance().ignoredActivities.contains(finalClassName)) {
                        IGGAgent.getInstance().onEvent(AppInteractLaunchEvent.createIfNotThrottled(context));
                    }
                    return null;
                }
            });
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            TagUsingTime tagUsingTime = null;
            if (IGGAgent.getInstance().getEnabled()) {
                // When the last started activity stops, the session length is computed here and
                // reported from the task, e.g. startTime 10 000 and now 70 000 give 60 000 ms. A
                // startTime of 0 means no session was started, so nothing is reported.
                if (decrementActivityCount() <= 0) {
                    // 前后台切换
                    if (startTime != 0) {
                        tagUsingTime = new TagUsingTime();
                        tagUsingTime.durationMillis = System.currentTimeMillis() - startTime;
                    }
                }
            }
            String className = null;
            try {
                className = activity.getClass().getName();
            } catch (Throwable t) {
            }

            // 后台统计
            final Context context = AppUtil.getAppContext(activity);
            final String finalClassName = className;
            final TagUsingTime finalTagUsingTime = tagUsingTime;
            submitTask(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    if (!IGGAgent.getInstance().ignoredActivities.contains(finalClassName)) {
                        IGGAgent.getInstance().onEvent(AppInteractLaunchEvent.createIfNotThrottled(context));
                    }
                    if (finalTagUsingTime != null) {
                        IGGAgent.getInstance().onEvent(finalTagUsingTime);
                    }
                    return null;
                }
            });
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String className = null;
            TagPageView tagPageView = null;
            try {
                className = activity.getClass().getName();
            } catch (Throwable t) {
            }
            if (IGGAgent.getInstance().getEnabled()) {
                // Page time runs from the last onActivityStarted of this class until destruction,
                // so time spent stopped is included.
                Long startTime = activityStartTimes.get(className);
                if (startTime != null && startTime > 0) {
                    tagPageView = new TagPageView();
                    tagPageView.durationMillis = System.currentTimeMillis() - startTime;
                    tagPageView.pageName = className;
                }
            }
            // 页面统计
            final Context context = AppUtil.getAppContext(activity);
            final String finalClassName = className;
            final TagPageView finalTagPageView = tagPageView;
            submitTask(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    if (!IGGAgent.getInstance().ignoredActivities.contains(finalClassName)) {
                        IGGAgent.getInstance().onEvent(AppInteractLaunchEvent.createIfNotThrottled(context));
                    }
                    if (finalTagPageView != null) {
                        IGGAgent.getInstance().onEvent(finalTagPageView);
                    }
                    return null;
                }
            });
        }
    };

    @SuppressWarnings("unchecked")
    public static void submitTask(Callable callable) {
        runTask(callable);
    }

    // 后台执行失败时在当前线程直接执行
    public static <T> void runTask(Callable<T> call) {
        try {
            // bolts records an executor rejection on the returned task straight away as
            // ExecutorException, and only then is the callable run synchronously on this thread.
            // Errors thrown during a background run stay in the task.
            Task<T> task = Task.callInBackground(call);
            if (task.getError() instanceof ExecutorException) {
                call.call();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void register(Application app) {
        // Removing the callbacks first means a repeated init registers them only once.
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
