package com.syvitia.android.iggim.ui.desktop.negative

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import cn.feng.skin.manager.loader.SkinManager

import com.syvitia.android.ad.AdUtils
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.clean.IntentUtil
import com.syvitia.android.iggim.receiver.BatteryReceiver
import com.syvitia.android.iggim.ui.CustomizeView
import com.syvitia.android.iggim.ui.desktop.negative.card.CardContentView
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.AccelerateManager
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.PermissionsHelper
import com.syvitia.android.iggim.ui.subscription.view.SubscribeVipView
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.bundle.chat.ui.widget.floatwindow.FloatWindowCircleManager
import com.syvitia.app.common.global.AppSwitch
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.MathUtils
import com.syvitia.app.framework.util.WidgetUtil
import com.syvitia.common.DisplayUtil
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.eventbus.ClearMemoryEvent
import com.syvitia.im.core.eventbus.NegativeCardSettingEvent
import com.syvitia.im.core.eventbus.SubsStatusEvent
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundDrawable

/**
 * Scrolling panel with memory, temperature, battery and clean tiles, a list of cards and a native
 * ad slot. It implements the battery callback so that each battery broadcast updates the
 * temperature and battery tiles.
 */
class NegativeView : NestedScrollView, BatteryReceiver.BatteryReceiverCallBack {
    private val vipView: SubscribeVipView
    private val memoryAllLayout: LinearLayout
    private val memoryText: TextView
    private val memoryLayout: View
    private val memoryProgressBar: CustomizeView
    private val temperatureText: TextView
    private val temperatureLayout: View
    private val temperatureProgressBar: CustomizeView
    private val batteryLayout: View
    private val batteryText: TextView
    private val batteryProgressBar: CustomizeView
    private val cleanLayout: View
    private val cleanText: TextView
    private val cleanLabelText: TextView
    private val cleanProgressBar: CustomizeView
    private val adLayout: RelativeLayout
    private val recommendRecyclerView: RecyclerView

    private val cardContentLayout: LinearLayout
    val cardContentViewList: ArrayList<CardContentView>
    var ad: ViewGroup? = null
    var ad1: ViewGroup? = null

    private val handler = Handler()
    private val editCardText: TextView

    private var memoryProgress = 0
    var toSetting = false

    private var batteryReceiver: BatteryReceiver

    /**
     * The three constructors run the same setup line for line. A change to one must be made in all
     * three, or the view behaves differently depending on how it was created.
     */
    constructor(context: Context) : super(context) {
        overScrollMode = View.OVER_SCROLL_NEVER
        LayoutInflater.from(context).inflate(R.layout.view_negative, this)
        // The top padding keeps the content below the status bar. The bottom padding on ll_content
        // keeps the last items clear of the navigation bar.
        setPadding(0, DisplayUtil.getStatusBarHeight(), 0, 0)
        findViewById<LinearLayout>(R.id.ll_content).setPadding(0, 0, 0, WidgetUtil.getNavigationBarHeight(context))
        vipView = findViewById(R.id.vip_view)
        vipView?.setFrom(SubscribeVipView.From.Negative)
        memoryAllLayout = findViewById(R.id.ll_memory_all)
        memoryText = findViewById(R.id.tv_memory)
        memoryLayout = findViewById(R.id.ll_memory)
        memoryProgressBar = findViewById(R.id.pb_memory)
        temperatureText = findViewById(com.cylerix.android.skylauncher.R.id.tv_temperature)
        temperatureLayout = findViewById(R.id.ll_temperature)
        temperatureProgressBar = findViewById(R.id.pb_temperature)
        batteryLayout = findViewById(com.cylerix.android.skylauncher.R.id.ll_battery)
        batteryText = findViewById(com.cylerix.android.skylauncher.R.id.tv_battery)
        batteryProgressBar = findViewById(R.id.pb_battery)
        cleanLayout = findViewById(R.id.ll_clean)
        cleanText = findViewById(R.id.tv_clean)
        cleanLabelText = findViewById(R.id.tv_clean_label)
        cleanProgressBar = findViewById(R.id.pb_clean)
        adLayout = findViewById(R.id.ad_rl)
        recommendRecyclerView = findViewById(R.id.rv_recommend)
        cardContentLayout = findViewById(R.id.ll_card_content)
        editCardText = findViewById(R.id.tv_edit_card)
        val itemResPadding: Float = context.getResources().getDimension(R.dimen.negative_item_padding)
        val itemMargin: Float = context.getResources().getDimension(R.dimen.negative_item_margin)
        // Four tiles share one row, with two outer paddings and three gaps between them. For
        // example, a width of 1080 with padding 30 and margin 20 gives (1080 - 60 - 60) / 4 = 240.
        // Using that width as the height makes the memory tile square. The layout params are
        // changed before the first layout pass, so no relayout request is needed.
        val itemWidth = ((DisplayUtil.getScreenWidth() - itemResPadding * 2 - itemMargin * 3) / 4f).toInt()
        memoryAllLayout.layoutParams.height = itemWidth
        if (AppSwitch.subscriptionEnabled) {
            val status = CoreService.getInstance().subsModule.subsStatus
            vipView.showStatus(status)
            // showStatus has already run, so a status of 1 goes on to onSubsStatus, which hides
            // the view again.
            if (status == 1) {
                onSubsStatus(SubsStatusEvent(1))
            }
        } else {
            vipView.setVisibility(View.GONE)
        }
        findViewById<ImageView>(R.id.iv_entry_icon).setColorFilter(SkinManager.getInstance().getColor(R.color.negative_icon_tint))
        findViewById<RelativeLayout>(R.id.rl_entry).setOnClickListener { v -> RouterManage.openEntry(getContext(), "01") }
        memoryLayout.setOnClickListener { v ->
            AppTools.logEvent("02010001");
            FirebaseEvent.logEvent("click_clear_memory");
            AppTools.getLauncher()?.startClearMemory(0)
        }
        temperatureLayout.setOnClickListener { v ->
            AppTools.logEvent("02010004");
            val bundle = Bundle();
            bundle.putString("source", "cpu_temperature_boot");
            FirebaseEvent.logEvent("keepclean_installation_guide", bundle);
            openTemperature();
        }
        batteryLayout.setOnClickListener { v ->
            AppTools.logEvent("02010005");
            val bundle = Bundle();
            bundle.putString("source", "battery_optimized_boot");
            FirebaseEvent.logEvent("keepclean_installation_guide", bundle);
            openBatterySettings()
        }
        cleanLayout.setOnClickListener { v ->
            AppTools.logEvent("10000001");
            if (AppTools.getLauncher() != null) {
                IntentUtil.startTrashList(getContext(), 3)
            }
        }
        editCardText.setOnClickListener { v ->
            AppTools.logEvent("02010017")
            RouterManage.openCardSetting(context)
        }
        // 判断权限情况
        if (PermissionsHelper.hasPermissions(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            // The label reads "Scanning..." only when both storage permissions are granted.
            // Otherwise it stays blank until updateCleanSize writes to it.
            cleanLabelText.setText("${context.getString(R.string.scanning)}...")
        } else {
            cleanLabelText.setText("")
        }

        batteryReceiver = BatteryReceiver()
        batteryReceiver.setCallBack(this)
        // EventBus only delivers to @Subscribe methods on the object that was registered. These
        // small holder objects carry the lambdas, and onAttachedToWindow registers them. They must
        // be assigned in every constructor before the view can be attached.
        acceptNegativeCardSettingEvent = AcceptNegativeCardSettingEvent {
            setCardInfo(true)
        }
        acceptClearMemoryEvent = AcceptClearMemoryEvent {
            updateMemoryProgress(readMemoryProgress())
        }

        // 缓存清理结果
        val size = KeyValMng.getLong("key_long_scan_result_size", 0)
        if (size > 0) {
            updateCleanSize(size, FileUtil.getTotalExternalStorage())
        }

        // setCardInfo reads this list. Nothing that runs earlier in the constructor may reach
        // setCardInfo. The event lambdas above only run after construction has finished.
        cardContentViewList = ArrayList()

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        overScrollMode = View.OVER_SCROLL_NEVER
        LayoutInflater.from(context).inflate(R.layout.view_negative, this)
        setPadding(0, DisplayUtil.getStatusBarHeight(), 0, 0)
        findViewById<LinearLayout>(R.id.ll_content).setPadding(0, 0, 0, WidgetUtil.getNavigationBarHeight(context))
        vipView = findViewById(R.id.vip_view)
        vipView?.setFrom(SubscribeVipView.From.Negative)
        memoryAllLayout = findViewById(R.id.ll_memory_all)
        memoryText = findViewById(R.id.tv_memory)
        memoryLayout = findViewById(R.id.ll_memory)
        memoryProgressBar = findViewById(R.id.pb_memory)
        temperatureText = findViewById(com.cylerix.android.skylauncher.R.id.tv_temperature)
        temperatureLayout = findViewById(R.id.ll_temperature)
        temperatureProgressBar = findViewById(R.id.pb_temperature)
        batteryLayout = findViewById(com.cylerix.android.skylauncher.R.id.ll_battery)
        batteryText = findViewById(com.cylerix.android.skylauncher.R.id.tv_battery)
        batteryProgressBar = findViewById(R.id.pb_battery)
        cleanLayout = findViewById(R.id.ll_clean)
        cleanText = findViewById(R.id.tv_clean)
        cleanLabelText = findViewById(R.id.tv_clean_label)
        cleanProgressBar = findViewById(R.id.pb_clean)
        adLayout = findViewById(R.id.ad_rl)
        recommendRecyclerView = findViewById(R.id.rv_recommend)
        cardContentLayout = findViewById(R.id.ll_card_content)
        editCardText = findViewById(R.id.tv_edit_card)
        val itemResPadding: Float = context.getResources().getDimension(R.dimen.negative_item_padding)
        val itemMargin: Float = context.getResources().getDimension(R.dimen.negative_item_margin)
        val itemWidth = ((DisplayUtil.getScreenWidth() - itemResPadding * 2 - itemMargin * 3) / 4f).toInt()
        memoryAllLayout.layoutParams.height = itemWidth
        if (AppSwitch.subscriptionEnabled) {
            val status = CoreService.getInstance().subsModule.subsStatus
            vipView.showStatus(status)
            if (status == 1) {
                onSubsStatus(SubsStatusEvent(1))
            }
        } else {
            vipView.setVisibility(View.GONE)
        }
        findViewById<ImageView>(R.id.iv_entry_icon).setColorFilter(SkinManager.getInstance().getColor(R.color.negative_icon_tint))
        findViewById<RelativeLayout>(R.id.rl_entry).setOnClickListener { v -> RouterManage.openEntry(getContext(), "01") }
        memoryLayout.setOnClickListener { v ->
            AppTools.logEvent("02010001");
            FirebaseEvent.logEvent("click_clear_memory");
            AppTools.getLauncher()?.startClearMemory(0)
        }
        temperatureLayout.setOnClickListener { v ->
            AppTools.logEvent("02010004");
            val bundle = Bundle();
            bundle.putString("source", "cpu_temperature_boot");
            FirebaseEvent.logEvent("keepclean_installation_guide", bundle);
            openTemperature();
        }
        batteryLayout.setOnClickListener { v ->
            AppTools.logEvent("02010005");
            val bundle = Bundle();
            bundle.putString("source", "battery_optimized_boot");
            FirebaseEvent.logEvent("keepclean_installation_guide", bundle);
            openBatterySettings()
        }
        cleanLayout.setOnClickListener { v ->
            AppTools.logEvent("10000001");
            if (AppTools.getLauncher() != null) {
                IntentUtil.startTrashList(getContext(), 3)
            }
        }
        editCardText.setOnClickListener { v ->
            AppTools.logEvent("02010017")
            RouterManage.openCardSetting(context)
        }
        // 判断权限情况
        if (PermissionsHelper.hasPermissions(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            cleanLabelText.setText("${context.getString(R.string.scanning)}...")
        } else {
            cleanLabelText.setText("")
        }

        batteryReceiver = BatteryReceiver()
        batteryReceiver.setCallBack(this)
        acceptNegativeCardSettingEvent = AcceptNegativeCardSettingEvent {
            setCardInfo(true)
        }
        acceptClearMemoryEvent = AcceptClearMemoryEvent {
            updateMemoryProgress(readMemoryProgress())
        }

        // 缓存清理结果
        val size = KeyValMng.getLong("key_long_scan_result_size", 0)
        if (size > 0) {
            updateCleanSize(size, FileUtil.getTotalExternalStorage())
        }

        cardContentViewList = ArrayList()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        overScrollMode = View.OVER_SCROLL_NEVER
        LayoutInflater.from(context).inflate(R.layout.view_negative, this)
        setPadding(0, DisplayUtil.getStatusBarHeight(), 0, 0)
        findViewById<LinearLayout>(R.id.ll_content).setPadding(0, 0, 0, WidgetUtil.getNavigationBarHeight(context))
        vipView = findViewById(R.id.vip_view)
        vipView?.setFrom(SubscribeVipView.From.Negative)
        memoryAllLayout = findViewById(R.id.ll_memory_all)
        memoryText = findViewById(R.id.tv_memory)
        memoryLayout = findViewById(R.id.ll_memory)
        memoryProgressBar = findViewById(R.id.pb_memory)
        temperatureText = findViewById(com.cylerix.android.skylauncher.R.id.tv_temperature)
        temperatureLayout = findViewById(R.id.ll_temperature)
        temperatureProgressBar = findViewById(R.id.pb_temperature)
        batteryLayout = findViewById(com.cylerix.android.skylauncher.R.id.ll_battery)
        batteryText = findViewById(com.cylerix.android.skylauncher.R.id.tv_battery)
        batteryProgressBar = findViewById(R.id.pb_battery)
        cleanLayout = findViewById(R.id.ll_clean)
        cleanText = findViewById(R.id.tv_clean)
        cleanLabelText = findViewById(R.id.tv_clean_label)
        cleanProgressBar = findViewById(R.id.pb_clean)
        adLayout = findViewById(R.id.ad_rl)
        recommendRecyclerView = findViewById(R.id.rv_recommend)
        cardContentLayout = findViewById(R.id.ll_card_content)
        editCardText = findViewById(R.id.tv_edit_card)
        val itemResPadding: Float = context.getResources().getDimension(R.dimen.negative_item_padding)
        val itemMargin: Float = context.getResources().getDimension(R.dimen.negative_item_margin)
        val itemWidth = ((DisplayUtil.getScreenWidth() - itemResPadding * 2 - itemMargin * 3) / 4f).toInt()
        memoryAllLayout.layoutParams.height = itemWidth
        if (AppSwitch.subscriptionEnabled) {
            val status = CoreService.getInstance().subsModule.subsStatus
            vipView.showStatus(status)
            if (status == 1) {
                onSubsStatus(SubsStatusEvent(1))
            }
        } else {
            vipView.setVisibility(View.GONE)
        }
        findViewById<ImageView>(R.id.iv_entry_icon).setColorFilter(SkinManager.getInstance().getColor(R.color.negative_icon_tint))
        findViewById<RelativeLayout>(R.id.rl_entry).setOnClickListener { v -> RouterManage.openEntry(getContext(), "01") }
        memoryLayout.setOnClickListener { v ->
            AppTools.logEvent("02010001");
            FirebaseEvent.logEvent("click_clear_memory");
            AppTools.getLauncher()?.startClearMemory(0)
        }
        temperatureLayout.setOnClickListener { v ->
            AppTools.logEvent("02010004");
            val bundle = Bundle();
            bundle.putString("source", "cpu_temperature_boot");
            FirebaseEvent.logEvent("keepclean_installation_guide", bundle);
            openTemperature();
        }
        batteryLayout.setOnClickListener { v ->
            AppTools.logEvent("02010005");
            val bundle = Bundle();
            bundle.putString("source", "battery_optimized_boot");
            FirebaseEvent.logEvent("keepclean_installation_guide", bundle);
            openBatterySettings()
        }
        cleanLayout.setOnClickListener { v ->
            AppTools.logEvent("10000001");
            if (AppTools.getLauncher() != null) {
                IntentUtil.startTrashList(getContext(), 3)
            }
        }
        editCardText.setOnClickListener { v ->
            AppTools.logEvent("02010017")
            RouterManage.openCardSetting(context)
        }
        // 判断权限情况
        if (PermissionsHelper.hasPermissions(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            cleanLabelText.setText("${context.getString(R.string.scanning)}...")
        } else {
            cleanLabelText.setText("")
        }

        batteryReceiver = BatteryReceiver()
        batteryReceiver.setCallBack(this)
        acceptNegativeCardSettingEvent = AcceptNegativeCardSettingEvent {
            setCardInfo(true)
        }
        acceptClearMemoryEvent = AcceptClearMemoryEvent {
            updateMemoryProgress(readMemoryProgress())
        }

        // 缓存清理结果
        val size = KeyValMng.getLong("key_long_scan_result_size", 0)
        if (size > 0) {
            updateCleanSize(size, FileUtil.getTotalExternalStorage())
        }

        cardContentViewList = ArrayList()
    }

    private fun getAd1ViewGroup(): ViewGroup {
        val parent = RelativeLayout(context)
        val pad = DisplayUtil.dpToPx(10f)
        val padTop = DisplayUtil.dpToPx(13f)
        parent.setPadding(pad, padTop, pad, 0)
        return parent
    }

    private fun readMemoryProgress(): Int {
        return MemoryUtil.refreshMemoryPercent(context)
    }

    /**
     * The value is written as a bare number. The tile gets the warning background only above 90; a
     * value of exactly 90 keeps the normal background.
     */
    private fun updateMemoryProgress(value: Int) {
        memoryText.text = "$value"
        memoryProgressBar.setProgress(value)
        memoryProgress = value
        if (value > 90) {
            memoryLayout.backgroundDrawable = SkinManager.getInstance().getDrawable(R.drawable.bg_negative_item_warning)
        } else {
            memoryLayout.backgroundDrawable = SkinManager.getInstance().getDrawable(R.drawable.bg_negative_item_memory)
        }
    }

    /**
     * The cards are rebuilt only when none exist yet or when isChangeView forces it. Otherwise the
     * existing card views are only refreshed.
     */
    private fun setCardInfo(isChangeView: Boolean) {
        if (cardContentViewList.isEmpty() || isChangeView) {
            cardContentLayout.removeAllViews()
            cardContentViewList.clear()
            val ids = NegativeUtil.getEnabledCards();
            for (cardId in ids) {
                val add = NegativeUtil.getAdd()
                // The loop stops at the first id equal to NegativeUtil.getAdd(), so ids after that
                // marker get no view. A null id never stops the loop and is passed on to
                // createCardView.
                if (cardId == null || cardId != add) {
                    val contentView = NegativeUtil.createCardView(context, cardId)
                    cardContentLayout.addView(
                        contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    cardContentViewList.add(contentView)
                } else {
                    break
                }
            }
        }
        for (view in cardContentViewList) {
            view.refreshContent()
        }
    }

    private fun requestStoragePermission() {
        // The `!!` throws if there is no launcher. Request code 10086 is what the launcher
        // receives back when the settings screen returns.
        PermissionsHelper.openUsageAccessSettings(AppTools.getLauncher()!!, 10086);
        // The flag records that the user was sent to system settings. It stays true until other
        // code resets it.
        toSetting = true
        Handler(Looper.getMainLooper()).postDelayed(Runnable { },
            500);
    }

    fun openTemperature() {
        // The only difference between the branches is that the cooler is opened with false when
        // shouldCheckCpu() is false.
        if (AccelerateManager.shouldCheckCpu()) {
            RouterManage.openCpuCooler(context)
        } else {
            RouterManage.openCpuCooler(context, false)
        }
    }

    fun openBatterySettings() {
        // The same pattern as openTemperature, driven by shouldCheckBattery().
        if (AccelerateManager.shouldCheckBattery()) {
            RouterManage.openBatterySaver(context)
        } else {
            RouterManage.openBatterySaver(context, false)
        }
    }

    /**
     * Reads memory on the calling thread, refreshes the cards without rebuilding them, and shows
     * the floating circle.
     */
    fun refreshAll() {
        updateMemoryProgress(readMemoryProgress())
        setCardInfo(false)
        FloatWindowCircleManager.showCircle()
    }


    fun loadAd() {
        // No ad is shown when ads are switched off or the user is VIP, and the slot is hidden.
        if (AppSwitch.adEnabled && !CoreService.getInstance().subsModule.isVip) {
            // If no ad is loaded yet, the method returns without touching adLayout, so the slot
            // keeps whatever visibility it had.
            if (!AdUtils.getInstance().isLoadedAd(AdFactory.Constants.negativeNativeUnitId))
                return
            // The slot is made visible before the ad is shown. A load failure or a timeout hides
            // it again.
            adLayout.visibility = VISIBLE
            AdFactory.showAdWithCallback(AdFactory.AdType.TYPE_NATIVE_NEGATIVE, context, adLayout,
                object : AdFactory.Callback {
                    override fun showRewardAd() {
                    }

                    override fun loadAdFail(errorCode: Int) {
                        adLayout.visibility = GONE
                    }

                    override fun onShowAd() {
                        adLayout.visibility = VISIBLE
                    }

                    override fun closeRewarded(isFinish: Boolean) {
                    }

                    override fun onClickedAd() {
                    }

                    override fun timeOutFail() {
                        adLayout.visibility = GONE
                    }
                })
        } else {
            adLayout.visibility = GONE
        }
    }

    /**
     * Wrapper that lets a plain lambda receive NegativeCardSettingEvent on the main thread.
     */
    class AcceptNegativeCardSettingEvent(callback: () -> Unit) {
        val callback: () -> Unit = callback

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(event: NegativeCardSettingEvent) {
            callback()
        }
    }

    private val acceptNegativeCardSettingEvent: AcceptNegativeCardSettingEvent


    /**
     * Wrapper that lets a plain lambda receive ClearMemoryEvent on the main thread.
     */
    class AcceptClearMemoryEvent(callback: () -> Unit) {
        val callback: () -> Unit = callback

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(event: ClearMemoryEvent) {
            callback()
        }
    }

    private val acceptClearMemoryEvent: AcceptClearMemoryEvent

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state straight away. The tiles fill in as soon as the view is attached.
        val intentFilter: IntentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        context.registerReceiver(batteryReceiver, intentFilter)
        // EventBus throws if the same subscriber is registered twice. The check keeps repeated
        // attaches from failing.
        if (!EventBus.getDefault().isRegistered(acceptNegativeCardSettingEvent)) {
            EventBus.getDefault().register(acceptNegativeCardSettingEvent)
        }
        if (!EventBus.getDefault().isRegistered(acceptClearMemoryEvent)) {
            EventBus.getDefault().register(acceptClearMemoryEvent)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // unregisterReceiver throws if the receiver is not registered. This relies on every detach
        // following an attach that registered it.
        context.unregisterReceiver(batteryReceiver)
        if (EventBus.getDefault().isRegistered(acceptNegativeCardSettingEvent)) {
            EventBus.getDefault().unregister(acceptNegativeCardSettingEvent)
        }
        if (EventBus.getDefault().isRegistered(acceptClearMemoryEvent)) {
            EventBus.getDefault().unregister(acceptClearMemoryEvent)
        }
    }


    fun onRefresh() {

    }

    /**
     * Status 1 always hides the VIP view. Any other status shows it, but only while subscriptions
     * are enabled.
     */
    fun onSubsStatus(event: SubsStatusEvent) {
        if (AppSwitch.subscriptionEnabled && event.status != 1) {
            vipView.setVisibility(View.VISIBLE)
            vipView.showStatus(event.status)
        } else {
            vipView.setVisibility(View.GONE)
        }
    }

    /**
     * size and total are in bytes and converted with 1024^3 per GB. For example, size 1610612736
     * and total 68719476736 show "1.50". The progress is 1.5 / 64 * 100 = 2.34, truncated to 2.
     */
    fun updateCleanSize(size: Long, total: Long) {
        val GB: Double = 1024 * 1024.0 * 1024.0
        var sizegGb: Double = size / GB

        var totalgGb: Double = total / GB
        cleanLabelText.visibility = View.VISIBLE
        cleanText.visibility = View.VISIBLE
        // This overwrites the scanning label set in the constructor.
        cleanLabelText.text = "G"
        cleanText.text = MathUtils.formatFixedDigits(sizegGb, 2).toString()
        // A total of 0 makes the ratio infinite for any positive size. toInt() turns that into
        // Int.MAX_VALUE, and a NaN ratio becomes 0.
        cleanProgressBar.setProgress((sizegGb / totalgGb * 100).toInt())
        // The warning background starts only above 3.0 GB; exactly 3.0 keeps the normal
        // background.
        if (sizegGb > 3.0) {
            cleanLayout.backgroundDrawable = SkinManager.getInstance().getDrawable(R.drawable.bg_negative_item_warning)
        } else {
            cleanLayout.setBackgroundResource(R.drawable.bg_negative_item_clean)
        }
    }

    override fun onBatteryChanged(temperature: Int, level: Int) {
        temperatureText.text = "$temperature"
        // The text shows the raw values, but the progress bars are capped at 100.
        temperatureProgressBar.setProgress(if (temperature > 100) 100 else temperature)
        batteryText.text = "$level"
        batteryProgressBar.setProgress(if (level > 100) 100 else level)
        // The temperature tile warns above 40. The battery tile below warns when the level is
        // under 20.
        if (temperature > 40) {
            temperatureLayout.backgroundDrawable = SkinManager.getInstance().getDrawable(R.drawable.bg_negative_item_warning)
        } else {
            temperatureLayout.backgroundDrawable = SkinManager.getInstance().getDrawable(R.drawable.bg_negative_item_temperature)
        }
        if (level < 20) {
            batteryLayout.backgroundDrawable = SkinManager.getInstance().getDrawable(R.drawable.bg_negative_item_warning)
        } else {
            batteryLayout.backgroundDrawable = SkinManager.getInstance().getDrawable(R.drawable.bg_negative_item_battery)
        }
    }
}
