/*
 * Demo screen listing DemoSettingAdapter's actions in a vertical RecyclerView with a drawable
 * divider. Tapping an entry builds an Intent from its action string, starts it when an activity
 * resolves it, records the string in the two sets and refreshes the list. The adapter reads those
 * sets back through two predicate callbacks. onTextClick checks every action in the adapter's list
 * and logs each one no activity resolves.
 */
package com.syvitia.android.iggim.ui.zdemo

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.app.framework.wl.presenter.ILifePresenter

import java.util.HashSet

@Route(path = "/demo/common_demo_setting")
class SettingDemoActivity: BaseActivity<ILifePresenter>() {

    var adapter: DemoSettingAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.V)

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ub)?.setLayoutManager(layoutManager)

        // getDrawable may return null; the divider decoration is added only when the drawable
        // exists, otherwise the list has no dividers.
        val divider =
            ContextCompat.getDrawable(this, R.drawable.Cc)
        divider?.apply {
            val dividerItemDecoration = DividerItemDecoration(this@SettingDemoActivity, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(this)
            findViewById<RecyclerView>(R.id.ub)?.addItemDecoration(dividerItemDecoration)
        }

        // Lambda order matters: click handler first, then the predicate over unresolved, then the
        // one over visited; it is the action string passed by the adapter.
        adapter = DemoSettingAdapter(this, {
            val intent = Intent(it)
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                visited.add(it)
            }
            unresolved.add(it)
            // notifyDataSetChanged rebinds every row, so the predicates are read again after the
            // sets change.
            findViewById<RecyclerView>(R.id.ub)?.adapter?.notifyDataSetChanged()
        }, {
            unresolved.contains(it)
        }, {
            visited.contains(it)
        })

        findViewById<RecyclerView>(R.id.ub)?.setAdapter(adapter)
    }

    /**
     * Declared after onCreate, but property initializers run during construction, so both sets
     * exist before any callback uses them.
     */
    private val unresolved: HashSet<String> = HashSet()
    private val visited: HashSet<String> = HashSet()

    /**
     * The View parameter is unused; a null adapter or action list skips the loop, leaving only the
     * start and end log lines.
     */
    fun onTextClick(view: View) {
        Log.d("demotest", "开始测试")

        adapter?.actionList?.forEach {
            val intent = Intent(it)
            if (intent.resolveActivity(packageManager) == null) {
                Log.d("demotest", "失败: $it")
            }
        }

        Log.d("demotest", "测试结束")
    }

}
