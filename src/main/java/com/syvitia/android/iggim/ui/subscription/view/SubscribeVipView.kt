/*
 * Shows one of three subscription panels, subscribed, not yet subscribed or overdue, as the only
 * child of this layout, chosen by an integer status. The panels are inflated in init.
 * onFinishInflate shows the not-yet panel, sets the top-up labels from the trial switch in
 * subsModule and attaches the click handlers. Clicks on the not-yet and overdue panels open the
 * subscribe page, then log the entry source set through setFrom.
 */
package com.syvitia.android.iggim.ui.subscription.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.PreventFastClickUtils
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.CoreService

class SubscribeVipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val subscribedView: View
    private val notYetView: View
    private val overdueView: View

    /**
     * Null unless set; with null, clicks still open the subscribe page, but reportEntrySource logs
     * nothing.
     */
    var mFrom: From? = null
    /**
     * Last status applied: -1, 0, 1 or 10 as passed to showStatus, or -2 for any other value.
     */
    var mCurrentStatus = 0

    enum class From {
        Negative, Drawer, ThemeList, HideApp
    }

    /**
     * The framework calls this only after inflating the view from XML, so a view built in code
     * gets no child, no click handlers and no top-up setting until showStatus runs. removeAllViews
     * also drops any children declared inside this view in XML.
     */
    override fun onFinishInflate(){
        super.onFinishInflate()
        removeAllViews()
        addView(notYetView)
        mCurrentStatus = 0
        val showTopUp = CoreService.getInstance().subsModule.isTrialSwitchOn
        val notYetTopUpView = notYetView.findViewById<TextView>(R.id.Uq)
        val overdueTopUpView = overdueView.findViewById<TextView>(R.id.Vq)
        if (showTopUp) {
            notYetTopUpView.visibility = View.VISIBLE
            overdueTopUpView.visibility = View.VISIBLE
        } else {
            notYetTopUpView.visibility = View.GONE
            overdueTopUpView.visibility = View.GONE
        }

        notYetView.setOnClickListener { onSubscribeClick(it) }
        overdueView.setOnClickListener { onOverdueClick(it) }
    }

    private fun onSubscribeClick(view: View){
        // When isFastClick is true the click is dropped, with no navigation or logging.
        if (!PreventFastClickUtils.isFastClick) {
            RouterManage.startSubscribePage(context)
            reportEntrySource()
        }
    }

    private fun onOverdueClick(view: View){
        if (!PreventFastClickUtils.isFastClick) {
            RouterManage.startSubscribePage(context)
            reportEntrySource()
        }
    }

    /**
     * Each source writes the same label to the 09000000 event as sub_behavior_id and to the
     * Firebase enter_subscription event as source; for example Drawer logs drawer to both.
     */
    private fun reportEntrySource() {
        if (mFrom == From.Negative) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("sub_behavior_id", "-1screen")
            AppTools.logEventWithData("09000000", jsonObject)
            val subscribe = Bundle()
            subscribe.putString("source", "-1screen")
            FirebaseEvent.logEvent("enter_subscription", subscribe)
        } else if (mFrom == From.Drawer) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("sub_behavior_id", "drawer")
            AppTools.logEventWithData("09000000", jsonObject)
            val subscribe = Bundle()
            subscribe.putString("source", "drawer")
            FirebaseEvent.logEvent("enter_subscription", subscribe)
        } else if (mFrom == From.ThemeList) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("sub_behavior_id", "theme_list")
            AppTools.logEventWithData("09000000", jsonObject)
            val subscribe = Bundle()
            subscribe.putString("source", "theme_list")
            FirebaseEvent.logEvent("enter_subscription", subscribe)
        } else if (mFrom == From.HideApp) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("sub_behavior_id", "hidden_app")
            AppTools.logEventWithData("09000000", jsonObject)
            val subscribe = Bundle()
            subscribe.putString("source", "hidden_app")
            FirebaseEvent.logEvent("enter_subscription", subscribe)
        }
    }

    fun reset() {
    }

    /**
     * Each case clears the current child before adding one. For example, showStatus(5) stores -2
     * and leaves the view empty, while 0 and 10 both show the not-yet panel. The subscribed panel
     * gets no click handler.
     */
    fun showStatus(subsVipStatus: Int) {
        when (subsVipStatus) {
            -1 -> {
                mCurrentStatus = -1
                removeAllViews()
                addView(overdueView)
            }
            0 -> {
                mCurrentStatus = 0
                removeAllViews()
                addView(notYetView)
            }
            1 -> {
                mCurrentStatus = 1
                removeAllViews()
                addView(subscribedView)
            }
            10 -> {
                mCurrentStatus = 10
                removeAllViews()
                addView(notYetView)
            }
            else -> {
                mCurrentStatus = -2
                removeAllViews()
            }
        }
    }

    fun setFrom(from: From) {
        this.mFrom = from
    }

    /**
     * Runs after mFrom and mCurrentStatus are initialised, in declaration order. Inflating with
     * attachToRoot false keeps the panels detached until onFinishInflate or showStatus adds one.
     */
    init {
        subscribedView = LayoutInflater.from(context).inflate(R.layout.k5, this, false)
        notYetView = LayoutInflater.from(context).inflate(R.layout.j5, this, false)
        overdueView = LayoutInflater.from(context).inflate(R.layout.l5, this, false)
    }
}
