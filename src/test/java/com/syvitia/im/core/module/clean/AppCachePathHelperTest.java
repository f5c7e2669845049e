/*
 * Loads the junk-clean cache configuration from the app's assets and checks the paths the helper
 * reports for one package. The IO scheduler is swapped for the trampoline scheduler so that
 * updateAppCacheConfig finishes before it returns. The RxJava hooks are reset after the test so
 * that other tests get the normal schedulers back.
 */
package com.syvitia.im.core.module.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.dao.model.AppCacheModel;
import com.syvitia.im.core.module.CoreService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AppCachePathHelperTest {

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theJunkCleanConfigIsLoadedFromTheAssets() {
        CoreTestSupport.startCore();
        // Set after startCore, so only work scheduled from here on runs on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        AppCachePathHelper helper = AppCachePathHelper.getInstance();
        helper.updateAppCacheConfig();

        // Once the assets have been read, the stored config version is 1.
        assertEquals(Long.valueOf(1L), CoreService.getInstance().getAppDbModule().getAppCacheVersion().getVersion());
        List<String> paths = new ArrayList<>();
        for (AppCacheModel model : helper.getAppCacheModels("com.facebook.katana")) {
            paths.add(model.getPath());
        }
        // two paths from app_cache_config.json, one from the path database apppathes.db
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.endsWith("/com.facebook.katana/cache/images")));
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.endsWith("/com.facebook.katana/cache/video")));
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.endsWith("Android/data/com.facebook.katana/cache")));
        // Exactly three paths, so nothing beyond these two sources is mixed in.
        assertEquals(3, paths.size());
    }
}
