/*
 * Lets the user customize launcher icons with three controls: a preview row of the default dial,
 * contacts, browser and messaging apps, a horizontal list of five shapes and an icon pack picker
 * dialog. The chosen shape position is stored through the presenter as the icon size and is
 * applied to the preview at once. Choosing a different pack stores and applies it through
 * CustomIconUtils and saves its label. After two seconds the activity closes itself together with
 * the desktop layout and main settings screens. While iconChanged is set, message 1 on the handler
 * reloads the previews every two seconds until the activity is paused or finished.
 */
package com.syvitia.android.iggim.ui.setting

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.apps.nexuslauncher.CustomIconUtils
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.setting.adapter.LauncherIconAdapter
import com.syvitia.android.iggim.ui.setting.adapter.LauncherIconPackageAdapter
import com.syvitia.android.iggim.ui.setting.adapter.LauncherIconShapeAdapter
import com.syvitia.android.iggim.ui.setting.adapter.Shape
import com.syvitia.android.iggim.ui.setting.adapter.ShapeSpaceItemDecoration
import com.syvitia.android.iggim.ui.setting.common.IconPackDialog
import com.syvitia.android.iggim.ui.setting.presenter.ILauncherIconSettingPresenter
import com.syvitia.android.iggim.ui.setting.presenter.impl.LauncherIconSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.DefaultAppPackage
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.util.MyActivityManager
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog

@Route(path = "/setting/launchericon_setting")
class LauncherIconSettingActivity :
    BaseActivity<ILauncherIconSettingPresenter>(), ILauncherIconSettingPresenter.View {
    /**
     * Created once in setupIconList and reused by refreshIcons and by the shape click handler.
     */
    private var iconAdapter: LauncherIconAdapter? = null

    private var iconLayoutManager: LinearLayoutManager? = null

    private var shapeAdapter: LauncherIconShapeAdapter? = null

    private var shapeLayoutManager: LinearLayoutManager? = null

    private var iconPackDialog: IconPackDialog? = null

    /**
     * Set only in finishAfterIconChange; when it is true, onResume starts the two-second preview
     * refresh loop.
     */
    private var iconChanged = false

    /**
     * Message 1 reloads the previews and posts itself again after 2000 ms. A message that arrives
     * while the activity is paused is dropped without being reposted, which ends the loop until
     * onResume starts it again.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (!isFinished && !isPause)
                when (msg.what) {
                    1 -> {
                        refreshIcons()
                        sendEmptyMessageDelayed(1, 2000)
                    }
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p0)
        titleBarView.setBackClickFinish(this)
        setTitle(R.string.nb)
        setupContent()
    }

    override fun onDestroy() {
        try {
            // Removing message 1 stops the refresh loop, and dismissing the dialog keeps it from
            // staying attached to a destroyed activity. The try block keeps a failure here from
            // skipping super.onDestroy.
            handler.removeMessages(1)
            iconPackDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        if (iconChanged) {
            handler.sendEmptyMessageDelayed(1, 2000)
        }
        // Runs on every resume so the label follows any pack change made elsewhere.
        updateIconStyleTitle()
    }

    /**
     * Rebuilds the preview list from scratch and redraws the whole adapter, because the icons of
     * the same apps may have changed under the new pack.
     */
    private fun refreshIcons() {
        MLog.logDebugWithTag("LauncherIconSettingActivity", "freshIcon")
        val apps = collectIconApps()
        iconAdapter?.iconApps = apps
        val items = ArrayList<String>()
        var i = 1
        apps.forEach {
            items.add("${i++}")
        }
        iconAdapter?.notifyDataSetChanged()
    }

    /**
     * Plain holder used for both preview apps and pack choices. Preview apps fill id, title and
     * icon, while pack choices fill packageName, title and icon and keep id at 0.
     */
    class IconApp {
        var id: Long = 0

        var packageName: String? = null
        var title: String? = null
        var icon: Bitmap? = null
    }

    private fun updateIconStyleTitle() {
        val customPkg = CustomIconUtils.getIconPack(this)
        // An empty stored pack means the default icons, so the default label is shown; otherwise
        // the label saved by applyIconPack is shown.
        if (TextUtils.isEmpty(customPkg)) {
            findViewById<TextView>(R.id.tr)?.setText(getString(R.string.Ab))
        } else {
            findViewById<TextView>(R.id.tr)?.text = supportPresenter.getLauncherLabel()
        }
    }

    fun onClickLauncherIconStyle(view: View) {
        val iconPackMaps = CustomIconUtils.getIconPacks(this)
        val packages = ArrayList<IconApp>()

        // The first choice is the default with an empty package name, so picking it passes "" to
        // applyIconPack, which clears the pack and logs no event.
        val default = IconApp()
        default.title = getString(R.string.Ab)
        default.packageName = ""
        packages.add(default)
        if (iconPackMaps != null) {
            iconPackMaps.entries.forEach {
                val pkg = IconApp()
                pkg.packageName = it.key
                pkg.title = it.value.title.toString()
                pkg.icon = it.value.iconBitmap
                packages.add(pkg)
            }
        }
        // The dialog is created on first use and reused afterwards; applyIconPack and
        // finishAfterIconChange release its adapter.
        if (null == iconPackDialog) {
            iconPackDialog = IconPackDialog(this)
        }
        iconPackDialog?.showIconPacks(packages, object : LauncherIconPackageAdapter.OnIconPackageListener {
            override fun onPackageSelected(title: String, packageName: String) {
                applyIconPack(title, packageName)
            }
        })
    }

    /**
     * Looks up the default dial, contacts, browser and messaging apps in that order. Any app that
     * AppTools.findApp cannot find is skipped, so the list holds between zero and four entries.
     */
    fun collectIconApps(): List<IconApp> {
        val icons = ArrayList<IconApp>()

        val dial = DefaultAppPackage.getDialPackage(this)
        val appDial = AppTools.findApp(dial)
        appDial?.let {
            val app = IconApp()
            app.icon = appDial.iconBitmap
            app.title = appDial.title.toString()
            app.id = appDial.id.toLong()
            icons.add(app)
        }

        val contact = DefaultAppPackage.getContactsPackage(this)
        AppTools.findApp(contact)?.let {
            val app = IconApp()
            app.icon = it.iconBitmap
            app.title = it.title.toString()
            app.id = it.id.toLong()
            icons.add(app)
        }

        val browser = DefaultAppPackage.getBrowserPackage(this)
        AppTools.findApp(browser)?.let {
            val app = IconApp()
            app.icon = it.iconBitmap
            app.title = it.title.toString()
            app.id = it.id.toLong()
            icons.add(app)
        }

        val message = DefaultAppPackage.getMessagingPackage(this)
        AppTools.findApp(message)?.let {
            val app = IconApp()
            app.icon = it.iconBitmap
            app.title = it.title.toString()
            app.id = it.id.toLong()
            icons.add(app)
        }

        return icons
    }

    fun setupIconList() {
        if (iconLayoutManager == null) {
            iconLayoutManager = LinearLayoutManager(this)
        }
        iconLayoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        // The layout manager and adapter are created only once, so a repeated call reuses them.
        // The stored icon size preset is applied before the items are supplied.
        if (iconAdapter == null) {
            iconAdapter = LauncherIconAdapter(this)
        }

        val apps = collectIconApps()
        iconAdapter?.iconApps = apps

        iconAdapter?.applyPreset(supportPresenter.getLauncherIconSize())

        // Numbers the found apps from one, so three apps give "1", "2" and "3".
        val items = ArrayList<String>()
        var i = 1
        apps.forEach {
            items.add("${i++}")
        }

        findViewById<RecyclerView>(R.id.Gh).layoutManager = iconLayoutManager
        findViewById<RecyclerView>(R.id.Gh).adapter = iconAdapter
        iconAdapter!!.replaceItems(items)
    }

    /**
     * The five shapes are added in a fixed order, and the position index 0 to 4 is what gets
     * stored as the icon size. Reordering them would change what existing saved values mean.
     */
    fun setupShapeList() {
        val square = Shape()
        square.name = getString(R.string.z3)
        square.icon = resources.getDrawable(R.drawable.j5)
        val rounded = Shape()
        rounded.name = getString(R.string.B3)
        rounded.icon = resources.getDrawable(R.drawable.k5)
        val roundedRect = Shape()
        roundedRect.name = getString(R.string.C3)
        roundedRect.icon = resources.getDrawable(R.drawable.l5)
        val circle = Shape()
        circle.name = getString(R.string.y3)
        circle.icon = resources.getDrawable(R.drawable.i5)
        val teardrop = Shape()
        teardrop.name = getString(R.string.D3)
        teardrop.icon = resources.getDrawable(R.drawable.m5)

        shapeLayoutManager = LinearLayoutManager(this)
        shapeLayoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        shapeAdapter = LauncherIconShapeAdapter(this)
        val margin = resources.getDimensionPixelSize(R.dimen.I6)
        MLog.logDebug("margin=$margin")
        // Only a log line. With a screen 1080 px wide and the dimension at 30 px, it prints (1080
        // - 60 - 120) / 5 = 180.
        MLog.logDebug("iconSize=${(DisplayUtil.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.I6) * 2 - margin * 4) / 5}")
        val shapes = ArrayList<Shape>()
        shapes.add(square)
        shapes.add(rounded)
        shapes.add(roundedRect)
        shapes.add(circle)
        shapes.add(teardrop)
        findViewById<RecyclerView>(R.id.Qh).layoutManager = shapeLayoutManager
        findViewById<RecyclerView>(R.id.Qh).adapter = shapeAdapter
        // The spacing uses the same dimension as the margin. Each call adds another decoration,
        // and this method is called once from setupContent.
        findViewById<RecyclerView>(R.id.Qh).addItemDecoration(
            ShapeSpaceItemDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.I6
                )
            )
        )

        // Restores the stored position as the selected shape. A click saves the new position,
        // applies it to the preview adapter and redraws every preview.
        val cur = supportPresenter.getLauncherIconSize()
        shapeAdapter!!.selectPosition(cur)
        shapeAdapter?.onItemClickListener = object : LauncherIconShapeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                supportPresenter.setLauncherIconSize(position)
                iconAdapter?.applyPreset(position)
                iconAdapter?.notifyDataSetChanged()
            }
        }
        shapeAdapter!!.replaceItems(shapes)
    }

    fun setupContent() {
        // The icon list is set up first so that iconAdapter already exists when the shape click
        // handler uses it.
        setupIconList()
        findViewById<Switch>(R.id.Qj).isChecked = true
        setupShapeList()
    }

    fun applyIconPack(title: String, newValue: String) {
        val curPkg = CustomIconUtils.getIconPack(this)
        // Picking the pack that is already active only releases the dialog adapter; nothing is
        // applied and the activity stays open.
        if (curPkg == newValue) {
            iconPackDialog?.releaseAdapter()
            return
        }
        // Only a real pack is logged, with its title as the sub_behavior_id, so choosing the
        // default records no event.
        if (!newValue.isNullOrEmpty()) {
            val jo = JsonObject()
            jo.addProperty("sub_behavior_id", title)
            addIGGAgent("04030006", jo)
        }
        CustomIconUtils.setIconPack(this, newValue)
        CustomIconUtils.applyIconPack(this)
        findViewById<TextView>(R.id.tr)?.setText(title)
        supportPresenter.setLauncherLabel(title)

        // This is a posted runnable and not message 1, so onDestroy's removeMessages does not
        // cancel it; finishAfterIconChange checks isFinished for that case.
        handler.postDelayed({
            finishAfterIconChange()
        }, 2000)
    }

    fun finishAfterIconChange() {
        if (isFinished)
            return

        iconPackDialog?.dismiss()
        ToastUtil.showResource(R.string.mg)

        // 释放资源
        iconPackDialog?.releaseAdapter()
        iconChanged = true

        // Also closes the desktop layout and main settings screens, so the user goes back past the
        // whole settings stack.
        MyActivityManager.getInstance().finishActivity(DesktopLayoutSettingActivity::class.java)
        MyActivityManager.getInstance().finishActivity(SettingActivity::class.java)
        finish()
    }

    override fun bindPresenter(): ILauncherIconSettingPresenter {
        return LauncherIconSettingPresenter(this)
    }
}
