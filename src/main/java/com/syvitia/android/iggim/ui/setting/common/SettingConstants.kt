/*
 * Supplies fixed setting choices: a palette of colour strings and a default list of App entries
 * built from drawable and string resources. Both methods keep no state and build a fresh list on
 * every call, so callers may change what they get without affecting later results.
 */
package com.syvitia.android.iggim.ui.setting.common

import android.content.Context
import com.syvitia.android.iggim.R
import com.syvitia.im.core.model.App

/**
 * Has no state; callers use the companion's methods without an instance.
 */
class SettingConstants {

    companion object {
        /**
         * Returns 20 colours as "#RRGGBB" strings in a fixed order, in a new ArrayList each call,
         * so a caller's changes stay local.
         */
        fun getColors() : List<String> {
            val color: MutableList<String> = ArrayList()
            color.add("#FF3B2A")
            color.add("#FF6363")
            color.add("#FFA7BC")
            color.add("#E456FF")
            color.add("#C022DC")
            color.add("#FFA721")
            color.add("#FFD063")
            color.add("#FFE395")
            color.add("#DF6969")
            color.add("#8C4848")
            color.add("#2D56FF")
            color.add("#849CFF")
            color.add("#77F0FF")
            color.add("#50B9FF")
            color.add("#1F87AF")
            color.add("#18B75B")
            color.add("#8BC24A")
            color.add("#C5F88A")
            color.add("#FFFFFF")
            color.add("#000000")
            return color
        }

        /**
         * Builds 16 App entries, each with an icon from context.getDrawable and a label from
         * context.getString, so the context must resolve these resources; the returned list is
         * mutable for the caller.
         */
        fun getDefaultApps(context: Context): MutableList<App> {
            val apps: MutableList<App> = ArrayList()
            // The one variable is reused, but each entry gets its own new App() first; setting
            // fields without that would change the entry already added.
            var app = App()
            app._icon = context.getDrawable(R.drawable.ge)
            app._label = context.getString(R.string.rb)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.be)
            app._label = context.getString(R.string.eb)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.ee)
            app._label = context.getString(R.string.kb)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.Yd)
            app._label = context.getString(R.string.db)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.Xd)
            app._label = context.getString(R.string.ab)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.ad)
            app._label = context.getString(R.string.xb)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.he)
            app._label = context.getString(R.string.Bb)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.Z9)
            app._label = context.getString(R.string.Gb)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.ce)
            app._label = context.getString(R.string.ib)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.Wd)
            app._label = context.getString(R.string.Za)
            apps.add(app)
            // Entries eleven to sixteen use the same icon and label resources as the first six, so
            // those six pairs appear twice in the result.
            app = App()
            app._icon = context.getDrawable(R.drawable.ge)
            app._label = context.getString(R.string.rb)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.be)
            app._label = context.getString(R.string.eb)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.ee)
            app._label = context.getString(R.string.kb)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.Yd)
            app._label = context.getString(R.string.db)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.Xd)
            app._label = context.getString(R.string.ab)
            apps.add(app)
            app = App()
            app._icon = context.getDrawable(R.drawable.ad)
            app._label = context.getString(R.string.xb)
            apps.add(app)
            return apps
        }

    }
}
