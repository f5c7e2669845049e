/*
 * Shows a daily weather report at a time the user set in key-value storage, for either today's or
 * tomorrow's weather. A caller invokes checkReportSchedule repeatedly. In the configured minute it
 * opens the report from cached fields, and if those fields are incomplete or stale it calls
 * scheduleWeatherRequest instead. A matching request minute calls loadWeatherData, which fetches
 * the forecast by the saved address or by device location. saveDailyReport then parses the
 * forecast JSON and writes the cache fields that showDailyReport reads. Per-minute boolean keys
 * stop a show or a request from running twice in one minute, and both fetch paths share the retry
 * counter and subscription field.
 */
package com.syvitia.android.iggim.ui.setting.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.NegativeUtil
import com.syvitia.android.iggim.ui.desktop.negative.model.DailyWeatherInfo
import com.syvitia.android.iggim.ui.desktop.negative.model.OneCallWeatherInfo
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.LocationUtil
import com.syvitia.android.iggim.utils.TimeComputeUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.common.MLog
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.response.GetWeatherCityResp
import com.syvitia.im.core.api.model.response.GetWeatherLocationResp
import com.syvitia.im.core.api.rx.RxHandler
import com.syvitia.im.core.model.WeatherAddressInfo
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Holds only companion members, so all state here is process-wide and shared by every caller.
 */
class WeatherReportUtils {
    companion object {
        private const val TAG = "WeatherReportUtils"
        /**
         * Holds the subscription of the latest fetch. Each call to either fetch method, including
         * a retry, replaces it.
         */
        private var disposable : Disposable? = null

        /**
         * With a limit of 2, a failing request runs at most three times: the first attempt, then
         * retries at counts 1 and 2. The counter then goes back to 0.
         */
        private const val MAX_RETRY_COUNT = 2
        /**
         * Shared by the location and city fetch paths and by their onSuccess and onError branches.
         * It resets to 0 on any successful response or once the limit is reached.
         */
        private var retryCount = 0

        /**
         * Report type 0 reads the today hour and minute keys, and type 1 reads the tomorrow keys.
         * Any other value, including the -1 default when nothing is set, does nothing.
         * showDailyReport acts only when the clock's minute equals the configured one, so this
         * must be called at least once during that minute.
         */
        fun checkReportSchedule(context: Context) {
            when (KeyValMng.getInt("key_report_type", -1)) {
                0 -> {
                    val hour = KeyValMng.getInt("key_report_hour", 0)
                    val minute = KeyValMng.getInt("key_report_minute", 0)
                    showDailyReport(context, hour, minute)
                }
                1 -> {
                    val tomorrowHour = KeyValMng.getInt("key_report_tomorrow_hour", 0)
                    val tomorrowMinute = KeyValMng.getInt("key_report_tomorrow_minute", 0)
                    showDailyReport(context, tomorrowHour, tomorrowMinute)
                }
            }
        }

        /**
         * Prefers the localized text for the first weather entry's id and falls back to that
         * entry's main field when the text is empty. An empty weather list yields "", so the range
         * string then starts directly with the temperatures.
         */
        private fun getWeatherDescription(context: Context, dailyWeatherInfo: DailyWeatherInfo): String {
            return if (dailyWeatherInfo.weather.isEmpty()) {
                ""
            } else {
                var weatherDescription = NegativeUtil.getCardWeatherText(context, dailyWeatherInfo.weather[0].id)
                if (weatherDescription.isEmpty()) weatherDescription = dailyWeatherInfo.weather[0].main
                weatherDescription
            }
        }

        /**
         * Compares the configured time with the current hour and minute. The de-duplication key is
         * built from the year, the day of year, the hour and the minute, for example
         * show_<year>_45_7_30. It is unique per minute, so every later day gets fresh keys.
         */
        private fun showDailyReport(context: Context, hour: Int, minute: Int) {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val tomorrow = c.get(Calendar.DAY_OF_YEAR)
            val currentHour = c.get(Calendar.HOUR_OF_DAY)
            val currentMinute = c.get(Calendar.MINUTE)
            MLog.logDebugWithTag(TAG, "show: $tomorrow...hour: $hour...minute: $minute...currentHour: $currentHour...currentMinute: $currentMinute")
            // Despite its name, tomorrow holds the current day of year here. This makes the key
            // unique per calendar day.
            val key = "show_${year}_${tomorrow}_${currentHour}_$currentMinute"
            // Fires only when the clock matches the configured hour and minute exactly. If any
            // cached field is missing or was not fetched today, a request is started instead, and
            // no report is shown in that minute.
            if (hour == currentHour && minute == currentMinute && !KeyValMng.getBoolean(key,false)) {
                // These keys are written only by saveDailyReport, and only as a complete set of
                // non-empty values.
                val id = KeyValMng.getInt("key_daily_report_id", 0)
                val weatherDate = KeyValMng.getString("key_daily_report_weather_date", "")
                val date = KeyValMng.getString("key_daily_report_date", "")
                val cityName = KeyValMng.getString("key_daily_report_city_name", "")
                val weatherRange = KeyValMng.getString("key_daily_report_weather_range", "")
                val temperature = KeyValMng.getString("key_daily_report_temperature", "")
                // The stored date has the form MM/dd/yyyy HH:mm. It begins with today's MM/dd/yyyy
                // string only if it was saved today, so a report cached yesterday fails this check
                // and triggers a fresh request.
                if (weatherDate != null && date != null && cityName != null && weatherRange != null && temperature != null && weatherDate.isNotEmpty() && date.isNotEmpty() && cityName.isNotEmpty() && weatherRange.isNotEmpty() && temperature.isNotEmpty() && date.startsWith(formatDate(Date(), "MM/dd/yyyy").orEmpty())) {
                    // Sets the flag before opening the report, so another check in the same minute
                    // sees it and does not open a second report.
                    KeyValMng.putBoolean(key, true)
                    RouterManage.appProvider.openWeatherReport(context, id, weatherDate, date, cityName, weatherRange, temperature)
                } else {
                    // With isRetry false, no random offset is applied, so the request key matches
                    // this same minute and the data loads immediately. This run still shows no
                    // report.
                    scheduleWeatherRequest(context, false)
                }
            }
        }

        /**
         * Sets the target request minute and calls loadWeatherData only when the clock is in that
         * minute. With isRetry true, the target moves earlier by randomTime minutes. For example,
         * a report at 8:10 with an offset of 25 gives 10 < 25, so the hour becomes 7 and the
         * minute becomes 10 + 60 - 25 = 45, a request at 7:45. If the minute is below the offset
         * and the hour is 0 or 1, the time stays unchanged.
         */
        fun scheduleWeatherRequest(context: Context, isRetry: Boolean) {
            var hour: Int
            var minute: Int
            val c: Calendar
            var year: Int
            var tomorrow: Int
            var currentHour: Int
            var currentMinute: Int
            // Per-device random offset (minutes) by which the request is moved ahead of the report time
            var randomTime = KeyValMng.getInt("key_report_random_time", -1)
            if (randomTime == -1){
                // The value falls in 0..29 and is stored once, so the same offset applies on every
                // later call.
                randomTime = Random().nextInt(30)
                KeyValMng.putInt("key_report_random_time", randomTime )
            }
            when (KeyValMng.getInt("key_report_type", -1)) {
                0 -> {
                    hour = KeyValMng.getInt("key_report_hour", 0)
                    minute = KeyValMng.getInt("key_report_minute", 0)
                    if (isRetry) {
                        // Example: report at 9:40 with offset 12 gives 9:28 in the same hour.
                        if (minute >= randomTime) {
                            minute -= randomTime
                        } else {
                            if (hour > 1) {
                                hour--
                                minute += 60
                                minute -= randomTime
                            }
                        }
                    }
                    c = Calendar.getInstance()
                    year = c.get(Calendar.YEAR)
                    tomorrow = c.get(Calendar.DAY_OF_YEAR)
                    currentHour = c.get(Calendar.HOUR_OF_DAY)
                    currentMinute = c.get(Calendar.MINUTE)
                    MLog.logDebugWithTag(TAG, "today:random...$randomTime... $tomorrow...hour: $hour...minute: $minute...currentHour: $currentHour...currentMinute: $currentMinute")
                    // The request_ prefix keeps these keys separate from the show_ keys, so
                    // showing and requesting in the same minute do not block each other.
                    val key = "request_${year}_${tomorrow}_${currentHour}_$currentMinute"
                    if (hour == currentHour && minute == currentMinute && !KeyValMng.getBoolean(key,false)) {
                        // Marking the key before loading makes repeated calls within this minute
                        // skip the request. This holds even while the first request is still in
                        // flight.
                        KeyValMng.putBoolean(key, true)
                        loadWeatherData(context)
                    }
                }
                1 -> {
                    hour = KeyValMng.getInt("key_report_tomorrow_hour", 0)
                    minute = KeyValMng.getInt("key_report_tomorrow_minute", 0)
                    if (isRetry) {
                        // Applies the same shift as the type 0 branch with the branches written in
                        // reverse order. For example, 6:05 with offset 20 becomes 5:45, and 6:30
                        // with offset 20 becomes 6:10.
                        if (minute < randomTime) {
                            if (hour > 1) {
                                hour--
                                minute += 60
                                minute -= randomTime
                            }
                        } else {
                            minute -= randomTime
                        }
                    }
                    c = Calendar.getInstance()
                    year = c.get(Calendar.YEAR)
                    tomorrow = c.get(Calendar.DAY_OF_YEAR)
                    currentHour = c.get(Calendar.HOUR_OF_DAY)
                    currentMinute = c.get(Calendar.MINUTE)
                    MLog.logDebugWithTag(TAG, "tomorrow: $tomorrow...hour: $hour...minute: $minute...currentHour: $currentHour...currentMinute: $currentMinute")
                    val key = "request_${year}_${tomorrow}_${currentHour}_$currentMinute"
                    if (hour == currentHour && minute == currentMinute && !KeyValMng.getBoolean(key,false)) {
                        KeyValMng.putBoolean(key, true)
                        loadWeatherData(context)
                    }
                }
            }
        }

        /**
         * A weather address saved in the app settings takes priority. Device location is requested
         * only when no address is saved, so the city path never needs location.
         */
        private fun loadWeatherData(context: Context) {
            MLog.logErrorWithTag(TAG, "getWeatherData...............")
            val weatherAddressInfo = CoreService.getInstance().settingModule.appSettings.getWeatherAddressInfo()
            if (weatherAddressInfo == null) {
                LocationUtil.requestLocation(object : LocationUtil.LocationLastListener{
                    override fun onCanceled() {
                        MLog.logDebugWithTag(TAG, "LocationUtil.requestLocation onCanceled...")
                        // On cancel or failure the fetch still runs, passing 360.0 for both
                        // longitude and latitude.
                        fetchWeatherByLocation(context, 360.0, 360.0)
                    }

                    override fun onFailure(exception: Exception) {
                        MLog.logDebugWithTag(TAG, "LocationUtil.requestLocation onFailure...")
                        exception.printStackTrace()
                        fetchWeatherByLocation(context, 360.0, 360.0)
                    }

                    override fun onLocation(location: Location) {
                        MLog.logDebugWithTag(TAG, "LocationUtil.requestLocation onSuccess...")
                        // Arguments go in longitude, latitude order to match the parameter order
                        // of fetchWeatherByLocation.
                        fetchWeatherByLocation(context, location.longitude, location.latitude)
                    }
                })
            } else {
                fetchWeatherByCity(context, weatherAddressInfo)
            }
        }

        private fun fetchWeatherByLocation(context: Context, lon: Double, lat: Double) {
            MLog.logDebugWithTag(TAG, "getWeatherLocation lon: $lon...lat: $lat")
            // Each call, including each retry, starts a new subscription and overwrites the stored
            // disposable.
            disposable = CoreService.getInstance().appModule.getWeatherLocation(lon, lat, false)
                .compose(RxHandler.httpResponseTransformer())
                .subscribeWith(object : HttpCallback<GetWeatherLocationResp>() {
                    override fun onSuccess(resp: HttpBaseResponse<GetWeatherLocationResp>) {
                        if (resp.isSuccess) {
                            // Resets on a successful response even when the parsing below fails. A
                            // parse failure is not retried.
                            retryCount = 0
                            var mWeatherAddressInfo: WeatherAddressInfo? = null
                            var oneCallWeatherInfo: OneCallWeatherInfo? = null
                            try {
                                // wealther_desc carries the forecast as a JSON string. A malformed
                                // string is caught here and leaves the result null, which only
                                // logs.
                                oneCallWeatherInfo = Gson().fromJson<OneCallWeatherInfo>(
                                    resp.data?.wealther_desc,
                                    object : TypeToken<OneCallWeatherInfo>() {}.type
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            if (oneCallWeatherInfo == null) {
                                MLog.logDebugWithTag(TAG, "getWeatherLocation 1 oneCallWeatherInfo == null...")
                            } else if (resp.data?.hit_city != null) {
                                MLog.logDebugWithTag(TAG, "getWeatherLocation 2 mWeatherAddressInfo != null...")
                                mWeatherAddressInfo = resp.data?.hit_city
                                saveDailyReport(context, mWeatherAddressInfo!!, oneCallWeatherInfo)
                            } else {
                                MLog.logDebugWithTag(TAG, "getWeatherLocation 3 mWeatherAddressInfo != null...")
                            }
                        } else {
                            MLog.logDebugWithTag(TAG, "getWeatherLocation  failed...")
                            // Retries recursively with the same coordinates, sharing the counter
                            // with the city path. The event is logged on every failed response,
                            // including those that lead to a retry.
                            if (retryCount < MAX_RETRY_COUNT) {
                                retryCount++
                                fetchWeatherByLocation(context, lon, lat)
                            } else {
                                retryCount = 0
                            }
                            AppTools.logEvent("04150007")
                        }
                    }
                    override fun onError(e: Throwable) {
                        // The base handler runs first, before this path logs and retries.
                        super.onError(e)
                        MLog.logDebugWithTag(TAG, "getWeatherLocation onError: ${e.message}")
                        // Uses the same retry rule as a failed response: up to two more attempts,
                        // then the counter resets.
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++
                            fetchWeatherByLocation(context, lon, lat)
                        } else {
                            retryCount = 0
                        }
                        AppTools.logEvent("04150007")
                    }
                })
        }

        /**
         * Sends the saved address's city_id, lon and lat as the request body. Unlike the location
         * path, the saved address itself supplies the city name that gets cached.
         */
        private fun fetchWeatherByCity(context: Context, mWeatherAddressInfo: WeatherAddressInfo) {
            val bodyBuild = hashMapOf<String, Any>(
                    "city_id" to mWeatherAddressInfo.city_id,
                    "lon" to mWeatherAddressInfo.lon,
                    "lat" to mWeatherAddressInfo.lat
            )
            disposable = ApiHttp.getService().getWeatherCity(bodyBuild)
                    .compose(RxHandler.httpResponseTransformer())
                    .subscribeWith(object : HttpCallback<GetWeatherCityResp?>() {
                        override fun onSuccess(resp: HttpBaseResponse<GetWeatherCityResp?>) {
                            if (resp.isSuccess) {
                                retryCount = 0
                                var oneCallWeatherInfo: OneCallWeatherInfo? = null
                                try {
                                    // A missing or malformed wealther_desc leaves the result null,
                                    // and then nothing is saved and nothing is retried.
                                    oneCallWeatherInfo = Gson().fromJson(
                                        resp.data?.wealther_desc,
                                        object : TypeToken<OneCallWeatherInfo?>() {}.type)
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                                if (oneCallWeatherInfo != null) {
                                    saveDailyReport(context, mWeatherAddressInfo, oneCallWeatherInfo)
                                }
                            } else {
                                MLog.logDebugWithTag(TAG, "getWeatherCity  failed...")
                                // Calls itself again with the same address, and the counter is
                                // shared with the location path.
                                if (retryCount < MAX_RETRY_COUNT) {
                                    retryCount++
                                    fetchWeatherByCity(context, mWeatherAddressInfo)
                                } else {
                                    retryCount = 0
                                }
                                AppTools.logEvent("04150007")
                            }
                        }

                        override fun onError(e: Throwable) {
                            // The base handler runs before this method logs the error and retries.
                            super.onError(e)
                            MLog.logDebugWithTag(TAG, "getWeatherCity onError: ${e.message}")
                            if (retryCount < MAX_RETRY_COUNT) {
                                retryCount++
                                fetchWeatherByCity(context, mWeatherAddressInfo)
                            } else {
                                retryCount = 0
                            }
                            AppTools.logEvent("04150007")
                        }
                    })
        }

        /**
         * Builds the report fields from the forecast, converting temperatures from Kelvin by
         * subtracting 273.15. The "#" pattern rounds to whole numbers. For example, a minimum of
         * 280.4 gives 7.25, shown as "7", and a maximum of 290.0 gives 16.85, shown as "17", so
         * the range is "<description>7°~17°". The report type defaults to 0 here, so an unset type
         * is treated as today.
         */
        @SuppressLint("SetTextI18n")
        private fun saveDailyReport(context: Context, mWeatherAddressInfo: WeatherAddressInfo, oneCallWeatherInfo: OneCallWeatherInfo?) {
            try {
                if (oneCallWeatherInfo != null) {
                    var weatherId = 0
                    var weatherDate: String? = ""
                    var weatherRange: String? = ""
                    var temp: String? = ""
                    // Includes the time of day, and showDailyReport compares only the leading date
                    // part.
                    val date = formatDate(Date(), "MM/dd/yyyy HH:mm")
                    val city = mWeatherAddressInfo.city_name
                    val numberFormat = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
                    numberFormat.applyPattern("#")
                    // Read once, so every comparison below uses the same instant.
                    val currentDate = System.currentTimeMillis()
                    when (KeyValMng.getInt("key_report_type",0)) {
                        0 -> {
                            weatherDate = context.getString(R.string.launcher_weather_txt_today)
                            for (dailyWeatherInfo in oneCallWeatherInfo.daily) {
                                // Forecast dt values are in seconds and are multiplied by 1000 to
                                // compare with milliseconds. For today, the matching daily entry
                                // supplies the range and a first weather id. The hourly entry
                                // covering now can later override that id.
                                if (TimeComputeUtil.isSameDay(currentDate, dailyWeatherInfo.dt * 1000)) {
                                    weatherId = getWeatherId(context, dailyWeatherInfo)
                                    weatherRange = getWeatherDescription(context, dailyWeatherInfo) + numberFormat.format(dailyWeatherInfo.temp.min - 273.15) + "\u00B0~" + numberFormat.format(dailyWeatherInfo.temp.max - 273.15) + "\u00B0"
                                }
                            }
                            for (hourlyWeatherInfo in oneCallWeatherInfo.hourly) {
                                val currentHour: Long = hourlyWeatherInfo.dt * 1000
                                // Matches the hourly entry whose window [dt, dt + 1 h) contains
                                // now. If no entry matches, temp stays "" and nothing gets saved.
                                if (currentHour <= currentDate && currentDate < currentHour + 60 * 60 * 1000) {
                                    if (hourlyWeatherInfo.weather.isNotEmpty()) {
                                        weatherId = hourlyWeatherInfo.weather[0].id
                                        MLog.logDebugWithTag(TAG, "dt: ${hourlyWeatherInfo.dt}...id: $weatherId")
                                    }
                                    temp = numberFormat.format(hourlyWeatherInfo.temp - 273.15) + "\u00B0"
                                    break
                                }
                            }
                        }
                        1 -> {
                            weatherDate = context.getString(R.string.launcher_weather_txt_tomorrow)
                            for (dailyWeatherInfo in oneCallWeatherInfo.daily) {
                                // Adds exactly 24 hours to now to find tomorrow's daily entry.
                                if (TimeComputeUtil.isSameDay(currentDate + 24 * 60 * 60 * 1000, dailyWeatherInfo.dt * 1000)) {
                                    weatherId = getWeatherId(context, dailyWeatherInfo)
                                    weatherRange = getWeatherDescription(context, dailyWeatherInfo) + numberFormat.format(dailyWeatherInfo.temp.min - 273.15) + "\u00B0~" + numberFormat.format(dailyWeatherInfo.temp.max - 273.15) + "\u00B0"
                                    if (dailyWeatherInfo.weather.isNotEmpty()) {
                                        weatherId = dailyWeatherInfo.weather[0].id
                                        MLog.logDebugWithTag(TAG, "dt: ${dailyWeatherInfo.dt}...id: $weatherId")
                                    }
                                    // Averages the rounded maximum and minimum with integer
                                    // division. For example, "17" and "7" give 24 / 2 = 12°, and
                                    // "17" and "8" give 25 / 2, truncated to 12°.
                                    temp = (numberFormat.format(dailyWeatherInfo.temp.max - 273.15).toInt() +  numberFormat.format(dailyWeatherInfo.temp.min - 273.15).toInt()).div(2 ).toString() + "\u00B0"
                                }
                            }
                        }
                    }
                    // Writes the fields only as a complete set. When any field is empty, the
                    // previous cache stays, so showDailyReport will keep finding it stale and
                    // request again.
                    if (!(weatherDate.isNullOrEmpty() || date.isNullOrEmpty() || city.isNullOrEmpty() || weatherRange.isNullOrEmpty() || temp.isNullOrEmpty())) {
                        KeyValMng.putInt("key_daily_report_id", weatherId)
                        KeyValMng.putString("key_daily_report_weather_date", weatherDate)
                        KeyValMng.putString("key_daily_report_date", date)
                        KeyValMng.putString("key_daily_report_city_name", city)
                        KeyValMng.putString("key_daily_report_weather_range", weatherRange)
                        KeyValMng.putString("key_daily_report_temperature", temp)
                    }
                }
            } catch (e: java.lang.Exception) {
                // Any exception thrown while building the fields is printed and swallowed, leaving
                // the cache untouched.
                e.printStackTrace()
            }
        }

        /**
         * Creates a new SimpleDateFormat on every call using the device's default locale.
         * showDailyReport relies on this same method, so the saved date and the comparison prefix
         * share one format.
         */
        @SuppressLint("SimpleDateFormat")
        fun formatDate(date: Date?, pattern: String?): String? =
                SimpleDateFormat(pattern).format(date)

        /**
         * Returns the first weather entry's id, or 0 when the list is empty.
         */
        private fun getWeatherId(context: Context, dailyWeatherInfo: DailyWeatherInfo) : Int {
            return if (!dailyWeatherInfo.weather.isEmpty()) {
                dailyWeatherInfo.weather[0].id
            } else 0
        }
    }
}
