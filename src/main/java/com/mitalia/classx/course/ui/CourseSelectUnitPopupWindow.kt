/*
 * Shows a full-width popup that lists units in a vertical RecyclerView and highlights one of them.
 * The adapter numbers each row from 1 and colours it by comparing its index with selectedPosition.
 * Tapping a row stores that index, dismisses the popup, redraws the rows and passes the index to
 * the listener. Callers can also move the highlight through updateSelection without notifying the
 * listener. Tapping either shadow view closes the popup.
 */
package com.mitalia.classx.course.ui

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
import com.mitalia.classx.course.bean.UnitItem
import com.chad.library.adapter.base.listener.OnItemClickListener

class CourseSelectUnitPopupWindow(
    private val context: Context,
    private val listener: OnUnitSelectedListener?,
    data: List<UnitItem>
) : PopupWindow() {
    /**
     * Read by the adapter's convert on every bind, so it must change before the rows are redrawn;
     * the default 0 highlights the first row.
     */
    var selectedPosition: Int = 0
    /**
     * Assigned in initView, which runs from init, so it is ready before any public call.
     */
    private lateinit var adapter: SelectUnitAdapter

    init {
        initView(data)
    }

    private fun initView(data: List<UnitItem>) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.classx_app_pop_course_select_unit, null)
        contentView = view
        val rvUnit: RecyclerView = view.findViewById(R.id.rv_select_unit)
        rvUnit.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        animationStyle = R.style.classx_app_PopDownWindow

        adapter = SelectUnitAdapter(R.layout.classx_app_item_pop_course_unit, data)
        rvUnit.adapter = adapter

        // Both shadow areas around the list act as tap-outside regions that close the popup.
        view.findViewById<View>(R.id.v_select_unit_shadow).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.v_select_unit_shadow2).setOnClickListener { dismiss() }

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, childView: View, position: Int) {
                selectedPosition = position
                onItemSelected(position)
            }

        })
    }

    private fun onItemSelected(position: Int) {
        dismiss()
        // Rebinds every row so the new row turns red and the old one grey; the popup is already
        // dismissed, so the change shows the next time it opens.
        adapter.notifyDataSetChanged()
        listener?.onUnitSelected(position)
    }

    /**
     * Moves the highlight only; unlike a tap, it does not dismiss the popup or call the listener.
     */
    fun updateSelection(position: Int) {
        selectedPosition = position
        adapter.notifyDataSetChanged()
    }

    interface OnUnitSelectedListener {
        fun onUnitSelected(position: Int)
    }

    inner class SelectUnitAdapter(@LayoutRes private val layoutResId: Int, data: List<UnitItem>? = null) :
        BaseQuickAdapter<UnitItem, BaseViewHolder>(layoutResId, data?.toMutableList()) {

        public override fun convert(holder: BaseViewHolder, item: UnitItem) {
            // The row's index drives both the label and the colour: the third unit shows number 3,
            // and it is red only when selectedPosition is 2.
            holder.setText(
                R.id.tv_unit_name, context.getString(
                    R.string.classx_app_unit_name,
                    getItemPosition(item) + 1, item.name
                )
            )
                .setTextColorRes(
                    R.id.tv_unit_name,
                    if (getItemPosition(item) == selectedPosition) R.color.classx_app_color_F85146 else R.color.classx_app_color_ABABAB
                )
        }
    }
}
