// Stand-in for Android-Skin-Loader (cn.feng.skin.manager; no registry reached here serves it): a small working
// replacement that loads a skin package (an APK of resources) from a path and serves its colours and drawables
// in place of the app's own ones of the same name.
package cn.feng.skin.manager.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.feng.skin.manager.listener.ILoaderListener;

import java.io.File;

/** Call init(context) at start, then load() to bring back the skin last loaded. */
public final class SkinManager {
    private static final String TAG = "SkinManager";
    private static final String PREFS = "cn_feng_skin_config";
    private static final String KEY_SKIN_PATH = "cn_feng_skin_custom_path";
    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;
    private Resources skinResources;
    private String skinPackageName;
    private boolean defaultSkin = true;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Loads the skin saved by the last successful load, if any. */
    public void load() {
        String path = prefs().getString(KEY_SKIN_PATH, null);
        if (path != null) {
            load(path, null);
        }
    }

    /**
     * Reads the package off the main thread; onStart is called at once, onSuccess or onFailed later on the
     * main thread. A loaded skin is remembered for load().
     */
    public void load(String skinPackagePath, ILoaderListener callback) {
        if (callback != null) {
            callback.onStart();
        }
        new Thread(() -> {
            Resources resources = null;
            String packageName = null;
            try {
                if (new File(skinPackagePath).isFile()) {
                    PackageInfo info = context.getPackageManager().getPackageArchiveInfo(skinPackagePath, 0);
                    if (info != null) {
                        AssetManager assets = AssetManager.class.newInstance();
                        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, skinPackagePath);
                        Resources own = context.getResources();
                        resources = new Resources(assets, own.getDisplayMetrics(), own.getConfiguration());
                        packageName = info.packageName;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "load " + skinPackagePath + ": " + e);
            }
            Resources loaded = resources;
            String loadedPackage = packageName;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (loaded != null) {
                    skinResources = loaded;
                    skinPackageName = loadedPackage;
                    defaultSkin = false;
                    prefs().edit().putString(KEY_SKIN_PATH, skinPackagePath).apply();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailed();
                }
            });
        }).start();
    }

    /** Back to the app's own resources; load() then loads no skin. */
    public void restoreDefaultTheme() {
        prefs().edit().remove(KEY_SKIN_PATH).apply();
        defaultSkin = true;
        skinResources = null;
        skinPackageName = null;
    }

    public boolean isExternalSkin() {
        return !defaultSkin && skinResources != null;
    }

    /** The skin's colour of the same name as resId, else the app's own. */
    public int getColor(int resId) {
        int own = ContextCompat.getColor(context, resId);
        int skinId = skinId(resId, "color");
        if (skinId == 0) {
            return own;
        }
        try {
            return skinResources.getColor(skinId, null);
        } catch (Resources.NotFoundException e) {
            return own;
        }
    }

    /** The skin's drawable of the same name as resId, else the app's own. */
    public Drawable getDrawable(int resId) {
        Drawable own = ContextCompat.getDrawable(context, resId);
        int skinId = skinId(resId, "drawable");
        if (skinId == 0) {
            return own;
        }
        try {
            return skinResources.getDrawable(skinId, null);
        } catch (Resources.NotFoundException e) {
            return own;
        }
    }

    private int skinId(int resId, String type) {
        if (!isExternalSkin()) {
            return 0;
        }
        String name = context.getResources().getResourceEntryName(resId);
        return skinResources.getIdentifier(name, type, skinPackageName);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
