package com.android.launcher3;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * An item with an icon; themeIconMap keeps the icon each theme made for it, by theme name.
 */
public abstract class ItemInfoWithIcon extends ItemInfo {

    public Bitmap iconBitmap;
    public HashMap<String, Bitmap> themeIconMap = new HashMap<>();

    protected ItemInfoWithIcon() {
    }

    protected ItemInfoWithIcon(ItemInfoWithIcon info) {
        super(info);
        iconBitmap = info.iconBitmap;
        themeIconMap = new HashMap<>(info.themeIconMap);
    }
}
