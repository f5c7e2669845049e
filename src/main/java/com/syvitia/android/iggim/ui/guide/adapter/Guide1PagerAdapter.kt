/*
 * Supplies the pages of a guide carousel. Each page shows a title, a text and a Lottie animation,
 * chosen only by the page's index. The list passed to setItems only sets how many pages exist; its
 * strings are never displayed. With more than one page, the adapter reports a large virtual count
 * and wraps positions back onto the real pages. When a page's animation finishes, the holder calls
 * the activity's goToNextPage with that page index, which lets the guide advance automatically.
 */
package com.syvitia.android.iggim.ui.guide.adapter

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.guide.UserGuide1StartActivity

class Guide1PagerAdapter(val activity: UserGuide1StartActivity) :
    RecyclerView.Adapter<Guide1PagerAdapter.GuideViewHolder>() {

    /**
     * Only the size of this list is used, for the item count and the modulo in onBindViewHolder.
     */
    val items = ArrayList<String>()

    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)

        notifyDataSetChanged()
    }

    // A single page is shown once; several pages loop over a large virtual count
    override fun getItemCount(): Int = if (items.isNotEmpty()) {
        if (items.size == 1) 1 else 32767
    } else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.R3, parent, false)
        return GuideViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        // Wraps the virtual position onto a real page. For example, with 4 items, position 9 binds
        // page 1. The count is 0 when items is empty, so the modulo never divides by zero.
        holder.bindPage(position % items.size)
    }

    /**
     * Holds the adapter so the animation listener can reach the activity.
     */
    class GuideViewHolder(private val view: View, val adapter: Guide1PagerAdapter) :
        RecyclerView.ViewHolder(view) {

        fun bindPage(position: Int) {
            val subTitleView = view.findViewById<TextView>(R.id.W6)
            val subTextView = view.findViewById<TextView>(R.id.X6)
            val lottieView: LottieAnimationView = view.findViewById(R.id.ed)
            // Only indices 0 to 3 set content; any other index leaves the recycled views as they
            // were.
            when (position) {
                0 -> {
                    subTitleView.text = view.context.getString(R.string.T9)
                    subTextView.text = view.context.getString(R.string.U9)
                    lottieView.setAnimation("guide/2arbitrary_icons.json")
                }
                1 -> {
                    subTitleView.text = view.context.getString(R.string.ea)
                    subTextView.text = view.context.getString(R.string.fa)
                    lottieView.setAnimation("guide/1fastest.json")
                }
                2 -> {
                    subTitleView.text = view.context.getString(R.string.V9)
                    subTextView.text = view.context.getString(R.string.W9)
                    lottieView.setAnimation("guide/3lntelligent_classification.json")
                }
                3 -> {
                    subTitleView.text = view.context.getString(R.string.ja)
                    subTextView.text = view.context.getString(R.string.ka)
                    lottieView.setAnimation("guide/4Lightest.json")
                }
            }
            // Views are recycled, so old listeners must be dropped first. Otherwise an earlier
            // bind's listener would also fire and call goToNextPage with a stale index.
            lottieView.removeAllAnimatorListeners()
            // Plays once so onAnimationEnd fires and drives the page advance.
            lottieView.loop(false)
            lottieView.playAnimation()
            lottieView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Passes the wrapped page index, not the adapter position.
                override fun onAnimationEnd(animation: Animator?) {
                    adapter.activity.goToNextPage(position)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }
}
