/*
 * Supplies the weather city picker: a starting list built from the device location, saved history
 * and country recommendations, plus a free-text city search. loadCities asks LocationUtil for a
 * fix. Whether that succeeds, is canceled or fails, it ends in fetchCities, which zips the
 * weather-location and recommended-city requests and merges them. The longitude and latitude
 * fields are shared state: onLocation writes them, and both fetchCities and searchCities send
 * whatever they hold. Results and errors reach the view on the main thread as a message plus a
 * list that may be empty.
 */
package com.syvitia.android.iggim.ui.desktop.negative.presenter.impl

import android.location.Location
import com.syvitia.android.iggim.ui.desktop.negative.presenter.ICitySelectorPresenter
import com.syvitia.android.iggim.utils.LocationUtil
import com.syvitia.app.common.global.ErrCodeMsg
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.response.GetRecommendCityResp
import com.syvitia.im.core.api.model.response.GetWeatherLocationResp
import com.syvitia.im.core.api.model.response.SearchCityResp
import com.syvitia.im.core.eventbus.WeatherCitySelectorEvent
import com.syvitia.im.core.model.WeatherAddressInfo
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.utils.LanguageUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashSet

class CitySelectorPresenter(val view: ICitySelectorPresenter.View) : LifePresenter(), ICitySelectorPresenter {

    /**
     * 360 is outside any real coordinate. Both fields keep it until onLocation stores a fix, so
     * after a canceled or failed location request the server receives 360, 360.
     */
    private var longitude = 360.0
    private var latitude = 360.0

    override fun loadCities() {
        LocationUtil.requestLocation(object : LocationUtil.LocationLastListener {
            override fun onCanceled() {
                fetchCities()
            }

            override fun onLocation(location: Location) {
                longitude = location.longitude
                latitude = location.latitude
                // When no weather address is saved, a WeatherCitySelectorEvent is posted on the
                // default EventBus before the list is fetched.
                val weatherLocationMsg = CoreService.getInstance().settingModule.appSettings.getWeatherAddressInfo()
                if (weatherLocationMsg == null) {
                    val event = WeatherCitySelectorEvent()
                    EventBus.getDefault().post(event)
                }
                fetchCities()
            }

            override fun onFailure(e: Exception) {
                e.printStackTrace()
                fetchCities()
            }

        }, false)
    }

    private fun fetchCities() {
        if (!checkCanProceed(false)) {
            // -65535: 客户端超时
            val msg = ErrCodeMsg.resolveMessage(ErrCodeMsg.CODE_NETWORK_ERROR)
            view.showSearchResults(msg, emptyList())
            return
        }
        val cityObserver = object : DisposableObserver<List<WeatherAddressInfo>>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val msg = ErrCodeMsg.resolveMessage(ErrCodeMsg.CODE_NETWORK_ERROR)
                view.showSearchResults(msg, emptyList())
            }

            override fun onNext(t: List<WeatherAddressInfo>) {
                view.showSearchResults("", t)
            }

        }
        addToComposite(cityObserver)
        // The country code falls back from the account, to the system locale, to the literal US.
        var country: String? = CoreService.getInstance().accountModule.getAccountInfo().country_code
        if (country == null) country = LanguageUtils.getSystemCountryCode()
        if (country == null) country = "US"
        // zip emits only once both requests have answered. If either one errors, onError shows the
        // network error message with an empty list rather than a partial result.
        Observable.zip(CoreService.getInstance().appModule.getWeatherLocation(longitude, latitude, true),
                ApiHttp.getService().getRecommendCity(country),
                BiFunction<HttpBaseResponse<GetWeatherLocationResp>, HttpBaseResponse<GetRecommendCityResp>, List<WeatherAddressInfo>> { weatherResp, recommendResp ->
                    return@BiFunction mergeCityResults(weatherResp, recommendResp)
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cityObserver)
    }

    /**
     * Builds the list in a fixed order. First come the hit city and nearby cities, taken only from
     * a successful response with data. Then come the saved history cities, then the recommended
     * cities from a successful response. A failed response is simply left out.
     */
    private fun mergeCityResults(weatherResp: HttpBaseResponse<GetWeatherLocationResp>, recommendResp: HttpBaseResponse<GetRecommendCityResp>): List<WeatherAddressInfo> {
        val rList = ArrayList<WeatherAddressInfo>()
        if (weatherResp.isSuccess) {
            val weatherData = weatherResp.data
            if (weatherData != null) {
                rList.add(weatherData.hit_city)
                rList.addAll(weatherData.nearby_citys)
            }
        }
        val cList = CoreService.getInstance().settingModule.appSettings.weatherHistoryAddressInfo
        if (cList.isNotEmpty()) {
            rList.addAll(cList)
        }
        if (recommendResp.isSuccess) {
            val recommendData = recommendResp.data
            if (recommendData != null) {
                rList.addAll(recommendData.citys)
            }
        }

        // 按 city_id 去重，保留先出现的城市
        val filter = HashSet<Any?>()
        val result = ArrayList<WeatherAddressInfo>()
        rList.forEach {
            // HashSet.add returns false for an id already seen. So if the hit city has id 5 and
            // history also holds id 5, only the hit city entry stays. Cities with a null city_id
            // share one slot, so only the first of them is kept.
            if (filter.add(it.city_id)) {
                result.add(it)
            }
        }
        return result
    }

    override fun searchCities(searchKey: String) {
        if (!checkCanProceed(false)) {
            view.showCityList(searchKey, ErrCodeMsg.CODE_NETWORK_ERROR, emptyList())
            return
        }
        val paramsMap = hashMapOf<String, Any>("lon" to longitude, "lat" to latitude, "city_name" to searchKey)
        val subscribe = ApiHttp.getService().getSearchCity(paramsMap).compose(applyGeneralHandle()).subscribeWith(object : HttpCallback<SearchCityResp>() {
            override fun onSuccess(resCity: HttpBaseResponse<SearchCityResp>) {
                // The server's result code goes to the view as is, and missing data or a missing
                // city list becomes an empty list. Both this path and the error path pass back the
                // same search key.
                view.showCityList(searchKey, resCity.code, resCity.data?.citys ?: emptyList())
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.showCityList(searchKey, ErrCodeMsg.CODE_NETWORK_ERROR, emptyList())
            }
        })
        addDisposableByClass(subscribe)

    }
}
