/*
 * Applies launcher themes. It unpacks bundled or downloaded theme archives into the themes
 * directory and loads the folder's .skin file through SkinManager. It stores the theme id, name
 * and style type in the app settings, then rebuilds themed icons and the label, drawer and dock
 * colors from the loaded skin. Themed icons are cached in each item's themeIconMap, keyed by theme
 * name: buildIconForTheme, applyThemeToItem and applyIconToItem fill it, and getThemedIconBitmap
 * reads it. An entry can only be replaced after recycleThemeIcons has emptied the map. Slow work
 * runs through Task.callInBackground and hands its result to onResultUI, and the
 * KEY_INT_INIT_THEMES value tracks first-theme setup for showCuteThemeDialog.
 */
package com.syvitia.android.iggim.ui.themes.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bolts.Task;

import cn.feng.skin.manager.listener.ILoaderListener;
import cn.feng.skin.manager.loader.SkinManager;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DefaultLauncherData;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.Hotseat;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.folder.FolderIcon;
import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.syvitia.android.iggim.AppController;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.clean.utils.ConvertUtils;
import com.syvitia.android.iggim.notification.NotificationUtils;
import com.syvitia.android.iggim.ui.gamecenter.GameCenterConst;
import com.syvitia.android.iggim.ui.themes.view.DialogApplyCuteTheme;
import com.syvitia.android.iggim.ui.wallpaper.livephoto.WallpaperUtil;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.android.iggim.utils.SendAppDesktop;
import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.app.common.utils.img.ImgToolKit;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.IOUtil;
import com.syvitia.common.MLog;
import com.syvitia.common.ZipUtils;
import com.syvitia.im.core.agent.PostClientErrorUtil;
import com.syvitia.im.core.api.model.request.ThemesData;
import com.syvitia.im.core.api.model.request.WallpaperListData;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.download.DownloadSimpleListener;
import com.syvitia.im.core.module.download.OKDownloadUtils;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.im.core.thread.AsyncResultCallable;
import com.syvitia.im.core.utils.GsonUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static-only helper. Its state lives in the app settings, the key-value store, the launcher model
 * and the single pendingItems list.
 */
public class ThemesUtils {
    public static final String TAG = "ThemesUtils";
    /**
     * These are the values of the theme mold setting. The icon-pack mold sends icon building to
     * IconPackUtils instead of the skin folder, and getThemedIconBitmap reads cached icons for it
     * just as it does for an external skin.
     */
    public static final String MOLD_THEME_TYPE = "mold_theme";
    public static final String MOLD_ICON_PACK_TYPE = "mold_icon_pack";

    /**
     * These are the theme style types returned by getThemeType. DEFAULT and ALT use
     * theme_icon.frame.png and theme_icon.frame2.png and allow per-package icon files. BLEND and
     * MASK use theme_icon_background.png plus a randomly picked theme_icon_foreground_ file.
     * composeThemeIcon frames the icon for DEFAULT and BLEND and masks it for ALT and MASK.
     */
    public static final int STYLE_DEFAULT = 0;//Default
    public static final int STYLE_ALT = 1;//Alt
    public static final int STYLE_BLEND = 2;// Blend
    public static final int STYLE_MASK = 3;//Mask

    /**
     * Holds the items collected by addPendingItem for sendPendingItemsToDesktop. It is null until
     * the first add, and sending does not empty it, so clearPendingItems has to be called
     * separately.
     */
    public static List<ItemInfo> pendingItems;

    /**
     * On API 24 and later the bitmap is set twice, once with FLAG_SYSTEM and once with FLAG_LOCK,
     * and only when the device supports wallpapers and allows setting them; otherwise nothing is
     * set. Older releases get a single setBitmap call. Any exception is printed and dropped, so
     * callers never learn of a failure.
     */
    public static void setWallpaper(Context context, Bitmap bitmap) {
        MLog.logDebugWithTag(TAG, "ThemesUtils setWallpaper...");
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (wallpaperManager.isWallpaperSupported() && wallpaperManager.isSetWallpaperAllowed()) {
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                }
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get icon bitmap
     *
     * @return the theme icon if one is built, else the item's own icon
     */
    public static Bitmap getThemedIconBitmap(ItemInfoWithIcon itemInfo) {
        // Icon packs and external skins return the cached theme icon for the current theme name,
        // falling back to the item's own icon. When CustomIconUtils.getIconPack() returns a non-empty
        // string, the item's own icon is always used.
        String packType = CoreService.getInstance().getSettingModule().getAppModule().getThemeMold();
        if (SkinManager.getInstance().isExternalSkin() || TextUtils.equals(packType, ThemesUtils.MOLD_ICON_PACK_TYPE)) {
            if (!TextUtils.isEmpty(CustomIconUtils.getIconPack(CoreService.getInstance().getContext()))) {
                return itemInfo.iconBitmap;
            }
            String themeName = CoreService.getInstance().getSettingModule().getAppModule().getThemeName();
            // Entries are keyed by theme name. Looking up a theme whose icons were never built
            // returns null, and the item's own iconBitmap is used instead.
            Bitmap bitmap = itemInfo.themeIconMap.get(themeName);
            if (bitmap == null)
                return itemInfo.iconBitmap;
            return bitmap;
        } else if (itemInfo.getTargetComponent() != null && TextUtils.equals("com.cylerix.android.skylauncher", itemInfo.getTargetComponent().getPackageName())) {
            Context context = CoreService.getInstance().getContext();
            if (DefaultLauncherData.SETTING_CLASS_NAME.equals(itemInfo.getTargetComponent().getClassName())) {//Setting
                itemInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ad);
            } else if (DefaultLauncherData.THEME_CLASS_NAME.equals(itemInfo.getTargetComponent().getClassName())) {//HotWallpaper
                itemInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.he);
            } else if (GameCenterConst.Companion.getActivityClassName().equals(itemInfo.getTargetComponent().getClassName())) {//GameCenter
                itemInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.de);
            } else if (DefaultLauncherData.THEME_DIY_CLASS_NAME.equals(itemInfo.getTargetComponent().getClassName())) {//Diy
                itemInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fe);
            } else if (DefaultLauncherData.CLEAN_CLASS_NAME.equals(itemInfo.getTargetComponent().getClassName())) {//cleaner
                itemInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.Zd);
            }
            return itemInfo.iconBitmap;
        }
        return itemInfo.iconBitmap;
    }

    /**
     * Get the settings icon
     *
     * @param context
     * @param style
     * @return
     */
    public static Drawable getSettingsIcon(Context context, int style) {
        // For DEFAULT and ALT, an external skin may supply icons/theme_settings.png in its folder;
        // if the file is missing, or the built-in skin is active, the bundled drawable is used.
        // BLEND and MASK pass the bundled drawable to wrapIconWithBackground. Any other style
        // value also gets the bundled drawable.
        switch (style) {
            case STYLE_DEFAULT:
            case STYLE_ALT:
                if (SkinManager.getInstance().isExternalSkin()) {
                    String themeName = CoreService.getInstance()
                            .getSettingModule().getAppModule().getThemeName();
                    File file = new File(FileUtil.getThemesDir(context)
                            + File.separator + themeName, "/icons/theme_settings.png");
                    if (file.exists()) {
                        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
                    } else {
                        return ContextCompat.getDrawable(context, R.drawable.ad);
                    }
                } else {
                    return ContextCompat.getDrawable(context, R.drawable.ad);
                }
            case STYLE_BLEND:
            case STYLE_MASK:
                return wrapIconWithBackground(context, ContextCompat.getDrawable(context, R.drawable.ad));
        }
        return ContextCompat.getDrawable(context, R.drawable.ad);
    }

    /**
     * Get the theme store icon
     *
     * @param context
     * @param style
     * @return
     */
    public static Drawable getThemeIcon(Context context, int style) {
        // Makes the same three-way choice as getSettingsIcon, using icons/theme_store.png and its
        // own bundled drawable.
        switch (style) {
            case STYLE_DEFAULT:
            case STYLE_ALT:
                if (SkinManager.getInstance().isExternalSkin()) {
                    String themeName = CoreService.getInstance()
                            .getSettingModule().getAppModule().getThemeName();
                    File file = new File(FileUtil.getThemesDir(context)
                            + File.separator + themeName, "/icons/theme_store.png");
                    if (file.exists()) {
                        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
                    } else {
                        return ContextCompat.getDrawable(context, R.drawable.he);
                    }
                } else {
                    return ContextCompat.getDrawable(context, R.drawable.he);
                }
            case STYLE_BLEND:
            case STYLE_MASK:
                return wrapIconWithBackground(context, ContextCompat.getDrawable(context, R.drawable.he));
        }
        return ContextCompat.getDrawable(context, R.drawable.he);
    }

    /**
     * Get the default icon for all applist
     *
     * @param context
     * @param style
     * @return
     */
    public static Drawable getAppDrawerIcon(Context context, int style) {
        // Makes the same three-way choice as getSettingsIcon, using icons/appdrawer.png and its
        // own bundled drawable.
        switch (style) {
            case STYLE_DEFAULT:
            case STYLE_ALT:
                if (SkinManager.getInstance().isExternalSkin()) {
                    String themeName = CoreService.getInstance()
                            .getSettingModule().getAppModule().getThemeName();
                    File file = new File(FileUtil.getThemesDir(context)
                            + File.separator + themeName, "/icons/appdrawer.png");
                    if (file.exists()) {
                        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
                    } else {
                        return ContextCompat.getDrawable(context, R.drawable.ya);
                    }
                } else {
                    return ContextCompat.getDrawable(context, R.drawable.ya);
                }
            case STYLE_BLEND:
            case STYLE_MASK:
                return wrapIconWithBackground(context, ContextCompat.getDrawable(context, R.drawable.ya));
        }
        return ContextCompat.getDrawable(context, R.drawable.ya);
    }

    /**
     * Unlike the other getters, an external skin without icons/theme_clean.png yields null instead
     * of the bundled drawable. applyIconToItem relies on that null to compose the cleaner icon
     * from the theme frames.
     */
    public static Drawable getCleanIcon(Context context, int style) {
        switch (style) {
            case STYLE_DEFAULT:
            case STYLE_ALT:
                if (SkinManager.getInstance().isExternalSkin()) {
                    String themeName = CoreService.getInstance()
                            .getSettingModule().getAppModule().getThemeName();
                    File file = new File(FileUtil.getThemesDir(context)
                            + File.separator + themeName, "/icons/theme_clean.png");
                    if (file.exists()) {
                        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                    return null;
                } else {
                    return ContextCompat.getDrawable(context, R.drawable.Zd);
                }
            case STYLE_BLEND:
            case STYLE_MASK:
                return wrapIconWithBackground(context, ContextCompat.getDrawable(context, R.drawable.Zd));
        }
        return ContextCompat.getDrawable(context, R.drawable.Zd);
    }

    /**
     * applyIconToItem uses this for the game center entry in the BLEND and MASK styles and reads
     * the result as a BitmapDrawable.
     */
    public static Drawable getGameCenterIcon(Context context) {
        return wrapIconWithBackground(context, ContextCompat.getDrawable(context, R.drawable.de));
    }

    /**
     * applyIconToItem uses this for the DIY entry in the BLEND and MASK styles and reads the
     * result as a BitmapDrawable.
     */
    public static Drawable getThemeDiyIcon(Context context) {
        return wrapIconWithBackground(context, ContextCompat.getDrawable(context, R.drawable.fe));
    }

    /**
     * Compose a built-in icon with the theme background and a random foreground (blend and mask styles)
     *
     * @param context
     * @param drawable
     * @return the composed icon, or the given drawable if nothing is composed
     */
    public static Drawable wrapIconWithBackground(Context context, Drawable drawable) {
        // The style comes from the stored theme type, not from the caller. A caller asking for
        // BLEND while the stored type is DEFAULT therefore gets the drawable back unchanged.
        // Composing also needs at least one foreground file.
        if (drawable != null) {
            String themeName = CoreService.getInstance().getSettingModule().getAppModule().getThemeName();
            int style = CoreService.getInstance().getSettingModule().getAppModule().getThemeType();
            if (style == STYLE_BLEND || style == STYLE_MASK) {
                Bitmap backgroundFrame = BitmapFactory.decodeFile(FileUtil.getThemesDir(context) + File.separator + themeName
                        + "/icons/theme_icon_background.png");
                List<File> frameForegroundIconFile = listThemeForegrounds(context, themeName);
                if (!frameForegroundIconFile.isEmpty()) {
                    // The foreground is picked at random on each call, so two calls for the same
                    // icon can give different results.
                    int index = new Random().nextInt(frameForegroundIconFile.size());
                    Bitmap foregroundFrame = BitmapFactory.decodeFile(frameForegroundIconFile.get(index).getAbsolutePath());
                    // The bundled drawable is flattened to a bitmap and composed with the stored
                    // style: BLEND frames it, while MASK clips it to the background's pixels.
                    return new BitmapDrawable(composeThemeIcon(backgroundFrame, ConvertUtils.drawableToBitmap(drawable), foregroundFrame, style));
                }
            }
        }
        return drawable;
    }

    /** The theme's theme_icon_foreground_ files, which the blend and mask styles pick from at random. */
    private static List<File> listThemeForegrounds(Context context, String themeName) {
        List<File> frameForegroundIconFile = new ArrayList<>();
        // listFiles returns null when the icons folder is missing or unreadable, and the result is
        // then an empty list. The order follows listFiles and is not sorted, which does not matter
        // because every caller picks at random.
        File[] files = new File(FileUtil.getThemesDir(context) + File.separator + themeName + "/icons").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith("theme_icon_foreground_")) {
                    frameForegroundIconFile.add(f);
                }
            }
        }
        return frameForegroundIconFile;
    }

    /**
     * Update the label color scheme
     */
    public static void refreshLabelColor() {
        MLog.logDebugWithTag(TAG, "refreshLabelColor...");
        // The color comes from the skin that SkinManager currently holds, so this must run after a
        // skin load has finished.
        int labelColor = SkinManager.getInstance().getColor(R.color.z7);
        // Masking with 0xFFFFFF drops the alpha byte before formatting: a color of 0x80FF8800 is
        // stored as "#FF8800". The unmasked int, alpha included, still goes to the device profile
        // below.
        String colorStr = String.format("#%06X", (0xFFFFFF & labelColor));
        CoreService.getInstance().getSettingModule().getAppModule().setFolderBackgroundColor(colorStr);
        CoreService.getInstance().getSettingModule().getAppModule().setFolderIconColor(colorStr);
        CoreService.getInstance().getSettingModule().getAppModule().setDesktopLabelColor(colorStr);
        CoreService.getInstance().getSettingModule().getAppModule().setDrawerLabelColor(colorStr);
        // Without a launcher or a device profile, only the four settings are written.
        if (AppTools.Companion.getLauncher() != null&& AppTools.Companion.getLauncher().getDeviceProfile() != null) {
            AppTools.Companion.getLauncher().getDeviceProfile().setAllAppsIconTextColor(labelColor);
        }
    }

    /**
     * Update the background color solution
     */
    public static void refreshBackgroundColors() {
        MLog.logDebugWithTag(TAG, "refreshBackgroundColorForTheme...");
        try {
            int alpha;
            // The drawer background color is saved without alpha and then pushed to the profile
            // from the saved string. The alpha is handled separately below as a transparency
            // percent.
            int bgColor = SkinManager.getInstance().getColor(R.color.B0);
            String colorStr = String.format("#%06X", (0xFFFFFF & bgColor));
            CoreService.getInstance().getSettingModule().getAppModule().setDrawerBackgroundColor(colorStr);
            if (AppTools.Companion.getLauncher() != null && AppTools.Companion.getLauncher().getDeviceProfile() != null) {
                AppTools.Companion.getLauncher().getDeviceProfile().setAllAppsBackgroundColor(CoreService.getInstance().getSettingModule().getAppModule().getDrawerBackgroundColor());
            }
            alpha = Color.alpha(bgColor);
            // Converts the skin alpha (0–255) into a rounded transparency percent. Alpha 255 gives
            // 0, alpha 128 gives (int)(100 − 50.2 + 0.5) = 50, and alpha 0 gives 100.
            int tag_alpha = (int) (100 - (alpha / 255f) * 100 + 0.5);
            CoreService.getInstance().getSettingModule().getAppModule().setDrawerBackgroundTransparency(tag_alpha);
            if (AppTools.Companion.getLauncher() != null && AppTools.Companion.getLauncher().getDeviceProfile() != null) {
                // Converts the stored percent back into an alpha. 50 gives (int)(255 − 127.5) =
                // 127, so a skin alpha of 128 comes back one lower.
                AppTools.Companion.getLauncher().getDeviceProfile().setAllAppsBgAlpha((int) (255 - (CoreService.getInstance().getSettingModule().getAppModule().getDrawerBackgroundTransparency() / 100f) * 255));
            }

            // Clears the custom drawer background flag once the drawer values have been taken from
            // the skin.
            CoreService.getInstance().getSettingModule().getAppModule().setAllAppsBgCustom(false);

            // The dock takes its color from a separate skin color and goes through the same
            // percent conversion as the drawer.
            int tabBarTabBackgroundColor = SkinManager.getInstance().getColor(R.color.w0);
            colorStr = String.format("#%06X", (0xFFFFFF & tabBarTabBackgroundColor));
            CoreService.getInstance().getSettingModule().getAppModule().setDockBgColor(colorStr);
            alpha = Color.alpha(tabBarTabBackgroundColor);
            tag_alpha = (int) (100 - (alpha / 255f) * 100 + 0.5);
            // A fully opaque dock color would give 0 percent, and any alpha of 254 or more rounds
            // to 0. That case is stored as 10, so this path never saves 0.
            if (tag_alpha == 0) {
                tag_alpha = 10;
            }
            CoreService.getInstance().getSettingModule().getAppModule().setDockBgTransparency(tag_alpha);
            // The blur is fixed at 70 whatever the skin. applyTheme calls this method and then
            // overwrites the dock color, transparency and blur with its own values.
            CoreService.getInstance().getSettingModule().getAppModule().setDockBgBlur(70);
            if (AppTools.Companion.getLauncher() != null) {
                // Redraws the drawer backgrounds from the values just saved.
                AppTools.Companion.getLauncher().getAppsView().setAllAppsBackgrounds();
            }

            // Marks the dock, drawer and folder styles as changed only after every setting they
            // depend on has been written.
            CoreService.getInstance().getSettingModule().setDockStyleChanged(true);
            CoreService.getInstance().getSettingModule().setAllAppsStyleChanged(true);
            CoreService.getInstance().getSettingModule().setFolderStyleChanged(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Release the cached theme icons of all workspace items and apps
     */
    public static void refreshAllIcons() {
        // Frees bitmaps only and does not redraw any view. Every themeIconMap is emptied, so
        // applyThemeIcon, which skips items that already have a cached entry, builds fresh icons
        // on its next pass.
        for (ItemInfo itemInfo : LauncherModel.sBgDataModel.workspaceItems) {
            if (itemInfo instanceof ItemInfoWithIcon) {
                recycleThemeIcons((ItemInfoWithIcon) itemInfo);
            }
        }
        // The app list comes from the model of the launcher reached through AppTools, while the
        // workspace list comes from the static background data model.
        List<AppInfo> appList = LauncherAppState.getInstance(AppTools.Companion.getLauncher()).getModel().mBgAllAppsList.getAllData();
        for (AppInfo appInfo : appList) {
            recycleThemeIcons(appInfo);
        }
    }

    /**
     * Refresh the Launcher icon
     *
     * @param launcher
     */
    public static void refreshLauncherShortcuts(Launcher launcher) {
        // Re-binds existing views to their items so the icons cached by the build pass appear. It
        // walks the workspace pages, the folder contents, and then the hotseat, and leaves the
        // model untouched.
        if (launcher != null && launcher.getWorkspace() != null) {
            int count = launcher.getWorkspace().getPageCount();
            // Custom pages come first in page order and are skipped; the loop starts at the first
            // regular page.
            for (int i = launcher.getWorkspace().numCustomPages(); i < count; i++) {
                CellLayout currentCellLayout = ((CellLayout) launcher.getWorkspace().getPageAt(i));
                ViewGroup shortcuts = currentCellLayout.getShortcutsAndWidgets();
                if (shortcuts != null) {
                    final int itemCount = shortcuts.getChildCount();
                    for (int j = 0; j < itemCount; j++) {
                        View item = shortcuts.getChildAt(j);
                        if (item.getTag() != null) {
                            if (item.getTag() instanceof ItemInfo) {
                                ItemInfo itemInfo = (ItemInfo) item.getTag();
                                if (item instanceof BubbleTextView
                                        && itemInfo instanceof ShortcutInfo) {
                                    ((BubbleTextView) item).applyFromShortcutInfo((ShortcutInfo) itemInfo);
                                } else if (item instanceof FolderIcon
                                        && itemInfo instanceof FolderInfo) {
                                    // Folder children live in the folder's own paged content,
                                    // reached through currentFolder. Only their BubbleTextViews
                                    // are re-bound; the FolderIcon view itself is left alone.
                                    FolderInfo folderInfo = (FolderInfo) itemInfo;
                                    final int folderItemCount = folderInfo.currentFolder.mContent.getPageCount();
                                    for (int u = 0; u < folderItemCount; u++) {
                                        ViewGroup cl_shortcuts = folderInfo.currentFolder.mContent.getPageAt(u).getShortcutsAndWidgets();
                                        if (cl_shortcuts != null) {
                                            for (int w = 0; w < cl_shortcuts.getChildCount(); w++) {
                                                // An exception on one folder child is printed, and
                                                // the walk continues with the next child.
                                                try {
                                                    View view = cl_shortcuts.getChildAt(w);
                                                    if (view != null && view.getTag() != null) {
                                                        if (view.getTag() instanceof ItemInfo) {
                                                            ItemInfo itemInfo1 = (ItemInfo) view.getTag();
                                                            if (view instanceof BubbleTextView
                                                                    && itemInfo1 instanceof ShortcutInfo) {
                                                                ((BubbleTextView) view).applyFromShortcutInfo((ShortcutInfo) itemInfo1);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            Hotseat hotseat = launcher.getHotseat();
            if (hotseat != null) {
                // The hotseat has a single layout, which is handled like one workspace page.
                ViewGroup hotseatCl_shortcuts = hotseat.getLayout().getShortcutsAndWidgets();
                for (int w = 0; w < hotseatCl_shortcuts.getChildCount(); w++) {
                    View view = hotseatCl_shortcuts.getChildAt(w);
                    if (view.getTag() != null) {
                        if (view.getTag() instanceof ItemInfo) {
                            ItemInfo itemInfo = (ItemInfo) view.getTag();
                            if (view instanceof BubbleTextView
                                    && itemInfo instanceof ShortcutInfo) {
                                ((BubbleTextView) view).applyFromShortcutInfo((ShortcutInfo) itemInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Listener for the initial theme setup
     */
    public interface OnInitThemeListener {
        /**
         * onSuccess fires when SkinManager reports the skin loaded. onFailed fires for a failed
         * copy or unzip, an empty folder, a folder with no .skin file, a failed skin load, or an
         * exception while starting the load.
         */
        void onSuccess();

        void onFailed();
    }

    /**
     * Copy a theme zip from the assets, unzip it and apply it
     *
     * @param id
     * @param fromFileName
     * @param toFileName
     * @param defaultName
     * @param listener
     */
    public static void decompressAndApplyTheme(String id, String fromFileName, String toFileName, String defaultName, OnInitThemeListener listener) {
        MLog.logDebugWithTag(TAG, "decompressThemesZipFile id: " + id + "fromFileName: " + fromFileName + "...toFileName: " + toFileName + "...defaultName: " + defaultName);
        // Copying and unzipping run in the background. The theme folder, or null on any failure,
        // reaches onResultUI, which starts the skin load.
        Task.callInBackground(new AsyncResultCallable<String, File>() {
            @Override
            public File runBackground(String s) {
                try {
                    Context context = CoreService.getInstance().getContext();
                    // The archive is copied out of assets to themesDir/toFileName and unpacked
                    // into themesDir/defaultName. defaultName later becomes the stored theme name,
                    // so the folder name matches the name the icon lookups build paths from.
                    File file = new File(FileUtil.getThemesDir(context), toFileName);
                    boolean result = FileUtil.copyAssetToFile(context, fromFileName, file.getAbsolutePath());
                    if (result) {
                        // unzip
                        File destFile = new File(FileUtil.getThemesDir(context), defaultName);
                        // An existing folder is deleted recursively before extraction, and a
                        // missing one is created.
                        if (!destFile.exists()) {
                            destFile.mkdir();
                        } else {
                            FileUtil.deleteRecursively(destFile);
                        }
                        ZipUtils.extractZipFile(file, destFile);
                        // Bring in wallpaper
                        applyWallpaperFromFolder(context, destFile);
                        MLog.logDebugWithTag(TAG, "ThemesUtils runBackground return destFile");
                        return destFile;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onResultUI(File file) {
                super.onResultUI(file);
                MLog.logDebugWithTag(TAG, "ThemesUtils onResultUI file:" + file);
                if (file != null) {
                    // defaultName is passed in the default-name slot that markThemeApplied later
                    // stores as the theme name. applyDefaultSystemTheme puts "System Style" in the
                    // same slot.
                    ThemesData themesData = new ThemesData(0, id, 0, 0, 0, 0, "", "", "", defaultName, true, false);
                    applyThemeFromFolder(themesData, file, listener);
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    // Value 2 records that first-theme setup has ended, whether or not it worked.
                    // showCuteThemeDialog waits for this value.
                    KeyValMng.Companion.putInt("KEY_INT_INIT_THEMES", 2);
                    MLog.logDebugWithTag(TAG, "ThemesUtils applyThemes file is null");
                }
            }
        });
    }

    public static void applyWallpaperFromFolder(Context context, File destFile) {
        // Only the top level of the folder is searched. The first file whose name starts with
        // launcher_theme_wallpaper, in listFiles order, is used, and the loop stops there even if
        // decoding returns null or runs out of memory.
        File[] files = destFile.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.startsWith("launcher_theme_wallpaper")) {
                    try {
                        Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (b != null) {
                            ThemesUtils.setWallpaper(context, b);
                        }
                    } catch (OutOfMemoryError oomE) {
                        oomE.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Apply local theme
     *
     * @param themesData
     * @param file
     * @param listener
     */
    public static void applyThemeFromFolder(final ThemesData themesData, File file, OnInitThemeListener listener) {
        MLog.logDebugWithTag(TAG, "applyThemes: " + themesData.getName());
        try {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // Only the first .skin file found is loaded, and any others are ignored. The
                // listener and the settings update run from SkinManager's callbacks, so this
                // method returns before the outcome is known.
                boolean skinFound = false;
                for (File f : files) {
                    String fName = f.getName();
                    if (fName.endsWith(".skin")) {
                        MLog.logDebugWithTag(TAG, "ThemesUtils applyThemes...");
                        SkinManager.getInstance().load(f.getAbsolutePath(), new ILoaderListener() {
                            @Override
                            public void onStart() {
                                MLog.logDebugWithTag(TAG, "ThemesUtils applyThemes onStart");
                            }

                            @Override
                            public void onSuccess() {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                                // Settings and icons are updated only after the skin reports
                                // success, because refreshLabelColor and refreshBackgroundColors
                                // read their colors from the loaded skin.
                                markThemeApplied(themesData);//  Mark the theme as applied
                                KeyValMng.Companion.putInt("KEY_INT_INIT_THEMES", 2);
                                MLog.logDebugWithTag(TAG, "ThemesUtils applyThemes onSuccess");
                            }

                            @Override
                            public void onFailed() {
                                if (listener != null) {
                                    listener.onFailed();
                                }
                                KeyValMng.Companion.putInt("KEY_INT_INIT_THEMES", 2);
                                MLog.logDebugWithTag(TAG, "ThemesUtils applyThemes onFailed");
                            }
                        });
                        skinFound = true;
                        break;
                    }
                }
                // A folder that lists files but has no .skin file counts as a failure.
                if (!skinFound) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    KeyValMng.Companion.putInt("KEY_INT_INIT_THEMES", 2);
                }
            } else {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        } catch (Exception e) {
            // An exception while starting the load is reported to the listener as a failure.
            if (listener != null) {
                listener.onFailed();
            }
            e.printStackTrace();
        }
    }

    public static void initFirstTheme(OnInitThemeListener listener) {
        // The theme chosen in the guide picks the bundled archive, and the guide is marked as
        // skipped first whatever the name is. Names other than the two handled here start nothing
        // and never call the listener.
        String themeName = KeyValMng.Companion.getString("key_guide_selected_theme", "");
        MLog.logDebugWithTag(TAG, "firstInitThemes themeName: " + themeName);
        CoreService.getInstance().getSettingModule().getAppModule().setGuideSkipped(true);
        if (TextUtils.equals(themeName, "Cute")) {
            initCuteTheme(listener);
        } else if (TextUtils.equals(themeName, "Neon")) {
            initNeonTheme(listener);
        }
    }

    public static void initCuteTheme(OnInitThemeListener listener) {
        MLog.logDebugWithTag(TAG, "setCute");
        // Value 1 marks setup as running; the skin-load callbacks replace it with 2 when setup
        // ends.
        KeyValMng.Companion.putInt("KEY_INT_INIT_THEMES", 1);
        decompressAndApplyTheme("12", "theme_bt21.zip", "bt21.zip", "Cute", listener);
    }

    public static void initNeonTheme(OnInitThemeListener listener) {
        MLog.logDebugWithTag(TAG, "setNihongdeng");
        KeyValMng.Companion.putInt("KEY_INT_INIT_THEMES", 1);
        decompressAndApplyTheme("12", "theme_nihongdeng.zip", "nihongdeng.zip", "Neon", listener);
    }

    /**
     * Failed to download and re-download the theme / applied theme
     *
     * @param context
     */
    public static void retryFailedThemeDownload(final Context context) {
        DeviceUtil.isNetworkConnected(context);
        // The saved key_theme_download_failed_ values describe the download to retry.
        final String id = KeyValMng.Companion.getString("key_theme_download_failed_id", "");
        final int type = KeyValMng.Companion.getInt("key_theme_download_failed_type", 0);
        final String url = KeyValMng.Companion.getString("key_theme_download_failed_url", "");
        final String defaultName = KeyValMng.Companion.getString("key_theme_download_failed_default_name", "");
        // Nothing happens unless the id, url and default name are all present. The type falls back
        // to 0 when it was never saved.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(defaultName)) {
            MLog.logDebugWithTag(TAG, "1 downloadTheme id: " + id + "...defaultName: " + defaultName + "...url: " + url);
            // The archive is saved as themesDir/defaultName.zip, next to the folder it is unpacked
            // into.
            OKDownloadUtils.Companion.createTask(url, FileUtil.getThemesDir(context), defaultName + ".zip", new DownloadSimpleListener() {
                @Override
                public void taskEnd(@NotNull DownloadTask task, @NotNull EndCause cause, @Nullable Exception exception, @NotNull SpeedCalculator taskSpeed) {
                    super.taskEnd(task, cause, exception, taskSpeed);
                    // Only a COMPLETED end cause leads to unpacking. Any other cause, such as an
                    // error or a cancel, keeps the saved keys and records the failure time.
                    if (cause == EndCause.COMPLETED) {
                        MLog.logDebugWithTag(TAG, "2 downloadTheme name: " + defaultName + "...url: " + url + "...success");
                        Task.callInBackground(new AsyncResultCallable<Integer, Integer>() {
                            @Override
                            public void onResultUI(Integer integer) {
                                super.onResultUI(integer);
                                // A null or non-zero result means extraction failed, and no
                                // notification is posted.
                                if (integer == null || integer != 0) {
                                    return;
                                }
                                NotificationUtils notificationUtils = new NotificationUtils(context);
                                Intent chatIntent = new Intent(context, NexusLauncherActivity.class);
                                chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The intent carries the theme id, default name and type as extras
                                // for the launcher activity. FLAG_UPDATE_CURRENT replaces the
                                // extras of an existing PendingIntent with the same request code,
                                // so the latest retry's theme wins.
                                chatIntent.putExtra("extras_key_notification_type", 5);
                                chatIntent.putExtra("extras_key_intent_theme_id", id);
                                chatIntent.putExtra("extras_key_intent_theme_default_name", defaultName);
                                chatIntent.putExtra("extras_key_intent_theme_type", type);
                                notificationUtils.setContentIntent(PendingIntent.getActivity(context, 3, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                                notificationUtils.notify(1352, "", context.getString(R.string.Cg), R.mipmap.a);
                            }

                            @Override
                            public Integer runBackground(Integer i) {
                                try {
                                    // The target folder is cleared or created first, as in
                                    // decompressAndApplyTheme.
                                    File file = new File(FileUtil.getThemesDir(context), defaultName);
                                    if (!file.exists()) {
                                        file.mkdir();
                                    } else {
                                        FileUtil.deleteRecursively(file);
                                    }
                                    // Extraction errors keep the failure keys for a later retry,
                                    // and onResultUI then shows no notification.
                                    ZipUtils.extractZipFile(task.getFile(), file);
                                    String fileName = FileUtil.getFileName(url);
                                    File urlFile = new File(file, fileName);
                                    // The file name taken from the url is written into a file of
                                    // that same name inside the theme folder.
                                    FileUtil.writeStringToFile(fileName, urlFile, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return 1;
                                }
                                //  Clear the corresponding downloaded data
                                KeyValMng.Companion.remove("key_theme_download_failed_time");
                                KeyValMng.Companion.remove("key_theme_download_failed_id");
                                KeyValMng.Companion.remove("key_theme_download_failed_type");
                                KeyValMng.Companion.remove("key_theme_download_failed_url");
                                KeyValMng.Companion.remove("key_theme_download_failed_default_name");
                                return 0;
                            }
                        });

                    } else {
                        MLog.logDebugWithTag(TAG, "3 downloadTheme name: " + defaultName + "...url: " + url + "...failed");
                        KeyValMng.Companion.putLong("key_theme_download_failed_time", System.currentTimeMillis());
                    }
                }

                @Override
                public void progress(@NotNull DownloadTask task, long totalLength, @NotNull SpeedCalculator taskSpeed) {
                    super.progress(task, totalLength, taskSpeed);
                }

                @Override
                public void infoReady(@NotNull DownloadTask task, @NotNull BreakpointInfo info, boolean fromBreakpoint, @NotNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                    super.infoReady(task, info, fromBreakpoint, model);
                }
            });
        }
    }

    /**
     * Apply the default system theme
     *
     * @param context
     */
    public static void applyDefaultSystemTheme(Context context) {
        // Builds a ThemesData with id "-1" and default name "System Style" and hands it to
        // applyTheme.
        ThemesData themesData = new ThemesData(0, "-1", 0, 0, 0, -1, "", "", "", "System Style", true, false);
        applyTheme(context, themesData);
    }

    /**
     * apply theme
     *
     * @param context
     * @param themesData
     */
    public static void applyTheme(Context context, ThemesData themesData) {
        // When a custom icon pack is set, a flag is stored asking for its icons to be cleared.
        if (!TextUtils.isEmpty(CustomIconUtils.getIconPack(context))) {//有自定义图标
            //  needs to clear custom icons
            KeyValMng.Companion.putBoolean("key_is_theme_clear_custom_icons", true);
        }
        // Drops any external skin first, so the SkinManager colors that refreshBackgroundColors
        // reads later belong to the default skin.
        SkinManager.getInstance().restoreDefaultTheme();
        CoreService.getInstance().getSettingModule().getAppModule().setThemeId(themesData.getId());
        CoreService.getInstance().getSettingModule().getAppModule().setThemeName(themesData.getDefault_name());
        CoreService.getInstance().getSettingModule().getAppModule().setThemeType(themesData.getType());
        // Folder and label colors come straight from the app resources, not from SkinManager. They
        // are formatted without alpha, as in refreshLabelColor.
        int bgColor = ContextCompat.getColor(context, R.color.X8);
        String colorStr = String.format("#%06X", (0xFFFFFF & bgColor));
        CoreService.getInstance().getSettingModule().getAppModule().setFolderBackgroundColor(colorStr);
        CoreService.getInstance().getSettingModule().getAppModule().setFolderIconColor(colorStr);

        int labelColor = ContextCompat.getColor(context, R.color.z7);
        colorStr = String.format("#%06X", (0xFFFFFF & labelColor));
        CoreService.getInstance().getSettingModule().getAppModule().setDesktopLabelColor(colorStr);
        CoreService.getInstance().getSettingModule().getAppModule().setDrawerLabelColor(colorStr);
        if (AppTools.Companion.getLauncher() != null && AppTools.Companion.getLauncher().getDeviceProfile() != null) {
            AppTools.Companion.getLauncher().getDeviceProfile().setAllAppsIconTextColor(labelColor);
        }
        // refreshBackgroundColors writes drawer and dock values taken from the skin. The lines
        // after it must come after it, because they overwrite the dock color, transparency and
        // blur and the drawer transparency with fixed defaults.
        refreshBackgroundColors();
        CoreService.getInstance().getSettingModule().getAppModule().setDockBgColor("#FFFFFF");
        CoreService.getInstance().getSettingModule().getAppModule().setDockBgTransparency(10);
        CoreService.getInstance().getSettingModule().getAppModule().setDockBgBlur(10);
        // A drawer transparency of 7 percent becomes alpha (int)(255 − 0.07 × 255) = (int)237.15 =
        // 237.
        CoreService.getInstance().getSettingModule().getAppModule().setDrawerBackgroundTransparency(7);
        if (AppTools.Companion.getLauncher() != null && AppTools.Companion.getLauncher().getDeviceProfile() != null) {
            AppTools.Companion.getLauncher().getDeviceProfile().setAllAppsBgAlpha((int) (255 - (CoreService.getInstance().getSettingModule().getAppModule().getDrawerBackgroundTransparency() / 100f) * 255));
        }
        //  Set the default wallpaper
        Task.callInBackground(new AsyncResultCallable<Void, Void>() {
            @Override
            public Void runBackground(Void aVoid) {
                // The default wallpaper is decoded from a bundled drawable and set on a background
                // thread, using the application context.
                Context mContext = context.getApplicationContext();
                Bitmap b = ImgToolKit.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.ra));
                if (b != null) {
                    ThemesUtils.setWallpaper(mContext, b);
                }
                return null;
            }
        });
        // Runs right after the wallpaper work is queued, without waiting for it to finish.
        AppController.startApplication(context, false);
    }

    /**
     * Mark the theme as applied
     */
    public static void markThemeApplied(ThemesData themesData) {
        // Only forwards to applyThemeSuccess.
        applyThemeSuccess(themesData);
    }

    /**
     * applied theme
     */
    public static void applyThemeSuccess(ThemesData themesData) {
        MLog.logDebugWithTag(TAG, "applyThemesSuccess...");
        // Settings are written and icons built in the background, and the colors are refreshed
        // afterwards in onResultUI. This way buildIconForTheme already sees the new theme name and
        // type.
        Task.callInBackground(new AsyncResultCallable<Integer, Integer>() {
            @Override
            public Integer runBackground(Integer integer) {
                CoreService.getInstance().getSettingModule().getAppModule().setThemeId(themesData.getId());
                CoreService.getInstance().getSettingModule().getAppModule().setThemeName(themesData.getDefault_name());
                CoreService.getInstance().getSettingModule().getAppModule().setThemeType(themesData.getType());
                //  apply theme icon
                buildIconForTheme(CoreService.getInstance().getContext());
                return 0;
            }

            @Override
            public void onResultUI(Integer result) {
                super.onResultUI(result);
                //  Update dock icon background, configjson color value
                refreshLabelColor();
                //  Update the background of the allapplist interface
                refreshBackgroundColors();
            }
        });
    }

    public static void buildIconForTheme(Context context) {
        try {
            // The icon-pack mold hands off to IconPackUtils. With the built-in skin there is
            // nothing to build and the method returns, so only external skins go on.
            if (TextUtils.equals(CoreService.getInstance().getSettingModule().getAppModule().getThemeMold(), MOLD_ICON_PACK_TYPE)) {
                IconPackUtils.buildThemeIcons(context);
                return;
            } else if (!SkinManager.getInstance().isExternalSkin()) {
                return;
            }
            Bitmap backgroundFrame = null;
            Bitmap maskForeground = null;
            Bitmap frameForeground = null;
            // maskInit becomes true only for BLEND or MASK with at least one foreground file.
            // Without it those styles build no icons at all, and neither does any style value
            // outside 0–3.
            boolean maskInit = false;
            List<File> frameForegroundIconFile = new ArrayList<>();
            String themeName = CoreService.getInstance().getSettingModule().getAppModule().getThemeName();

            int style = CoreService.getInstance()
                    .getSettingModule().getAppModule().getThemeType();
            //  Got backgroundFrame
            switch (style) {
                case ThemesUtils.STYLE_DEFAULT:
                case ThemesUtils.STYLE_ALT:
                    // The background frame is decoded once and shared by every item. A missing
                    // file gives null, and applyThemeIcon then composes nothing for that item.
                    backgroundFrame = BitmapFactory.decodeFile(FileUtil.getThemesDir(context) + File.separator + themeName
                            + "/icons/theme_icon.frame.png");
                    break;
                //  Load in combo
                case ThemesUtils.STYLE_BLEND:
                case ThemesUtils.STYLE_MASK:
                    backgroundFrame = BitmapFactory.decodeFile(FileUtil.getThemesDir(context) + File.separator + themeName
                            + "/icons/theme_icon_background.png");

                    //  Random display of theme_icon_foreground_1 to theme_icon_foreground_n
                    frameForegroundIconFile = listThemeForegrounds(context, themeName);
                    maskInit = !frameForegroundIconFile.isEmpty();
                    break;
            }

            List<ItemInfo> workspaceItems = LauncherModel.sBgDataModel.workspaceItems;
            for (ItemInfo info : workspaceItems) {
                //  Game center shortcuts get their own icon
                if (GameCenterConst.Companion.isGameComponent(context, info.getTargetComponent())) {
                    if (info instanceof ShortcutInfo) {
                        ((ShortcutInfo) info).iconBitmap = GameCenterConst.Companion.getGameIcon(context, info.getTargetComponent());
                    }
                }
                switch (style) {
                    case ThemesUtils.STYLE_DEFAULT:
                    case ThemesUtils.STYLE_ALT:
                        // frameForeground is decoded again for every item, so no two items share a
                        // foreground bitmap.
                        frameForeground = BitmapFactory.decodeFile(FileUtil.getThemesDir(context) + File.separator + themeName
                                + "/icons/theme_icon.frame2.png");
                        applyIconToItem(context, themeName, info, backgroundFrame, frameForeground, style);
                        break;
                    default:
                        //  It is mask mode
                        if (maskInit && !frameForegroundIconFile.isEmpty()) {
                            // Each item draws its own random foreground, so BLEND and MASK icons
                            // vary from item to item.
                            int index = new Random().nextInt(frameForegroundIconFile.size());
                            maskForeground = BitmapFactory.decodeFile(frameForegroundIconFile.get(index).getAbsolutePath());

                            applyIconToItem(context, themeName, info, backgroundFrame
                                    , maskForeground
                                    , style);
                        }
                        break;
                }
            }
            // Apps are themed only when a launcher exists, while workspace items are themed either
            // way.
            if (AppTools.Companion.getLauncher() != null) {
                List<AppInfo> appList = LauncherAppState.getInstance(AppTools.Companion.getLauncher()).getModel().mBgAllAppsList.getAllData();
                for (AppInfo info : appList) {
                    switch (style) {
                        case ThemesUtils.STYLE_DEFAULT:
                        case ThemesUtils.STYLE_ALT:
                            frameForeground = BitmapFactory.decodeFile(FileUtil.getThemesDir(context) + File.separator + themeName
                                    + "/icons/theme_icon.frame2.png");
                            applyIconToItem(context, themeName, info, backgroundFrame, frameForeground, style);
                            break;
                        default:
                            //  It is mask mode
                            if (maskInit && !frameForegroundIconFile.isEmpty()) {
                                int index = new Random().nextInt(frameForegroundIconFile.size());
                                maskForeground = BitmapFactory.decodeFile(frameForegroundIconFile.get(index).getAbsolutePath());

                                applyIconToItem(context, themeName, info, backgroundFrame
                                        , maskForeground
                                        , style);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the whole pass and is reported under ERROR_40001 with its
            // message. Items done before it keep their new icons.
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_40001, "buildIconForTheme:" + e.getMessage());
        }
    }

    /**
     * Recycles every cached bitmap and removes each entry through the iterator, which allows
     * removal during iteration without a ConcurrentModificationException. Afterwards the map is
     * empty, so applyThemeIcon builds the item again.
     */
    public static void recycleThemeIcons(ItemInfoWithIcon itemInfoWithIcon) {
        if (!itemInfoWithIcon.themeIconMap.isEmpty()) {
            Iterator<Map.Entry<String, Bitmap>> iterator = itemInfoWithIcon.themeIconMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Bitmap> map = iterator.next();
                Bitmap b = map.getValue();
                if (b != null) {
                    b.recycle();
                }
                iterator.remove();
            }
        }
    }

    /**
     * The list is created on first use. Duplicates are not filtered, so an item added twice stays
     * in the list twice.
     */
    public static void addPendingItem(ItemInfo info) {
        if (pendingItems == null) {
            pendingItems = new ArrayList<>();
        }
        pendingItems.add(info);
    }

    /**
     * Empties the list but keeps the list object; a list that was never created stays null.
     */
    public static void clearPendingItems() {
        if (pendingItems != null && !pendingItems.isEmpty()) {
            pendingItems.clear();
        }
    }

    /**
     * add pending item to desktop
     */
    public static void sendPendingItemsToDesktop(Context context) {
        // A null context drops the send and leaves the list untouched.
        if (pendingItems != null && !pendingItems.isEmpty()) {
            if (context == null) {
                return;
            }
            SendAppDesktop.addAppsToDesktop(context, pendingItems, false);
        }
    }


    /**
     * Build the theme icon of an item, or of each item in a folder
     *
     * @param context
     * @param themeName
     * @param itemInfo
     * @param backgroundFrame background frame icon
     * @param foregroundFrame foreground frame icon
     * @param style
     */
    public static void applyIconToItem(Context context, String themeName, ItemInfo itemInfo, Bitmap backgroundFrame
            , Bitmap foregroundFrame
            , int style) {
        try {
            // A folder themes each of its shortcuts and then redraws the folder only when a Folder
            // view exists. Other items need a target component and an icon to be themed at all.
            if (itemInfo instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) itemInfo;
                ArrayList<ShortcutInfo> contents = folderInfo.contents;
                for (int i = 0; i < contents.size(); i++) {
                    applyThemeIcon(context, themeName, backgroundFrame, foregroundFrame, contents.get(i), style);
                }
                //  Redraw the folder icon
                if (folderInfo.currentFolder != null) {
                    AppTools.Companion.refreshFolder(folderInfo.currentFolder, folderInfo, false);
                }
            } else if (itemInfo.getTargetComponent() != null && itemInfo instanceof ItemInfoWithIcon) {
                ItemInfoWithIcon shortcutInfo = ((ItemInfoWithIcon) itemInfo);
                // Items of other packages go straight to applyThemeIcon. Every later branch
                // handles an item of this app's own package.
                if (!TextUtils.equals(context.getPackageName(), itemInfo.getTargetComponent().getPackageName())) {
                    applyThemeIcon(context, themeName, backgroundFrame, foregroundFrame, shortcutInfo, style);
                } else if (shortcutInfo.getTargetComponent() != null && DefaultLauncherData.SETTING_CLASS_NAME.equals(shortcutInfo.getTargetComponent().getClassName())) {//Setting
                    // The settings icon from getSettingsIcon is cached as it is, with no frame
                    // composed around it.
                    Drawable d = getSettingsIcon(context, style);
                    Bitmap b = ((BitmapDrawable) d).getBitmap();
                    shortcutInfo.themeIconMap.put(themeName, b);
                } else if (shortcutInfo.getTargetComponent() != null && DefaultLauncherData.THEME_CLASS_NAME.equals(shortcutInfo.getTargetComponent().getClassName())) {//HotWallpaper
                    // The theme-store icon is cached the same way, without a frame.
                    Drawable d = getThemeIcon(context, style);
                    Bitmap b = ((BitmapDrawable) d).getBitmap();
                    shortcutInfo.themeIconMap.put(themeName, b);
                } else if (shortcutInfo.getTargetComponent() != null && DefaultLauncherData.THEME_DIY_CLASS_NAME.equals(shortcutInfo.getTargetComponent().getClassName())) {//Diy
                    // The DIY shortcut first gets its bundled icon as iconBitmap. DEFAULT and ALT
                    // then frame that bitmap like any app icon, while the other styles cache the
                    // wrapped DIY icon.
                    shortcutInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fe);
                    switch (style) {
                        case ThemesUtils.STYLE_DEFAULT:
                        case ThemesUtils.STYLE_ALT:
                            applyThemeIcon(context, themeName, backgroundFrame, foregroundFrame, shortcutInfo, style);
                            break;
                        default:
                            Drawable d = getThemeDiyIcon(context);
                            Bitmap b = ((BitmapDrawable) d).getBitmap();
                            shortcutInfo.themeIconMap.put(themeName, b);
                            break;
                    }

                } else if (GameCenterConst.Companion.isGameComponent(context, itemInfo.getTargetComponent()) || GameCenterConst.Companion.isGameCenterComponent(itemInfo.getTargetComponent())) {
                    //  Game center shortcuts get their own icon
                    if (GameCenterConst.Companion.isGameCenterComponent(itemInfo.getTargetComponent())) {
                        // Only the game center entry itself gets the bundled icon here. Single
                        // games keep the iconBitmap that buildIconForTheme set.
                        shortcutInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.de);
                    }
                    switch (style) {
                        case ThemesUtils.STYLE_DEFAULT:
                        case ThemesUtils.STYLE_ALT:
                            applyThemeIcon(context, themeName, backgroundFrame, foregroundFrame, shortcutInfo, style);
                            break;
                        default:
                            Drawable d = getGameCenterIcon(context);
                            Bitmap b = ((BitmapDrawable) d).getBitmap();
                            shortcutInfo.themeIconMap.put(themeName, b);
                            break;
                    }
                } else if (shortcutInfo.getTargetComponent() != null && "com.cylerix.android.skylauncher".equals(shortcutInfo.getTargetComponent().getPackageName())
                        && DefaultLauncherData.CLEAN_CLASS_NAME.equals(shortcutInfo.getTargetComponent().getClassName())) {//cleaner
                    // A null clean icon means an external skin without theme_clean.png; the item's
                    // own icon is then composed with the frames.
                    Drawable d = getCleanIcon(context, style);
                    if (d != null) {
                        Bitmap b = ((BitmapDrawable) d).getBitmap();
                        shortcutInfo.themeIconMap.put(themeName, b);
                    } else {
                        applyThemeIcon(context, themeName, backgroundFrame, foregroundFrame, shortcutInfo, style);
                    }
                } else {
                    applyThemeIcon(context, themeName, backgroundFrame, foregroundFrame, shortcutInfo, style);
                }
            }
        } catch (Exception e) {
            // Errors are reported and swallowed, so a failure on one item does not stop the
            // caller's loop over the others.
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_40001, "findSpecifiedIconInWorkspace:" + e.getMessage());
        }
    }

    public static void applyThemeIcon(Context context, String themeName, Bitmap backgroundFrame
            , Bitmap foregroundFrame, ItemInfoWithIcon itemInfo, int style) {
        // Does nothing if an icon is already cached under this theme name; callers rebuild by
        // first emptying themeIconMap through recycleThemeIcons. It also needs the theme folder to
        // exist and list at least one file.
        if (itemInfo.themeIconMap.get(themeName) == null) {
            String pkgName = itemInfo.getTargetComponent().getPackageName();
            File file = new File(FileUtil.getThemesDir(context), themeName);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    boolean useDefaultStyle = false;
                    switch (style) {
                        case ThemesUtils.STYLE_DEFAULT:
                        case ThemesUtils.STYLE_ALT:
                            //  Theme Default Style Processing: use an icon from the icons folder named after the package
                            for (File f : files) {
                                if (f.isDirectory()) {
                                    if (TextUtils.equals("icons", f.getName())) {
                                        File iconFolder = f;
                                        File[] iconFolderFiles = iconFolder.listFiles();
                                        if (iconFolderFiles != null) {
                                            //  Pick the first matching file
                                            for (File ff : iconFolderFiles) {
                                                // The match is a prefix test against the lower-cased
                                                // package name, and the first match in listFiles
                                                // order wins. For example, package com.Example.App
                                                // matches icons/com.example.app.png.
                                                if (ff.getName().startsWith(pkgName.toLowerCase())) {
                                                    useDefaultStyle = true;
                                                    // Older cached icons are recycled before the new one
                                                    // is stored, so the map holds only the current
                                                    // theme's bitmap.
                                                    recycleThemeIcons(itemInfo);
                                                    Bitmap b = BitmapFactory.decodeFile(ff.getAbsolutePath());
                                                    itemInfo.themeIconMap.put(themeName, b);
                                                    break;
                                                }
                                            }
                                        }
                                        // Only the first directory named icons is searched.
                                        break;
                                    }
                                }
                            }

                            break;
                    }

                    //  Otherwise compose the app icon with the theme frames
                    if (!useDefaultStyle) {
                        // Without a per-package file, or in the BLEND and MASK styles, the app's
                        // iconBitmap is composed with the frames. A null background frame leaves
                        // the item without a themed icon, and getThemedIconBitmap then falls back
                        // to iconBitmap.
                        if (backgroundFrame != null) {
                            Bitmap bitmap = composeThemeIcon(backgroundFrame, itemInfo.iconBitmap, foregroundFrame, style);
                            if (bitmap != null) {
                                //  Switch the icon as soon as possible
                                recycleThemeIcons(itemInfo);
                                itemInfo.themeIconMap.put(themeName, bitmap);
                            }
                        }
                    }
                }
            }
        }
    }

    public static void applyThemeToItem(Context context, ItemInfo info) {
        // Themes a single item with the same frame files that buildIconForTheme uses. With the
        // built-in skin and no icon pack it does nothing.
        MLog.logDebugWithTag(TAG, "ThemesUtils findSpecifiedIcon: " + info.title);
        String packType = CoreService.getInstance().getSettingModule().getAppModule().getThemeMold();
        if (TextUtils.equals(packType, ThemesUtils.MOLD_ICON_PACK_TYPE)) {
            IconPackUtils.applyCurrentTheme(context, info);
        } else if (SkinManager.getInstance().isExternalSkin()) {
            String themeName = CoreService.getInstance().getSettingModule().getAppModule().getThemeName();
            int style = CoreService.getInstance().getSettingModule().getAppModule().getThemeType();
            Bitmap backgroundFrame;
            Bitmap foregroundFrame = null;
            // Unlike buildIconForTheme, BLEND and MASK still go on with a null foreground when no
            // foreground file exists. The compose methods then simply skip the foreground layer.
            if (style == STYLE_BLEND || style == STYLE_MASK) {
                backgroundFrame = BitmapFactory.decodeFile(FileUtil.getThemesDir(context) + File.separator + themeName
                        + "/icons/theme_icon_background.png");
                List<File> frameForegroundIconFile = listThemeForegrounds(context, themeName);
                if (!frameForegroundIconFile.isEmpty()) {
                    int index = new Random().nextInt(frameForegroundIconFile.size());
                    foregroundFrame = BitmapFactory.decodeFile(frameForegroundIconFile.get(index).getAbsolutePath());
                }
            } else {
                // DEFAULT, ALT and any other value read both frame files. A style outside 0–3
                // later yields no composed icon.
                backgroundFrame = BitmapFactory.decodeFile(FileUtil.getThemesDir(context) + File.separator + themeName
                        + "/icons/theme_icon.frame.png");
                foregroundFrame = BitmapFactory.decodeFile(FileUtil.getThemesDir(context) + File.separator + themeName
                        + "/icons/theme_icon.frame2.png");
            }
            applyIconToItem(context, themeName, info, backgroundFrame, foregroundFrame, style);
        }
    }


    public static Bitmap composeThemeIcon(Bitmap backgroundFrame, Bitmap icon,
                                          Bitmap foregroundFrame, int style) {
        // The four styles reduce to two compositions: DEFAULT and BLEND frame the icon, while ALT
        // and MASK mask it. Any other value gives null.
        switch (style) {
            case STYLE_DEFAULT:
                return composeIconWithFrame(backgroundFrame, icon, foregroundFrame);
            case STYLE_ALT:
                return composeIconWithMask(backgroundFrame, icon, foregroundFrame);
            case STYLE_BLEND:
                return composeIconWithFrame(backgroundFrame, icon, foregroundFrame);
            case STYLE_MASK:
                return composeIconWithMask(backgroundFrame, icon, foregroundFrame);
        }
        return null;
    }

    /**
     * Composite icon - frame: the icon is scaled to 70% of the frame and centered on it
     *
     * @param backgroundFrame background frame
     * @param icon            icon to scale
     * @param foregroundFrame optional foreground frame
     * @return the composed icon, or null without a background frame
     */
    public static Bitmap composeIconWithFrame(Bitmap backgroundFrame, Bitmap icon,
                                              Bitmap foregroundFrame) {
        if (backgroundFrame == null) {
            return null;
        }

        //  draw the backgroundFrame
        int width = backgroundFrame.getWidth();
        int height = backgroundFrame.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // create a bitmap for the result

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(backgroundFrame, 0, 0, null);

        //  Compare with each icon
        float iconSizeRatio = 0.7f;
        // With a frame 192 pixels wide, the icon is scaled to 0.7 × 192 = 134.4 pixels wide. A
        // 144-pixel icon gets a factor of 0.933 and ends up about 134 × 134.
        float iconRealSize = width * iconSizeRatio;

        int sWidth = icon.getWidth();
        int sheight = icon.getHeight();

        // The factor comes from the widths only and is applied to both axes. The icon keeps its
        // aspect ratio, and a non-square icon is fitted by its width.
        float scaleWidth = (iconRealSize) / sWidth;
        // create matrix for the manipulating
        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleWidth);

        // resize bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(icon, 0, 0, sWidth,
                sheight, matrix, false);
        // In the example above the icon is centered with offsets of (192 − 134) / 2 = 29 pixels on
        // each side.
        canvas.drawBitmap(resizedBitmap, (width - resizedBitmap.getWidth()) / 2f, (height - resizedBitmap.getHeight()) / 2f, null);
        // The foreground is drawn last, unscaled and at the origin, over the scaled icon.
        if (foregroundFrame != null) {
            canvas.drawBitmap(foregroundFrame, 0, 0, null);
        }
        return result;
    }

    /**
     * Composite icon - mask: the icon is scaled to 90% of the frame and drawn only over the frame's pixels
     *
     * @param backgroundFrame background frame used as mask
     * @param icon            icon to scale
     * @param foregroundFrame optional foreground frame
     * @return the composed icon, or null without a background frame
     */
    public static Bitmap composeIconWithMask(Bitmap backgroundFrame, Bitmap icon,
                                             Bitmap foregroundFrame) {
        if (backgroundFrame == null) {
            return null;
        }
        // Anti-aliasing and dithering soften the edges where the mask clips the icon.
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        //  draw the backgroundFrame
        int width = backgroundFrame.getWidth();
        int height = backgroundFrame.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // create a bitmap for the result
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(backgroundFrame, 0, 0, paint);
        //  Compare with each icon
        float scale = 0.9f;
        // The mask style scales the icon larger than the frame style does: 0.9 × 192 = 172.8
        // pixels wide for a 192-pixel frame.
        float newSize = width * scale;
        int sWidth = icon.getWidth();
        float scaleWidth = (newSize) / sWidth;
        // create matrix for the manipulating
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleWidth);
        // resize bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(icon, 0, 0, sWidth,
                icon.getHeight(), matrix, false);
        // SRC_ATOP keeps the frame's alpha and draws the icon only where the frame already has
        // pixels, so the frame's transparent corners clip the icon to its shape. The foreground
        // below is drawn with a null paint, so it uses normal blending.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(resizedBitmap, (backgroundFrame.getWidth() - resizedBitmap.getWidth()) / 2f, (height - resizedBitmap.getHeight()) / 2f, paint);
        if (foregroundFrame != null) {
            canvas.drawBitmap(foregroundFrame, 0, 0, null);
        }
        return result;
    }

    public static void showCuteThemeDialog(Activity activity) {
        //  After the default CUTE theme installation is completed, a request wallpaper result popup is displayed, and the flag is deleted
        int themeType = KeyValMng.Companion.getInt("KEY_INT_INIT_THEMES", 0);
        String themeName = KeyValMng.Companion.getString("key_guide_selected_theme", "");
        // The dialog is shown only when first-theme setup has ended (value 2) and the guide chose
        // Cute.
        if (themeType == 2 && TextUtils.equals(themeName, "Cute")) {
            try {
                Task.callInBackground(new AsyncResultCallable<String, String>() {
                    public WallpaperListData wallpaperList;
                    private String json;

                    @Override
                    public String runBackground(String s) {
                        try {
                            //  Delete the flag first to avoid repeated display
                            KeyValMng.Companion.remove("key_guide_selected_theme");
                            // json and wallpaperList are fields of the callable, so onResultUI can
                            // read on the UI thread what runBackground loaded. A failed read
                            // leaves them null, and no dialog is shown.
                            json = readStreamToString(activity.getAssets().open("LineKoya.json"));
                            wallpaperList = GsonUtils.fromJsonIfObject(json, WallpaperListData.class);
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    @Override
                    public void onResultUI(String s) {
                        if (!TextUtils.isEmpty(json) && wallpaperList != null) {
                            //  Cute theme guide dialog shown
                            AppTools.Companion.logEvent("05000049");
                            DialogApplyCuteTheme mDialog = new DialogApplyCuteTheme(activity, wallpaperList);
                            mDialog.setOnDialogClickListener(new DialogApplyCuteTheme.OnDialogClickListener() {
                                @Override
                                public void onApply() {
                                    //  Cute theme guide dialog confirmed
                                    AppTools.Companion.logEvent("05000050");
                                    // Confirming installs the default wallpaper through
                                    // WallpaperUtil.
                                    WallpaperUtil.installDefaultWallpaper(activity);
                                }

                                @Override
                                public void onCancel() {
                                    if (AppTools.Companion.getLauncher() != null) {
                                        // Cancelling refreshes the desktop and plays the drawer's
                                        // discovery bounce, but only when a launcher exists.
                                        AppTools.Companion.getLauncher().getSupportPresenter().refreshDesktop();
                                        AppTools.Companion.getLauncher().mAllAppsController.showDiscoveryBounce();
                                    }
                                }
                            });
                            // The guide key is already removed by this point, so if the activity
                            // is finishing the dialog is skipped for good.
                            if (!activity.isFinishing()) {
                                mDialog.show();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String readStreamToString(InputStream in) {
        String streamString = null;
        try {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // stream as one token. An empty stream gives null.
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            streamString = s.hasNext() ? s.next() : null;
            // The stream is closed here rather than by the caller, but only when reading finishes
            // without an exception.
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return streamString;
    }

    public static void setTimeBackground(Context context
            , FrameLayout fLayoutTheme) {
        String themeName = CoreService.getInstance().getSettingModule().getAppModule().getThemeName();
        // Returns early without a theme name or without icons/time_bg.png in the theme folder; the
        // layout's background is then left as it is.
        if (TextUtils.isEmpty(themeName)) {
            return;
        }
        final String bgPath = FileUtil.getThemesDir(context) + File.separator + themeName + "/icons/time_bg.png";
        if (!IOUtil.fileExistsByPath(bgPath)) {
            return;
        }
        // Decoding runs in the background and the background is set in onResultUI, so the view is
        // touched only on the UI thread.
        Task.callInBackground(new AsyncResultCallable<FrameLayout, Bitmap>(fLayoutTheme) {

            @Override
            public Bitmap runBackground(FrameLayout frameLayout) {
                Bitmap bitmap = null;
                try {
                    // OutOfMemoryError is caught together with exceptions, so an image too large
                    // to decode just leaves the background unchanged.
                    bitmap = BitmapFactory.decodeFile(bgPath);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            public void onResultUI(Bitmap result) {
                if (result != null) {
                    fLayoutTheme.setBackground(new BitmapDrawable(context.getResources(), result));
                }
            }
        });
    }

    public static void setTopFontTypeface(Context context, TextView top1, TextView top2, TextView top3) {
        String themeName = CoreService.getInstance().getSettingModule().getAppModule().getThemeName();
        // Runs only when a theme name is set and the theme ships icons/font_time_top.ttf.
        if (TextUtils.isEmpty(themeName)) {
            return;
        }
        File fontFile = new File(FileUtil.getThemesDir(context)
                + File.separator + themeName, "/icons/font_time_top.ttf");
        if (!fontFile.exists()) {
            return;
        }
        // The first view's size is set to 68sp before the font is loaded.
        top1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 68);
        Typeface tf = Typeface.createFromFile(fontFile);
        if (tf != null) {
            top1.setTypeface(tf);
        }
    }
}
