/*
 * Popup menu with two actions, joining a public course and syncing the calendar. Each action
 * dismisses the popup and then calls SchedulePopupListener. The view and window settings are all
 * set at construction, so callers only need to show the popup.
 */
package app.schedule.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.mitalia.classx.R

/**
 * 日程浮窗pop
 */
class SchedulePopupWindow(private val context: Context, private val listener: SchedulePopupListener) : PopupWindow() {

    init {
        setupView()
    }

    private fun setupView() {
        val view =
            LayoutInflater.from(context).inflate(R.layout.classx_app_pop_schedule, null)
        contentView = view

        val tvJoinCourse = view.findViewById<TextView>(R.id.tv_join_public_course)
        tvJoinCourse.setOnClickListener {
            // The popup is dismissed before the listener runs, in both click handlers.
            dismiss()
            listener.onJoinPublicCourseClick()
        }

        val tvCalendar = view.findViewById<TextView>(R.id.tv_calendar_sync)
        tvCalendar.setOnClickListener {
            dismiss()
            listener.onCalendarSyncClick()
        }

        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being both focusable and outside-touchable lets a tap outside or the back key dismiss
        // it.
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.classx_app_PopDownWindow
    }

    /**
     * 日程浮窗点击回调
     */
    interface SchedulePopupListener {
        /**
         * 加入公开课点击
         */
        fun onJoinPublicCourseClick()

        /**
         * 日历同步按钮点击
         */
        fun onCalendarSyncClick()
    }

}
