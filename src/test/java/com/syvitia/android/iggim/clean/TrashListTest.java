/*
 * Runs the junk cleaner end to end on files that setUp lays out under
 * TrashConstants.ANDROID_DATA_PATH: a 3000-byte cache file for an installed package and a
 * 5000-byte file for com.gone.app, which is not installed. Tests open TrashListActivity through
 * IntentUtil.startTrashList, wait for the presenter's result state and look groups up by trash
 * type. They then clean, white-list, or read the sizes shown by the notification and widgets.
 * runUntil is the shared wait: it advances the main looper and sleeps so background scanning can
 * progress. The list field is set by scan() and used by the later steps of the same test.
 */
package com.syvitia.android.iggim.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.skylauncher.LauncherTestSupport;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.clean.adapter.TrashWhiteListExpandAdapter;
import com.syvitia.android.iggim.clean.adapter.holder.TrashChildItemViewHolder;
import com.syvitia.android.iggim.clean.bean.TrashGroup;
import com.syvitia.android.iggim.clean.dialog.CommonDialog;
import com.syvitia.android.iggim.clean.presenter.ITrashPresenter;
import com.syvitia.android.iggim.clean.presenter.impl.TrashPresenter;
import com.syvitia.android.iggim.ui.widget.WidgetLineAllProvider;
import com.syvitia.android.iggim.ui.widget.WidgetLineRamProvider;
import com.syvitia.android.iggim.utils.NotificationRemoteUtils;
import com.syvitia.app.framework.util.MyActivityManager;
import com.syvitia.im.core.constant.TrashConstants;
import com.syvitia.im.core.module.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The cleaner on files laid out in the app's storage: an app's cache and what an uninstalled app left. */
@RunWith(RobolectricTestRunner.class)
public class TrashListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * write returns the folder, so cache and residue name directories, not the files inside them.
     */
    private File cache;
    private File residue;
    /**
     * Set by scan(); tests that click views on the list call scan() before they do.
     */
    private TrashListActivity list;

    @Before
    public void setUp() throws Exception {
        // screens other tests left open are no longer this app's
        MyActivityManager.activityStack.clear();
        // setUp grants storage access and reports external storage as mounted before laying out
        // files, so the scan can read them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // Registering com.example.game as installed is what makes its folder an app cache while
        // com.gone.app's folder counts as what an uninstalled app left.
        shadowOf(app.getPackageManager()).installPackage(game);
        cache = write(TrashConstants.ANDROID_DATA_PATH + "com.example.game/cache", "pic.bin", 3000);
        residue = write(TrashConstants.ANDROID_DATA_PATH + "com.gone.app/files", "left.bin", 5000);
    }

    /**
     * Writes size zero bytes to dir/name and returns dir; a caller that wants the file itself
     * appends the name, as the notification test does for big.bin.
     */
    private static File write(String dir, String name, int size) throws Exception {
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
        return new File(dir);
    }

    /**
     * Returns silently once 30 seconds pass without the condition, so a timeout shows up only in
     * the checks that follow.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor advances the looper clock by 100 ms so posted and delayed main-thread work
            // runs, and the real 20 ms sleep gives background threads wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Fails when a view drawn after the screen's title bar covers it. */
    private static void assertClearOfTitleBar(Activity screen) {
        View bar = LauncherTestSupport.layout(screen).findViewById(R.id.p4);
        ViewGroup parent = (ViewGroup) bar.getParent();
        // Only children after the bar in draw order are checked, since those draw over it; each
        // must be gone or start at or below the bar's bottom.
        for (int i = parent.indexOfChild(bar) + 1; i < parent.getChildCount(); i++) {
            View over = parent.getChildAt(i);
            assertTrue(over.getVisibility() == View.GONE || over.getTop() >= bar.getBottom());
        }
    }

    /** Opens the list as the minus-one clean tile does and waits for the scan's result. */
    private ITrashPresenter scan() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startTrashList(home, 3);
        list = Robolectric.buildActivity(TrashListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ITrashPresenter presenter = list.getSupportPresenter();
        // The scan runs in the background, so the presenter's state is polled rather than read
        // once.
        runUntil(() -> presenter.getState() == TrashPresenter.Companion.getSTATE_RESULT());
        // Asserting the state again turns a runUntil timeout into a clear failure here.
        assertEquals(TrashPresenter.Companion.getSTATE_RESULT(), presenter.getState());
        return presenter;
    }

    /**
     * Returns the first group of the given type, or null when the scan produced none, which the
     * white-list test checks for.
     */
    private static TrashGroup group(ITrashPresenter presenter, int type) {
        for (TrashGroup group : presenter.getTrashGroups()) {
            if (group.getTrashType() == type) {
                return group;
            }
        }
        return null;
    }

    @Test
    public void theScanListsTheCacheTheApkAndTheResidueAndCleansOnlyThePickedOnes() throws Exception {
        // an old package file: the app's own, as the build packs it
        File apk = new File(TrashConstants.ANDROID_DATA_PATH + "com.example.game/files/old.apk");
        apk.getParentFile().mkdirs();
        // The build's packed resources (target/resources.ap_) are a real archive the scan can read
        // as a package file; REPLACE_EXISTING lets a rerun overwrite a copy left behind.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ITrashPresenter presenter = scan();
        TrashGroup apks = group(presenter, 4);
        assertEquals(apk.getPath(), apks.getChildren().get(0).getPath());
        // The group total equals this one file's length, so no other package file counted.
        assertEquals(apk.length(), apks.getTotalSize());
        TrashGroup caches = group(presenter, 1);
        TrashGroup residues = group(presenter, 2);
        // cache sizes are shown 1.2 times what the scan measured
        assertEquals(3600, caches.getChildren().get(0).getDetails().get(0).getSize());
        assertEquals(cache.getPath(), caches.getChildren().get(0).getDetails().get(0).getPath());
        // The residue total is exactly the 5000 bytes of left.bin.
        assertEquals(5000, residues.getTotalSize());

        List<TrashGroup> groups = presenter.getTrashGroups();
        // Unchecking the residue group before cleanSelected is what keeps left.bin on disk while
        // the cache and the apk are removed.
        presenter.setGroupChecked(groups.indexOf(residues), false, residues, groups);
        presenter.cleanSelected();
        // cleanSelected starts the animation screen, and the deletion is awaited only after that
        // screen has been built from this Intent.
        Intent cleaning = shadowOf(app).getNextStartedActivity();
        assertEquals(TrashCleanAnimationActivity.class.getName(), cleaning.getComponent().getClassName());
        assertClearOfTitleBar(Robolectric.buildActivity(TrashCleanAnimationActivity.class, cleaning).setup().get());
        runUntil(() -> !cache.exists() && !apk.exists());

        assertFalse(cache.exists());
        assertFalse(apk.exists());
        assertTrue(new File(residue, "left.bin").exists());
        Intent[] result = new Intent[1];
        // The one-element array lets the lambda keep the Intent it pops; getNextStartedActivity
        // removes it from the queue, so a second call would not return it.
        runUntil(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TrashCleanResultActivity.class.getName(), result[0].getComponent().getClassName());
        // The defaults differ (-1 and -2), so the check fails if either Intent lacks the size
        // extra.
        assertEquals(cleaning.getLongExtra("intent_trash_result_size", -1), result[0].getLongExtra("intent_trash_result_size", -2));
        Robolectric.buildActivity(TrashCleanResultActivity.class, result[0]).setup();
    }

    @Test
    public void theScanningDotsStopWhenTheListIsDestroyedMidScan() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startTrashList(home, 3);
        ActivityController<TrashListActivity> screen = Robolectric.buildActivity(TrashListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(TrashPresenter.Companion.getSTATE_SCANNING(), screen.get().getSupportPresenter().getState());
        TextView dots = screen.get().findViewById(R.id.Wq);

        // destroyed without finishing, as on a configuration change
        screen.pause().stop().destroy();
        // The text is captured after destroy; 400 ms of looper time would advance any
        // still-scheduled dot animation, so equal text shows it stopped.
        String shown = dots.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(shown, dots.getText().toString());
    }

    @Test
    public void backOnTheCleaningAnimationBeforeTheCleanEndsOpensTheResultPageOnce() throws Exception {
        scan();
        // the clean's background work waits until back has been pressed
        TestScheduler io = new TestScheduler();
        // With RxJava's io scheduler replaced by a TestScheduler, the clean's work waits for
        // triggerActions, so back is pressed first; the finally block restores the default even
        // when a step throws.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            list.findViewById(R.id.Xa).performClick();
            TrashCleanAnimationActivity cleaning = Robolectric.buildActivity(TrashCleanAnimationActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            cleaning.onBackPressed();
            // triggerActions runs the held work on the test thread, and idling the main looper
            // then delivers what that work posted.
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.reset();
        }

        assertFalse(cache.exists());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(TrashCleanResultActivity.class.getName(), result.getComponent().getClassName());
        // A second started activity here would mean both the back press and the finished clean
        // opened the result page.
        assertNull("the result page opened a second time", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCacheWhiteListedFromTheListIsSkippedByTheNextScanUntilTheWhiteListScreenRemovesIt() throws Exception {
        scan();
        RecyclerView rows = LauncherTestSupport.layout(list).findViewById(R.id.Zk);
        TrashChildItemViewHolder cacheRow = null;
        // The loop has no upper bound: it walks the laid-out rows until one is a
        // TrashChildItemViewHolder whose detailsList has an adapter, and throws if none is laid
        // out.
        for (int i = 0; cacheRow == null; i++) {
            RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(i));
            cacheRow = row instanceof TrashChildItemViewHolder && ((TrashChildItemViewHolder) row).detailsList.getAdapter() != null
                    ? (TrashChildItemViewHolder) row : null;
        }
        // the app's row opens its cache rows, named by cache type; a tap on one asks to white-list it
        cacheRow.rowClickView.performClick();
        // Laying out again after the click makes the expanded detail rows exist as children before
        // getChildAt(0) reads one.
        LauncherTestSupport.layout(list);
        View detail = cacheRow.detailsList.getChildAt(0);
        assertNotNull(LauncherTestSupport.findText(detail, app.getString(R.string.Cp)));
        detail.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = list.getSupportFragmentManager().getFragments();
        // The dialog is taken as the most recently added fragment, which the tap on the detail row
        // has just shown.
        View dialog = ((CommonDialog) fragments.get(fragments.size() - 1)).getView();
        LauncherTestSupport.findText(dialog, app.getString(R.string.Kp)).performClick();
        LauncherTestSupport.findText(dialog, app.getString(R.string.w1)).performClick();
        // The two dialog taps must store the cache folder's path in the app database under trash
        // type 1.
        assertEquals(cache.getPath(), CoreService.getInstance().getAppDbModule().getTrashInfosByType(1).get(0).getPath());

        // A fresh scan now has no type-1 group at all, and the folder is still on disk, so the
        // white-listed cache was neither listed nor deleted.
        assertNull(group(scan(), 1));
        assertTrue(cache.exists());

        TrashWhiteListActivity whiteList = Robolectric.buildActivity(TrashWhiteListActivity.class).setup().get();
        RecyclerView listed = whiteList.findViewById(R.id.Uk);
        // The white-list screen fills its adapter in the background, so the test polls for a
        // non-zero item count.
        runUntil(() -> listed.getAdapter() != null && listed.getAdapter().getItemCount() > 0);
        TrashGroup shown = ((TrashWhiteListExpandAdapter) listed.getAdapter()).getDataGroup().get(0);
        assertEquals(cache.getPath(), shown.getChildren().get(0).getName());
        assertClearOfTitleBar(whiteList);

        // all listed start picked: the delete button removes them from the white list
        whiteList.findViewById(R.id.k2).performClick();
        // Once the database holds no type-1 entry, a new scan lists the cache again under the same
        // path.
        runUntil(() -> CoreService.getInstance().getAppDbModule().getTrashInfosByType(1).isEmpty());
        assertEquals(cache.getPath(), group(scan(), 1).getChildren().get(0).getDetails().get(0).getPath());
    }

    @Test
    public void anAdFolderOfTheAssetRulesIsListedInTheAdGroupAndCleaned() throws Exception {
        // The .adcache folder sits at the root of external storage, outside the per-app data
        // folders the other tests use.
        File ads = write(Environment.getExternalStorageDirectory() + "/.adcache", "ad.bin", 2000);
        // the app's start stores the rules off the main thread
        runUntil(() -> !CoreService.getInstance().getAppDbModule().getAdsGarbageCacheTypes().isEmpty());
        ITrashPresenter presenter = scan();
        assertEquals(ads.getPath(), group(presenter, 3).getChildren().get(0).getPaths().get(0));

        // No group is unchecked before this call, so the ad folder is among what gets cleaned.
        presenter.cleanSelected();
        Robolectric.buildActivity(TrashCleanAnimationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        runUntil(() -> !ads.exists());
        assertFalse(ads.exists());
    }

    @Test
    public void theScanSizeReachesTheJunkNotificationAndTheLineWidgets() throws Exception {
        // A 20 × 1024 × 1024-byte file is added to the residue folder; the expected texts are
        // 20.0MB, and 20 / 1024 ≈ 0.0195, shown as 0.02GB. The few kilobytes from setUp do not
        // change either rounding.
        File big = new File(write(TrashConstants.ANDROID_DATA_PATH + "com.gone.app/files", "big.bin", 20 * 1024 * 1024), "big.bin");
        try {
            scan();
        } finally {
            // the storage root outlives this test
            big.delete();
        }
        // Idling after the scan lets the posted notification update run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification junk = shadowOf(notifications).getNotification(NotificationRemoteUtils.ROM_NOTIFICATION_ID);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so the text
        // they carry can be read.
        TextView text = junk.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.ke);
        assertEquals(app.getString(R.string.O, "20.0MB"), text.getText().toString());

        // widgets placed after the scan show its stored size
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int ram = shadowOf(widgets).createWidget(WidgetLineRamProvider.class, R.layout.e9);
        int all = shadowOf(widgets).createWidget(WidgetLineAllProvider.class, R.layout.b9);
        WidgetLineAllProvider.Companion.stopSpeedTimer();
        assertEquals("0.02GB", shadowOf(widgets).getViewFor(ram).<TextView>findViewById(R.id.ks).getText().toString());
        assertEquals("0.02GB", shadowOf(widgets).getViewFor(all).<TextView>findViewById(R.id.ks).getText().toString());
    }
}
