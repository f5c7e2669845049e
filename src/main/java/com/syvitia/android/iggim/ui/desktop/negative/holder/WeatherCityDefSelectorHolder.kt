/*
 * Binds a city row in the default weather location list. The row shows the city name, a province
 * and country line, and a location icon that appears only on the row at position 0. Tapping the
 * row passes the last bound WeatherAddressInfo to onItemClick, and taps before any bind are
 * ignored.
 */
package com.syvitia.android.iggim.ui.desktop.negative.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.im.core.model.WeatherAddressInfo

class WeatherCityDefSelectorHolder constructor(
    val contentView: View,
    val onItemClick: ((WeatherAddressInfo) -> Unit)
) : RecyclerView.ViewHolder(contentView) {

    private val ivLocation by lazy { contentView.findViewById<ImageView>(R.id.x9) }
    private val tvCity by lazy { contentView.findViewById<TextView>(R.id.dq) }
    private val tvOther by lazy { contentView.findViewById<TextView>(R.id.Xr) }

    init {
        contentView.setOnClickListener(this::onItemClicked)
    }

    private var weatherAddress: WeatherAddressInfo? = null

    fun bind(position: Int, weatherAddressInfo: WeatherAddressInfo) {
        // INVISIBLE rather than GONE keeps the icon's space on every row, so city names line up.
        ivLocation.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE

        weatherAddress = weatherAddressInfo

        tvCity.text = weatherAddressInfo.city_name
        // The province gets the " , " separator only when it is not empty. For example, "A" and
        // "B" give "A , B", an empty province gives "B", and both empty give an empty line.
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
