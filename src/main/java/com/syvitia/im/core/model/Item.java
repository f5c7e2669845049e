/*
 * Represents one desktop entry built through the static factories, which set _itemType to 0 for
 * apps, 1 for shortcuts, 3 for actions and 4 for widgets. Position and span fields default to a
 * 1x1 cell at 0,0. An entry with child _items supplies its preview from its first few children.
 */
package com.syvitia.im.core.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.syvitia.app.common.global.Definitions;

import java.util.List;

public class Item {
    public Definitions.ItemPosition _location;
    public int _page;

    public long _deskId;
    public String _packageName;
    public String _className;
    public String _label = "";
    public Drawable _icon;
    public int _widgetValue;
    public int _actionValue;
    public int _x = 0;
    public int _y = 0;
    public int _spanX = 1;
    public int _spanY = 1;

    public int _itemType; //AppItem, ShortcutItem
    public boolean _isSystemApp;
    public int _desktopType;


    public List<Item> _items;
    public long groupId;
    public Drawable _GroupAppIcon;

    /**
     * This key has the same shape as App.getIconKey, so an App and an Item with the same package
     * and class produce equal keys.
     */
    public String getAppIconKey(){
        return _packageName + getClassName();
    }

    public String getClassName(){
        return !TextUtils.isEmpty(_className) ?  _className : "";
    }

    /**
     * The suffix keeps the group icon key apart from the plain app key for the same package and
     * class.
     */
    public String getGroupAppIconKey(){
        return _packageName + getClassName() + "_group_app";
    }

    public static Item newAppItem(App item) {
        Item ji = new Item();
        // Identity, label and icon are copied from the App; the Drawable reference is shared with
        // it, not duplicated.
        ji._packageName = item._packageName;
        ji._className = item._className;
        ji._isSystemApp = item.isSystemApp;
        ji._itemType = 0;
        ji._label = item._label;
        ji._icon = item._icon;
        return ji;
    }

    public static Item newShortcutItem(Intent intent, Drawable icon, String label) {
        Item item = new Item();
        // An intent without a component yields empty package and class strings rather than null.
        item._packageName = ((intent.getComponent() != null) ? intent.getComponent().getPackageName() : "");
        item._className = ((intent.getComponent() != null) ? intent.getComponent().getClassName() : "");
        item._itemType = 1;
        item._label = label;
        item._icon = icon;
        item._spanX = 1;
        item._spanY = 1;
        return item;
    }

    public static Item newActionItem(int actionValue, int desktopType){
        Item item = new Item();
        // Action items carry only the action value and desktop type, so package and class stay
        // null.
        item._itemType = 3;
        item._desktopType = desktopType;
        item._spanX = 1;
        item._spanY = 1;
        item._x = 0;
        item._actionValue = actionValue;
        return item;
    }

    public static Item newWidgetItem(ComponentName cn, int appWidgetId) {
        Item item = new Item();
        item._itemType = 4;
        item._packageName = cn.getPackageName();
        item._className =  cn.getClassName();
        // The label is joined as package#class; for example, package "p" and class "W" give "p#W".
        item._label =  cn.getPackageName() + "#" + cn.getClassName();
        item._widgetValue = appWidgetId;
        item._spanX = 1;
        item._spanY = 1;
        return item;
    }


    public List<Item> getGroupDrawableItems() {
        // At most four children are shown: six children yield the first four and two yield both,
        // while an empty or null list returns null.
        int count = Math.min(4, getItemCount());   // 文件夹显示的个数
        if (count > 0) {
            // subList returns a view backed by _items, so later changes to _items show through it.
            return _items.subList(0, count);
        }
        return null;
    }

    public int getItemCount() {
        return _items != null ? _items.size() : 0;
    }


}
