/*
 * Applies bold and italic to spanned text by changing the paint directly. Each flag works the same
 * way: -1 leaves that attribute alone, 0 turns it off and any positive value turns it on. The same
 * change runs for both drawing and measuring, so measured widths match the drawn text.
 */
package com.quavivik.ocs.effect.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * <usage>set font boldness and italic</usage>
 */
public class FontStyleSpan extends StyleSpan
{
    private int boldFlag = -1;
    private int italicFlag = -1;
    
    public FontStyleSpan(int bold, int italic)
    {
        // The base style is NORMAL, and both paint hooks are overridden, so the only styling comes
        // from the two flags.
        super(Typeface.NORMAL);
        this.boldFlag = bold;
        this.italicFlag = italic;
    }
    
    private void applyCustomTypeFace(Paint paint)
    {
        paint.setAntiAlias(true);
        
        if (this.boldFlag > -1)
        {
            paint.setFakeBoldText(this.boldFlag > 0);
        }
        
        if (this.italicFlag > -1)
        {
            // A positive flag skews glyphs by -0.25, which leans them to the right like italics; 0
            // resets the skew.
            paint.setTextSkewX(this.italicFlag > 0 ? -0.25f : 0f);
        }
    }
    
    @Override
    public void updateDrawState(TextPaint ds)
    {
        applyCustomTypeFace(ds);
    }
    
    @Override
    public void updateMeasureState(TextPaint paint)
    {
        applyCustomTypeFace(paint);
    }
    
    @Override
    public int getSpanTypeId()
    {
        return 0x2003;
    }
    
    public int describeContents()
    {
        return 0;
    }
    
    public void writeToParcel(Parcel dest, int flags)
    {
        // Bold is written before italic, so anything reading this parcel must read the two ints in
        // that order.
        dest.writeInt(this.boldFlag);
        dest.writeInt(this.italicFlag);
    }
}
