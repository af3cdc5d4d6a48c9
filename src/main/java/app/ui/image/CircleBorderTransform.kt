/*
 * Crops an image to a circle with Glide's CircleCrop, then strokes a ring of the given width and
 * color over its edge. equals, hashCode and updateDiskCacheKey all depend on the class name, width
 * and color, so Glide reuses cached results only for matching borders.
 */
package app.ui.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * 带边框的圆形图片
 *
 */
class CircleBorderTransform(
    private val borderWidth: Float, // 边框宽度,
    borderColor: Int //边框色
) :
    CircleCrop() {
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG) // 画笔

    init {
        borderPaint.color = borderColor
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
    }

    public override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val bitmap: Bitmap = super.transform(pool, toTransform, outWidth, outHeight)
        val canvas = Canvas(bitmap)
        val centerX = bitmap.width / 2f
        val centerY = bitmap.height / 2f
        // Pulling the radius in by half the stroke keeps the whole ring inside the bitmap: for a
        // 100x100 result and width 4, the radius is 48 and the stroke spans 46 to 50.
        val radius =
            centerX.coerceAtMost(centerY) - borderWidth / 2
        canvas.drawCircle(centerX, centerY, radius, borderPaint)
        canvas.setBitmap(null)
        return bitmap
    }

    override fun equals(other: Any?): Boolean =
        other is CircleBorderTransform &&
            other.borderWidth == borderWidth &&
            other.borderPaint.color == borderPaint.color

    override fun hashCode(): Int =
        (javaClass.name.hashCode() * 31 + borderWidth.hashCode()) * 31 + borderPaint.color

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(javaClass.name.toByteArray(Charsets.UTF_8))
        // The eight bytes hold the four-byte float width followed by the four-byte color.
        messageDigest.update(
            ByteBuffer.allocate(8).putFloat(borderWidth).putInt(borderPaint.color).array()
        )
    }

}
