/*
 * Hosts a widget page inside a frame that switches between a full-parent maximized state and an
 * 80dp floating state the user can drag. initView inflates the layout that holds the WidgetView
 * and the minimize button. It then forwards load events and uses the loaded manifest to pick the
 * starting state. minimizeWidget and maximizeWidget resize the view through its MarginLayoutParams
 * and hand the saved margins back and forth, so the floating box returns where it was left. While
 * floating, touches are intercepted and turned into margin changes clamped to the parent, and a
 * tap with no movement maximizes again.
 */
package com.jalnovan.widget.ui

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.jalnovan.widget.R
import app.widget2.WidgetUtils
import widget.callback.WidgetListener
import app.widget.bridge.control.WidgetControl
import app.model.WidgetManifest

/**
 * WidgetView with direct access to widget controls.
 */
class DragWidgetView : FrameLayout, WidgetControl {

    /**
     * When true, onInterceptTouchEvent takes every touch from the children and onTouchEvent moves
     * the view; it is set only through setFloat.
     */
    private var floating = false
    /**
     * Raw screen coordinates of the last ACTION_DOWN; each move is measured from here, not from
     * the previous move.
     */
    var lastX = 0f
    var lastY = 0f
    /**
     * Margins captured at ACTION_DOWN, to which the current drag offset is added.
     */
    var marginL = 0
    var marginT = 0
    /**
     * Parent size captured at ACTION_DOWN, used to keep the dragged view inside the parent.
     */
    var parentW = 0
    var parentH = 0
    /**
     * True while the current gesture has moved at least 8px on some axis; it blocks the click on
     * ACTION_UP.
     */
    private var drag = false
    var mLP: ViewGroup.MarginLayoutParams? = null
    var listener: WidgetListener? = null
    private var widgetOpenListener: WidgetView.OnWidgetOpenListener? = null
    /**
     * Floating position saved by maximizeWidget and put back by minimizeWidget; both start at 0,
     * so a first minimize with no earlier maximize places the box at the parent's top-left.
     */
    var leftMargin = 0
    var topMargin = 0

    /**
     * A null context fails here with a NullPointerException from the !! operator.
     */
    constructor(context: Context?) : super(context!!) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated views become children of this frame, and the
        // widgetView and iv_min lookups depend on that.
        inflater.inflate(R.layout.widget_layout_drag_widget, this, true)
        findViewById<ImageView>(R.id.iv_min).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                minimizeWidget()
            }
        })
        // A tap on the frame maximizes; in floating mode that tap comes from performClick in
        // onTouchEvent.
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                maximizeWidget()
            }
        })
        // Registered once at construction, so a listener given later through
        // setOnWidgetOpenListener still receives the forwarded events.
        widgetView.setOnWidgetOpenListener(object : WidgetView.OnWidgetOpenListener {
            override fun onWidgetLoaded(widgetManifest: WidgetManifest) {
                widgetOpenListener?.onWidgetLoaded(widgetManifest)
                visibility = View.VISIBLE

                // Whether WidgetUtils.matchesName finds "portrait" in the manifest picks the
                // starting state: a match minimizes and anything else maximizes.
                if (WidgetUtils.matchesName(widgetManifest, "portrait")) {
                    minimizeWidget()
                } else {
                    maximizeWidget()
                }

                // This runs after minimizeWidget or maximizeWidget, each of which sets iv_min
                // itself, so the manifest entry has the final say on the button.
                if (WidgetUtils.hasEntry(widgetManifest, "MINIMIZE_BUTTON")) {
                    findViewById<ImageView>(R.id.iv_min).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_min).visibility = View.GONE
                }
            }

            override fun onWidgetLoadFailed() {
                widgetOpenListener?.onWidgetLoadFailed()
            }

            override fun onWidgetLoadStart() {
                widgetOpenListener?.onWidgetLoadStart()
            }
        })
    }

    override fun refreshWidget() {
        widgetView.onRefresh()
    }

    override fun minimizeWidget() {
        widgetView.minimizeWidget()
        findViewById<ImageView>(R.id.iv_min).visibility = View.GONE
        setFloat(true)
        // Throws if the layout params are not MarginLayoutParams; the params object is changed in
        // place and requestLayout applies it.
        val lp: ViewGroup.MarginLayoutParams = getLayoutParams() as ViewGroup.MarginLayoutParams
        lp.width = dpToPx(80f)
        lp.height = dpToPx(80f)
        lp.leftMargin = leftMargin
        lp.topMargin = topMargin
        setPadding(0, 0, 0, 0)
        requestLayout()
        listener?.onMinimizeWidget()
    }

    override fun notifyWidget(json: String?) {
        widgetView.onMessage(json)
        listener?.onNotifyWidget(json)
    }

    override fun closeWidget() {
        widgetView.onClose()
        listener?.onCloseWidget()
    }

    override fun maximizeWidget() {
        widgetView.maximizeWidget()
        findViewById<ImageView>(R.id.iv_min).visibility = View.VISIBLE
        setFloat(false)
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The current margins are saved before being zeroed. Example: dragged to left 200 and top
        // 300, then maximized, the view stores 200/300, and the next minimize puts the box back at
        // 200,300.
        leftMargin = lp.leftMargin
        topMargin = lp.topMargin
        lp.leftMargin = 0
        lp.topMargin = 0
        setPadding(0, 0, 0, 0)
        requestLayout()
        listener?.onMaximizeWidget()
    }

    override fun showWidget() {
        widgetView.onShow()
        listener?.onShowWidget()
    }

    override fun sendEvent(eventName: String?, args: String?) {
        widgetView.invokeJs(eventName, args)
    }

    /**
     * Looked up on each access, not cached; it needs the inflation done in initView.
     */
    val widgetView: WidgetView
        get() = findViewById(R.id.wv_widget)

    override fun hideWidget() {
        widgetView.onHide()
        listener?.onHideWidget()
    }

    /**
     * Changes only visibility, unlike hideWidget, which also tells the widget and the listener.
     */
    fun hide() {
        visibility = View.GONE
    }

    /**
     * Uses the system display density rather than this view's context, and adds 0.5 to round to
     * nearest. Example: 1dp at density 1.5 gives 1.5 + 0.5 = 2.0, so 2px rather than the truncated
     * 1.
     */
    fun dpToPx(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5).toInt()
    }

    fun setFloat(isFloat: Boolean) {
        floating = isFloat
    }

    /**
     * When not floating it returns false, so children get their touches as usual.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return floating
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the event go back to the parent; returning true below keeps the
        // MOVE and UP events coming to this view.
        if (!floating || getChildCount() == 0) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                // Parent size and margins are read fresh at each press, so a resize between
                // gestures is picked up.
                parentW = (parent as ViewGroup).width
                parentH = (parent as ViewGroup).height
                mLP = this.layoutParams as ViewGroup.MarginLayoutParams
                marginL = mLP!!.leftMargin
                marginT = mLP!!.topMargin
                drag = false
            }

            MotionEvent.ACTION_MOVE -> {
                var dX: Int = (event.rawX - lastX).toInt()
                var dY: Int = (event.rawY - lastY).toInt()
                // Movement under 8px on an axis counts as none on that axis. drag is worked out
                // again on each move, so coming back near the start clears it. Example: 5px right
                // and 20px down gives dX 0 and dY 20.
                if (Math.abs(dX) < 8) dX = 0
                if (Math.abs(dY) < 8) dY = 0
                drag = dX != 0 || dY != 0
                var l: Int = marginL + dX
                var t: Int = marginT + dY
                // The new position is clamped so the whole view stays inside the parent. Example:
                // parentW 1080 and width 220 cap l at 860, so a drag that would reach 900 stops at
                // 860.
                if (l > parentW - width) {
                    l = parentW - width
                } else if (l < 0) {
                    l = 0
                }
                if (t > parentH - height) {
                    t = parentH - height
                } else if (t < 0) {
                    t = 0
                }
                // Covers a MOVE that arrives with no earlier DOWN on this view.
                if (mLP == null) {
                    mLP = this.layoutParams as ViewGroup.MarginLayoutParams
                }
                mLP!!.leftMargin = l
                mLP!!.topMargin = t
                requestLayout()
                postInvalidate()
            }

            // A click needs both no drag flag and a final position within 8px of the press on each
            // axis.
            MotionEvent.ACTION_UP -> if (!drag && Math.abs(event.rawX - lastX) < 8 && Math.abs(event.rawY - lastY) < 8) {
                performClick()
            }
        }
        return true
    }

    fun isDrag(): Boolean {
        return drag
    }

    fun isFloat(): Boolean {
        return floating
    }

    fun updateWidgetKey(widgetKey: String) {
        widgetView.loadWidget(widgetKey)
    }

    /**
     * Lets outside code override the flag that onTouchEvent sets during a gesture.
     */
    fun setDrag(drag: Boolean) {
        this.drag = drag
    }

    fun setMinWidgetDrawableId(minWidgetDrawableId: Int) {
        findViewById<ImageView>(R.id.iv_min).setImageResource(minWidgetDrawableId)
    }

    fun setOnWidgetListener(listener: WidgetListener) {
        this.listener = listener
    }

    fun setOnWidgetOpenListener(listener: WidgetView.OnWidgetOpenListener) {
        widgetOpenListener = listener
    }

    /**
     * @param front If `true` set surfaces in front.
     */
    fun setSurfaceZOrder(front: Boolean) {
        setSurfaceZOrderIn(this, front)
    }

    /**
     * Searches depth-first and skips GONE children. Only the first visible SurfaceView found is
     * changed, after which it returns true to stop the search. It returns false when no
     * SurfaceView is found.
     */
    fun setSurfaceZOrderIn(group: ViewGroup, front: Boolean): Boolean {
        for (i: Int in 0 until group.childCount) {
            val child: View = group.getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            if (child is SurfaceView) {
                val parent: ViewGroup = child.parent as ViewGroup
                // The z-order flags take effect when the surface's window is attached, so the view
                // is detached and re-added. addView without an index puts it last among its
                // siblings.
                parent.removeView(child)
                child.setZOrderOnTop(front)
                child.setZOrderMediaOverlay(front)
                parent.addView(child)
                return true
            }
            if ((child is ViewGroup) && setSurfaceZOrderIn(child, front)) {
                return true
            }
        }
        return false
    }

}
