/*
 * Maps app package names to the external-storage directories scanned for that app's files and to
 * an icon resource, and looks an icon up by package name. All values are fixed when the enum is
 * first used, and two constants carry a null path array, so callers of getPaths must handle null.
 */
package com.syvitia.android.iggim.clean.constants;

import android.text.TextUtils;

import com.syvitia.android.iggim.R;
import com.syvitia.im.core.constant.TrashConstants;

/**
 * Each constant maps a package name to the directories scanned for that app's files and to an icon
 * resource. The paths are built from TrashConstants.EXTERNAL_STORAGE_ROOT when the enum is
 * initialised.
 */
public enum AppSpecialClean {

    /**
     * The first constant takes its directories from path constants kept in TrashConstants; the
     * others concatenate the storage root with a relative path here.
     */
    WhatsApp("com.whatsapp", new String[]{
            TrashConstants.WHATSAPP_IMAGES_PATH,
            TrashConstants.WHATSAPP_WALLPAPER_PATH,
            TrashConstants.WHATSAPP_VIDEO_PATH,
            TrashConstants.WHATSAPP_ANIMATED_GIFS_PATH,
            TrashConstants.WHATSAPP_AUDIO_PATH,
            TrashConstants.WHATSAPP_VOICE_NOTES_PATH,
            TrashConstants.WHATSAPP_DOCUMENTS_PATH
    }, R.drawable.F6),

    Facebook("com.facebook.katana", new String[]{TrashConstants.EXTERNAL_STORAGE_ROOT + "/DCIM/Facebook"}, R.drawable.u6),

    Instagram("com.instagram.android", new String[]{
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Pictures/Instagram",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Movies/Instagram",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Music/Instagram",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Android/data/com.instagram.android/files/decors",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Android/data/com.instagram.android/files/music"
    }, R.drawable.w6),

    Messenger("com.facebook.orca", new String[]{
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Pictures/Messenger",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Movies/Messenger",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Music/Messenger"
    }, R.drawable.y6),

    Twitter("com.twitter.android", new String[]{
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Pictures/Twitter",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Movies/Twitter",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Music/Twitter"
    }, R.drawable.C6),

    Wexin("com.tencent.mm", new String[]{TrashConstants.EXTERNAL_STORAGE_ROOT + "/tencent/MicroMsg"}, R.drawable.E6),

    QQ("com.tencent.mobileqq", new String[]{
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/tencent/MobileQQ",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/tencent/QQ_Image",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/tencent/QQ_Favorite",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/tencent/QQfile_colleaction",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/tencent/QQfile_recv"
    }, R.drawable.z6),

    Vkontakte("com.vkontakte.android", new String[]{TrashConstants.EXTERNAL_STORAGE_ROOT + "/VK"}, R.drawable.D6),

    // 暂时没有路径
    Line("jp.naver.line.android", null, R.drawable.x6),

    // 暂时没有路径
    TikTok("com.zhiliaoapp.musically", null, R.drawable.B6),

    Snapchat("com.snapchat.android", new String[]{TrashConstants.EXTERNAL_STORAGE_ROOT + "/Snapchat"}, R.drawable.A6),

    Helo("app.buzz.share", new String[]{
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Pictures/Helo",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Movies/Helo",
            TrashConstants.EXTERNAL_STORAGE_ROOT + "/Music/Helo"
    }, R.drawable.v6);

    /**
     * These fields are public and not final, so any caller can reassign them, and the change is
     * then seen by every user of that constant.
     */
    public String pkgName;
    /**
     * Null for the constants that have no directories yet; otherwise each entry is an absolute
     * path under the storage root.
     */
    public String[] paths;
    public int iconId;

    AppSpecialClean(String pkgName, String[] paths, int iconId) {
        this.pkgName = pkgName;
        this.paths = paths;
        this.iconId = iconId;
    }

    /**
     * Leaves iconId at 0, which getAppIconId treats as "no icon" and replaces with the fallback
     * colour resource; no constant in the list uses this constructor.
     */
    AppSpecialClean(String pkgName, String[] paths) {
        this.pkgName = pkgName;
        this.paths = paths;
    }

    /**
     * Scans every constant rather than stopping at the first hit, so if two constants shared a
     * package name the later one would win. For example, an unknown package "a.b" leaves result at
     * 0 and returns R.color.g0, as does a null or empty argument.
     */
    public static int getAppIconId(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return R.color.g0;
        }
        int result = 0;
        AppSpecialClean[] values = AppSpecialClean.values();
        for (AppSpecialClean c : values) {
            // Calling equals on the argument rather than on the constant's field works because the
            // empty check above has already ruled out null, and a null field then simply does not
            // match.
            if (pkgName.equals(c.pkgName)) {
                result = c.getIconId();
            }
        }
        // Only a positive id counts as a match, so a constant built without an icon still yields
        // the fallback.
        return result > 0 ? result : R.color.g0;
    }

    public int getIconId() {
        return iconId;
    }

    public String[] getPaths() {
        return paths;
    }

    public String getPkgName() {
        return pkgName;
    }
}
