/*
 * Full-screen popup that asks the user to confirm reserving a lesson. Construction builds the
 * whole view, so a caller only creates the popup and shows it. The popup fills in the ticket cost,
 * date, title and time range, with part of the ticket text coloured and enlarged. Tapping the
 * shadow or cancel only dismisses it. Tapping reserve hands lessonId, courseId and the start and
 * end times, each passed through DateUtils.replaceDatePart with the popup's date, to the
 * ReserveListener, then dismisses.
 */
package app.course.hilt

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.calendar.DateUtils
import app.image.util.DeviceTypeChecker
import com.mitalia.classx.R

/**
 * 预定课程
 **/
class ReserveTicketPopup(
    private val mContext: Context,
    private val lessonId: String,
    private val courseId: String,
    private val ticketCount: Int,
    private val title: String,
    private val date: String,
    private val startTime: String,
    private val endTime: String,
    private val listener: ReserveListener
) : PopupWindow() {


    init {
        initView()
    }

    private fun initView() {
        val popupView = LayoutInflater.from(mContext)
            .inflate(R.layout.classx_app_pop_reserve, null)
        this.contentView = popupView
        height = WindowManager.LayoutParams.MATCH_PARENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        this.animationStyle = R.style.classx_app_PopDownWindow
        val tvTicket = popupView.findViewById<TextView>(R.id.tv_ticket)
        val tvDate = popupView.findViewById<TextView>(R.id.tv_date)
        val tvClassTime = popupView.findViewById<TextView>(R.id.tv_time)
        val tvTitle = popupView.findViewById<TextView>(R.id.tv_course_title)
        // ticketCount is formatted into the string, and the spans below index into the resulting
        // text.
        val consumeTicket =
            mContext.getString(R.string.classx_app_reserve_consume_ticket_format, ticketCount)
        val builder = SpannableStringBuilder(consumeTicket)
        // Tablet and phone use fixed offsets counted from both ends: from 7 up to length-4 on a
        // tablet, and from 12 up to length-17 on a phone. For example, a 40-character text
        // highlights indices 7–35 on a tablet and 12–22 on a phone. The text must be long enough
        // that the end is not before the start, or setSpan throws.
        if (DeviceTypeChecker.TabletCheck.isTablet(mContext)) {
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.classx_app_color_F85146)),
                7,
                consumeTicket.length - 4,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // Uses the same range as the colour span, sized 22 dp because the second argument is
            // true.
            builder.setSpan(
                AbsoluteSizeSpan(22, true),
                7,
                consumeTicket.length - 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // Phone offsets trim 12 characters from the front and 17 from the back before
            // colouring and resizing.
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.classx_app_color_F85146)),
                12,
                consumeTicket.length - 17,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            builder.setSpan(
                AbsoluteSizeSpan(22, true),
                12,
                consumeTicket.length - 17,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        tvTicket.text = builder
        tvDate.text = date
        tvTitle.text = title
        // The time line is built from both raw times, while the date line shows date unchanged.
        tvClassTime.text = DateUtils.formatTimeRange(startTime, endTime)
        val vShadow = popupView.findViewById<View>(R.id.v_select_shadow)

        //点击阴影部分 隐藏弹出框
        vShadow.setOnClickListener {
            dismiss()
        }

        val btnCancel = popupView.findViewById<View>(R.id.btn_cancel)
        btnCancel.setOnClickListener {
            dismiss()
        }

        val btnReserve = popupView.findViewById<View>(R.id.btn_reserve)
        // The listener runs while the popup is still showing, and dismiss follows it.
        btnReserve.setOnClickListener {
            listener.onReserve(
                lessonId,
                courseId,
                DateUtils.replaceDatePart(startTime, date),
                DateUtils.replaceDatePart(endTime, date)
            )
            dismiss()
        }


    }


    /**
     * The caller implements this, and onReserve fires once per reserve tap with the times already
     * passed through replaceDatePart.
     */
    interface ReserveListener {
        fun onReserve(lessonId: String, courseId: String, beginTime: String, endTime: String)
    }


}
