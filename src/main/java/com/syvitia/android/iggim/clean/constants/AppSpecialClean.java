package com.syvitia.android.iggim.clean.constants;

import android.text.TextUtils;

import com.syvitia.android.iggim.R;
import com.syvitia.im.core.constant.TrashConstants;

/**
 * Each constant maps a package name to the directories scanned for that app's files and to an icon
 * resource. The paths are built from TrashConstants.EXTERNAL_STORAGE_PATH when the enum is
 * initialised.
 */
public enum AppSpecialClean {

    WhatsApp("com.whatsapp", new String[]{
            TrashConstants.WHATSAPP_IMAGES_PATH,
            TrashConstants.WHATSAPP_WALLPAPER_PATH,
            TrashConstants.WHATSAPP_VIDEO_PATH,
            TrashConstants.WHATSAPP_ANIMATED_GIFS_PATH,
            TrashConstants.WHATSAPP_AUDIO_PATH,
            TrashConstants.WHATSAPP_VOICE_NOTES_PATH,
            TrashConstants.WHATSAPP_DOCUMENTS_PATH
    }, R.drawable.F6),

    Facebook("com.facebook.katana", new String[]{TrashConstants.EXTERNAL_STORAGE_PATH + "/DCIM/Facebook"}, R.drawable.u6),

    Instagram("com.instagram.android", new String[]{
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Pictures/Instagram",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Movies/Instagram",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Music/Instagram",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Android/data/com.instagram.android/files/decors",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Android/data/com.instagram.android/files/music"
    }, R.drawable.w6),

    Messenger("com.facebook.orca", new String[]{
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Pictures/Messenger",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Movies/Messenger",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Music/Messenger"
    }, R.drawable.y6),

    Twitter("com.twitter.android", new String[]{
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Pictures/Twitter",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Movies/Twitter",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Music/Twitter"
    }, R.drawable.C6),

    Wexin("com.tencent.mm", new String[]{TrashConstants.EXTERNAL_STORAGE_PATH + "/tencent/MicroMsg"}, R.drawable.E6),

    QQ("com.tencent.mobileqq", new String[]{
            TrashConstants.EXTERNAL_STORAGE_PATH + "/tencent/MobileQQ",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/tencent/QQ_Image",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/tencent/QQ_Favorite",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/tencent/QQfile_colleaction",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/tencent/QQfile_recv"
    }, R.drawable.z6),

    Vkontakte("com.vkontakte.android", new String[]{TrashConstants.EXTERNAL_STORAGE_PATH + "/VK"}, R.drawable.D6),

    // 暂时没有路径
    Line("jp.naver.line.android", null, R.drawable.x6),

    // 暂时没有路径
    TikTok("com.zhiliaoapp.musically", null, R.drawable.B6),

    Snapchat("com.snapchat.android", new String[]{TrashConstants.EXTERNAL_STORAGE_PATH + "/Snapchat"}, R.drawable.A6),

    Helo("app.buzz.share", new String[]{
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Pictures/Helo",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Movies/Helo",
            TrashConstants.EXTERNAL_STORAGE_PATH + "/Music/Helo"
    }, R.drawable.v6);

    public String pkgName;
    /**
     * Null for Line and TikTok, so callers of getPaths must handle null.
     */
    public String[] paths;
    public int iconId;

    AppSpecialClean(String pkgName, String[] paths, int iconId) {
        this.pkgName = pkgName;
        this.paths = paths;
        this.iconId = iconId;
    }

    /**
     * Leaves iconId at 0, which getAppIconId treats as "no icon". No constant here uses this
     * constructor.
     */
    AppSpecialClean(String pkgName, String[] paths) {
        this.pkgName = pkgName;
        this.paths = paths;
    }

    /**
     * Falls back to R.color.g0 for a null or empty name, an unknown package, or an iconId of 0.
     * The loop does not break, so if two constants shared a package name, the last one would win.
     */
    public static int getAppIconId(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return R.color.g0;
        }
        int result = 0;
        AppSpecialClean[] values = AppSpecialClean.values();
        for (AppSpecialClean c : values) {
            if (pkgName.equals(c.pkgName)) {
                result = c.getIconId();
            }
        }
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
