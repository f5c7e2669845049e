/*
 * Binds a row of weather city search results, showing the city name and a province and country
 * line. Tapping the row passes the last bound WeatherAddressInfo to onItemClick.
 */
package com.syvitia.android.iggim.ui.desktop.negative.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.im.core.model.WeatherAddressInfo

class WeatherCityResultSelectorHolder constructor(
    val contentView: View,
    val onItemClick: ((WeatherAddressInfo) -> Unit)
) : RecyclerView.ViewHolder(contentView) {

    private val tvCity by lazy { contentView.findViewById<TextView>(R.id.dq) }
    private val tvOther by lazy { contentView.findViewById<TextView>(R.id.Xr) }

    init {
        contentView.setOnClickListener(this::onItemClicked)
    }

    /**
     * Null until the first bind, so earlier taps call nothing.
     */
    private var weatherAddress: WeatherAddressInfo? = null

    fun bind(weatherAddressInfo: WeatherAddressInfo) {
        weatherAddress = weatherAddressInfo

        tvCity.text = weatherAddressInfo.city_name
        // The separator is attached to the province, not placed between the parts. So province "A"
        // with an empty country_code gives "A , ", and an empty province gives just the country
        // code.
        val provinceCountry = "${
            if (weatherAddressInfo.provice_name.isNotEmpty()) "${weatherAddressInfo.provice_name} , " else ""
        }${
            if (weatherAddressInfo.country_code.isNotEmpty()) weatherAddressInfo.country_code else ""
        }"
        tvOther.text = provinceCountry
    }

    private fun onItemClicked(view: View) {
        weatherAddress?.let { onItemClick.invoke(it) }
    }
}
