/*
 * Text view that renders glyphs from the fonts/iconfont.ttf asset, loading that typeface anew each
 * time an instance is constructed.
 */
package com.mitalia.classx.framework.view.icfont

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

class IconFontTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, defStyle: Int = 0,
) :
    androidx.appcompat.widget.AppCompatTextView(context, attributeSet, defStyle) {

    init {
        this.typeface = Typeface.createFromAsset(context.assets, "fonts/iconfont.ttf")
    }
}
