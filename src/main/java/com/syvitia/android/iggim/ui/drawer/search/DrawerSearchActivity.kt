/*
 * Runs an app-search screen. Each edit to the search box goes through updateResults, which
 * switches the helper, result and no-data views and asks the presenter to search. The presenter
 * answers through the View callback built in bindPresenter. That callback drops answers for
 * outdated text and filters hidden apps before filling the grid. A tab strip over a ViewPager of
 * three DrawerResultFragment pages asks the selected page to show a native ad, and SubsStatusEvent
 * posts refresh ad visibility in every page. Tapping a result launches that app with launch
 * options and screen bounds. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.syvitia.android.iggim.ui.drawer.search

import android.annotation.TargetApi
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.launcher3.AppInfo
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Utilities
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.drawer.adapter.AppAdapter
import com.syvitia.android.iggim.ui.drawer.search.presenter.DrawerSearchPresenter
import com.syvitia.android.iggim.ui.drawer.search.presenter.IDrawerSearchPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.ui.RippleTextView
import com.syvitia.app.framework.util.system.SystemActionUtil
import com.syvitia.app.framework.wl.adpater.MyFragmentPagerAdapter
import com.syvitia.app.framework.wl.ui.widget.pagerecyclerview.PagerSlidingTabStrip
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter
import com.syvitia.app.framework.wl.ui.widget.recyclerview.WrapRecyclerView
import com.syvitia.common.DisplayUtil
import com.syvitia.common.UIUtil
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.eventbus.SubsStatusEvent
import com.syvitia.im.core.module.CoreService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/drawer/search")
class DrawerSearchActivity : BaseActivity<IDrawerSearchPresenter>() {

    /**
     * Created in initViews; refreshFragment and the event handler reach its fragments only through
     * safe calls.
     */
    var pagerAdapter: MyFragmentPagerAdapter? = null
    lateinit var searchAdapter: AppAdapter
    /**
     * Latest search-box text, set in updateResults; showSearchResult compares results against it,
     * and the footer click hands it to the market search.
     */
    lateinit var key: String
    /**
     * Both TextViews live in the footer view inflated at the end of initViews, not in the activity
     * layout.
     */
    lateinit var tvMarket: TextView
    lateinit var tvNoData: TextView

    private fun initViews() {
        val vp_app = findViewById<ViewPager>(R.id.su)
        val slide_tab = findViewById<PagerSlidingTabStrip>(R.id.nu)
        val et_search_box = findViewById<EditText>(R.id.J4)
        val rv_search_result = findViewById<WrapRecyclerView>(R.id.Ph)

        findViewById<RippleTextView>(R.id.vp).setOnClickListener {
            addIGGAgent("03000009")
            finish()
        }

        // Pages are added as createInstance(1), (0), (2), and the titles list below follows the
        // same order, so pager position i pairs fragment i with title i.
        pagerAdapter = MyFragmentPagerAdapter(supportFragmentManager)
        pagerAdapter!!.addFragment(DrawerResultFragment.createInstance(1))
        pagerAdapter!!.addFragment(DrawerResultFragment.createInstance(0))
        pagerAdapter!!.addFragment(DrawerResultFragment.createInstance(2))

        pagerAdapter!!.addTitles(listOf(
            getString(R.string.R8),
            getString(R.string.Q8),
            getString(R.string.P8)).toMutableList())
        vp_app.adapter = pagerAdapter

        slide_tab.setTypeface(null as Typeface?, 1)
        slide_tab.setSelectedBold(true)
        slide_tab.setShouldExpand(false)
        slide_tab.setAllCaps(false)
        slide_tab.setTextSize(slide_tab.resources.getDimensionPixelOffset(R.dimen.j5))
        slide_tab.setNoSelectTextSize(slide_tab.resources.getDimensionPixelOffset(R.dimen.j5))
        slide_tab.setIndicatorHeight(DisplayUtil.dpToPx(2F))
        slide_tab.setTextColorResource(R.color.S8)
        slide_tab.setIndicatorColor(ContextCompat.getColor(slide_tab.context, R.color.f3))
        slide_tab.setNeedDrawDivider(false)
        slide_tab.setTabPaddingLeftRight(DisplayUtil.dpToPx(10F))
        slide_tab.setIndicatorWidth(DisplayUtil.dpToPx(16F))

        slide_tab.setIndicatorSticky(true)
        slide_tab.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Selecting a tab or swiping to a page asks that page's DrawerResultFragment to show
            // its native ad.
            override fun onPageSelected(position: Int) {
                refreshFragment(position)
            }
        })
        slide_tab.setViewPager(vp_app)
        // Selecting the pager's current item makes the strip's highlight match the page shown at
        // start.
        slide_tab.selectTab(vp_app.currentItem)
        // mutate() keeps the alpha change on this box's drawable instead of on drawable state
        // shared with other views; 12 out of 255 leaves the background faint.
        val drawable = et_search_box.background.mutate()
        drawable.alpha = 12
        et_search_box.addTextChangedListener(object : TextWatcher {
            // Every edit reruns updateResults, including one that clears the box.
            override fun afterTextChanged(s: Editable?) {
                updateResults(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        searchAdapter = AppAdapter(this)
        // The grid's span count comes from the drawer column setting and is read once, when the
        // views are built.
        rv_search_result.layoutManager = GridLayoutManager(this, CoreService.getInstance().settingModule.appSettings.drawerColumnCount)
        searchAdapter.setOnRecyclerViewListener(object : BaseRecyclerAdapter.OnRecyclerViewListener {
            // Returning true consumes long clicks, so they do nothing else.
            override fun onItemLongClick(view: View?, position: Int): Boolean {
                return true
            }

            override fun onItemClick(view: View?, position: Int) {
                val info = searchAdapter.getItem(position)
                if (info != null) {
                    var intent = info.getIntent()!!
                    // The clip-reveal options are skipped when there is no tapped view or the
                    // intent carries that extra.
                    val useLaunchAnimation = (view != null) &&
                        (!intent.hasExtra("com.android.launcher3.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION"));
                    var opts: Bundle? = null
                    if (useLaunchAnimation) {
                        opts = getActivityLaunchOptions(view!!);
                    }
                    // Starting in a new task lets the launched app run in its own task instead of
                    // on top of this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (view != null) {
                        // The tapped view's screen rectangle is attached to the intent as its
                        // source bounds.
                        intent.setSourceBounds(getViewBounds(view));
                    }
                    addIGGAgent("03000007")
                    FirebaseEvent.logEvent("successful_searches_drawer")
                    AppTools.startApp(this@DrawerSearchActivity, info, intent, opts);
                }
            }
        })
        rv_search_result.adapter = searchAdapter
        // The parent is passed only for layout parameters; attachToRoot is false because
        // addFooterView adds the footer.
        val footView = LayoutInflater.from(this).inflate(R.layout.g5, rv_search_result, false)
        tvMarket = footView.findViewById(R.id.Br)
        tvNoData = footView.findViewById(R.id.Nr)
        // The text is set here, but it stays hidden until showSearchResult receives an empty or
        // null list.
        tvNoData.setText(R.string.U8)
        footView.findViewById<View>(R.id.Lg).setOnClickListener {
            addIGGAgent("03000008")
            SystemActionUtil.searchInMarket(this@DrawerSearchActivity, key)
        }
        rv_search_result.addFooterView(footView)
    }

    fun refreshFragment(position: Int) {
        val list = pagerAdapter?.getFragments()
        // Positions past the end of the fragment list are ignored.
        if (list != null && position < list.size) {
            val fragment = list[position]
            if (fragment is DrawerResultFragment) {
                fragment.showNativeAd()
            }
        }

    }

    /**
     * From Marshmallow on, the reveal starts at the icon rather than the whole view. Example: a
     * 120-pixel-wide view with an 80-pixel icon gives startX (120-80)/2 = 20, startY equal to the
     * top padding, and an 80-wide reveal. Lollipop MR1 uses the custom enter/exit animations, and
     * older systems get null.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun getActivityLaunchOptions(v: View): Bundle? {
        if (Utilities.ATLEAST_MARSHMALLOW) {
            var targetW = v.measuredWidth;
            var targetH = v.measuredHeight;
            var startX = 0;
            var startY = 0;
            if (v is BubbleTextView) {
                val icon = v.icon
                if (icon != null) {
                    // Find the target width and height
                    val iconRect = icon.bounds;
                    startX += (targetW - iconRect.width()) / 2;
                    startY += v.paddingTop;
                    targetW = icon.bounds.width()
                    targetH = icon.bounds.height()
                }
            }
            return ActivityOptions.makeClipRevealAnimation(
                v,
                startX,
                startY,
                targetW,
                targetH
            ).toBundle();
        } else if (Utilities.ATLEAST_LOLLIPOP_MR1) {
            return ActivityOptions.makeCustomAnimation(
                this,
                R.anim.Z,
                R.anim.S
            ).toBundle();
        } else {
            return null;
        }
    }

    /**
     * Example: a view at screen position (100, 300) that is 120×140 gives Rect(100, 300, 220,
     * 440).
     */
    fun getViewBounds(v: View): Rect? {
        val pos = IntArray(2)
        v.getLocationOnScreen(pos)
        return Rect(pos[0], pos[1], pos[0] + v.width, pos[1] + v.height)
    }

    override fun bindPresenter(): IDrawerSearchPresenter {
        return DrawerSearchPresenter(object : IDrawerSearchPresenter.View {
            override fun showApps(list: List<AppInfo>?) {

            }

            // Results arrive tagged with their query; they are dropped if the activity has
            // finished or the box text has changed since.
            override fun showSearchResult(key: String, list: List<AppInfo>?) {
                if (!isFinished() && key == this@DrawerSearchActivity.key) {
                    // A null or empty list clears the grid and shows the no-data footer text.
                    if (list == null || list.isEmpty()) {
                        searchAdapter.replaceItems(null)
                        tvNoData.visibility = View.VISIBLE
                    } else {
                        // With hidden apps not shown, each result's package name is checked
                        // against the app database and only visible apps are kept.
                        if (CoreService.getInstance().settingModule.appSettings.isShowHidedApps()) {
                            searchAdapter.replaceItems(list)
                        } else {
                            val visibleList = ArrayList<AppInfo>()
                            list.forEach {
                                if (!CoreService.getInstance().getAppDbModule()
                                        .isAppHidden(it.componentName.packageName)
                                ) {
                                    visibleList.add(it)
                                }
                            }
                            searchAdapter.replaceItems(visibleList)
                        }
                    }

                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c0)
        initViews()
        // The box gets focus and the keyboard opens, so the user can type right away.
        findViewById<EditText>(R.id.J4).requestFocus()
        UIUtil.showSoftInput(this)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps the unregister call only for an activity that is
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread; the event's contents are ignored, and every
     * DrawerResultFragment page refreshes its ad visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(status: SubsStatusEvent?) {
        val list = pagerAdapter?.getFragments()
        if (list != null) {
            for (fragment in list) {
                if (fragment is DrawerResultFragment) {
                    fragment.updateAdVisibility()
                }
            }
        }
    }

    /**
     * The presenter is asked to search on every change, even for empty text, after the visible
     * views have been switched.
     */
    private fun updateResults(inputText: String) {
        val rv_search_result = findViewById<WrapRecyclerView>(R.id.Ph)
        val llSearchHelper = findViewById<LinearLayout>(R.id.Hc)
        key = inputText
        // Empty text hides the results and the no-data text and shows the search helper layout.
        if (TextUtils.isEmpty(key)) {
            tvNoData.visibility = View.GONE
            rv_search_result.visibility = View.GONE
            llSearchHelper.visibility = View.VISIBLE

        } else {
            llSearchHelper.visibility = View.GONE
            tvNoData.visibility = View.GONE
            rv_search_result.visibility = View.VISIBLE
            // The footer's market label is filled in with the current key, so it matches what the
            // market search will use.
            tvMarket.text = getString(R.string.V8, key);
        }
        getSupportPresenter().searchApps(key)
    }

    fun refreshResults() {

    }
}
