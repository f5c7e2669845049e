/*
 * Runs the junk-scan screen and serves as the presenter's view. The presenter's callbacks move the
 * layout through permission, scanning and result states in showProgressPercent and tick each scan
 * row's spinner to a done icon. When results arrive, the expandable group list is built, the size
 * totals are filled in and the header is tinted by the amount of junk found. The recentlyCleaned
 * flag is set in initViews and read by the lifecycle methods, initFromIntent and registerEvents,
 * so onCreate must call initViews before the other two. The EventBus subscribers update sizes, the
 * scan path and the header, and each is unregistered in onDestroy only if it was registered.
 */
package com.syvitia.android.iggim.clean

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.clean.adapter.HFFrameLayout
import com.syvitia.android.iggim.clean.adapter.HFNestedAdapterDivider
import com.syvitia.android.iggim.clean.adapter.HFRecyclerAdapter
import com.syvitia.android.iggim.clean.adapter.TrashCleanExpandAdapter
import com.syvitia.android.iggim.clean.adapter.holder.TrashChildItemViewHolder
import com.syvitia.android.iggim.clean.adapter.holder.TrashGroupItemViewHolder
import com.syvitia.android.iggim.clean.bean.StorageSize
import com.syvitia.android.iggim.clean.bean.TrashGroup
import com.syvitia.android.iggim.clean.dialog.TrashCleanRAMGuideDialog
import com.syvitia.android.iggim.clean.presenter.ITrashPresenter
import com.syvitia.android.iggim.clean.presenter.impl.TrashPresenter
import com.syvitia.android.iggim.clean.utils.AppThreadPoolExecutor
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil
import com.syvitia.android.iggim.clean.utils.CleanUtils
import com.syvitia.android.iggim.clean.utils.StorageUtil
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.AccelerateManager
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.NotificationRemoteUtils
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.util.statusbar.StatusBarUtil
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.eventbus.CheckLoginCommand
import com.syvitia.im.core.eventbus.CloseALLTrashResult
import com.syvitia.im.core.eventbus.ScanningCommand
import com.syvitia.im.core.eventbus.TrashClearRAMCommand
import com.syvitia.im.core.eventbus.TrashSizeCommand
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.clean.bean.TrashChild
import com.syvitia.im.core.module.clean.bean.TrasjChildDetails
import com.syvitia.im.core.module.system.KeyValMng
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ITrashPresenter.IView. bindPresenter builds a TrashPresenter with this activity as
 * its view, and the overridden IView callbacks below are how that presenter drives the screen.
 */
class TrashListActivity : BaseActivity<ITrashPresenter>(), ITrashPresenter.IView {


    /**
     * Kept as a field for two reasons: refreshTrashList hooks its delete-animation end and reads
     * removeDuration, and removeChild marks a removal in progress on it before notifying the
     * adapter.
     */
    private var itemAnimator: TrashDefaultItemAnimator? = null
    /**
     * True when the last clean was less than ten minutes ago, set at the end of initViews. While
     * true, onResume, onPause and onNewIntent return early, registerEvents skips EventBus
     * registration, and initFromIntent shows the short three-second scan view instead of the full
     * list.
     */
    private var recentlyCleaned = false
    private var scanReady: Boolean = false
    /**
     * Set by showSizeInfo. onNewIntent only rebuilds the views and reruns initFromIntent after
     * this is true, so an intent that arrives mid-scan only updates fromType and the group type.
     */
    private var scanFinished = false

    /**
     * animateHeaderOut returns at once while this is null.
     */
    private var headerView: View? = null
    /**
     * Checked by the login subscriber before it animates the header out, and set back to null once
     * that animation ends.
     */
    private var recommendView: AutoCleanRecommendView? = null

    private var timer: Timer? = null

    /**
     * All of these lateinit views are bound in onCreate before initViews runs; reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var trashSizeView: TextView
    lateinit var trashSizeType: TextView
    lateinit var trashDiscoverStr: TextView
    lateinit var tvChooseSize: TextView
    lateinit var lyTrashSize: ViewGroup
    lateinit var mScanPath: TextView
    lateinit var tvPermissionHint: TextView
    lateinit var lyTopHead: ViewGroup
    lateinit var mClean3SecondScanView: Clean3SecondScanView
    lateinit var mItemRam: RelativeLayout
    lateinit var funcButton: TextView
    lateinit var mLayoutFunc: View
    lateinit var mTvFuncLoading: TextView
    lateinit var permissionIcon: ImageView
    lateinit var permissionDesc: TextView
    lateinit var trashRecyclerView: RecyclerView
    lateinit var lyScanItemList: ViewGroup
    lateinit var mScanCacheLoading: ProgressBar
    lateinit var mScanUninstallLoading: ProgressBar
    lateinit var mScanAdLoading: ProgressBar
    lateinit var mScanApkLoading: ProgressBar
    lateinit var mScanRamLoading: ProgressBar
    lateinit var mScanCacheCompleted: ImageView
    lateinit var mScanUninstallCompleted: ImageView
    lateinit var mScanAdCompleted: ImageView
    lateinit var mScanApkCompleted: ImageView
    lateinit var mScanRamCompleted: ImageView
    lateinit var mTvChooseSizeFloat: TextView
    /**
     * Created only in refreshTrashList when results are shown. Before that, sumSize reads an empty
     * list and the removal and refresh calls through ?. do nothing.
     */
    private var expandAdapter: TrashCleanExpandAdapter? = null
    /**
     * Measured height of lyTopHead, recorded in updateLayoutAnimation; it stays 0 until the result
     * list has been built.
     */
    var headHeight = 0
    lateinit var mScanLargeFilesLoading: ProgressBar
    lateinit var mScanLargeFilesCompleted: ImageView

    /**
     * Header height minus the height of the choose-size bar, measured on the first layout after
     * results. For example, a 600 px header and an 80 px bar give 520, so the floating bar appears
     * once the first item's top reaches -520 or any later item is first.
     */
    private var topOffset = 0
    /**
     * Holds the header colour animation last started by updateTopBackground.
     */
    private var colorAnimator: ValueAnimator? = null
    lateinit var mLayoutMain: ViewGroup
    lateinit var mLayoutTopInfo: View
    lateinit var layoutAd: RelativeLayout
    lateinit var unifiedNativeAdView: UnifiedNativeAdView
    /**
     * Disposed and set to null in onPause when the screen is not in recently-cleaned mode.
     */
    private var disposable: Disposable? = null

    /**
     * Header/footer adapter. mLayoutTopInfo is its header, and expandAdapter is nested in it after
     * results arrive.
     */
    private var adapter: HFRecyclerAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Number of dots dotsRunnable shows next; it cycles 1, 2, 3.
     */
    private var dotCount = 1
    /**
     * Handler() binds to the looper of the thread that builds the activity, which is the main
     * thread. dotsRunnable is posted here and removed in finish, in onDestroy and when the result
     * state is shown.
     */
    private val handler = Handler()
    /**
     * Source code read from EXTRA_FROM. It selects which event name is passed to showToast and is
     * handed to the presenter as the group type; FROM_NONE when the extra is missing.
     */
    private var fromType = FROM_NONE
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * EXTRA_FROM carries one of the FROM_* ints. The intentParamFrom key holds a string that
     * handleIntent compares with the two notification values.
     */
    companion object {
        const val EXTRA_FROM = "extra_from"

        const val FROM_SCAN = 0
        const val FROM_TYPE_1 = 1
        const val FROM_JUNK_FILES = 2
        const val FROM_NOTIFICATION = 3
        const val FROM_TYPE_4 = 4
        const val FROM_HOME_BALL = 5
        const val FROM_TYPE_6 = 6

        const val FROM_NONE = -1
        const val IS_FIRST_RISK_SCANNING = "is_first_risk_scaning"
        var intentParamFrom = "intent_param_from"
        var intentParamFromNotification = "intent_param_from_notification"
        var intentParamFromNotificationStatus = "intent_param_from_notification_status"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layoutId is a getter, so this inflates R.layout.A0 before any findViewById below.
        setContentView(layoutId)

        // Ads are requested only for non-subscribers: two native types and one interstitial. The
        // interstitial is released again in onDestroy.
        if (!CoreService.getInstance().subsModule.isSubscribed) {
            AdFactory.showAd(AdFactory.AdType.TYPE_NATIVE_NEGATIVE, this, null)
            AdFactory.showAd(AdFactory.AdType.TYPE_NATIVE, this, null)
            AdFactory.showAd(AdFactory.AdType.TYPE_INTER, this, null)
        }

        titleBarView.setBackClickListener { onBackPressed() }
        titleBarView.setTitleBackBtnImage(R.drawable.ne)
        titleBarView.titleTextView.setTextColor(Color.WHITE)
        titleBarView.setTitleBarBackgroundResource(R.color.S0)
        // The tag stores the colour resource so onResume can reapply it to the status bar.
        // updateTopBackground replaces both the colour and the tag.
        titleBarView.tag = R.color.S0

        trashSizeView = findViewById(R.id.al)
        trashSizeType = findViewById(R.id.cl)
        trashDiscoverStr = findViewById(R.id.Yk)
        tvChooseSize = findViewById(R.id.Vk)
        lyTrashSize = findViewById(R.id.bl)
        mScanPath = findViewById(R.id.us)
        tvPermissionHint = findViewById(R.id.Ye)
        lyTopHead = findViewById(R.id.Kk)
        mClean3SecondScanView = findViewById(R.id.g3)
        mItemRam = findViewById(R.id.Cf)
        funcButton = findViewById(R.id.e6)
        mLayoutFunc = findViewById(R.id.Xa)
        mTvFuncLoading = findViewById(R.id.Wq)
        permissionIcon = findViewById(R.id.Ze)
        permissionDesc = findViewById(R.id.Xe)
        trashRecyclerView = findViewById(R.id.Zk)
        lyScanItemList = findViewById(R.id.Zh)
        mScanCacheLoading = findViewById(R.id.E2)
        mScanUninstallLoading = findViewById(R.id.Mt)
        mScanAdLoading = findViewById(R.id.O0)
        mScanApkLoading = findViewById(R.id.p1)
        mScanRamLoading = findViewById(R.id.Df)
        mScanCacheCompleted = findViewById(R.id.D2)
        mScanUninstallCompleted = findViewById(R.id.Lt)
        mScanAdCompleted = findViewById(R.id.D0)
        mScanApkCompleted = findViewById(R.id.o1)
        mScanRamCompleted = findViewById(R.id.Bf)
        mTvChooseSizeFloat = findViewById(R.id.Wk)
        mScanLargeFilesLoading = findViewById(R.id.Ja)
        mScanLargeFilesCompleted = findViewById(R.id.Ia)
        mLayoutMain = findViewById(R.id.cb)
        mLayoutTopInfo = findViewById(R.id.kb)
        layoutAd = findViewById(R.id.gd)
        unifiedNativeAdView = findViewById(R.id.R0)

        // Must run before initFromIntent and registerEvents because it computes recentlyCleaned,
        // which both read. It also needs the views bound just above, such as trashRecyclerView,
        // mLayoutTopInfo and layoutAd.
        initViews(savedInstanceState)

        initFromIntent()

        registerEvents()
        // One-time flag: it defaults to true on first launch, is stored as false right away so
        // later launches skip this, and the launcher refresh is skipped if getLauncher returns
        // null.
        if (KeyValMng.getBoolean("key_boolean_show_cleaner_red", true)) {
            KeyValMng.putBoolean("key_boolean_show_cleaner_red", false)
            AppTools.getLauncher()?.freshDeskByCleaner()
        }
        AccelerateManager.markCleanChecked()
    }

    /**
     * Registration is conditional: none of the subscribers register in recently-cleaned mode, and
     * the RAM-guide one registers only after results while its guide is pending. Each is therefore
     * checked with isRegistered before unregistering.
     */
    override fun onDestroy() {
        AdFactory.releaseAd(AdFactory.AdType.TYPE_INTER, this)
        super.onDestroy()
        // Stops the self-reposting dot animation so it cannot keep writing to a destroyed view.
        handler.removeCallbacks(dotsRunnable)

        if (EventBus.getDefault().isRegistered(eventTrashSizeCommand)) {
            EventBus.getDefault().unregister(eventTrashSizeCommand)
        }
        if (EventBus.getDefault().isRegistered(eventScanningCommand)) {
            EventBus.getDefault().unregister(eventScanningCommand)
        }
        if (EventBus.getDefault().isRegistered(eventCheckLoginCommand)) {
            EventBus.getDefault().unregister(eventCheckLoginCommand)
        }
        if (EventBus.getDefault().isRegistered(eventTrashClearRamCommand)) {
            EventBus.getDefault().unregister(eventTrashClearRamCommand)
        }
    }

    /**
     * Ignored entirely in recently-cleaned mode. Otherwise handleIntent reads the new intent's
     * extras, and the full view setup is redone only after a scan has finished.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (recentlyCleaned) {
            return
        }

        handleIntent(intent)

        if (scanFinished) {
            initViews(null)

            initFromIntent()
        }
    }

    /**
     * Paired with onResume: unless recently cleaned, leaving the screen clears the select-all
     * state and onResume sets it again.
     */
    override fun onPause() {
        if (!recentlyCleaned) {
            if (null != disposable) {
                disposable!!.dispose()
                disposable = null
            }
            supportPresenter.setSelectAll(false)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val tag = titleBarView.tag
        // The tag is an Int only after onCreate or updateTopBackground has stored a colour
        // resource; a missing or non-positive tag leaves the status bar untouched.
        if (tag is Int) {
            if (tag > 0) {
                StatusBarUtil.setStatusBarColorWithoutAlpha(this, getColor(tag))
            }
        }

        if (recentlyCleaned) {
            return
        }

        supportPresenter.setSelectAll(true)

        CleanUtils.resumeScan()

        refreshOnResume()
    }

    override fun onStop() {
        super.onStop()
        // The bitmap is recycled only in recently-cleaned mode, the only mode in which
        // initFromIntent makes the short scan view visible.
        if (recentlyCleaned && mClean3SecondScanView != null) {
            mClean3SecondScanView.recycleBitmap()
        }

        if (isFinishing) {

        } else {

        }
    }

    /**
     * Every exit path goes through here (back dialogs, showCleanDone), so the dot animation and
     * the presenter are stopped however the screen closes.
     */
    override fun finish() {
        super.finish()
        handler.removeCallbacks(dotsRunnable)
        supportPresenter.stop()
    }

    override fun onBackPressed() {
        // Repeated back presses while finishing are dropped, so no second confirm dialog opens.
        if (isFinishing) return

        onBackConfirm()
    }

    override fun bindPresenter(): ITrashPresenter {
        return TrashPresenter(this)
    }

    val layoutId: Int
        get() = R.layout.A0

    /**
     * Runs the view setup and computes recentlyCleaned last. With a default stored time of 0 the
     * difference is huge and the flag is false. A clean five minutes ago gives 300000 ms, which is
     * below 600000, so it is true.
     */
    fun initViews(savedInstanceState: Bundle?) {
        setTitle(R.string.h)
        initTitleBar()
        checkFirstCleanScan()
        showToast("JunkFiles_ScanningResult_FeedBack_Show")
        setupRecyclerView()
        hideAdLayout()

        initLayoutState()

        // the last cleanup was less than 10 minutes ago
        recentlyCleaned = System.currentTimeMillis() - KeyValMng.getLong("key_long_last_clean_trash_time", 0L) < 10 * 60 * 1000

    }

    private fun initTitleBar() {
    }

    private fun initLayoutState() {
    }

    private fun refreshOnResume() {}

    /**
     * Without the extra, fromType is FROM_NONE. Kotlin == on strings uses equals, so a missing
     * intentParamFrom string matches neither branch and no event name is passed.
     */
    private fun handleIntent(intent: Intent) {
        fromType = intent.getIntExtra(EXTRA_FROM, FROM_NONE)
        supportPresenter.setGroupType(fromType)
        if (intentParamFromNotification
                == intent.getStringExtra(intentParamFrom)) {
            showToast("Notificationbar_Junkfiles_Click")
        } else if (intentParamFromNotificationStatus
                == intent.getStringExtra(intentParamFrom)) {
            showToast("Notificationbar_JunkFilesClick")
        }
    }

    /**
     * The order is presenter intent handling, then the CloseALLTrashResult broadcast, then
     * fromType. Because handleIntent runs after the presenter has already seen the intent,
     * fromType is set before the branch below uses it.
     */
    fun initFromIntent() {
        supportPresenter.handleIntent(intent)

        EventBus.getDefault().post(CloseALLTrashResult())

        handleIntent(intent)

        // Recently-cleaned mode hides the action bar and header, runs the short scan animation and
        // starts the presenter scan directly. The other branch shows the header and calls
        // cancelClean on the presenter instead.
        if (recentlyCleaned) {
            mLayoutFunc.visibility = View.GONE
            lyTopHead.visibility = View.GONE
            mClean3SecondScanView.visibility = View.VISIBLE
            mClean3SecondScanView.scheduleScan()
            AppTools.reportEvent("10000005")
            supportPresenter.startScan()
        } else {
            AppTools.reportEvent("10000004")
            lyTopHead.visibility = View.VISIBLE
            mClean3SecondScanView.visibility = View.GONE
            supportPresenter.cancelClean()

            if (supportPresenter.isRamCleanedFlag()) {
                showToast("Home_Ball_Risk_Scanning_Show")
            }

            // Elapsed time is cut to whole hours by Long division. 24.9 hours gives 24 and does
            // not run; 25 hours gives 25 and runs. A missing key reads 0, so the first visit
            // always starts the similar-data analysis and stores the current time.
            val similarStartTime = KeyValMng.getLong("key_long_similar_data_stasrt_time", 0)
            if ((System.currentTimeMillis() - similarStartTime) / (60 * 60 * 1000) > 24) {
                AppThreadPoolExecutor.startSimilarAnalysis()
                KeyValMng.putLong("key_long_similar_data_stasrt_time", System.currentTimeMillis())
            }
        }
    }

    /**
     * The clean button listener is set in every mode. The early return below only skips the
     * EventBus subscribers, and the RAM-guide subscriber is registered separately in
     * showRamGuideRegister.
     */
    fun registerEvents() {
        mLayoutFunc.setOnClickListener {
            if (supportPresenter.isRamCleanedFlag()) {
                showToast("Home_Ball_Risk_Scanning_Result_CleanUp_Click")
            }
            if (fromType == FROM_HOME_BALL) {
                showToast("Home_Ball_Junk_Scanning_Result_CleanUp_Click")
            }
            NotificationRemoteUtils.cancelNotification(NotificationRemoteUtils.ROM_NOTIFICATION_ID, null)
            supportPresenter.cleanSelected()
        }

        if (recentlyCleaned) {
            return
        }

        if (!EventBus.getDefault().isRegistered(eventTrashSizeCommand)) {
            EventBus.getDefault().register(eventTrashSizeCommand)
        }
        if (!EventBus.getDefault().isRegistered(eventScanningCommand)) {
            EventBus.getDefault().register(eventScanningCommand)
        }
        if (!EventBus.getDefault().isRegistered(eventCheckLoginCommand)) {
            EventBus.getDefault().register(eventCheckLoginCommand)
        }

    }

    private fun checkFirstCleanScan() {
        // The flag is stored false before the delayed post, so only the first scan on this install
        // enters this block.
        if (KeyValMng.getBoolean("key_boolean_is_first_clean_scan", true)) {
            KeyValMng.putBoolean("key_boolean_is_first_clean_scan", false)

            mainHandler.postDelayed({
                if (isFinishing) {
                    return@postDelayed
                }
            }, 500)
        }
    }

    private fun hideAdLayout() {
        layoutAd.visibility = View.GONE
    }

    override fun showToast(event: String) {
    }

    /**
     * Registers the RAM-guide subscriber only while the guide flag is still true.
     * showRamGuideDialog sets it to false after showing once, so later result screens skip
     * registration.
     */
    private fun showRamGuideRegister() {
        if (!KeyValMng.getBoolean("key_boolean_trash_clean_ram_guide_dialog_show", true)) {
            return
        }
        if (!EventBus.getDefault().isRegistered(eventTrashClearRamCommand)) {
            EventBus.getDefault().register(eventTrashClearRamCommand)
        }
    }

    /**
     * mLayoutTopInfo is removed from mLayoutMain before it becomes the adapter header. A View can
     * have only one parent, and adding it while still attached would throw IllegalStateException.
     */
    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        if (trashRecyclerView != null) {
            trashRecyclerView.layoutManager = layoutManager

            val divider = HFNestedAdapterDivider(this, LinearLayoutManager.VERTICAL)
            divider.setDrawable(loadDrawable(R.drawable.t6))
            trashRecyclerView.addItemDecoration(divider)
            adapter = HFRecyclerAdapter()
            if (mLayoutMain != null) {
                mLayoutMain.removeView(mLayoutTopInfo)
            }
            adapter?.addHeaderView(mLayoutTopInfo)
            trashRecyclerView.adapter = adapter
            itemAnimator = TrashDefaultItemAnimator()
            trashRecyclerView.itemAnimator = itemAnimator
        }
    }

    /**
     * Called when the result state is shown. It attaches the floating-bar scroll logic after the
     * first layout, wires the delete-animation refresh, and builds expandAdapter over the
     * presenter's groups with check and confirm listeners before nesting it in the header adapter.
     */
    private fun refreshTrashList() {
        if (trashRecyclerView != null) {
            trashRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (lyTopHead != null && tvChooseSize != null) {
                        topOffset = lyTopHead.height - tvChooseSize.height
                    }
                    trashRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            val manager = layoutManager ?: return
                            val firstView = manager.findViewByPosition(0)
                            // show the floating size bar once the header has scrolled past its size line
                            val floating = manager.findFirstVisibleItemPosition() > 0
                                    || (firstView != null && -firstView.top >= topOffset)
                            mTvChooseSizeFloat.visibility = if (floating) View.VISIBLE else View.GONE
                        }
                    })
                    // The listener removes itself after the first layout, so topOffset is measured
                    // and the scroll listener added only once per call.
                    trashRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
            // After a delete animation ends, the full refresh waits removeDuration more, so it
            // does not cut into the removal animation still running.
            itemAnimator?.setOnDelAnimEndListener(TrashDefaultItemAnimator.OnDelAnimEndLinstner {
                trashRecyclerView.postDelayed({
                    expandAdapter?.notifyDataSetChanged()
                }, itemAnimator!!.removeDuration)
            })
            expandAdapter = TrashCleanExpandAdapter()
            expandAdapter?.apply {
                setDataGroup(supportPresenter.getTrashGroups())
                setGroupCheckListener(TrashGroupItemViewHolder.OnGroupCheckListener { position, checked, group ->
                    supportPresenter.setGroupChecked(position, checked, group, dataGroup)
                })
                setChildCheckListener(object : TrashChildItemViewHolder.OnChildCheckListener {
                    override fun onChildChecked(groupPosition: Int, childPosition: Int, checked: Boolean, group: TrashGroup, child: TrashChild) {
                        supportPresenter.setChildChecked(groupPosition, childPosition, checked, group, child)
                    }

                    // The child is unchecked first so the presenter's selected size drops before
                    // removal. The group total then loses the child's size (for example 500 MB
                    // minus 120 MB gives 380 MB), the row is removed, and the header total is
                    // recomputed from sumSize.
                    override fun onConfirm(groupPosition: Int, childPosition: Int, group: TrashGroup, child: TrashChild, isClearOut: Boolean) {
                        if (child.isSelected) {
                            supportPresenter.setChildChecked(groupPosition, childPosition, false, group, child)
                        }
                        if (isClearOut) {
                            supportPresenter.onChildClicked(child, group)
                        } else {
                            supportPresenter.updateChildDetails(group, child, null)
                        }
                        group.initSizes(group.totalSize - child.size)
                        removeChild(group, child, groupPosition, childPosition)

                        updateTrashSizeText()
                    }
                })
                setChildDetailCheckListener(TrashChildDetailListener(this, this@TrashListActivity))
                // this@TrashListActivity is needed because inside apply the bare adapter would not
                // name the activity's header adapter; the expand adapter is nested after the
                // header view.
                this@TrashListActivity.adapter?.addAdapter(this)
                expandAll()
            }
            updateLayoutAnimation()
        }
    }

    /**
     * setRemoving is set before the child-removal notify so the animator sees the removal. An
     * emptied group is dropped on the next frame, and its adapter position is read before the
     * group leaves dataGroup, because that lookup would fail once it is gone.
     */
    fun removeChild(group: TrashGroup, child: TrashChild, groupPosition: Int, childPosition: Int) {
        itemAnimator?.setRemoving(true)
        group.childList.remove(child)
        expandAdapter?.notifyChildItemRemoved(groupPosition, childPosition)
        trashRecyclerView.post {
            if (group.childList.size == 0) {
                val position = expandAdapter?.getGroupAdapterPosition(groupPosition) ?: return@post
                expandAdapter?.dataGroup?.remove(group)
                expandAdapter?.notifyItemRemoved(position)
            }
        }
    }

    private fun updateLayoutAnimation() {
        //设定列表项数据变动时候，需要应用布局动画效果
        val layoutAnimationController = AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.K)
        if (trashRecyclerView != null) {
            trashRecyclerView.layoutAnimation = layoutAnimationController
            val trashRecyclerViewAdapter = trashRecyclerView.adapter
            trashRecyclerViewAdapter!!.notifyDataSetChanged()
            if (mLayoutTopInfo != null) {
                (mLayoutTopInfo.parent as? HFFrameLayout)?.setCanAnimate(false)
            }
            trashRecyclerView.scheduleLayoutAnimation()
        }
        if (lyTopHead != null) {
            // measuredHeight is read right after the layout animation is scheduled, so it reflects
            // the last completed measure pass.
            headHeight = lyTopHead.measuredHeight
        }
        MLog.logDebug("headHeight = $headHeight")
    }

    /**
     * Converts the sumSize total into a value and unit pair and writes them to the two header size
     * views.
     */
    fun updateTrashSizeText() {
        val temp = StorageUtil.toStorageSize(sumSize)
        trashSizeView.text = CleanUnitUtil.formatStorageSize(temp)
        trashSizeType.text = temp.unit
    }

    /**
     * Sums the most detailed size available. A group without children counts totalSize, a child
     * without details counts its size, and otherwise each detail counts. Example: group A with
     * null children and totalSize 100, plus group B with child c1 of size 40 and child c2 with
     * details 10 and 5, gives 100 + 40 + 15 = 155; c2's own size is not counted.
     */
    val sumSize: Long
        get() {
            var temSize: Long = 0
            val list = expandAdapter?.dataGroup ?: emptyList<TrashGroup>()
            for (trashGroup in list) {
                val children = trashGroup.children
                if (children == null) {
                    temSize += trashGroup.totalSize
                } else {
                    for (trashChild in children) {
                        val trasjChildDetails = trashChild.details
                        if (trasjChildDetails == null) {
                            temSize += trashChild.size
                        } else {
                            for (trasjChildDetail in trasjChildDetails) {
                                temSize += trasjChildDetail.size
                            }
                        }
                    }
                }
            }
            return temSize
        }

    /**
     * The callback fires per permission: every grant re-checks permissions (and starts the scan
     * once both are held), and denials do nothing.
     */
    override fun showEmpty() {
        RxPermissionsHelp.requestPermissions(this, object : RxPermissionListener {
            override fun onPermissionResult(granted: Boolean, permission: String) {
                if (granted) {
                    supportPresenter.cancelClean()
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onCleanStart() {
        scanReady = true
    }

    /**
     * Each of these presenter callbacks (showNoResult, hideLoading, hideProgress, hideScanning,
     * showScanning) swaps one scan row's spinner for its done icon. Which row is fixed by the
     * views each one touches, not by the callback's name.
     */
    override fun showNoResult() {
        mScanApkLoading.visibility = View.GONE
        mScanApkCompleted.visibility = View.VISIBLE
    }

    /**
     * Opens the result screen with size 0 and then finishes, which also stops the presenter and
     * the dot animation.
     */
    override fun showCleanDone() {
        IntentUtil.startTrashResult(this, fromType, 0L)
        finish()
    }

    /**
     * percent is compared with the presenter's state constants, not read as a percentage; any
     * other value changes nothing. In the permission state the button is tappable with every
     * spinner hidden. While scanning it is disabled and animating. The result state stops the
     * dots, builds the list and tints the header by size.
     */
    override fun showProgressPercent(percent: Int) {
        if (percent == TrashPresenter.STATE_PERMISSION) {
            showToast("Garbage_Cleanup_Authorization_Page")
            lyScanItemList.visibility = View.VISIBLE
            permissionDesc.visibility = View.VISIBLE
            permissionIcon.visibility = View.VISIBLE
            lyTrashSize.visibility = View.GONE
            mScanPath.visibility = View.GONE
            updateTopBackground(true)
            funcButton.text = getString(R.string.B)
            tvPermissionHint.visibility = View.VISIBLE
            trashDiscoverStr.visibility = View.GONE
            mScanCacheLoading.visibility = View.GONE
            mScanUninstallLoading.visibility = View.GONE
            mScanAdLoading.visibility = View.GONE
            mScanApkLoading.visibility = View.GONE
            mScanRamLoading.visibility = View.GONE
            mScanLargeFilesLoading.visibility = View.GONE
            mLayoutFunc.isClickable = true
            tvChooseSize.visibility = View.INVISIBLE
        } else if (percent == TrashPresenter.STATE_SCANNING) {
            if (fromType == FROM_SCAN) {
                showToast("Scan_Scanning_Show")
            } else if (fromType == FROM_JUNK_FILES) {
                showToast("JunkFiles_Scanning_Show")
            } else if (fromType == FROM_NOTIFICATION) {
                showToast("Notification_Scanning_Show")
            } else if (fromType == FROM_HOME_BALL) {
                showToast("Home_Ball_Junk_Scanning_Show")
            }

            lyScanItemList.visibility = View.VISIBLE
            permissionDesc.visibility = View.GONE
            permissionIcon.visibility = View.GONE
            lyTrashSize.visibility = View.VISIBLE
            mScanPath.visibility = View.VISIBLE
            tvPermissionHint.visibility = View.GONE
            trashDiscoverStr.visibility = View.GONE
            updateTopBackground(true)
            funcButton.text = getString(R.string.q)
            mTvFuncLoading.visibility = View.VISIBLE
            // The dot animation starts here and keeps rescheduling itself until it is removed when
            // the scan finishes or the activity finishes or is destroyed.
            handler.post(dotsRunnable)
            mLayoutFunc.isClickable = false
            mScanCacheLoading.visibility = View.VISIBLE
            mScanUninstallLoading.visibility = View.VISIBLE
            mScanAdLoading.visibility = View.VISIBLE
            mScanApkLoading.visibility = View.VISIBLE
            mScanRamLoading.visibility = View.VISIBLE
            mScanLargeFilesLoading.visibility = View.VISIBLE
            tvChooseSize.visibility = View.INVISIBLE
        } else if (percent == TrashPresenter.STATE_RESULT) {
            if (fromType == FROM_SCAN) {
                showToast("Scan_ScanResult_Show")
            } else if (fromType == FROM_JUNK_FILES) {
                showToast("JunkFiles_ScanResult_Show")
            } else if (fromType == FROM_NOTIFICATION) {
                showToast("Notification_ScanResult_Show")
            } else if (fromType == FROM_HOME_BALL) {
                showToast("Home_Ball_Junk_Scanning_Result_Show")
            }
            mTvFuncLoading.visibility = View.GONE
            handler.removeCallbacks(dotsRunnable)
            mLayoutFunc.isClickable = true
            lyScanItemList.visibility = View.GONE
            permissionDesc.visibility = View.GONE
            permissionIcon.visibility = View.GONE
            lyTrashSize.visibility = View.VISIBLE
            mScanPath.visibility = View.GONE
            tvPermissionHint.visibility = View.GONE
            trashDiscoverStr.visibility = View.VISIBLE
            tvChooseSize.visibility = View.VISIBLE
            // Registered before refreshTrashList builds the list, and only while the RAM guide has
            // not been shown yet.
            showRamGuideRegister()
            refreshTrashList()
            updateTopBackground(false)
            if (!hasPendingAd()) {
                hasHeaderAd()
            }
        }
    }

    override fun hideLoading() {
        mScanCacheLoading.visibility = View.GONE
        mScanCacheCompleted.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        mScanAdLoading.visibility = View.GONE
        mScanAdCompleted.visibility = View.VISIBLE
    }

    override fun hideScanning() {
        MLog.logDebug("trashlist >>  mFileList.size = " + supportPresenter.getWhiteListPaths().size)
        MLog.logDebug("trashlist >> mSparseArray.size = " + supportPresenter.getPathsByType().size())
        mScanRamLoading.visibility = View.GONE
        mScanRamCompleted.visibility = View.VISIBLE
    }

    override fun showScanning() {
        mScanUninstallLoading.visibility = View.GONE
        mScanUninstallCompleted.visibility = View.VISIBLE
    }

    /**
     * The button background is chosen by an exact match on the "0B" string: "0B" gives j1, and any
     * other text such as "12.5MB" gives i1. The group row refresh is posted with Handler(), which
     * binds to the calling thread's looper, so this must be called on a looper thread.
     */
    override fun showCleanItem(groupPosition: Int, childPosition: Int, size: String) {
        MLog.logDebug("trashlist >>  mFileList.size = " + supportPresenter.getWhiteListPaths().size)
        MLog.logDebug("trashlist >> mSparseArray.size = " + supportPresenter.getPathsByType().size())
        if (size == "0B") {
            mLayoutFunc.background = resources.getDrawable(R.drawable.j1)
        } else {
            mLayoutFunc.background = resources.getDrawable(R.drawable.i1)
        }
        funcButton.text = String.format(Locale.ENGLISH,
                "%s%s%s", " ", getString(R.string.F), size)
        val sizeText = String.format(Locale.ENGLISH,
                "%s%s", getString(R.string.I), " $size")
        this@TrashListActivity.tvChooseSize.text = sizeText
        mTvChooseSizeFloat.text = sizeText
        Handler().post {
            if (expandAdapter != null) {
                expandAdapter!!.refreshPosition(groupPosition)
            }
        }
    }

    /**
     * When the scan found nothing, only the last-scan time is stored and the presenter's
     * finishClean runs; no size text is written. Otherwise the button is marked selected only when
     * the found size is exactly 0.0, and the number and unit are joined with no separator.
     */
    override fun showSizeInfo(totalSize: Long, totalCount: Int, trashSize: StorageSize, chooseSize: StorageSize) {
        if (supportPresenter.isRamCleanedFlag()) {
            showToast("Home_Ball_Risk_Scanning_Result_Show")
        }
        AppTools.reportEvent("10000006")
        scanFinished = true
        if (totalCount == 0) {
            KeyValMng.putLong("key_long_last_scanning_time", System.currentTimeMillis())
            supportPresenter.finishClean()
        } else {
            MLog.logDebug("scanFinish trashSize.value = " + trashSize.size)
            mLayoutFunc.isSelected = trashSize.size == 0.0
            trashSizeView.text = CleanUnitUtil.formatStorageSize(trashSize)
            trashSizeType.text = trashSize.unit
            funcButton.text = String.format(Locale.ENGLISH,
                    "%s%s%s", getString(R.string.F), " ${CleanUnitUtil.formatStorageSize(chooseSize)}", chooseSize.unit)
            val sizeText = String.format(Locale.ENGLISH,
                    "%s%s%s", getString(R.string.I), " ${CleanUnitUtil.formatStorageSize(chooseSize)}", chooseSize.unit)
            tvChooseSize.text = sizeText
            mTvChooseSizeFloat.text = sizeText
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    fun updateTopAppInfo() {
    }

    fun checkAppInstalled() {
    }

    /**
     * Confirms leaving according to the presenter state. While scanning, the single listener
     * restores the execution status and finishes. On results, one listener cleans the selected
     * items and the other reports and finishes. In any other state it finishes without a dialog.
     */
    private fun onBackConfirm() {
        if (supportPresenter.getState() == TrashPresenter.STATE_SCANNING) {
            if (!isFinishing()) {
                DialogUtils.showDialogByResIdThreeButtons(this, R.string.m, R.string.l, R.string.J1,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            // Copies the last stored home-ball execution status, defaulting to 0,
                            // into the current one before leaving.
                            KeyValMng.putInt("key_int_current_home_ball_execution_status",
                                    KeyValMng.getInt("key_int_last_home_ball_execution_status", 0))
                            finish()
                        }, null).show()
            }
        } else if (supportPresenter.getState() == TrashPresenter.STATE_RESULT) {
            if (!isFinishing()) {
                DialogUtils.showDialogByResIdThreeButtons(this, R.string.k, R.string.W, R.string.j,
                        DialogInterface.OnClickListener { dialog, _ ->
                            supportPresenter.cleanSelected()
                            dialog.dismiss()
                        },
                        DialogInterface.OnClickListener { dialog, _ ->
                            AppTools.reportEvent("10000008")
                            dialog.dismiss()
                            KeyValMng.putInt("key_int_current_home_ball_execution_status",
                                    KeyValMng.getInt("key_int_last_home_ball_execution_status", 0))
                            finish()
                        }).show()
            }
        } else {
            finish()
        }
    }

    /**
     * Reposts itself every 400 ms, showing ".", "..", "...", "." and so on. It stops only when
     * removeCallbacks runs, in the result state, in finish or in onDestroy.
     */
    private val dotsRunnable = object : Runnable {
        override fun run() {
            val sb = StringBuilder()
            if (dotCount > 0) {
                for (i in 0 until dotCount) {
                    sb.append(".")
                }
            }
            if (mTvFuncLoading != null) {
                mTvFuncLoading.text = sb.toString()
            }

            dotCount++
            if (dotCount > 3) {
                dotCount = 1
            }
            handler.postDelayed(this, 400)
        }
    }

    /**
     * The scanning state, or a size at or below 1024*1024*1024 = 1073741824, gets the static y4
     * colours. Above that, the header animates from blue to red when the size exceeds 2147483648
     * and to yellow otherwise. The 2L makes that product a Long, since 2147483648 overflows Int.
     */
    private fun updateTopBackground(scanning: Boolean) {
        if (scanning || supportPresenter.getCurrentTrashSize() <= 1024 * 1024 * 1024) {
            if (lyTopHead != null) {
                lyTopHead.setBackgroundResource(R.drawable.n6)
            }
            titleBarView.setTitleBarBackgroundResource(R.color.y4)
            titleBarView.tag = R.color.y4

            StatusBarUtil.setStatusBarColorWithoutAlpha(this, getColor(R.color.y4))

            return
        }

        // If building or starting the animator throws, the catch block applies the same final
        // drawable the end listener would, without animating.
        try {
            val firstColor = Color.rgb(7, 87, 212)
            val red = Color.rgb(236, 50, 75)
            val yellow = Color.rgb(255, 144, 0)
            if (supportPresenter.getCurrentTrashSize() > 1024 * 1024 * 1024 * 2L) {
                if (mTvChooseSizeFloat != null) {
                    mTvChooseSizeFloat.setBackgroundResource(R.color.T7)
                }
                titleBarView.setTitleBarBackgroundResource(R.color.A4)
                titleBarView.tag = R.color.A4

                StatusBarUtil.setStatusBarColorWithoutAlpha(this, getColor(R.color.A4))

                // "backgroundColor" drives the view's setBackgroundColor. The ArgbEvaluator set
                // below blends each colour channel; plain int interpolation of the packed values
                // would pass through unrelated colours.
                colorAnimator = ObjectAnimator.ofInt(lyTopHead, "backgroundColor", firstColor, red)
            } else {
                if (mTvChooseSizeFloat != null) {
                    mTvChooseSizeFloat.setBackgroundResource(R.color.S7)
                }
                titleBarView.setTitleBarBackgroundResource(R.color.C4)
                titleBarView.tag = R.color.C4

                StatusBarUtil.setStatusBarColorWithoutAlpha(this, getColor(R.color.C4))

                colorAnimator = ObjectAnimator.ofInt(lyTopHead, "backgroundColor", firstColor, yellow)
            }
            if (colorAnimator != null) {
                colorAnimator?.duration = 500
                colorAnimator?.setEvaluator(ArgbEvaluator())
                colorAnimator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    // End and cancel both swap the animated colour for a drawable chosen by the
                    // current size, unless the activity is finishing.
                    override fun onAnimationEnd(animation: Animator) {
                        if (isFinishing) return

                        if (lyTopHead != null) {
                            if (supportPresenter.getCurrentTrashSize() >= 1024 * 1024 * 1024 * 2L) {
                                lyTopHead.setBackgroundResource(R.drawable.o6)
                            } else {
                                lyTopHead.setBackgroundResource(R.drawable.p6)
                            }
                        } else {
                            MLog.logInfo("lyTopHead为空")
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        if (isFinishing) return

                        if (lyTopHead != null) {
                            if (supportPresenter.getCurrentTrashSize() >= 1024 * 1024 * 1024 * 2L) {
                                lyTopHead.setBackgroundResource(R.drawable.o6)
                            } else {
                                lyTopHead.setBackgroundResource(R.drawable.p6)
                            }
                        } else {
                            MLog.logInfo("lyTopHead为空")
                        }
                    }

                    override fun onAnimationStart(animation: Animator) {}
                })
                colorAnimator?.start()
            }
        } catch (exception: Exception) {
            if (isFinishing) return

            if (lyTopHead != null) {
                if (supportPresenter.getCurrentTrashSize() >= 1024 * 1024 * 1024 * 2L) {
                    lyTopHead.setBackgroundResource(R.drawable.o6)
                } else {
                    lyTopHead.setBackgroundResource(R.drawable.p6)
                }
            } else {
                MLog.logInfo("lyTopHead为空")
            }
        }
    }

    private val eventTrashSizeCommand = EventTrashSizeCommand()
    /**
     * Acts only when isFlag is set. The cleaned size is recorded in the presenter first, so the
     * header text shows the presenter's reduced current size.
     */
    inner class EventTrashSizeCommand {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(sizeCommand: TrashSizeCommand) {
            if (sizeCommand.isFlag) {
                supportPresenter.setCleanedSize(sizeCommand.size)
                if (trashSizeView != null) {
                    val temp = StorageUtil.toStorageSize(supportPresenter.getCurrentTrashSize())
                    trashSizeView.text = CleanUnitUtil.formatStorageSize(temp)
                    trashSizeType.text = temp.unit
                }
            }
        }
    }

    private val eventScanningCommand = EventScanningCommand()
    /**
     * Shows each scanned path after the R.string.K prefix while the scan runs.
     */
    inner class EventScanningCommand {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(command: ScanningCommand) {
            if (mScanPath != null) {
                mScanPath.text = getString(R.string.K) + command.path
            }
        }
    }

    private val eventCheckLoginCommand = EventCheckLoginCommand()
    /**
     * Removes the recommendation header only when the user is now subscribed and a recommendation
     * view is present.
     */
    inner class EventCheckLoginCommand {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(command: CheckLoginCommand) {
            if (CoreService.getInstance().subsModule.isSubscribed && recommendView != null) {
                animateHeaderOut()
            }
        }
    }

    private val eventTrashClearRamCommand = EventTrashClearRAMCommand()
    inner class EventTrashClearRAMCommand {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(cmd: TrashClearRAMCommand) {
            // Waits 300 ms before showing the dialog.
            trashRecyclerView.postDelayed({ showRamGuideDialog(cmd) }, 300)
        }

        // Shows the guide at most once: for the first group whose type is 5, it is placed 28 dp
        // above the anchor's window y, and then the flag is cleared. Example: an anchor at y = 900
        // px at density 3 gives 900 - 84 = 816.
        private fun showRamGuideDialog(cmd: TrashClearRAMCommand) {
            synchronized(trashRecyclerView) {
                val anchor = cmd.view
                if (isFinishing || anchor == null) {
                    return
                }
                if (KeyValMng.getBoolean("key_boolean_trash_clean_ram_guide_dialog_show", true)) {
                    for (group in supportPresenter.getTrashGroups()) {
                        if (group.type != 5) {
                            continue
                        }
                        val location = IntArray(2)
                        anchor.getLocationInWindow(location)
                        val y = location[1] - DisplayUtil.dpToPx(28f)
                        TrashCleanRAMGuideDialog().setSizeAndTopHeight(group.totalSize, y).showDialog(supportFragmentManager)
                        KeyValMng.putBoolean("key_boolean_trash_clean_ram_guide_dialog_show", false)
                        break
                    }
                }
            }
        }
    }

    /**
     * After 300 ms the header fades to alpha 0 and slides left by its own width over 320 ms; with
     * x = 0 and width 1080 it ends at -1080. On end, the listener is cleared, the header is
     * removed from the adapter and recommendView is reset.
     */
    private fun animateHeaderOut() {
        val view = headerView ?: return
        view.postDelayed({
            val header = headerView!!
            val animator = header.animate()
            val x = header.x
            animator.setDuration(320).alpha(0f)
            animator.translationX(x - header.width)
            animator.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator.setListener(null)
                    header.alpha = 0f
                    adapter?.removeHeaderView(headerView)
                    if (recommendView != null) {
                        recommendView = null
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                }
            }).start()
        }, 300)
    }

    private fun goBackToHome() {
        IntentUtil.startTrashResult(this, FROM_JUNK_FILES, 0L)
        finish()
    }

    private fun loadDrawable(resId: Int): Drawable {
        return resources.getDrawable(resId)
    }

    private fun initHeaderAndLayout() {
    }

    private fun hideHeader() {
    }

    private fun hasHeaderAd(): Boolean {
        if (adapter == null) {
            return false
        }
        return false
    }

    private fun hasPendingAd(): Boolean {
        return false
    }
}
