/*
 * Builds per-theme launcher icons and stores them in each item's themeIconMap, keyed by theme
 * name. buildThemeIcons and applyCurrentTheme read the theme name and style from settings and
 * decode the theme's two frame images. They then pass items to applyThemeToItem, which picks a
 * handler by item kind and target component. A few entries of this app may use a dedicated image
 * from the theme's icons folder. Everything else goes to applyThemeIcon, which prefers a bundled
 * icon whose file name starts with the package name and otherwise composes one from the frames.
 */
package com.syvitia.android.iggim.ui.themes.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.feng.skin.manager.loader.SkinManager;

import com.android.launcher3.AppInfo;
import com.android.launcher3.DefaultLauncherData;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.gamecenter.GameCenterConst;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.im.core.agent.PostClientErrorUtil;
import com.syvitia.im.core.module.CoreService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class IconPackUtils {

    /**
     * 应用主题
     */
    public static void buildThemeIcons(@NonNull Context context) {
        // Failures while reading settings or walking the lists are reported under ERROR_40001 and
        // stop the pass. Per-item failures are already caught inside applyThemeToItem, so they do
        // not stop it.
        try {
            String themeName = CoreService.getInstance().getSettingModule().getConfig().getThemeName();
            int style = CoreService.getInstance().getSettingModule().getConfig().getThemeType();
            // decodeFile yields null when a frame file is missing. A null frame turns off
            // composition in applyThemeIcon, so only bundled icons can apply; a null foreground
            // frame is passed through as is.
            Bitmap frameBitmap = BitmapFactory.decodeFile(FileUtil.getIconPackDir(context) + File.separator + themeName + "/icons/theme_icon.frame.png");
            Bitmap foregroundFrameBitmap = BitmapFactory.decodeFile(FileUtil.getIconPackDir(context) + File.separator + themeName + "/icons/theme_icon.frame2.png");
            for (final ItemInfo itemInfo : LauncherModel.sBgDataModel.workspaceItems) {
                // The base bitmap of a workspace game shortcut is replaced with the game icon
                // before theming, so any composed icon is built on the game art.
                if(GameCenterConst.Companion.isGameComponent(context, itemInfo.getTargetComponent()) && itemInfo instanceof ShortcutInfo)
                {
                    ((ShortcutInfo)itemInfo).iconBitmap =
                            GameCenterConst.Companion.getGameIcon(context, itemInfo.getTargetComponent());
                }
                applyThemeToItem(context, themeName, itemInfo, frameBitmap, foregroundFrameBitmap, style);
            }
            // All-apps entries are themed only when the core service has a context, because the
            // launcher state is looked up through that context. Workspace items are themed either
            // way.
            if (CoreService.getInstance().getContext() != null) {
                LauncherAppState launcherAppState = LauncherAppState.getInstance(CoreService.getInstance().getContext());
                for (AppInfo appInfo : launcherAppState.getModel().mBgAllAppsList.getAllData()) {
                    applyThemeToItem(context, themeName, appInfo, frameBitmap, foregroundFrameBitmap, style);
                }
            }
        } catch (Exception e) {
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_40001, "buildIconForTheme:" + e.getMessage());
        }
    }

    /**
     * When SkinManager.getInstance().isExternalSkin() holds and the theme ships the dedicated image, that image
     * overwrites any cached entry. Otherwise the generic path runs, which keeps an existing entry.
     */
    public static void applyCleanIcon(@NonNull Context context, String themeName, Bitmap frameBitmap, Bitmap foregroundFrameBitmap, ItemInfoWithIcon itemInfo, int style) {
        boolean applied = false;
        if (SkinManager.getInstance().isExternalSkin()) {
            // The leading slash in the child path is joined under the parent, giving
            // iconPackDir/themeName/icons/theme_clean.png.
            File file = new File(FileUtil.getIconPackDir(context) + File.separator + themeName, "/icons/theme_clean.png");
            if (file.exists()) {
                // A file that fails to decode stores null. applyThemeIcon treats a null entry as
                // missing and would rebuild it on a later pass.
                itemInfo.themeIconMap.put(themeName, BitmapFactory.decodeFile(file.getAbsolutePath()));
                applied = true;
            }
        }
        if (!applied) {
            applyThemeIcon(context, themeName, frameBitmap, foregroundFrameBitmap, itemInfo, style);
        }
    }

    /**
     * Follows the same rule as applyCleanIcon, for the settings entry. With an external skin and
     * icons/theme_settings.png present, that image replaces any cached entry for the theme;
     * otherwise applyThemeIcon runs and keeps any existing entry.
     */
    public static void applySettingsIcon(@NonNull Context context, String themeName, Bitmap frameBitmap, Bitmap foregroundFrameBitmap, ItemInfoWithIcon itemInfo, int style) {
        boolean applied = false;
        if (SkinManager.getInstance().isExternalSkin()) {
            File file = new File(FileUtil.getIconPackDir(context) + File.separator + themeName, "/icons/theme_settings.png");
            if (file.exists()) {
                itemInfo.themeIconMap.put(themeName, BitmapFactory.decodeFile(file.getAbsolutePath()));
                applied = true;
            }
        }
        if (!applied) {
            applyThemeIcon(context, themeName, frameBitmap, foregroundFrameBitmap, itemInfo, style);
        }
    }

    /**
     * Follows the same rule as applyCleanIcon, using icons/theme_store.png for the theme store
     * entry.
     */
    public static void applyStoreIcon(@NonNull Context context, String themeName, Bitmap frameBitmap, Bitmap foregroundFrameBitmap, ItemInfoWithIcon itemInfo, int style) {
        boolean applied = false;
        if (SkinManager.getInstance().isExternalSkin()) {
            File file = new File(FileUtil.getIconPackDir(context) + File.separator + themeName, "/icons/theme_store.png");
            if (file.exists()) {
                itemInfo.themeIconMap.put(themeName, BitmapFactory.decodeFile(file.getAbsolutePath()));
                applied = true;
            }
        }
        if (!applied) {
            applyThemeIcon(context, themeName, frameBitmap, foregroundFrameBitmap, itemInfo, style);
        }
    }

    /**
     * 遍历所有数据，应用主题
     */
    public static void applyThemeToItem(@NonNull Context context, String themeName, ItemInfo itemInfo, Bitmap frameBitmap, Bitmap foregroundFrameBitmap, int style) {
        try {
            // A folder is not themed itself. Each shortcut inside it goes straight to
            // applyThemeIcon, so special entries inside a folder get the generic treatment. A
            // folder view that is currently shown is refreshed afterward.
            if (itemInfo instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) itemInfo;
                ArrayList<ShortcutInfo> contents = folderInfo.contents;
                for (int j = 0; j < contents.size(); j++) {
                    applyThemeIcon(context, themeName, frameBitmap, foregroundFrameBitmap, contents.get(j), style);
                }
                if (folderInfo.currentFolder != null) {
                    AppTools.Companion.refreshFolder(folderInfo.currentFolder, folderInfo, false);
                }
            } else if (itemInfo.getTargetComponent() != null && itemInfo instanceof ItemInfoWithIcon) {
                ItemInfoWithIcon itemInfoWithIcon = (ItemInfoWithIcon) itemInfo;
                // Components from other packages take the generic path. Every later branch runs
                // only when the target package equals this app's package, so the cleaner branch
                // matches only when this app's package is the literal package named in that
                // branch.
                if (!TextUtils.equals(context.getPackageName(), itemInfo.getTargetComponent().getPackageName())) {
                    //第三方应用
                    applyThemeIcon(context, themeName, frameBitmap, foregroundFrameBitmap, itemInfoWithIcon, style);
                } else if (itemInfoWithIcon.getTargetComponent() != null && DefaultLauncherData.SETTING_CLASS_NAME.equals(itemInfoWithIcon.getTargetComponent().getClassName())) {
                    //设置
                    applySettingsIcon(context, themeName, frameBitmap, foregroundFrameBitmap, itemInfoWithIcon, style);
                } else if (itemInfoWithIcon.getTargetComponent() != null && DefaultLauncherData.THEME_CLASS_NAME.equals(itemInfoWithIcon.getTargetComponent().getClassName())) {
                    //主题商店
                    applyStoreIcon(context, themeName, frameBitmap, foregroundFrameBitmap, itemInfoWithIcon, style);
                } else if (itemInfoWithIcon.getTargetComponent() != null && DefaultLauncherData.THEME_DIY_CLASS_NAME.equals(itemInfoWithIcon.getTargetComponent().getClassName())) {
                    //设计主题
                    itemInfoWithIcon.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fe);
                    // The base bitmap has just been reset to a bundled drawable, but
                    // applyThemeIcon composes from it only if the theme has no cached entry yet.
                    applyThemeIcon(context, themeName, frameBitmap, foregroundFrameBitmap, itemInfoWithIcon, style);
                } else if (GameCenterConst.Companion.isGameComponent(context, itemInfo.getTargetComponent()) || GameCenterConst.Companion.isGameCenterComponent(itemInfo.getTargetComponent())) {
                    // Game-center entries get a bundled base bitmap. Plain game components keep
                    // whatever bitmap they already have.
                    if(GameCenterConst.Companion.isGameCenterComponent(itemInfo.getTargetComponent()))
                    {
                        itemInfoWithIcon.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.de);
                    }
                    applyThemeIcon(context, themeName, frameBitmap, foregroundFrameBitmap, itemInfoWithIcon, style);
                } else if (itemInfoWithIcon.getTargetComponent() != null && TextUtils.equals("com.cylerix.android.skylauncher", itemInfoWithIcon.getTargetComponent().getPackageName()) && DefaultLauncherData.CLEAN_CLASS_NAME.equals(itemInfoWithIcon.getTargetComponent().getClassName())) {
                    //清理
                    applyCleanIcon(context, themeName, frameBitmap, foregroundFrameBitmap, itemInfoWithIcon, style);
                } else {
                    // Any other component of this app takes the generic path.
                    applyThemeIcon(context, themeName, frameBitmap, foregroundFrameBitmap, itemInfoWithIcon, style);
                }
            }
        } catch (Exception e) {
            // The error is reported and swallowed, so one bad item does not stop the caller's
            // loop.
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_40001, "findSpecifiedIconInWorkspace:" + e.getMessage());
        }
    }

    public static void applyThemeIcon(@NonNull Context context, String themeName, Bitmap frameBitmap, Bitmap foregroundFrameBitmap, ItemInfoWithIcon itemInfo, int style) {
        // Any non-null entry for this theme skips the whole lookup, so recycleThemeIcons must
        // clear the entry before a rebuild can happen.
        if (itemInfo.themeIconMap.get(themeName) == null) {
            String packageName = itemInfo.getTargetComponent().getPackageName();
            // When the theme directory is absent nothing is stored, and the item is left without a
            // themed icon.
            File themePaths = new File(FileUtil.getIconPackDir(context), themeName);
            if (themePaths.exists()) {
                boolean applied = false;
                File[] themeFiles = themePaths.listFiles();
                if (themeFiles != null) {
                    for (File file : themeFiles) {
                        // Only the first entry named icons is searched, and the outer loop stops
                        // after it whether or not a match was found.
                        if (file.isDirectory() && TextUtils.equals("icons", file.getName())) {
                            File[] iconFiles = file.listFiles();
                            if (iconFiles != null) {
                                for (File iconFile : iconFiles) {
                                    // This is a prefix test against the lowercased package name,
                                    // so for package a.b both a.b.png and a.bc.png match.
                                    // Whichever of these listFiles returns first wins, and
                                    // listFiles order is unspecified.
                                    if (iconFile.getName().startsWith(packageName.toLowerCase())) {
                                        // Recycling before the put frees this item's bitmaps for
                                        // every theme, so only the current theme's icon is held
                                        // afterward.
                                        recycleThemeIcons(itemInfo);
                                        itemInfo.themeIconMap.put(themeName, BitmapFactory.decodeFile(iconFile.getAbsolutePath()));
                                        applied = true;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    // Composition needs the frame image. With no frame and no bundled icon, the
                    // item gets no themed icon.
                    if (!applied && frameBitmap != null) {
                        Bitmap composeIcon = ThemesUtils.composeThemeIcon(frameBitmap, itemInfo.iconBitmap, foregroundFrameBitmap, style);
                        // A null result leaves the map untouched, so other bitmaps are not
                        // recycled when nothing replaces them.
                        if (composeIcon != null) {
                            recycleThemeIcons(itemInfo);
                            itemInfo.themeIconMap.put(themeName, composeIcon);
                        }
                    }
                }
            }
        }
    }

    public static void recycleThemeIcons(@NonNull ItemInfoWithIcon itemInfo) {
        // Each bitmap is recycled and its entry removed through the iterator, which avoids
        // ConcurrentModificationException. Callers must not draw a bitmap taken from the map
        // before this call.
        if (!itemInfo.themeIconMap.isEmpty()) {
            Iterator<Map.Entry<String, Bitmap>> iterator = itemInfo.themeIconMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Bitmap bitmap = iterator.next().getValue();
                if (bitmap != null) bitmap.recycle();
                iterator.remove();
            }
        }
    }


    /**
     * 重新设置当前主题到桌面
     */
    public static void applyCurrentTheme(Context context, ItemInfo itemInfo) {
        // Unlike buildThemeIcons, there is no catch around the settings read or the decoding here,
        // so errors in those steps reach the caller. Errors inside applyThemeToItem are still
        // caught there.
        String themeName = CoreService.getInstance().getSettingModule().getConfig().getThemeName();
        int style = CoreService.getInstance().getSettingModule().getConfig().getThemeType();
        Bitmap frameBitmap = BitmapFactory.decodeFile(FileUtil.getIconPackDir(context) + File.separator + themeName + "/icons/theme_icon.frame.png");
        Bitmap foregroundFrameBitmap = BitmapFactory.decodeFile(FileUtil.getIconPackDir(context) + File.separator + themeName + "/icons/theme_icon.frame2.png");
        applyThemeToItem(context, themeName, itemInfo, frameBitmap, foregroundFrameBitmap, style);
    }


}
