/*
 * Holds one roll menu entry: text, badge and icon resources, and an extra int carried along
 * unchanged.
 */
package com.syvitia.android.iggim.ui.setting.common;

import android.annotation.SuppressLint;

import androidx.annotation.IdRes;

import com.syvitia.im.core.module.CoreService;

public class RollPopupMenuData {
    public String text = "";
    public int badgeRes;
    public int iconRes;
    public int extra;

    public RollPopupMenuData(String text, int badgeRes, int iconRes, int extra) {
        this.text = text;
        this.badgeRes = badgeRes;
        this.iconRes = iconRes;
        this.extra = extra;
    }

    @SuppressLint("ResourceType")
    public RollPopupMenuData(@IdRes int resId, int badgeRes, int iconRes, int extra) {
        // Text is resolved once through CoreService's context. The lint suppression covers passing
        // an @IdRes value to getString.
        text = CoreService.getInstance().getContext().getString(resId);
        this.badgeRes = badgeRes;
        this.iconRes = iconRes;
        this.extra = extra;
    }
}
