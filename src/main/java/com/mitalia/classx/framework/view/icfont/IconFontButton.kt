/*
 * Button that shows icon-font glyphs from fonts/iconfont.ttf, defaulting to the platform
 * buttonStyle so it is styled like a normal button when no style is given.
 */
package com.mitalia.classx.framework.view.icfont

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class IconFontButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.buttonStyle,
) : AppCompatButton(context, attrs, defStyleAttr) {
    init {
        this.typeface = Typeface.createFromAsset(context.assets, "fonts/iconfont.ttf")
    }
}
