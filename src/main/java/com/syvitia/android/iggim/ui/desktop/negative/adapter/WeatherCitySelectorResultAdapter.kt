/*
 * Lists city search results in a RecyclerView: setCityList replaces the private backing list and
 * rebinds everything, each holder is inflated from the result row layout with the shared click
 * callback, and onBindViewHolder passes only the city at that position.
 */
package com.syvitia.android.iggim.ui.desktop.negative.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.holder.WeatherCityResultSelectorHolder
import com.syvitia.im.core.model.WeatherAddressInfo

class WeatherCitySelectorResultAdapter(val onItemClick: (WeatherAddressInfo) -> Unit) : RecyclerView.Adapter<WeatherCityResultSelectorHolder>() {

    private val cityList: ArrayList<WeatherAddressInfo> = ArrayList()

    /**
     * Clearing before adding means each call fully replaces earlier results; passing an empty list
     * empties the view after the refresh.
     */
    fun setCityList(cityList: List<WeatherAddressInfo>) {
        this.cityList.clear()
        if (cityList.isNotEmpty()) {
            this.cityList.addAll(cityList)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return cityList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherCityResultSelectorHolder {
        return WeatherCityResultSelectorHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_weather_city_result_selector_layout, parent, false), onItemClick)
    }

    override fun onBindViewHolder(holder: WeatherCityResultSelectorHolder, position: Int) {
        holder.bind(cityList[position])
    }
}
