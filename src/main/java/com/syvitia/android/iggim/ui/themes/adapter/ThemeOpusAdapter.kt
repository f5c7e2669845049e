/*
 * Shows theme works in a RecyclerView with one row layout, each row holding a cover image and an
 * author line. Rows are appended with addData or replaced with setData, and both redraw the whole
 * list. Tapping a cover only shows a fixed toast message.
 */
package com.syvitia.android.iggim.ui.themes.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvitia.android.iggim.R
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.im.core.api.model.request.ThemeWork

class ThemeOpusAdapter : RecyclerView.Adapter<ThemeOpusAdapter.ThemeWorkHolder>() {

    private val data = ArrayList<ThemeWork>()

    /**
     * Appends to the existing rows and never clears, so calling it again with a list that was
     * already added repeats those rows.
     */
    fun addData(list: List<ThemeWork>) {
        this.data.addAll(list)
        notifyDataSetChanged()
    }

    fun setData(list: List<ThemeWork>) {
        this.data.clear()
        this.data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Hands out the backing list itself, so edits made through it skip the notify calls in addData
     * and setData.
     */
    fun getData(): ArrayList<ThemeWork> {
        return data
    }

    override fun getItemCount(): Int = data.size

    /**
     * Only one view type exists, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeWorkHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.h4, parent, false);
        return ThemeWorkHolder(view)
    }

    override fun onBindViewHolder(holder: ThemeWorkHolder, i: Int) {
        holder.bind(data[i])
    }

    class ThemeWorkHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.la)
        val author: TextView = view.findViewById(R.id.lp)

        fun bind(model: ThemeWork) {
            ImageLoader.Builder(view.context)
                .load(model.cover)
                .placeholder(R.drawable.ie)
                .build().into(cover)
            // An empty author clears the field, so a recycled row does not keep the
            // previous item's author.
            if (!TextUtils.isEmpty(model.author)) {
                // The author follows a fixed prefix string, with nothing inserted between them.
                author.text = view.context.getString(R.string.tg) + model.author
            } else {
                author.text = ""
            }
            cover.setOnClickListener {
                ToastUtil.showResource(R.string.Vj)
            }
        }
    }

}
