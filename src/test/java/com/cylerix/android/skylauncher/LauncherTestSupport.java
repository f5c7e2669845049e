package com.cylerix.android.skylauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.ItemInfo;
import com.syvitia.app.framework.util.MyActivityManager;

import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Installs launchable apps and starts the home screen as the phone does, for the launcher's tests. */
public final class LauncherTestSupport {
    private LauncherTestSupport() {
    }

    /** Installs a package with one launchable activity, pkg + ".Main", labelled label. */
    public static void install(Application app, String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    /** Starts the home screen; screens left open by earlier tests (another process's) are forgotten first. */
    public static NexusLauncherActivity startHome(Application app) throws Exception {
        MyActivityManager.activityStack.clear();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        NexusLauncherActivity launcher = Robolectric.buildActivity(NexusLauncherActivity.class, home).setup().visible().get();
        idle();
        return launcher;
    }

    /** Opens the screen the app started last (e.g. through ARouter). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Application app) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** Lets posted work, animations and background results run (about two seconds). */
    public static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    /** Lays the window out at phone size so that lists bind their rows. */
    public static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /** The first shown view whose item is titled title, or null. */
    public static View findItem(View view, String title) {
        return find(view, v -> v.getTag() instanceof ItemInfo && title.contentEquals(((ItemInfo) v.getTag()).title));
    }

    /** The first shown text view reading text, or null. */
    public static TextView findText(View view, String text) {
        return (TextView) find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first shown view, depth first, that matches, or null. */
    private static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
