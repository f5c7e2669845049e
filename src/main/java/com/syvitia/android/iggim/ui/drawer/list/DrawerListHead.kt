/*
 * Shows a vertical list of apps that a switch button cuts down to a short prefix or opens in full.
 * setApps keeps the full list in expandedApps and its first drawerColumnCount entries in
 * collapsedApps. refreshList passes whichever list matches expanded to a ListHeadAdapter, for
 * which this view is also the click listener. The button flips expanded, refreshes the list and
 * swaps its icon.
 */
package com.syvitia.android.iggim.ui.drawer.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.drawer.list.adapter.ListHeadAdapter
import com.syvitia.im.core.model.App
import com.syvitia.im.core.module.CoreService

class DrawerListHead : LinearLayout, ListHeadAdapter.OnItemClickListener {
    lateinit var recyclerView: RecyclerView
    lateinit var switchButton: ImageView
    val adapter = ListHeadAdapter(context, this)
    var expanded = false
    val collapsedApps = ArrayList<App>()
    val expandedApps = ArrayList<App>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * This runs after whichever super constructor was chosen and after the property initializers
     * above, so every constructor inflates the layout. expanded is still false here, so the
     * collapsed icon is shown first.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_drawer_list_head, this)

        recyclerView = findViewById(R.id.rv_head)
        switchButton = findViewById(R.id.rb_switch)

        switchButton.setImageResource(if (expanded) R.drawable.ic_switch_expanded else R.drawable.ic_switch_collapsed)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        switchButton.setOnClickListener {
            expanded = !expanded
            refreshList()

            switchButton.setImageResource(if (expanded) R.drawable.ic_switch_expanded else R.drawable.ic_switch_collapsed)
        }
    }

    private fun refreshList() {
        adapter.setApps(if (expanded) expandedApps else collapsedApps)
    }

    /**
     * expanded is not reset here, so a new list appears in whichever mode was last chosen.
     */
    fun setApps(apps: List<App>?) {
        expandedApps.clear()
        collapsedApps.clear()

        // Null or empty input hides the whole view and empties the adapter.
        if (apps.isNullOrEmpty()) {
            adapter.clearApps()
            visibility = View.GONE
            return
        }

        // Number of apps shown while the list is collapsed
        val collapsedCount =
            CoreService.getInstance().settingModule.appSettings.drawerColumnCount
        // Example: with a column count of 4, ten apps give a collapsed list of the first four and
        // a visible switch. Three apps give a collapsed list of all three and a hidden switch.
        expandedApps.addAll(apps)
        if (collapsedCount < expandedApps.size) collapsedApps.addAll(expandedApps.subList(0, collapsedCount))
        else collapsedApps.addAll(expandedApps)

        switchButton.visibility = if (expandedApps.size > collapsedCount) View.VISIBLE else View.GONE
        visibility = View.VISIBLE
        refreshList()
    }

    override fun onItemClick(app: App) {
    }

    /**
     * Returning true reports the long click as handled.
     */
    override fun onItemLongClick(view: View, app: App): Boolean {
        return true
    }

    fun reset() {
    }
}
