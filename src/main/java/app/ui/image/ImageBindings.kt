/*
 * Extension functions on ImageView load images with Glide, most with a shared placeholder and
 * error drawable and a crop chosen per call. Every function first returns without loading when
 * ContextUtils reports the view's activity destroyed. Two are data binding adapters, so layouts
 * can set the circleUrl, url and corner attributes directly.
 */
package app.ui.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter
import app.image.util.ContextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mitalia.classx.common.R

/**
 * 展示圆形
 */
@BindingAdapter("circleUrl")
fun ImageView.loadCircleImage(circleUrl: String?) {
    if (ContextUtils.isActivityDestroyed(context)) {
        return
    }
    Glide.with(this).load(circleUrl).placeholder(R.drawable.classx_common_placeholder)
        .error(R.drawable.classx_common_placeholder)
        .transform(CircleCrop())
        .into(this)
}

/**
 * 展示圆形图,带边框
 */
fun ImageView.loadBorderedImage(
    url: String,
    // 边框宽度,
    borderWidth: Float = 0f,
    // 边框色,
    borderColor: Int = -1
) {
    // An empty url leaves the view untouched instead of showing the placeholder, and no error
    // drawable is set for this load.
    if (ContextUtils.isActivityDestroyed(context) || TextUtils.isEmpty(url)) {
        return
    }
    Glide.with(this).load(url)
        .placeholder(R.drawable.classx_common_placeholder)
        .transform(CircleBorderTransform(borderWidth, borderColor))
        .into(this)
}

/**
 * 展示圆角图
 */
@BindingAdapter(value = ["url", "corner"], requireAll = false)
fun ImageView.loadRoundedImage(url: String?, corner: Int) {
    if (ContextUtils.isActivityDestroyed(context)) {
        return
    }
    Glide.with(this)
        .load(url)
        .placeholder(R.drawable.classx_common_placeholder)
        .error(R.drawable.classx_common_placeholder)
        .transform(if (corner > 0) MultiTransformation(CenterCrop(), RoundedCorners(corner)) else CenterCrop())
        .into(this)
}
/**
 * 展示圆角图
 */
fun ImageView.loadRoundedBitmap(
    url: String?,
    corner: Int,
    requestListener: RequestListener<Bitmap>
) {
    if (ContextUtils.isActivityDestroyed(context)) {
        return
    }
    Glide.with(this)
        .asBitmap()
        .load(url)
        .placeholder(R.drawable.classx_common_placeholder)
        .error(R.drawable.classx_common_placeholder)
        .transform(MultiTransformation(CenterCrop(), RoundedCorners(corner)))
        .addListener(requestListener)
        .into(this)
}

/**
 * 加载gif图
 */
fun ImageView.loadGif(@DrawableRes res: Int) {
    if (ContextUtils.isActivityDestroyed(context)) {
        return
    }
    // Uses the view's context rather than the view itself, so the request follows that context's
    // lifecycle, not the view's.
    Glide.with(context)
        .asGif()
        .load(res)
        .into(this)
}

/**
 * 加载图片,错误占位符
 */
fun ImageView.loadErrorImage(url: String?) {
    if (ContextUtils.isActivityDestroyed(context)) {
        return
    }
    Glide.with(context)
        .load(url)
        .error(R.drawable.classx_common_placeholder)
        .placeholder(R.drawable.classx_common_placeholder)
        .into(this)
}

/**
 * 加载图片,
 */
fun ImageView.loadDrawable(url: String?, callback: (Drawable) -> Unit) {
    if (ContextUtils.isActivityDestroyed(context)) {
        return
    }
    Glide.with(context)
        .load(url)
        .error(R.drawable.classx_common_placeholder)
        .placeholder(R.drawable.classx_common_placeholder)
        .into(object : SimpleTarget<Drawable>() {
            // Only a successful load reaches the callback; the placeholder and error drawables go
            // to this target's default handlers, not to the view or the callback.
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                callback(resource)
            }
        })
}
