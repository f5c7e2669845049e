/*
 * Shows a weather card that fetches a forecast from the server, caches it for four hours and
 * renders today's range, the current hour's temperature and icon, and the next two days.
 * refreshContent reuses a fresh cache, or shows a spinner and fetches by the saved city
 * (getWeatherCity) or by device location (getWeatherLocation). Both fetches parse a JSON string
 * into OneCallWeatherInfo, fill the cache fields, then call renderWeather; their failure paths go
 * through showMessage. weatherRequest holds the one outstanding request, disposed before each new
 * fetch and on detach, and EventBus registration follows window attachment so a city selection
 * forces a reload.
 */
package com.syvitia.android.iggim.ui.desktop.negative.card

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import cn.feng.skin.manager.loader.SkinManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.NegativeUtil
import com.syvitia.android.iggim.ui.desktop.negative.model.DailyWeatherInfo
import com.syvitia.android.iggim.ui.desktop.negative.model.HourlyWeatherInfo
import com.syvitia.android.iggim.ui.desktop.negative.model.OneCallWeatherInfo
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.LocationUtil
import com.syvitia.android.iggim.utils.TimeComputeUtil
import com.syvitia.app.common.global.ErrCodeMsg
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.util.system.SystemActionUtil
import com.syvitia.app.framework.wl.ui.widget.DefaultProgress
import com.syvitia.common.DeviceUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.response.GetWeatherCityResp
import com.syvitia.im.core.api.model.response.GetWeatherLocationResp
import com.syvitia.im.core.api.rx.RxHandler
import com.syvitia.im.core.eventbus.WeatherCitySelectorEvent
import com.syvitia.im.core.model.WeatherAddressInfo
import com.syvitia.im.core.module.CoreService

import io.reactivex.disposables.Disposable

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardWeatherView: CardContentView, View.OnClickListener {
    /**
     * Tag passed to MLog when the forecast JSON cannot be parsed.
     */
    private val logTag = "CardWeatherView"

    /**
     * Formats forecast days as two-digit month and day; Locale.US keeps the digits and separator
     * fixed whatever the device language is.
     */
    private val dateFormat = SimpleDateFormat("MM/dd", Locale.US)

    /**
     * The one fetch in flight. Each fetch disposes the previous subscription first so an older
     * response cannot overwrite a newer one, and detaching disposes it too.
     */
    private var weatherRequest: Disposable? = null

    private val emptyLayout: RelativeLayout
    private val emptyInfoText: TextView
    private val emptyActionText: TextView
    private val loadingProgress: DefaultProgress
    private val weatherContent: LinearLayout
    private val addressText: TextView
    private val todayInfoText: TextView
    private val todayIcon: AppCompatImageView
    private val nowTempText: TextView
    private val tomorrowText: TextView
    private val tomorrowIcon: AppCompatImageView
    private val tomorrowInfoText: TextView
    private val tomorrowTempText: TextView
    private val afterTomorrowText: TextView
    private val afterTomorrowIcon: AppCompatImageView
    private val afterTomorrowInfoText: TextView
    private val afterTomorrowTempText: TextView
    private val refreshText: TextView

    /**
     * addressInfo, weatherInfo and lastUpdateTime form the cache that refreshContent reuses; the
     * fetches write them after a successful parse, and reloadWeather clears them.
     */
    private var addressInfo: WeatherAddressInfo? = null
    private var weatherInfo: OneCallWeatherInfo? = null
    /**
     * Wall-clock time in milliseconds of the last successful fetch; 0 means nothing has been
     * fetched yet or the cache was cleared.
     */
    private var lastUpdateTime: Long = 0

    /**
     * There is no primary constructor and the view fields are vals, so each secondary constructor
     * must assign them all and repeats the same setup. ivCardIcon, tvCardTitle and flyCardContent
     * are inherited from CardContentView.
     */
    constructor(context: Context) : super(context) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_weather)
        tvCardTitle.text = context.getString(R.string.launcher_screen_txt_weather_title)

        // Inflation has to come first, since the findViewById calls below only search views
        // already placed under this card.
        LayoutInflater.from(context).inflate(R.layout.layout_card_weather, flyCardContent)
        emptyLayout = findViewById(R.id.rl_empty)
        emptyInfoText = findViewById(R.id.tv_empty_info)
        emptyActionText = findViewById(R.id.tv_empty_action)
        loadingProgress = findViewById(R.id.pb_loading)

        weatherContent = findViewById(R.id.ll_weather_content)
        addressText = findViewById(R.id.tv_address)
        todayInfoText = findViewById(R.id.tv_today_info)
        todayIcon = findViewById(R.id.iv_today)
        nowTempText = findViewById(R.id.tv_now_temp)
        tomorrowText = findViewById(R.id.tv_tomorrow)
        tomorrowIcon = findViewById(R.id.iv_tomorrow)
        tomorrowInfoText = findViewById(R.id.tv_tomorrow_info)
        tomorrowTempText = findViewById(R.id.tv_tomorrow_temp)
        afterTomorrowText = findViewById(R.id.tv_after_tomorrow)
        afterTomorrowIcon = findViewById(R.id.iv_after_tomorrow)
        afterTomorrowInfoText = findViewById(R.id.tv_after_tomorrow_info)
        afterTomorrowTempText = findViewById(R.id.tv_after_tomorrow_temp)
        refreshText = findViewById(R.id.tv_refresh)

        // The edit icon is tinted with the current skin's icon colour at construction time.
        val editIcon = findViewById<ImageView>(R.id.iv_edit)
        editIcon.setColorFilter(SkinManager.getInstance().getColor(R.color.skin_icon_color))

        // Every tappable region shares this view as its listener, and onClick routes the taps by
        // view id.
        findViewById<LinearLayout>(R.id.ll_weather_today).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weather_forecast).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pro_weather).setOnClickListener(this)
        emptyLayout.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weather_city).setOnClickListener(this)
        refreshText.setOnClickListener(this)

    }

    /**
     * Same setup as the single-argument constructor, used when inflating from XML attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_weather)
        tvCardTitle.text = context.getString(R.string.launcher_screen_txt_weather_title)

        LayoutInflater.from(context).inflate(R.layout.layout_card_weather, flyCardContent)
        emptyLayout = findViewById(R.id.rl_empty)
        emptyInfoText = findViewById(R.id.tv_empty_info)
        emptyActionText = findViewById(R.id.tv_empty_action)
        loadingProgress = findViewById(R.id.pb_loading)

        weatherContent = findViewById(R.id.ll_weather_content)
        addressText = findViewById(R.id.tv_address)
        todayInfoText = findViewById(R.id.tv_today_info)
        todayIcon = findViewById(R.id.iv_today)
        nowTempText = findViewById(R.id.tv_now_temp)
        tomorrowText = findViewById(R.id.tv_tomorrow)
        tomorrowIcon = findViewById(R.id.iv_tomorrow)
        tomorrowInfoText = findViewById(R.id.tv_tomorrow_info)
        tomorrowTempText = findViewById(R.id.tv_tomorrow_temp)
        afterTomorrowText = findViewById(R.id.tv_after_tomorrow)
        afterTomorrowIcon = findViewById(R.id.iv_after_tomorrow)
        afterTomorrowInfoText = findViewById(R.id.tv_after_tomorrow_info)
        afterTomorrowTempText = findViewById(R.id.tv_after_tomorrow_temp)
        refreshText = findViewById(R.id.tv_refresh)

        val editIcon = findViewById<ImageView>(R.id.iv_edit)
        editIcon.setColorFilter(SkinManager.getInstance().getColor(R.color.skin_icon_color))

        findViewById<LinearLayout>(R.id.ll_weather_today).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weather_forecast).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pro_weather).setOnClickListener(this)
        emptyLayout.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weather_city).setOnClickListener(this)
        refreshText.setOnClickListener(this)
    }

    /**
     * Same setup again, with a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_weather)
        tvCardTitle.text = context.getString(R.string.launcher_screen_txt_weather_title)

        LayoutInflater.from(context).inflate(R.layout.layout_card_weather, flyCardContent)
        emptyLayout = findViewById(R.id.rl_empty)
        emptyInfoText = findViewById(R.id.tv_empty_info)
        emptyActionText = findViewById(R.id.tv_empty_action)
        loadingProgress = findViewById(R.id.pb_loading)

        weatherContent = findViewById(R.id.ll_weather_content)
        addressText = findViewById(R.id.tv_address)
        todayInfoText = findViewById(R.id.tv_today_info)
        todayIcon = findViewById(R.id.iv_today)
        nowTempText = findViewById(R.id.tv_now_temp)
        tomorrowText = findViewById(R.id.tv_tomorrow)
        tomorrowIcon = findViewById(R.id.iv_tomorrow)
        tomorrowInfoText = findViewById(R.id.tv_tomorrow_info)
        tomorrowTempText = findViewById(R.id.tv_tomorrow_temp)
        afterTomorrowText = findViewById(R.id.tv_after_tomorrow)
        afterTomorrowIcon = findViewById(R.id.iv_after_tomorrow)
        afterTomorrowInfoText = findViewById(R.id.tv_after_tomorrow_info)
        afterTomorrowTempText = findViewById(R.id.tv_after_tomorrow_temp)
        refreshText = findViewById(R.id.tv_refresh)

        val editIcon = findViewById<ImageView>(R.id.iv_edit)
        editIcon.setColorFilter(SkinManager.getInstance().getColor(R.color.skin_icon_color))

        findViewById<LinearLayout>(R.id.ll_weather_today).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weather_forecast).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pro_weather).setOnClickListener(this)
        emptyLayout.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weather_city).setOnClickListener(this)
        refreshText.setOnClickListener(this)
    }

    /**
     * Same setup again, with a default style attribute and a default style resource.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        ivCardIcon.setBackgroundResource(R.drawable.ic_card_weather)
        tvCardTitle.text = context.getString(R.string.launcher_screen_txt_weather_title)

        LayoutInflater.from(context).inflate(R.layout.layout_card_weather, flyCardContent)
        emptyLayout = findViewById(R.id.rl_empty)
        emptyInfoText = findViewById(R.id.tv_empty_info)
        emptyActionText = findViewById(R.id.tv_empty_action)
        loadingProgress = findViewById(R.id.pb_loading)

        weatherContent = findViewById(R.id.ll_weather_content)
        addressText = findViewById(R.id.tv_address)
        todayInfoText = findViewById(R.id.tv_today_info)
        todayIcon = findViewById(R.id.iv_today)
        nowTempText = findViewById(R.id.tv_now_temp)
        tomorrowText = findViewById(R.id.tv_tomorrow)
        tomorrowIcon = findViewById(R.id.iv_tomorrow)
        tomorrowInfoText = findViewById(R.id.tv_tomorrow_info)
        tomorrowTempText = findViewById(R.id.tv_tomorrow_temp)
        afterTomorrowText = findViewById(R.id.tv_after_tomorrow)
        afterTomorrowIcon = findViewById(R.id.iv_after_tomorrow)
        afterTomorrowInfoText = findViewById(R.id.tv_after_tomorrow_info)
        afterTomorrowTempText = findViewById(R.id.tv_after_tomorrow_temp)
        refreshText = findViewById(R.id.tv_refresh)

        val editIcon = findViewById<ImageView>(R.id.iv_edit)
        editIcon.setColorFilter(SkinManager.getInstance().getColor(R.color.skin_icon_color))

        findViewById<LinearLayout>(R.id.ll_weather_today).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weather_forecast).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pro_weather).setOnClickListener(this)
        emptyLayout.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weather_city).setOnClickListener(this)
        refreshText.setOnClickListener(this)
    }

    /**
     * True only when both fine and coarse location are granted; having just one counts as not
     * granted, which makes showMessage offer the permission action instead of retry.
     */
    private fun checkLocationPermission(): Boolean {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Rebuilds the card. Cached data younger than four hours is redrawn without a request;
     * anything else shows the spinner and fetches, with a saved city taking priority over the
     * device location.
     */
    override fun refreshContent() {
        if (addressInfo != null && weatherInfo != null) {
            // 4 × 60 × 60 × 1000 = 14,400,000 ms. Example: data fetched three hours ago is
            // 10,800,000 ms old, below the limit, so the cached forecast is redrawn and only the
            // age text changes.
            if (System.currentTimeMillis() - lastUpdateTime < 4 * 60 * 60 * 1000) { //4hours
                renderWeather(addressInfo!!, weatherInfo!!, lastUpdateTime)
                return
            }
        }

        // The spinner replaces whatever the card showed until a fetch path calls renderWeather or
        // showMessage.
        showLoading()

        // A city chosen by the user is read from app settings; when none is stored the card uses
        // the device location instead.
        val cityInfo = CoreService.getInstance().settingModule.appSettings.getWeatherAddressInfo()
        if (cityInfo == null) {
            // All three listener callbacks end in getWeatherLocation, so the spinner is followed
            // by a request whether or not a location is obtained.
            LocationUtil.requestLocation(object : LocationUtil.LocationLastListener{
                override fun onLocation(location: Location) {
                    getWeatherLocation(location.longitude, location.latitude)
                }

                override fun onFailure(e: Exception) {
                    e.printStackTrace()
                    // Without a location the request is still made, using the fixed value 360.0
                    // for both longitude and latitude.
                    getWeatherLocation(360.0, 360.0)
                }

                override fun onCanceled() {
                    getWeatherLocation(360.0, 360.0)
                }

            })
        } else {
            getWeatherCity(cityInfo)
        }
    }

    override fun reset() {

    }
    /**
     * Loading state: the empty panel is shown only for its spinner, with its message and action
     * hidden. weatherContent is INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private fun showLoading(){
        emptyLayout.visibility = View.VISIBLE
        weatherContent.visibility = View.INVISIBLE
        emptyInfoText.visibility = View.INVISIBLE
        emptyActionText.visibility = View.INVISIBLE
        loadingProgress.visibility = View.VISIBLE
    }
    /**
     * The isRegistered check prevents a second register call, which EventBus rejects, when the
     * view is attached again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The pending request is disposed before unregistering so its callback no longer updates this
     * detached view.
     */
    override fun onDetachedFromWindow() {
        weatherRequest?.dispose()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Delivered on the main thread. The forced reload drops the whole cache, so the weather is
     * fetched again at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WeatherCitySelectorEvent) {
        reloadWeather(true)
    }
    /**
     * Routes the card's tap targets; most branches first log an analytics event code.
     */
    override fun onClick(v: View?) {
       when (v?.id) {
           // The today, forecast and promotion rows are all handed to
           // SystemActionUtil.openOrDownloadApp with the same fixed app name, package and link.
           R.id.ll_weather_today, R.id.ll_weather_forecast, R.id.ll_pro_weather -> {
               AppTools.logEvent("02010008")

               FirebaseEvent.logEvent("weather_installation_guide")

               SystemActionUtil.openOrDownloadApp(context, "ProWeather", "com.cylerix.android.weather", "https://app.appsflyer.com/com.cylerix.android.weather?pid=igg-internalpush&c=igir.andr.pw.global.noninct.lightlauncher.20200617")
           }

           // Opens the city selection screen through the router.
           R.id.ll_weather_city -> {
               AppTools.logEvent("02010009")
               RouterManage.startWeatherCitySelect(context)
           }

           // Either way this refetches: a stale cache is cleared entirely, while a fresh one loses
           // only its forecast.
           R.id.tv_refresh -> {
               AppTools.logEvent("02010010")
               reloadWeather(false)
           }

           // The empty panel doubles as the retry and permission button; with both permissions
           // granted it simply refreshes.
           R.id.rl_empty -> if (checkLocationPermission()) {
                   refreshContent()
           } else {
               // Permissions are requested through the launcher. If no launcher is available, the
               // card refreshes without asking.
               AppTools.getLauncher()?.let {
                           // reload once both location permissions have been answered
                           var iRef = 0
                           // The listener counts results and refreshes after the second, one for
                           // each requested permission, whether or not either was granted.
                           RxPermissionsHelp.requestPermissions(it, object : RxPermissionListener {
                               override fun onPermissionResult(isGranted: Boolean, permission: String) {
                                   iRef++
                                   if (iRef == 2) {
                                       refreshContent()
                                   }
                               }
                           }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                       } ?: refreshContent()
           }
       }
    }

    /**
     * Icon for a day's first weather entry. An empty list yields 0, which setImageResource treats
     * as clearing the image.
     */
    private fun getWeatherIconRes(info: DailyWeatherInfo): Int {
        return if (info.weather.isEmpty()) {
            0
        } else {
            NegativeUtil.getCardIcon(context, info.weather[0].id)
        }
    }

    /**
     * Uses the first weather entry: the card text from NegativeUtil, or the entry's main field
     * when that text is empty. An empty list gives an empty string.
     */
    private fun getWeatherDescription(info: DailyWeatherInfo): String {
        return if (info.weather.isEmpty()) {
            ""
        } else {
            NegativeUtil.getCardWeatherText(context, info.weather[0].id).ifEmpty {
                info.weather[0].main
            }
        }
    }

    /**
     * Error state: hides the content and spinner and shows the message with the action label;
     * tapping the panel goes to the rl_empty branch of onClick.
     */
    private fun showEmptyState(emptyMessage: String, action: String) {
        emptyLayout.visibility = View.VISIBLE
        weatherContent.visibility = View.INVISIBLE
        emptyInfoText.visibility = View.VISIBLE
        emptyActionText.visibility = View.VISIBLE
        loadingProgress.visibility = View.GONE

        emptyInfoText.text = emptyMessage
        emptyActionText.text = action
    }

    /**
     * Picks the error text by permission state. With both location permissions the given message
     * shows with a retry label. Otherwise it is replaced by the fixed no-weather text and an
     * action asking to open the permission, so the same panel tap requests permissions instead.
     */
    private fun showMessage(emptyMessage: String){
        if (checkLocationPermission()) {
            showEmptyState(emptyMessage, context.getString(R.string.launcher_screen_txt_retry))
        } else {
            showEmptyState(context.getString(R.string.launcher_screen_txt_weather_null), context.getString(R.string.launcher_screen_txt_open_purview))
        }
    }

    /**
     * Draws the address, the forecast rows, the current conditions and the age of the data.
     * Temperatures arrive in kelvin and are shown as whole degrees Celsius.
     */
    @SuppressLint("SetTextI18n")
    private fun renderWeather(addressInfo: WeatherAddressInfo, weatherInfo: OneCallWeatherInfo?, updateTime: Long) {
        emptyLayout.visibility = View.GONE
        weatherContent.visibility = View.VISIBLE

        addressText.text = addressInfo.city_name

        // A US-locale DecimalFormat with pattern "#" prints whole numbers with ASCII digits and no
        // grouping. Example: a minimum of 288.0 K gives 288.0 − 273.15 = 14.85, printed as "15",
        // and a maximum of 295.0 K gives 21.85, printed as "22", so the range reads "15°~22°".
        val numberFormat = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
        numberFormat.applyPattern("#")

        // One timestamp is used for all day and hour matching, so the rows agree with each other
        // even if rendering crosses midnight.
        val currentTimeMillis = System.currentTimeMillis()

        weatherInfo?.let {
            try {
                // daily info
                for (dailyInfo in it.daily) {
                    // Forecast timestamps are in seconds, hence the × 1000. Each daily entry is
                    // matched by calendar day against now, now + 24 h and now + 48 h, filling
                    // today, tomorrow and the day after. Entries for other days are skipped, and a
                    // row with no matching entry keeps what it showed before. The today row gets
                    // only its text here; its icon comes from the current hour below.
                    if (TimeComputeUtil.isSameDay(currentTimeMillis, dailyInfo.dt * 1000)) {
                        val infoText = "${getWeatherDescription(dailyInfo)} ${numberFormat.format(dailyInfo.temp.min - 273.15)}\u00b0~${numberFormat.format(dailyInfo.temp.max - 273.15)}\u00b0"
                        todayInfoText.text = infoText
                    } else if (TimeComputeUtil.isSameDay(currentTimeMillis + 24 * 60 * 60 * 1000, dailyInfo.dt * 1000)) {
                        // The localized tomorrow label followed by that day formatted with
                        // dateFormat.
                        tomorrowText.text = "${context.getString(R.string.launcher_screen_txt_tomorrow)} ${dateFormat.format(dailyInfo.dt * 1000)}"
                        tomorrowIcon.setImageResource(getWeatherIconRes(dailyInfo))
                        tomorrowInfoText.text = getWeatherDescription(dailyInfo)
                        tomorrowTempText.text = "${numberFormat.format(dailyInfo.temp.min - 273.15)}\u00b0~${numberFormat.format(dailyInfo.temp.max - 273.15)}\u00b0"
                    } else if (TimeComputeUtil.isSameDay(currentTimeMillis + 2 * 24 * 60 * 60 * 1000, dailyInfo.dt * 1000)) {
                        afterTomorrowText.text = "${context.getString(R.string.launcher_screen_txt_after_tomorrow)} ${dateFormat.format(dailyInfo.dt * 1000)}"
                        afterTomorrowIcon.setImageResource(getWeatherIconRes(dailyInfo))
                        afterTomorrowInfoText.text = getWeatherDescription(dailyInfo)
                        afterTomorrowTempText.text = "${numberFormat.format(dailyInfo.temp.min - 273.15)}\u00b0~${numberFormat.format(dailyInfo.temp.max - 273.15)}\u00b0"
                    }
                }

                // Current conditions come from the first hourly entry whose one-hour window
                // contains now.
                var currentHourlyInfo: HourlyWeatherInfo? = null
                for (hourlyInfo in it.hourly) {
                    // The window is [dt, dt + 1 h) in milliseconds. Example: at 10:30 the entry
                    // starting at 10:00 matches and the one starting at 11:00 does not. With no
                    // match, the today icon and current temperature keep their previous values.
                    if (hourlyInfo.dt * 1000 <= currentTimeMillis && currentTimeMillis < hourlyInfo.dt * 1000 + 60 * 60 * 1000) {
                        currentHourlyInfo = hourlyInfo
                        break
                    }
                }

                // Here it is the current hour, shadowing the forecast. An empty weather list
                // clears the today icon.
                currentHourlyInfo?.let {
                    if (it.weather.isEmpty()) {
                        todayIcon.setImageResource(0)
                    } else {
                        val resId = NegativeUtil.getCardIcon(context, it.weather[0].id)
                        todayIcon.setImageResource(resId)
                    }

                    // Current temperature, converted from kelvin and rounded the same way as the
                    // daily range.
                    val nowTempStr =  "${numberFormat.format(it.temp - 273.15)}\u00b0"
                    nowTempText.text = nowTempStr
                }

            } catch (e: Exception) {
                // An exception while reading the forecast is only printed. Rows already filled
                // keep their new values, the rest keep their old ones, and the age text below is
                // still updated.
                e.printStackTrace()
            }
        }

        // Age of the data in whole minutes. Examples: 30 s gives 0 and "just now"; 45 min gives
        // the minutes text with 45; 150 min gives the hours text with 150 / 60 = 2. A negative
        // age, from a clock set back, also lands on "just now".
        val updateDiff = (currentTimeMillis - updateTime) / 60000
        val refreshString = if (updateDiff in 1..59) {
            context.getString(R.string.launcher_screen_txt_minutes_ago, updateDiff.toString())
        } else if (updateDiff >= 60) {
            context.getString(R.string.launcher_screen_txt_hours_ago, (updateDiff / 60).toString())
        } else {
            context.getString(R.string.launcher_screen_txt_just_now)
        }
        refreshText.text = refreshString
    }

    /**
     * Fetches the forecast for a saved city. It needs a network connection and a logged-in
     * account; otherwise the error panel is shown at once, without a request.
     */
    private fun getWeatherCity(cityInfo: WeatherAddressInfo) {
        if (DeviceUtil.isNetworkConnected(context) && CoreService.getInstance().getAccountModule().isLoggedIn()) {
            // The request sends the city id together with its longitude and latitude.
            val cityParams = HashMap<String, Any>().apply {
                put("city_id", cityInfo.city_id)
                put("lon", cityInfo.lon)
                put("lat", cityInfo.lat)
            }
            weatherRequest?.dispose()
            weatherRequest = ApiHttp.getService().getWeatherCity(cityParams)
                    .compose(RxHandler.httpResponseTransformer<GetWeatherCityResp>())
                    .subscribeWith(object : HttpCallback<GetWeatherCityResp>() {

                        override fun onSuccess(resp: HttpBaseResponse<GetWeatherCityResp>) {

                            // A response with a server-side error code still arrives here;
                            // failures of the request itself arrive in onError.
                            if (resp.isSuccess) {
                                var weatherOrignInfo: OneCallWeatherInfo? = null
                                try {
                                    // The forecast arrives as a JSON string in wealther_desc and
                                    // is parsed with Gson. A missing string yields null, and
                                    // malformed JSON is caught and logged; both end in the
                                    // no-weather message.
                                    weatherOrignInfo = Gson().fromJson(resp.data?.wealther_desc, object : TypeToken<OneCallWeatherInfo>() { }.type)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    MLog.logErrorWithTag(logTag, "json parsing exceptions : ${resp.data?.wealther_desc}")
                                }
                                if (weatherOrignInfo == null) {
                                    showMessage(context.getString(R.string.launcher_screen_txt_weather_null1))
                                } else {
                                    // The cache is written only after a successful parse, with the
                                    // saved city as the address and the current time as the update
                                    // time.
                                    weatherInfo = weatherOrignInfo
                                    addressInfo = cityInfo
                                    lastUpdateTime = System.currentTimeMillis()
                                    renderWeather(cityInfo, weatherOrignInfo, lastUpdateTime)
                                }
                            } else {
                                // Server error codes are turned into display text through
                                // ErrCodeMsg.
                                showMessage(ErrCodeMsg.get(resp.code))
                            }
                        }

                        // After the base handler runs, the generic no-weather message is shown.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            showMessage(context.getString(R.string.launcher_screen_txt_weather_null1))
                        }
                    })
        } else {
            showMessage(context.getString(R.string.launcher_screen_txt_weather_null1))
        }

    }

    /**
     * Fetches the forecast by coordinates, with the same network and login checks as
     * getWeatherCity. The address comes from hit_city in the response, not from settings.
     */
    private fun getWeatherLocation(lon: Double, lat: Double) {
        if (DeviceUtil.isNetworkConnected(context) && CoreService.getInstance().getAccountModule().isLoggedIn()) {
            weatherRequest?.dispose()
            weatherRequest = CoreService.getInstance().appModule.getWeatherLocation(lon, lat, true)
                    .compose(RxHandler.httpResponseTransformer<GetWeatherLocationResp>())
                    .subscribeWith(object : HttpCallback<GetWeatherLocationResp>() {

                        override fun onSuccess(resp: HttpBaseResponse<GetWeatherLocationResp>) {
                            if (resp.isSuccess) {
                                var weatherOrignInfo: OneCallWeatherInfo? = null
                                try {
                                    weatherOrignInfo = Gson().fromJson(resp.data?.wealther_desc, object : TypeToken<OneCallWeatherInfo>() { }.type)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    MLog.logErrorWithTag(logTag, "json parsing exceptions : ${resp.data?.wealther_desc}")
                                }

                                if (weatherOrignInfo == null) {
                                    showMessage(context.getString(R.string.launcher_screen_txt_weather_null1))
                                } else {
                                    weatherInfo = weatherOrignInfo
                                    // The address is the city returned as hit_city. If it is
                                    // missing, the error message shows even though weatherInfo was
                                    // stored, and the null addressInfo stops refreshContent from
                                    // reusing that forecast.
                                    addressInfo = resp.data?.hit_city
                                    lastUpdateTime = System.currentTimeMillis()
                                    if (addressInfo != null && lastUpdateTime > 0) {
                                        renderWeather(addressInfo!!, weatherOrignInfo, lastUpdateTime)
                                    } else {
                                        showMessage(context.getString(R.string.launcher_screen_txt_weather_null1))
                                    }
                                }
                            } else {
                                showMessage(ErrCodeMsg.get(resp.code))
                            }

                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            showMessage(context.getString(R.string.launcher_screen_txt_weather_null1))
                        }
                    })
        } else {
            showMessage(context.getString(R.string.launcher_screen_txt_weather_null1))
        }
    }

    /**
     * Clears cached state and refreshes. Because && binds tighter, the condition reads isForce ||
     * (lastUpdateTime > 0 && age > 4 h), so a forced reload or a stale cache resets the address,
     * forecast and time together.
     */
    private fun reloadWeather(isForce: Boolean) {
        if (isForce || lastUpdateTime > 0 && System.currentTimeMillis() - lastUpdateTime > 4 * 60 * 60 * 1000) {
            //4hours
            addressInfo = null
            weatherInfo = null
            lastUpdateTime = 0
        } else {
            // A non-forced reload with fresh or no data drops the cached weather, so refreshContent
            // fetches again. The address and update time are kept until the new result arrives.
            weatherInfo = null
        }
        // weatherInfo is null after either branch, so refreshContent skips its cache check and
        // fetches again.
        refreshContent()
    }

}
