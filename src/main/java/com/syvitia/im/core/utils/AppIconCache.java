/*
 * Keeps app icons in one process-wide LinkedHashMap keyed by app id plus a suffix, so one app can
 * hold a desk icon (suffix "_desk") and a plain icon (no suffix) side by side. getOrCompute and
 * getOrComputePlain return the cached icon, or else build one from a fallback through
 * BitmapUtil.processDrawable and store it. Puts never overwrite an existing entry. Entries are
 * removed one key at a time or by substring match. None of the methods lock the map.
 */
package com.syvitia.im.core.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.syvitia.app.common.utils.img.BitmapUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App 图标缓存读取、更新
 */
public class AppIconCache {
    public static final String DESK_SUFFIX = "_desk";
    public static final String GROUP_APP_SUFFIX = "_group_app";//内群宫格图标
    public static final String GROUP_APP_MIN_SUFFIX = "_group_app_min";//队列、文字消息图标

    public static AppIconCache instance;

    /**
     * Access-ordered (third constructor argument true), so each get moves the entry to the end;
     * there is no size limit or eviction, so entries stay until they are removed.
     */
    public final LinkedHashMap<String, Drawable> cache;

    public static AppIconCache getInstance() {
        if (instance == null) {
            synchronized (AppIconCache.class) {
                if (instance == null) {
                    instance = new AppIconCache();
                }
            }
        }
        return instance;
    }

    public AppIconCache() {
        cache = new LinkedHashMap<>(0, 0.75f, true);
    }

    public Drawable getOrCompute(String appId, Drawable defaultIcon) {
        // Goes through the singleton rather than this, so calling it on any other instance still
        // reads and writes the shared cache.
        Drawable appIcon = AppIconCache.getInstance().getIcon(appId);
        if (appIcon == null) {
            appIcon = BitmapUtil.processDrawable(defaultIcon);
            // When processing yields null, the unprocessed fallback is cached under the id, so
            // later calls return it without trying the processing again.
            if (appIcon == null) {
                AppIconCache.getInstance().putIcon(appId, defaultIcon);
                return defaultIcon;
            }
            AppIconCache.getInstance().putIcon(appId, appIcon);
        }
        return appIcon;
    }

    public void putIcon(String appId, Drawable icon) {
        putWithSuffix(appId, icon, DESK_SUFFIX);
    }

    public void remove(String appId) {
        removeWithSuffix(appId, DESK_SUFFIX);
    }

    private Drawable getPlain(String appId) {
        return getWithSuffix(appId, "");
    }

    private void putPlain(String appId, Drawable icon) {
        putWithSuffix(appId, icon, "");
    }

    public Drawable getOrComputePlain(String appId, Drawable defaultIcomImage) {
        Drawable appIcon = AppIconCache.getInstance().getPlain(appId);
        if (appIcon == null) {
            appIcon = BitmapUtil.processDrawable(defaultIcomImage);
            if (appIcon == null) {
                AppIconCache.getInstance().putPlain(appId, defaultIcomImage);
                return defaultIcomImage;
            }
            AppIconCache.getInstance().putPlain(appId, appIcon);
        }
        return appIcon;
    }

    public Drawable getIcon(String appId) {
        return getWithSuffix(appId, DESK_SUFFIX);
    }

    private void putWithSuffix(String appId, Drawable icon, String suffix) {
        // Concatenation turns a null appId into "null", so only an empty appId with an empty
        // suffix is rejected; for example, appId "" with "_desk" gives the key "_desk", which is
        // stored.
        if (TextUtils.isEmpty(appId + suffix)) {
            return;
        }
        if (icon == null) {
            return;
        }
        Drawable drawable = cache.get(appId + suffix);
        // The first write wins: an existing entry, even one stored from the fallback, is kept and
        // the new icon is dropped, so call remove first to replace it.
        if (drawable == null) {
            cache.put(appId + suffix, icon);
        }
    }

    private void removeWithSuffix(String appId, String suffix) {
        Drawable drawable = getWithSuffix(appId, suffix);
        if (drawable != null) {
            cache.remove(appId + suffix);
        }
    }

    private Drawable getWithSuffix(String appId, String suffix) {
        if (TextUtils.isEmpty(appId + suffix)) {
            return null;
        }
        return cache.get(appId + suffix);
    }

    /**
     * Matches any key that contains appId as a substring, so it drops both the desk and plain
     * entries, and also entries of other ids that contain it: "12" removes "123_desk". Keys are
     * collected first and removed after the loop, because removing from the map during iteration
     * would throw ConcurrentModificationException.
     */
    public void removeContaining(String appId) {
        Iterator<Map.Entry<String, Drawable>> it = cache.entrySet().iterator();
        List<String> remoteKeyList = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<String, Drawable> entry = it.next();
            String key = entry.getKey().toString();
            if (key.contains(appId)) {
                remoteKeyList.add(entry.getKey().toString());
            }
        }

        if (!remoteKeyList.isEmpty()) {
            for (String key : remoteKeyList) {
                cache.remove(key);
            }
        }
    }
}
