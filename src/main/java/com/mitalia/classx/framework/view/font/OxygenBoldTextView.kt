/*
 * Text view that sets its typeface from the bundled fonts/OxygenBold.ttf asset, loading it again
 * for every instance it constructs.
 */
package com.mitalia.classx.framework.view.font

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

class OxygenBoldTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, defStyle: Int = 0,
) : androidx.appcompat.widget.AppCompatTextView(context, attributeSet, defStyle) {

    init {
        this.typeface = Typeface.createFromAsset(context.assets, "fonts/OxygenBold.ttf")
    }
}
