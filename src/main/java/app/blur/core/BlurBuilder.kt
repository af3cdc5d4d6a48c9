package app.blur.core

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

/**
 * 高斯模糊: shrinks the bitmap by blurScale, blurs it (three box-blur passes, radius capped at 25
 * pixels of the shrunk copy) and shows the result in the view.
 */
class BlurBuilder private constructor(private val context: Context) {
    private var radius = 10f
    private var scale = 1

    fun blurRadius(radius: Float): BlurBuilder {
        this.radius = radius
        return this
    }

    fun blurScale(scale: Int): BlurBuilder {
        this.scale = scale
        return this
    }

    fun into(source: Bitmap, view: ImageView) {
        view.setImageBitmap(blur(source))
    }

    private fun blur(source: Bitmap): Bitmap {
        val width = Math.max(1, source.width / Math.max(1, scale))
        val height = Math.max(1, source.height / Math.max(1, scale))
        val small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true)
        val r = Math.max(1, Math.min(MAX_RADIUS, radius.toInt()))
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        val buffer = IntArray(pixels.size)
        repeat(3) {
            boxBlur(pixels, buffer, width, height, r, true)
            boxBlur(buffer, pixels, width, height, r, false)
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height)
        return small
    }

    /** One pass along rows (or columns): each pixel the mean of the 2r+1 around it, edges repeated. */
    private fun boxBlur(from: IntArray, to: IntArray, width: Int, height: Int, r: Int, alongRows: Boolean) {
        val lines = if (alongRows) height else width
        val length = if (alongRows) width else height
        val window = 2 * r + 1
        for (line in 0 until lines) {
            fun at(i: Int): Int {
                val k = Math.max(0, Math.min(length - 1, i))
                return if (alongRows) from[line * width + k] else from[k * width + line]
            }
            var a = 0; var red = 0; var green = 0; var blue = 0
            for (i in -r..r) {
                val c = at(i)
                a += c ushr 24; red += (c shr 16) and 0xff; green += (c shr 8) and 0xff; blue += c and 0xff
            }
            for (i in 0 until length) {
                val target = if (alongRows) line * width + i else i * width + line
                to[target] = ((a / window) shl 24) or ((red / window) shl 16) or ((green / window) shl 8) or (blue / window)
                val out = at(i - r)
                val come = at(i + r + 1)
                a += (come ushr 24) - (out ushr 24)
                red += ((come shr 16) and 0xff) - ((out shr 16) and 0xff)
                green += ((come shr 8) and 0xff) - ((out shr 8) and 0xff)
                blue += (come and 0xff) - (out and 0xff)
            }
        }
    }

    companion object {
        private const val MAX_RADIUS = 25

        @JvmStatic
        fun with(context: Context): BlurBuilder = BlurBuilder(context)
    }
}
