/*
 * Pairs an icon drawable with a display name, with no behavior.
 */
package com.syvitia.android.iggim.ui.setting.adapter;

import android.graphics.drawable.Drawable;

public class Shape {
    public Drawable icon;
    public String name;
}
