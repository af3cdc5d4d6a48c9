/*
 * LoadSir loading state that spins view_animate. LoadSir calls onAttach each time this state is
 * shown, which starts an endless one-second linear rotation. onDetach stops the rotation when the
 * state is replaced. The animation is created fresh on every attach, so repeated shows do not
 * share one instance.
 */
package app.loadsir

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

class RotateLoadingCallback : Callback() {
    private var animateView: View? = null
    private var context: Context? = null


    override fun onViewCreate(context: Context, view: View) {
        super.onViewCreate(context, view)
    }

    /**
     * Looks up view_animate on each attach and starts a new rotation. If the layout lacks that
     * view, nothing spins.
     */
    override fun onAttach(context: Context, view: View) {
        this.context = context
        animateView = view.findViewById(R.id.view_animate)
        // Pivots at 0.5 of the view's own width and height, so it turns about its centre.
        val animation = RotateAnimation(
            0f,
            359f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.duration = 1000 //设置动画持续时间
        // Int.MAX_VALUE repeats of one second each keep it spinning for as long as the state is
        // visible.
        animation.repeatCount = Int.MAX_VALUE //设置重复次数
        animation.fillAfter = true //动画执行完后是否停留在执行完的状态
        animation.interpolator = LinearInterpolator()
        animateView?.startAnimation(animation)
    }

    /**
     * Clears the animation so the spinner stops once LoadSir swaps to another state.
     */
    override fun onDetach() {
        super.onDetach()
        animateView?.clearAnimation()
    }

    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_animate
    }


}
