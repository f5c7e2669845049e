/*
 * Boots the app under Robolectric, opens one screen, draws it to a PNG and prints what it shows.
 * start() first creates the manifest's content providers and installs a set of launchable
 * packages, then builds an intent from the start.target property. screenFor turns that intent into
 * an activity class, and the activity is driven through setup and visible. After the main looper
 * has run for a while, LauncherTestSupport.layout lays the window out at 480 by 800, the window is
 * drawn into a bitmap of the same size, and visibleText walks the view tree. Providers and
 * packages are set up before the activity is built, so they are in place when the screen starts.
 */
package com.cylerix.android.skylauncher;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program as a phone would, for build/start.sh (not part of the test run): the Application
 * starts, then the home screen from the HOME intent, or the screen named by -Dstart.target (a route path
 * such as /desk/search, opened through ARouter as the app opens it, or an activity class). Saves a
 * screenshot to -Dstart.out and prints the screen's visible text. The device is configured at the size drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppStartRunner {

    /**
     * Chooses one of three ways in. A value starting with "/" goes through the route table. Any
     * other non-empty value is loaded as a class name. The empty default falls back to the HOME
     * intent, limited to this package. The output lines SCREEN, SCREENSHOT and TEXT are printed in
     * that order.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        createProviders(app);
        installPhoneApps(app);
        String target = System.getProperty("start.target", "");
        Intent intent;
        if (target.startsWith("/")) {
            ARouter.getInstance().build(target).navigation(app);
            // Under Robolectric, navigation only records the started intent on the shadow
            // application, so it is read back here. A null means the route started no activity.
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                throw new IllegalStateException("no screen at route " + target);
            }
        } else if (!target.isEmpty()) {
            // A name that cannot be loaded throws ClassNotFoundException and ends the run.
            intent = new Intent(app, Class.forName(target));
        } else {
            // setPackage restricts resolution to this app's own activities, so only its home
            // screen can answer.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        }
        // Robolectric builds activities from a class, so the intent is resolved to one first.
        Class<? extends Activity> screen = screenFor(app, intent);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        // Twenty rounds, each moving the looper clock 100 ms and sleeping 100 ms of real time,
        // give about two seconds for posted work and background threads to report back.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // Runs whatever those rounds posted last, without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();

        // Measures and lays out at the same 480 by 800 size as the bitmap below, so lists have
        // bound their rows before drawing.
        View root = LauncherTestSupport.layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Only a window that asks to show the wallpaper gets the fill colour. Any other screen
        // keeps the new bitmap's transparent pixels behind it.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0) {
            bitmap.eraseColor(0xFF37474F); // the phone's wallpaper behind the home screen
        }
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("start.out", "target/start/screen.png"));
        // getAbsoluteFile is needed because a bare relative file name has no parent, and
        // getParentFile would then return null.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("SCREEN " + activity.getClass().getName());
        System.out.println("SCREENSHOT " + out.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        visibleText(root, text);
        System.out.println("TEXT\n" + text);
    }

    /** A phone creates the manifest's content providers at start; Robolectric doesn't. */
    @SuppressWarnings("unchecked")
    private static void createProviders(Application app) throws Exception {
        // GET_PROVIDERS fills the providers array. GET_META_DATA is asked for too, so each
        // ProviderInfo carries the manifest's meta-data into create.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            // Each provider class is loaded by name and created with its own manifest info, so its
            // authority matches the manifest.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** The apps a phone comes with (stand-ins: a launchable activity each), for the home screen to show. */
    private static void installPhoneApps(Application app) throws Exception {
        // Each row is a package name and the label the home screen shows. install gives each one a
        // single launchable activity named package plus ".Main".
        String[][] apps = {{"com.android.dialer", "Phone"}, {"com.google.android.apps.messaging", "Messages"},
                {"com.android.chrome", "Chrome"}, {"com.android.vending", "Play Store"},
                {"com.android.camera", "Camera"}, {"com.android.gallery3d", "Gallery"},
                {"com.android.deskclock", "Clock"}, {"com.android.calendar", "Calendar"},
                {"com.android.calculator2", "Calculator"}, {"com.android.email", "Email"}};
        for (String[] a : apps) {
            LauncherTestSupport.install(app, a[0], a[1]);
        }
    }

    /**
     * An explicit component is used as it is. Otherwise the package manager resolves the intent;
     * for the HOME intent this needs an activity in this package that answers it. The resolved
     * name is loaded and cast unchecked.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenFor(Application app, Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() != null) {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("nothing answers " + intent);
        }
        return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
    }

    /**
     * Appends the trimmed text of each visible TextView, depth first, one per line. A view that is
     * not VISIBLE cuts off its whole subtree, since its children are never visited. Text that is
     * empty after trimming is skipped, so blank labels add no empty lines.
     */
    private static void visibleText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleText(group.getChildAt(i), out);
            }
        }
    }
}
