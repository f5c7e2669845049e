/*
 * Lets the user pick a weather city, either by typing a query that is handed to the presenter's
 * searchCities or from a list that the presenter's loadCities fills once location permissions are
 * granted and location is on. The screen has two independent groups of views. The search area
 * (loading, llNoData, bg, Rf) is switched by showSearchLoading, showSearchResultList,
 * showHintFrame and showNoData. The location area (yb, zb, L3) is switched by showDefaultState,
 * showPermissionPrompt and showCityListView. The presenter reports back through showSearchResults
 * and showCityList. A tap on an item in either list runs onItemClick, which stores the choice,
 * updates the history, posts an event and closes the screen.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.adapter.WeatherCitySelectorDefAdapter
import com.syvitia.android.iggim.ui.desktop.negative.adapter.WeatherCitySelectorResultAdapter
import com.syvitia.android.iggim.ui.desktop.negative.presenter.ICitySelectorPresenter
import com.syvitia.android.iggim.ui.desktop.negative.presenter.impl.CitySelectorPresenter
import com.syvitia.android.iggim.utils.LocationUtil
import com.syvitia.app.common.ui.RippleTextView
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.common.MLog
import com.syvitia.im.core.eventbus.WeatherCitySelectorEvent
import com.syvitia.im.core.model.WeatherAddressInfo
import com.syvitia.im.core.module.CoreService

import org.greenrobot.eventbus.EventBus

/**
 * Opened through this ARouter path. The presenter comes from bindPresenter and is reached later
 * through getSupportPresenter.
 */
@Route(path = "/desk/weather_city_selector")
class WeatherCitySelectorActivity : BaseActivity<ICitySelectorPresenter>(),
    ICitySelectorPresenter.View {
    /**
     * Both adapters are created in initView and share onItemClick; they stay null until then,
     * hence the safe calls.
     */
    private var resultAdapter: WeatherCitySelectorResultAdapter? = null
    private var defAdapter: WeatherCitySelectorDefAdapter? = null
    /**
     * These lazy lookups find their view on first use, so they must not run before setContentView
     * in onCreate.
     */
    private val llNoData: View by lazy {
        findViewById<View>(R.id.sc)
    }

    private val tvNoData: TextView? by lazy {
        findViewById<TextView>(R.id.Nr)
    }

    private val loading: View by lazy {
        findViewById<View>(com.cylerix.android.skylauncher.R.id.pro_loading)
    }

    /**
     * Saves the picked city first, then rebuilds the history with the picked city at the front and
     * other cities deduplicated by city_id. For example, a history of A,B,C,D,E,F and a pick of C
     * gives others A,B,D,E,F (5 > 4), which is stored as C,A,B,D,E. A new city G with a history of
     * A,B gives G,A,B. The event is posted only after both settings are written, so receivers read
     * the new values.
     */
    val onItemClick: (WeatherAddressInfo) -> Unit = {
        addIGGAgent("02010013")
        // 保存选中的城市
        CoreService.getInstance().settingModule.appSettings.setWeatherAddressInfo(it)

        // 保存最近城市列表: 选中的城市在最前, 其余最多保留4个
        val cities = CoreService.getInstance().settingModule.appSettings.weatherHistoryAddressInfo
        val list = arrayListOf<WeatherAddressInfo>()
        list.add(it)
        val others = cities.filter { c -> c.city_id != it.city_id }
        when {
            // Keeps the first four others; because this handler always stores the newest city
            // first, these are the most recent ones.
            others.size > 4 -> list.addAll(others.subList(0, 4))
            // When others is empty, only the picked city is stored.
            others.isNotEmpty() -> list.addAll(others)
        }
        CoreService.getInstance().settingModule.appSettings.setWeatherHistoryAddressInfo(list)

        EventBus.getDefault().post(WeatherCitySelectorEvent())
        finish()
    }

    /**
     * Each search-area helper sets all four views, so exactly one of loading, llNoData, bg and Rf
     * is visible afterwards; here it is loading.
     */
    private fun showSearchLoading() {
        loading.visibility = View.VISIBLE
        llNoData.visibility = View.GONE
        findViewById<FrameLayout>(R.id.bg)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.Rf)?.visibility = View.GONE
    }

    private fun showSearchResultList() {
        loading.visibility = View.GONE
        llNoData.visibility = View.GONE
        findViewById<FrameLayout>(R.id.bg)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.Rf)?.visibility = View.VISIBLE
    }

    private fun initView() {
        val mBackView = findViewById<RippleTextView>(R.id.Ao)
        mBackView?.setOnClickListener {
            finish()
        }
        
        tvNoData?.setText(R.string.Wp)
        tvNoData?.setTextColor(resources.getColor(R.color.z3))
        // Requests both location permissions. The listener is called once per permission, and
        // result counts the grants, so work goes on only when both are granted and result reaches
        // 2. A denial leaves the screen unchanged. result is local to the click, so every tap
        // starts counting from zero.
        findViewById<LinearLayout>(R.id.yb)?.setOnClickListener {
            addIGGAgent("02010011")
            var result = 0
            val activity = this@WeatherCitySelectorActivity
            RxPermissionsHelp.requestPermissions(activity, object : RxPermissionListener {
                override fun onPermissionResult(granted: Boolean, permission: String) {
                    if (granted) {
                        result++
                        if (result == 2) {
                            // 2个权限都授予
                            if (LocationUtil.isLocationEnabled(activity)) {
                                // Same path as onCreate when everything is already allowed: the
                                // location area switches to zb while the presenter loads cities.
                                showPermissionPrompt()
                                (activity.getSupportPresenter() as ICitySelectorPresenter).loadCities()
                            } else {
                                // 打开系统GPS设置
                                DialogUtils.showTwoButtonDialog(activity, activity.getString(R.string.vc), null,
                                    R.string.K1, R.string.J1,
                                    DialogInterface.OnClickListener { d, _ ->
                                        try {
                                            // The dismiss is wrapped so that a failure is only
                                            // logged and the settings screen below still opens.
                                            d.dismiss()
                                        } catch (e: Exception) {
                                            MLog.logErrorWithTag("MLog", e.message)
                                        }
                                        // Opens the system location settings so the user can turn
                                        // location on.
                                        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                    }, DialogInterface.OnClickListener { d, _ ->
                                        try {
                                            d.dismiss()
                                        } catch (e: Exception) {
                                            MLog.logErrorWithTag("MLog", e.message)
                                        }
                                    }).show()
                            }
                        }
                    }
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // Emptying the text fires afterTextChanged with length 0, which hides this button and
        // shows bg again.
        findViewById<AppCompatImageView>(R.id.O7)?.setOnClickListener {
            findViewById<EditText>(R.id.I4)?.setText("")
        }
        findViewById<EditText>(R.id.I4)?.apply {
            this.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // An empty field hides the O7 clear button and returns the search area to bg.
                    // Typing only shows O7 and hides bg; no search starts until the IME search
                    // action.
                    if ((s?.length ?: 0) == 0) {
                        this@WeatherCitySelectorActivity.findViewById<AppCompatImageView>(R.id.O7)?.visibility = View.GONE
                        showHintFrame()
                    } else {
                        this@WeatherCitySelectorActivity.findViewById<AppCompatImageView>(R.id.O7)?.visibility = View.VISIBLE
                        if (this@WeatherCitySelectorActivity.findViewById<FrameLayout>(R.id.bg)?.visibility == View.VISIBLE) {
                            this@WeatherCitySelectorActivity.findViewById<FrameLayout>(R.id.bg)?.visibility = View.GONE
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
            // Searches run only on the keyboard's search action, after the keyboard is hidden.
            this.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏键盘
                    (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(this.windowToken, 0)
                    addIGGAgent("02010012")
                    val searchKey = this.text?.toString()
                    // A null or empty query shows bg instead of calling the presenter.
                    if (searchKey.isNullOrEmpty()) {
                        showHintFrame()
                    } else {
                        showSearchLoading()
                        // The field stays disabled while the request is pending; showCityList
                        // enables it again.
                        this.isEnabled = false
                        getSupportPresenter().searchCities(searchKey)
                    }

                    // Returning true consumes the search action; any other action returns false
                    // and is left to default handling.
                    true
                } else {
                    false
                }
            }
        }

        // The location-based list (L3) is filled through defAdapter in showSearchResults.
        defAdapter = WeatherCitySelectorDefAdapter(onItemClick)
        findViewById<RecyclerView>(R.id.L3)?.also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = defAdapter
        }

        // The typed-search list (Rf) is filled through resultAdapter in showCityList.
        resultAdapter = WeatherCitySelectorResultAdapter(onItemClick)
        findViewById<RecyclerView>(R.id.Rf).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = resultAdapter
        }
    }

    /**
     * 显示提示框
     */
    private fun showHintFrame() {
        llNoData.visibility = View.GONE
        loading.visibility = View.GONE
        findViewById<FrameLayout>(R.id.bg)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.Rf)?.visibility = View.GONE
    }

    /**
     * In the location area, each helper makes exactly one of yb, zb and L3 visible; here it is yb.
     */
    private fun showDefaultState() {
        findViewById<LinearLayout>(R.id.yb)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.zb)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.L3).visibility = View.GONE
    }

    private fun showPermissionPrompt() {
        findViewById<LinearLayout>(R.id.yb)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.zb)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.L3).visibility = View.GONE
    }

    private fun showCityListView() {
        findViewById<LinearLayout>(R.id.yb)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.zb)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.L3).visibility = View.VISIBLE
    }

    /**
     * 显示没有找到
     */
    private fun showNoData() {
        loading.visibility = View.GONE
        llNoData.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.bg)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.Rf)?.visibility = View.GONE
    }

    /**
     * The layout must be set before initView and the lazy views can find anything. showHintFrame
     * puts the search area in its starting state. Cities load at once only if both permissions are
     * granted and location is enabled; otherwise yb is left for the user to tap.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.I0)
        initView()
        showHintFrame()
        // 判断权限
        if (RxPermissionsHelp.isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
            RxPermissionsHelp.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
            LocationUtil.isLocationEnabled(this)) {
            showPermissionPrompt()
            getSupportPresenter().loadCities()
        } else {
            showDefaultState()
        }
    }

    /**
     * The presenter is built with this activity as its View, which receives the callbacks below.
     */
    override fun bindPresenter(): ICitySelectorPresenter {
        return CitySelectorPresenter(this)
    }

    /**
     * An empty list sends the location area back to yb and shows errorTip as a toast only if it is
     * non-empty. Otherwise L3 is shown with the cities.
     */
    override fun showSearchResults(errorTip: String, cityList: List<WeatherAddressInfo>) {
        if (cityList.isEmpty()) {
            showDefaultState()
            if (!TextUtils.isEmpty(errorTip)) {
                Toast.makeText(this, errorTip, Toast.LENGTH_SHORT).show()
            }
        } else {
            showCityListView()
            defAdapter?.setCityList(cityList)
        }
    }

    /**
     * Drops stale responses by comparing the field's current text with the key the response
     * belongs to. For example, if O7 cleared the field while the "par" request was pending, "" !=
     * "par" and the results are ignored.
     */
    override fun showCityList(searchKey: String, pageIndex: Int, cityList: List<WeatherAddressInfo>) {
        val editSearchKey = findViewById<EditText>(R.id.I4)?.text?.toString() ?: ""
        // Enabled before the stale check, so the field is unlocked even when the response is
        // dropped.
        findViewById<EditText>(R.id.I4)?.isEnabled = true
        if (editSearchKey != searchKey) {
            // 搜索条件已经变化, 则不刷新
            return
        }
        // No matches shows llNoData; otherwise Rf shows the results.
        if (cityList.isEmpty()) {
            showNoData()
        } else {
            showSearchResultList()
            resultAdapter?.setCityList(cityList)
        }
        findViewById<EditText>(R.id.I4)?.isEnabled = true
    }
}
