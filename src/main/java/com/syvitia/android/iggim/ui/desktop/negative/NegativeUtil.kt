package com.syvitia.android.iggim.ui.desktop.negative

import android.content.Context
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.card.CardCalendarView
import com.syvitia.android.iggim.ui.desktop.negative.card.CardContentView
import com.syvitia.android.iggim.ui.desktop.negative.card.CardLastInstallAppView
import com.syvitia.android.iggim.ui.desktop.negative.card.CardMostUsedAppView
import com.syvitia.android.iggim.ui.desktop.negative.card.CardNoteView
import com.syvitia.android.iggim.ui.desktop.negative.card.CardRecentlyUsedAppView
import com.syvitia.android.iggim.ui.desktop.negative.card.CardWeatherView
import com.syvitia.im.core.eventbus.NegativeCardSettingEvent
import com.syvitia.im.core.module.CoreService
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class NegativeUtil {
    companion object {

        /**
         * ADDED and ADD are negative so they never clash with the content types 1..6. They only
         * carry titles in getCardTitle and fall back to the note view in createCardView.
         */
        private const val ADDED = -1

        private const val ADD = -2

        private const val NOTE = 1

        private const val WEATHER = 2

        private const val CALENDAR = 3

        private const val RECENTLY_USED = 4

        private const val MOST_USED = 5

        private const val LAST_INSTALL = 6

        /**
         * Default cards in display order. ADD is one of them, so it survives the pruning in
         * getEnabledCards. ADDED is not, and it is removed from a saved list.
         */
        private val cardTypes = arrayListOf(RECENTLY_USED, LAST_INSTALL, WEATHER, NOTE, CALENDAR, ADD, MOST_USED)

        fun getAdd(): Int {
            return ADD
        }

        fun getLastInstall(): Int {
            return LAST_INSTALL
        }

        fun getMostUsed(): Int {
            return MOST_USED
        }

        fun getNote(): Int {
            return NOTE
        }

        fun getRecentlyUsed(): Int {
            return RECENTLY_USED
        }

        fun getCalendar(): Int {
            return CALENDAR
        }

        fun getAdded(): Int {
            return ADDED
        }

        fun getWeather(): Int {
            return WEATHER
        }

        /**
         * Changes the list returned by negativeCards and returns that same list. An empty list is
         * filled with every default. Otherwise missing defaults are appended in default order,
         * then any type outside the defaults is dropped, and the saved order of the rest is kept.
         * Saved [4, 9] becomes [4, 6, 2, 1, 3, -2, 5].
         */
        fun getEnabledCards(): ArrayList<Int> {
            var cards = CoreService.getInstance().settingModule.appModule.getNegativeCardList()
            if (cards.isEmpty()) {
                cards.addAll(getDefaultCards())
            } else {
                val deprecatedCards = ArrayList<Int>()
                val needAddCards = ArrayList<Int>()

                val _cards = getDefaultCards()
                for (index in _cards) {
                    if (!cards.contains(index)) {
                        needAddCards.add(index)
                    }
                }

                if (!needAddCards.isEmpty()) {
                    cards.addAll(needAddCards)
                }

                // This check runs after appending, so a default just added is never dropped.
                // removeAll drops every copy of a stale type, while duplicate valid types stay.
                for (index in cards) {
                    if (!getDefaultCards().contains(index)) {
                        deprecatedCards.add(index)
                    }
                }
                if (!deprecatedCards.isEmpty()) {
                    cards.removeAll(deprecatedCards)
                }

            }
            return cards
        }

        /**
         * Returns the shared cardTypes list itself, not a new list. Adding to or removing from the
         * result changes the defaults for every later caller.
         */
        fun getDefaultCards(): ArrayList<Int> {
            return cardTypes
        }

        /**
         * True from 08:00 up to but not including 18:00, in the default time zone. set keeps the
         * current minutes and seconds, so only the hour decides. At 17:45 the range runs from
         * 08:45 to just before 18:45 and holds. At 18:10 now equals night and falls outside.
         */
        fun isDaytime(): Boolean {
            val cal = Calendar.getInstance()
            val now = cal.timeInMillis
            cal.set(Calendar.HOUR_OF_DAY, 8)
            val morning = cal.timeInMillis
            cal.set(Calendar.HOUR_OF_DAY, 18)
            val night = cal.timeInMillis
            return now in morning..(night - 1)
        }

        /**
         * NegativeCardSettingEvent(1) is only created when saveNegativeCards returns true.
         */
        fun saveCardTypes(list: ArrayList<Int>) {
            if (CoreService.getInstance().settingModule.appModule.updateNegativeCardList(list)) {
                EventBus.f().c(NegativeCardSettingEvent(1))
            }
        }

        /**
         * Any type without a view of its own, including ADD, ADDED and unknown values, gets a note
         * card.
         */
        fun createCardView(context: Context, type: Int): CardContentView {
            return if (type == getNote()) {
                CardNoteView(context)
            } else if (type == getWeather()) {
                CardWeatherView(context)
            } else if (type == getCalendar()) {
                CardCalendarView(context)
            } else if (type == getRecentlyUsed()) {
                CardRecentlyUsedAppView(context)
            } else if (type == getMostUsed()) {
                CardMostUsedAppView(context)
            } else if (type == getLastInstall()) {
                CardLastInstallAppView(context)
            } else {
                CardNoteView(context)
            }
        }

        /**
         * ADDED and ADD map to the card-editor labels, and unknown types give an empty string.
         */
        fun getCardTitle(context: Context, type: Int): String {
            return when (type){
                getAdded() -> {
                    context.getString(R.string.launcher_screen_txt_editcard_added)
                }
                getAdd() -> {
                    context.getString(R.string.launcher_screen_txt_editcard_add)
                }
                getNote() -> {
                    context.getString(R.string.launcher_screen_txt_notes)
                }
                getWeather() -> {
                    context.getString(R.string.launcher_screen_txt_weather)
                }
                getCalendar() -> {
                    context.getString(R.string.launcher_screen_txt_schedule)
                }
                getRecentlyUsed() -> context.getString(R.string.launcher_drawer_txt_recent)
                getMostUsed() -> context.getString(R.string.launcher_drawer_txt_often)
                getLastInstall() -> context.getString(R.string.launcher_drawer_txt_new)
                else -> ""
            }
        }

        /**
         * Ids with no branch, and the empty branches below, keep ic_weather_default.
         */
        fun getCardIcon(context: Context, id: Int): Int{
            var res = R.drawable.ic_weather_default
            when(id){
                200,201,202,210,211,212,221,230,231,232-> {
                    res = R.drawable.ic_weather_thunderstorm
                }
                300, 301, 302, 310, 311, 312, 313, 314, 321 -> {
                    res = R.drawable.ic_weather_drizzle
                }
                500 ->{
                    res = R.drawable.ic_weather_light_rain
                }
                501 ->{
                    res = R.drawable.ic_weather_moderate_rain
                }
                // 502 to 504 and 520 to 531 keep the default icon, while getCardWeatherText gives
                // them the heavy-rain text.
                502 -> {}
                503 -> {}
                504 -> {}
                511 ->{
                    res = R.drawable.ic_weather_freezing_rain
                }
                520 -> {}
                521 -> {}
                522 -> {}
                531 -> {}
                600 -> {
                    res = R.drawable.ic_weather_light_snow
                }
                601 -> {
                    res = R.drawable.ic_weather_snow
                }
                602 -> {
                    res = R.drawable.ic_weather_heavy_snow
                }
                611 ->{
                    res = R.drawable.ic_weather_snow_shower
                }
                612 -> {
                    res = R.drawable.ic_weather_snow_shower
                }
                613 -> {
                    res = R.drawable.ic_weather_snow_shower
                }
                615 -> {
                    res = R.drawable.ic_weather_snow_shower
                }
                616 -> {
                    res = R.drawable.ic_weather_snow_shower
                }
                620 -> {
                    res = R.drawable.ic_weather_snow_shower
                }
                621 -> {
                    res = R.drawable.ic_weather_snow_shower
                }
                622 -> {
                    res = R.drawable.ic_weather_snow_shower
                }
                701 -> {
                    res = R.drawable.ic_weather_mist
                }
                711 -> {
                    res = R.drawable.ic_weather_mist
                }
                721 -> {
                    res = R.drawable.ic_weather_mist
                }
                731 -> {
                    res = R.drawable.ic_weather_mist
                }
                741 -> {
                    res = R.drawable.ic_weather_fog
                }
                751 -> {
                    res = R.drawable.ic_weather_fog
                }
                761 -> {
                    res = R.drawable.ic_weather_fog
                }
                762 -> {
                    res = R.drawable.ic_weather_fog
                }
                771 ->{
                    res = R.drawable.ic_weather_squall
                }
                781 ->{
                    res = R.drawable.ic_weather_tornado
                }
                // The only icon that depends on the clock: sunny from 08:00 to 18:00, the night
                // icon otherwise.
                800 ->{
                    res = if (isDaytime()) R.drawable.ic_weather_sunny else R.drawable.ic_weather_clear_night
                }
                801 ->{
                    res = R.drawable.ic_weather_partly_cloudy
                }
                802 ->{
                    res = R.drawable.ic_weather_cloudy
                }
                803 ->{
                    res = R.drawable.ic_weather_overcast
                }
                804 ->{
                    res = R.drawable.ic_weather_overcast
                }
            }
            return res
        }

        /**
         * Unknown ids give an empty string rather than a fallback description. 800 shares the
         * partly-cloudy text with 801, though their icons differ.
         */
        fun getCardWeatherText(context: Context, id: Int): String{
            var res = ""
            when(id){
                200->{
                    res = context.getString(R.string.launcher_screen_txt_weather_thunderstorm)
                }
                201->{
                    res = context.getString(R.string.launcher_screen_txt_weather_thunderstorm)
                }
                202->{
                    res = context.getString(R.string.launcher_screen_txt_weather_thunderstorm)
                }
                210->{
                    res = context.getString(R.string.launcher_screen_txt_weather_thunderstorm)
                }
                211->{
                    res = context.getString(R.string.launcher_screen_txt_weather_thunderstorm)
                }
                212->{
                    res = context.getString(R.string.launcher_screen_txt_weather_thunderstorm)
                }
                221->{
                    res = context.getString(R.string.launcher_screen_txt_weather_thunderstorm)
                }
                230->{
                    res = context.getString(R.string.launcher_screen_txt_weather_thunderstorm)
                }
                231->{
                    res = context.getString(R.string.launcher_screen_txt_weather_thunderstorm)
                }
                232->{
                    res = context.getString(R.string.launcher_screen_txt_weather_thunderstorm)
                }
                300 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_drizzle)
                }
                301 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_drizzle)
                }
                302 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_drizzle)
                }
                310 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_drizzle)
                }
                311 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_drizzle)
                }
                312 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_drizzle)
                }
                313 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_drizzle)
                }
                314 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_drizzle)
                }
                321 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_drizzle)
                }
                500 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_lightrain)
                }
                501 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_moderaterain)
                }
                502 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_heavyrain)
                }
                503 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_heavyrain)
                }
                504 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_heavyrain)
                }
                511 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_freezingrain)
                }
                520 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_heavyrain)
                }
                521 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_heavyrain)
                }
                522 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_heavyrain)
                }
                531 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_heavyrain)
                }
                600 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_lightsnow)
                }
                601 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_snow)
                }
                602 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_heavysnow)
                }
                611 ->{
                    res = context.getString(R.string.launcher_screen_txt_weather_snowshower)
                }
                612 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_snowshower)
                }
                613 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_snowshower)
                }
                615 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_snowshower)
                }
                616 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_snowshower)
                }
                620 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_snowshower)
                }
                621 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_snowshower)
                }
                622 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_snowshower)
                }
                701 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_mist)
                }
                711 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_smoke)
                }
                721 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_haze)
                }
                731 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_whirls)
                }
                741 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_fog)
                }
                751 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_sand)
                }
                761 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_dust)
                }
                762 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_volcanic)
                }
                771 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_squall)
                }
                781 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_tornado)
                }
                800 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_partlycloudy)
                }
                801 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_partlycloudy)
                }
                802 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_cloudy)
                }
                803 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_overcast)
                }
                804 -> {
                    res = context.getString(R.string.launcher_screen_txt_weather_overcast)
                }
            }
            return res
        }

        /**
         * Only 800, 801 and 802 return true. Every other listed id and any unknown id returns
         * false, and the empty branches only fall through to that false.
         */
        fun isFairWeather(id: Int) : Boolean{
            when(id){
                200 ->{}
                201 ->{}
                202 ->{}
                210 ->{}
                211 ->{}
                212 ->{}
                221 ->{}
                230 ->{}
                231 ->{}
                232 ->{}
                300 ->{}
                301 ->{}
                302 ->{}
                310 ->{}
                311 ->{}
                312 ->{}
                313 ->{}
                314 ->{}
                321 ->{}
                500 ->{}
                501 ->{}
                502 ->{}
                503 ->{}
                504 ->{}
                511 ->{}
                520 ->{}
                521 ->{}
                522 ->{}
                531 ->{}
                600 ->{}
                601 ->{}
                602 ->{}
                611 ->{}
                612 ->{}
                613 ->{}
                615 ->{}
                616 ->{}
                620 ->{}
                621 ->{}
                622 ->{}
                701 ->{}
                711 ->{}
                721 ->{}
                731 ->{}
                741 ->{}
                751 ->{}
                761 ->{}
                762 ->{}
                771 ->{}
                781 ->{}
                800, 801, 802 ->{
                    return true
                }
                803 ->{}
                804 ->{}
            }
            return false
        }

    }
}
