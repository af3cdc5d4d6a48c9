/*
 * Shows a full-screen popup with a vertical list of replay entries, each titled with its begin
 * time formatted to the minute. Tapping a row dismisses the popup and reports that entry's ocsId
 * and scheduleId to the optional listener, while the close icon only dismisses it. The content
 * view is built once, in init, from the list given to the constructor.
 */
package com.mitalia.classx.schedule.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitalia.classx.R
import com.mitalia.classx.course.bean.Review
import app.calendar.DateUtils
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * classx 回看列表弹窗
 **/
class PlaybackPopupWindow(
    private val context: Context,
    private val reviews: List<Review>,
    private val name: String?,
    private val listener: OnSelectListener? = null
) : PopupWindow() {
    private lateinit var adapter: PlaybackAdapter

    init {
        initContentView(reviews)
    }

    /**
     * Inflated with a null parent because a PopupWindow has no parent view; the size is set
     * through the popup itself.
     */
    private fun initContentView(data: List<Review>) {
        val view = LayoutInflater.from(context).inflate(R.layout.classx_app_pop_playback, null)
        contentView = view
        val rvPlayback: RecyclerView = view.findViewById(R.id.rv_playback)
        rvPlayback.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        //Pop的宽高
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        animationStyle = R.style.classx_app_PopDownWindow

        adapter = PlaybackAdapter(R.layout.classx_app_pop_item_playback, data)
        rvPlayback.adapter = adapter
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // The position refers to the adapter's copy of the list, which matches reviews as long as
        // the adapter's data is not changed.
        adapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            selectReview(position)
        })

    }

    private fun selectReview(position: Int) {
        dismiss()
        // The listener is optional; without one, a tap only closes the popup.
        listener?.onSelect(reviews[position].ocsId, reviews[position].scheduleId)
    }

    inner class PlaybackAdapter(@LayoutRes private val layoutResId: Int, data: List<Review>? = null) :
        BaseQuickAdapter<Review, BaseViewHolder>(layoutResId, data?.toMutableList()) {
        /**
         * Only the begin time is shown, converted to text with toString().
         */
        override fun convert(holder: BaseViewHolder, item: Review) {
            holder.setText(R.id.tv_title,
                DateUtils.toMinuteString(item.beginTime).toString()
            )
        }

    }

    /**
     * The classScheduleId parameter receives the selected review's scheduleId.
     */
    interface OnSelectListener {
        fun onSelect(ocsId: String?, classScheduleId: String?)
    }
}
