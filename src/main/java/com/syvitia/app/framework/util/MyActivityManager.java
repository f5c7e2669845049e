/*
 * Keeps a process-wide stack of Activity instances behind a singleton. Callers push with
 * addActivity and take out with removeActivity, while the other methods look up or finish entries
 * on that stack. Lookups match by exact runtime class, or by simple name, so subclasses never
 * match. The finish methods loop over a copied array so the stack can change while they run. Apart
 * from finishAll, they leave entries in the stack until removeActivity is called. restartApp
 * chains finishAll with a package restart and a process exit.
 */
package com.syvitia.app.framework.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

public class MyActivityManager {
    public volatile static MyActivityManager instance = new MyActivityManager();
    /**
     * Public and static, so every caller shares this one stack whatever instance it holds.
     */
    public volatile static Stack<Activity> activityStack = new Stack<Activity>();

    public static MyActivityManager getInstance() {
        return instance;
    }

    /**
     * Add Activity
     */
    public void addActivity(Activity activity) {
        // The field is public and can be reassigned, so a null stack is recreated before pushing;
        // pushing the same activity twice stores it twice.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.push(activity);
    }

    /**
     * remove activity
     */
    public void removeActivity(Activity activity) {
        if (null != activity) {
            // Stack.remove(Object) drops only the first, lowest occurrence, compared with equals.
            activityStack.remove(activity);
        }
    }

    public boolean hasActivity(Class<?> cls) {
        for (Activity mActivity : activityStack) {
            if (mActivity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * end all activity
     */
    public void finishAll() {
        try {
            Activity[] activities = activityStack.toArray(new Activity[activityStack.size()]);
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
            // Emptied here, so later removeActivity calls find nothing left to remove.
            activityStack.clear();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first activity of the given class, or null
     */
    public Activity getActivity(Class<?> cls) {
        Activity mActivity = null;
        try {
            // Iteration starts at the bottom, so the earliest pushed match is returned, not the
            // most recent.
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    mActivity = activity;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mActivity;
    }

    public Activity getTopActivity() {
        Activity mActivity = null;
        if (activityStack != null && !activityStack.isEmpty()) {
            // lastElement is the most recently pushed entry; an empty or null stack gives null.
            mActivity = activityStack.lastElement();
        }
        return mActivity;
    }

    /**
     * Finishes every activity of the given class
     */
    public void finishActivity(Class<?> cls) {
        try {
            // Unlike finishAll, matching entries stay in the stack until removeActivity is called
            // for them.
            Activity[] activities = activityStack.toArray(new Activity[activityStack.size()]);
            for (Activity activity : activities) {
                if (activity != null && activity.getClass().equals(cls)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishAllExcept(Class<?> cls) {
        try {
            // Exceptions here are swallowed without a stack trace, unlike the sibling methods.
            Activity[] activities = activityStack.toArray(new Activity[activityStack.size()]);
            for (Activity activity : activities) {
                if (activity != null && !activity.getClass().equals(cls)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
        }
    }

    public void finishActivityBySimpleName(String saveName) {
        try {
            Activity[] activities = activityStack.toArray(new Activity[activityStack.size()]);
            for (Activity activity : activities) {
                if (activity != null && activity.getClass().getSimpleName().equals(saveName)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishDuplicates(Class<?> cls, Activity saveActivity) {
        try {
            Activity[] activities = activityStack.toArray(new Activity[activityStack.size()]);
            for (Activity activity : activities) {
                // saveActivity is kept by reference identity, so it survives even though its class
                // is cls.
                if (activity != null && activity != saveActivity && activity.getClass().equals(cls)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restartApp(Context context) {
        try {
            // Activities are finished before the package restart, and System.exit(0) then ends the
            // process; if any step throws, the trace is printed and the process keeps running.
            finishAll();
            ActivityManager activityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
