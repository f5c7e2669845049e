/*
 * Shows the scanned whitelist as an expandable, grouped list where the user can select entries and
 * remove them. onCreate sets up the title bar, the list view and its animator, then asks the
 * presenter to scan. The presenter answers through showWhiteList, which builds a fresh adapter and
 * wires group and child check events back into the presenter. Every check, select-all or removal
 * ends in updateSelectionState, which recomputes the shared checkState and refreshes the
 * select-all icon, the k2 button and the empty view. Bulk removal goes through
 * TrashWhiteListDeleteDialog, whose callback onCleanFinished prunes the adapter data by child size
 * values.
 */
package com.syvitia.android.iggim.clean

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.clean.adapter.TrashWhiteListExpandAdapter
import com.syvitia.android.iggim.clean.adapter.holder.TrashWhiteChildItemViewHolder
import com.syvitia.android.iggim.clean.bean.TrashGroup
import com.syvitia.android.iggim.clean.dialog.TrashWhiteListDeleteDialog
import com.syvitia.android.iggim.clean.largefile.FileCleanCacheManage
import com.syvitia.android.iggim.clean.presenter.ITrashWhiteListPresenter
import com.syvitia.android.iggim.clean.presenter.impl.TrashWhiteListPresenter
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.util.statusbar.StatusBarUtil
import com.syvitia.im.core.module.clean.bean.TrashChild

class TrashWhiteListActivity : BaseActivity<ITrashWhiteListPresenter>(), ITrashWhiteListPresenter.IView {
    protected var layoutManager: LinearLayoutManager? = null //页面配置
    var counter: Int = 0

    /**
     * Assigned anew on each showWhiteList call; the click handlers and updateSelectionState all
     * read this field.
     */
    private lateinit var adapter: TrashWhiteListExpandAdapter
    /**
     * Created in initViews and used by showWhiteList for the delete-animation callback, so
     * initViews has to run before any list is shown.
     */
    private lateinit var animator: TrashDefaultItemAnimator

    /**
     * Holds one of the CHECK_STATE values. updateSelectionState recomputes it, and the Z9 click
     * handler reads it to decide between selecting and clearing all.
     */
    private var checkState: Int = CHECK_STATE.CHECKED_ALL


    private val layoutId: Int
        get() = R.layout.B0 /*当前页面的布局 ID */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(this.layoutId)
        AppTools.reportEvent("10000013")

        titleBarView.setTitleRes(R.string.Mp)
        titleBarView.setTitleBackBtnImage(R.drawable.ne)
        titleBarView.getTitleTextView().setTextColor(Color.WHITE)
        titleBarView.setTitleRightTextColor(Color.WHITE)
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleBarBackgroundResource(R.color.S0)

        // initViews runs before loadData because showWhiteList, the presenter's answer to the
        // scan, depends on the animator and layout manager that initViews sets up.
        initViews(savedInstanceState)
        loadData()
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()

        StatusBarUtil.setStatusBarColorWithoutAlpha(this, this.getColor(R.color.S0))
    }

    /**
     * Sets the layout animation, forces a full rebind and schedules the animation, so every
     * visible row animates in on the next layout pass.
     */
    private fun runLayoutAnimation() {
        val context = this.getApplicationContext();
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.K);
        findViewById<RecyclerView>(R.id.Uk).setLayoutAnimation(controller);
        val adapter = findViewById<RecyclerView>(R.id.Uk).getAdapter();
        adapter!!.notifyDataSetChanged();
        findViewById<RecyclerView>(R.id.Uk).scheduleLayoutAnimation();
    }

    override fun bindPresenter(): ITrashWhiteListPresenter {
        return TrashWhiteListPresenter(this)
    }


    fun initViews(savedInstanceState: Bundle?) {
        titleBarView.setTitleRightTextRes(R.string.Q);
        titleBarView.setTitleRightTextBtnClickListener(View.OnClickListener(fun (v) {
            toggleEditMode()
        }));

        // The empty view starts visible with the right title button hidden, and is then hidden
        // again at once, leaving it up to later calls whether it shows.
        showEmptyView();
        findViewById<View>(R.id.A4).setVisibility(View.GONE);

        initLayoutManager();

        // Hiding hb here starts the screen outside edit mode; toggleEditMode uses hb's visibility
        // as its mode flag.
        findViewById<LinearLayout>(R.id.hb).setVisibility(View.GONE);

        animator = TrashDefaultItemAnimator();

        val recyclerView = findViewById<RecyclerView>(R.id.Uk);
        recyclerView.setItemAnimator(animator);

    }


    // 处理数据
    override fun showWhiteList(whiteList: List<TrashGroup>) {
        if (whiteList.size > 0) {
            findViewById<View>(R.id.A4).setVisibility(View.GONE);
            titleBarView.setTitleRightTextRes(R.string.Q);
        }


        // A new adapter is built for each list the presenter delivers, so all of the listeners
        // below are attached to that instance.
        adapter = TrashWhiteListExpandAdapter();

        adapter.setDataGroup(whiteList);

        // The presenter updates its selection model first, then the group row is redrawn and the
        // totals are recomputed from the updated check states.
        adapter.setGroupCheckListener { position, check, group ->
            supportPresenter.setGroupCheckedState(position, check, group);
            adapter.notifyGroupItemChanged(position);
            updateSelectionState()
        }
        // When a delete animation ends, a full notifyDataSetChanged is posted one removeDuration
        // later so the remaining rows rebind with their new positions.
        animator.setOnDelAnimEndListener({
            val recyclerView = findViewById<RecyclerView>(R.id.Uk);//获取展示列表的容器
            recyclerView.postDelayed({
                Log.e("xxxx", "Invalid item position -------- 数据刷新")
                adapter.notifyDataSetChanged()
            }, animator.removeDuration)
        }
        )

        adapter.setChildCheckListener(object : TrashWhiteChildItemViewHolder.OnChildCheckListener {
            override fun onChildChecked(
                groupPosition: Int,
                childPosition: Int,
                check: Boolean,
                group: TrashGroup,
                child: TrashChild,
            ) {
                supportPresenter.setChildCheckedState(
                    groupPosition,
                    childPosition,
                    check,
                    group,
                    child
                );

                var nestedAdapter = adapter;
                nestedAdapter.notifyGroupItemChanged(groupPosition);

                updateSelectionState();
            }

            override fun onChildAction(
                groupPosition: Int,
                childPosition: Int,
                group: TrashGroup,
                child: TrashChild,
                delete: Boolean,
            ) {
                // A selected child is unchecked through the presenter first, so the group's check
                // state no longer counts it once it is removed.
                if (child.selected) {
                    supportPresenter.setChildCheckedState(
                        groupPosition,
                        childPosition,
                        false,
                        group,
                        child
                    )
                }
                // Only a delete action writes to the whitelist, with null name, summary or
                // groupKey passed as empty strings; other actions just drop the row from this
                // screen.
                if (delete) {
                    AppTools.reportEvent("10000014");
                    var groupName = child.name;
                    if (groupName == null) {
                        groupName = "";
                    }
                    var childName = child.summary;
                    if (childName == null) {
                        childName = "";
                    }

                    var packageName = child.groupKey;
                    if (packageName == null) {
                        packageName = "";
                    }

                    var fileCount = child.count;
                    supportPresenter.updateWhiteList(groupName, childName, packageName, fileCount);
                }

                onChildDeleted(child);

                // The removing flag is set before the removal notification so the animator treats
                // the change as a delete and fires its end listener.
                animator.setRemoving(true);

                var nestedAdapter = adapter;
                nestedAdapter.notifyChildItemRemoved(groupPosition, childPosition);
                group.childList.remove(child);
                // When the last child goes, the group's adapter position is looked up while the
                // group is still in dataGroup, and only then is the group removed.
                if (group.childList.size == 0 ) {
                    adapter.notifyItemRemoved(
                        nestedAdapter.getGroupAdapterPosition(groupPosition)
                    );
                    adapter.dataGroup.remove(group);
                }
                updateSelectionState()
            }
        });

        val recyclerView = findViewById<RecyclerView>(R.id.Uk)
        recyclerView.setAdapter(adapter)

        adapter.expandAll();//默认展开所有节点
        // Called with size minus one, so for a list of three groups the group at index 2 is
        // expanded again after expandAll.
        adapter.expandGroup(whiteList.size - 1);

        runLayoutAnimation();

        updateSelectionState()
    }

    fun onLoadingFinished() {
    }

    /**
     * The FileCleanCacheManage groups are cleared for every count except exactly 1. For example, a
     * child with count 3 clears the cache, while a child with count 1 leaves it in place.
     */
    private fun onChildDeleted(child: TrashChild) {
        if (child.count != 1) {
            FileCleanCacheManage.clearGroups()
        }
    }

    private fun initLayoutManager() {
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.Uk).setLayoutManager(layoutManager)
    }

    private fun loadDrawable(resId: Int): Drawable {
        return getResources().getDrawable(resId)
    }

    private fun showEmptyView() {
        findViewById<View>(R.id.A4).findViewById<TextView>(R.id.Hq).setText(R.string.Hp);
        findViewById<View>(R.id.A4).setVisibility(View.VISIBLE);
        findViewById<View>(R.id.A4).setClickable(true);
        getTitleBarView().setTitleRightTextVisibility(View.GONE);
    }

    /**
     * The ids are captured when the dialog opens, and its completion callback sends the result
     * back into onCleanFinished.
     */
    private fun showDeleteDialog() {
        AppTools.reportEvent("10000014")
        val dialog = TrashWhiteListDeleteDialog()
        dialog.setCompleteCallBack { success, selectedIds -> onCleanFinished(success, selectedIds) }
        dialog.setTrashIds(this.selectedChildIds)
        dialog.showDialog(getSupportFragmentManager())
    }

    private fun loadData() {
        supportPresenter.scanWhiteList()
    }

    /**
     * Nothing happens if the activity is finishing or if the ids are null or empty. Otherwise the
     * matching children are removed through iterators while the lists are walked, each group's
     * check state is reset through the presenter with a null child, and groups left empty are
     * dropped.
     */
    private fun onCleanFinished(success: Boolean, selectIds: MutableList<Long>?) {
        if (isFinishing()) {
            return
        }
        if (null != selectIds && !selectIds.isEmpty()) {
            ToastUtils.showShort(getString(R.string.Ip))
            val itTarget = adapter.dataGroup.iterator()
            while (itTarget.hasNext()) {
                val group: TrashGroup = itTarget.next()
                val itChild = group.childList.iterator()
                while (itChild.hasNext()) {
                    val child = itChild.next()
                    if (selectIds.contains(child.size)) {
                        itChild.remove()
                        onChildDeleted(child)
                    }
                }
                supportPresenter.setChildCheckedState(
                    0,
                    0,
                    false,
                    group,
                    null
                );
                if (group.childList.size == 0) {
                    itTarget.remove()
                }
            }
            adapter.notifyDataSetChanged()
            updateSelectionState()
        }
    }

    /**
     * Collects the size value of every selected child in every group, in group order; the result
     * is an empty list when nothing is selected. onCleanFinished matches against these same size
     * values.
     */
    private val selectedChildIds: MutableList<Long>
        get() {
            val ids: MutableList<Long> = ArrayList()
            for (group in adapter.dataGroup) {
                val childList: MutableList<TrashChild> = group.childList
                for (child in childList) {
                    if (child.selected) {
                        ids.add(child.size)
                    }
                }
            }
            return ids
        }

    /***************************************************
     * 动作处理 START
     */
    private fun toggleEditMode() {
        // hb's visibility marks edit mode: GONE means normal mode, and switching to VISIBLE enters
        // edit mode.
        val bLocation = findViewById<LinearLayout>(R.id.hb)
        if (bLocation.visibility == View.GONE) {
            bLocation.visibility = View.VISIBLE
            titleBarView.setTitleRightTextRes(R.string.J1)

            // Entering edit mode selects everything and recomputes the selection state.
            adapter.selectAll(true)
            adapter.setAllChecked(true)
            updateSelectionState()
        } else {
            bLocation.visibility = View.GONE
            titleBarView.setTitleRightTextRes(R.string.Q)

            // Leaving edit mode only unchecks at the adapter level; updateSelectionState is not
            // called on this path.
            adapter.setAllChecked(false)
        }
    }

    /**
     * Starts as CHECKED_ALL. Any group whose checkState is not 2 downgrades this to
     * CHECKED_PART, and a zero total gives UNCHECKED and disables k2. Counts [2, 0] give
     * CHECKED_PART with k2 enabled, [2, 2] give CHECKED_ALL, and no groups give UNCHECKED plus the
     * empty view.
     */
    private fun updateSelectionState() {
        checkState = CHECK_STATE.CHECKED_ALL;
        var enableStart =0;//没选择文件前 ，开启按钮变成 false
        for (group in adapter.dataGroup) {
            if (group.getCheckState() != 2) {
                setCheckState(CHECK_STATE.CHECKED_PART)
            }

            enableStart += group.getCheckState()
        }

        if (enableStart == 0) {
            checkState = CHECK_STATE.UNCHECKED;
            findViewById<TextView>(R.id.k2).setEnabled(false);
        } else {
            findViewById<TextView>(R.id.k2).setEnabled(true);
        }

        when (this.checkState) {
            CHECK_STATE.UNCHECKED -> findViewById<ImageView>(R.id.Z9).setImageResource(R.drawable.z9)
            CHECK_STATE.CHECKED_PART -> findViewById<ImageView>(R.id.Z9).setImageResource(R.drawable.H6)
            CHECK_STATE.CHECKED_ALL -> findViewById<ImageView>(R.id.Z9).setImageResource(R.drawable.j7)
        }
        if (adapter.dataGroup.size == 0) {
            showEmptyView()
        }
    }

    private fun bindClickListeners() {
        // From UNCHECKED or CHECKED_PART the icon selects everything, and from CHECKED_ALL it
        // clears everything; the state is then recomputed from the groups.
        findViewById<ImageView>(R.id.Z9).setOnClickListener(View.OnClickListener(fun(v) {
            when (getCheckState()) {
                CHECK_STATE.UNCHECKED, CHECK_STATE.CHECKED_PART -> {
                    adapter.selectAll(true);
                }

                CHECK_STATE.CHECKED_ALL -> adapter.selectAll(false)
            }
            updateSelectionState()
        }));
        findViewById<TextView>(R.id.k2).setOnClickListener(View.OnClickListener(fun(v) {
            showDeleteDialog()
        }));
    }

    private fun setCheckState(state: Int) {
        this.checkState = state
    }

    private fun getCheckState(): Int {
        return this.checkState
    }



    companion object {

        /**
         * The values match the per-group getCheckState results that updateSelectionState compares
         * with 2 and adds up.
         */
        private object CHECK_STATE {
            const val UNCHECKED: Int = 0
            const val CHECKED_PART: Int = 1
            const val CHECKED_ALL: Int = 2
        }
    }
}
