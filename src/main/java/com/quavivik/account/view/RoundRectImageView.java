/*
 * Draws a BitmapDrawable clipped to a rounded rectangle inside the padding, optionally with a
 * stroked frame. Corner length, frame width and frame colour come from styled attributes or
 * setRoundFrameColor. onDraw saves a layer, paints an opaque mask and switches the bitmap's own
 * paint to SRC_IN. It then lets ImageView draw the bitmap into the mask, strokes the frame and
 * restores the paint's earlier state. Other drawables are drawn unchanged.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivik.account.R;

public class RoundRectImageView extends ImageView {

	private static final int unsetValue = -1;
	private final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	public final RectF drawBounds = new RectF();
	/**
	 * The value -1 (unsetValue) makes the corner radii equal the inset bounds' full width and
	 * height.
	 */
	private int cornerLength = -1;
	/**
	 * -1 as an ARGB int is 0xFFFFFFFF, opaque white.
	 */
	private int frameColor = -1;
	private int frameWidth = 0;

	/**
	 * This is the only constructor that skips readAttributes, so every field keeps its default.
	 */
	public RoundRectImageView(Context context) {
		super(context);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.readAttributes(context, attrs, 0);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.readAttributes(context, attrs, defStyle);
	}

	private void drawRoundFrame(Canvas canvas, RectF bounds, float rx, float ry, Paint paint) {
		// Clears SRC_IN so the frame stroke is painted normally over the layer.
		paint.setXfermode(null);
		paint.setColor(frameColor);
		paint.setStrokeWidth(frameWidth);
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawRoundRect(bounds, rx, ry, paint);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView, defStyle, 0);
		if (array == null) {
			return;
		}

		int n = array.getIndexCount();
		// Walks the indices from last to first; order does not matter because each attribute sets
		// its own field.
		while (n-- > 0) {
			int attr = array.getIndex(n);
			if (attr == R.styleable.RoundRectImageView_roundCornerLength) {
				cornerLength = array.getDimensionPixelSize(attr, cornerLength);
			}
			else if (attr == R.styleable.RoundRectImageView_roundFrameWidth) {
				frameWidth = array.getDimensionPixelSize(attr, frameWidth);
			}
			else if (attr == R.styleable.RoundRectImageView_roundFrameColor) {
				frameColor = array.getColor(attr, frameColor);
			}
		}
		array.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Paint paint = ((BitmapDrawable) drawable).getPaint();
			// The colour, xfermode and anti-alias state belong to the drawable's paint, so they
			// are saved here and restored after drawing.
			if (paint != null) {
				int paintColor = paint.getColor();
				Xfermode savedXfermode = paint.getXfermode();
				boolean antiAliasing = paint.isAntiAlias();

				int rl = getPaddingLeft();
				int rt = getPaddingTop();
				int rr = getWidth() - getPaddingRight();
				int rb = getHeight() - getPaddingBottom();
				drawBounds.set(rl, rt, rr, rb);
				// The offscreen layer makes SRC_IN composite against the mask only, not against
				// what lies under the view; canvas.restore merges it back.
				canvas.saveLayer(drawBounds, null, Canvas.ALL_SAVE_FLAG);

				float radiusOffset = frameWidth;
				drawBounds.inset(radiusOffset, radiusOffset);
				// Example: cornerLength 20 and frameWidth 3 give a mask radius of 14 after the 3
				// px inset.
				int cl = cornerLength - frameWidth * 2;

				paint.setAntiAlias(true);
				paint.setColor(0xFF000000);
				float curCornerLength = cornerLength == unsetValue ? drawBounds.width() : cl;
				float curCornerHeight = cornerLength == unsetValue ? drawBounds.height() : cl;
				canvas.drawRoundRect(drawBounds, curCornerLength, curCornerHeight, paint);

				paint.setXfermode(srcInXfermode);

				// An exception from the bitmap draw is printed and drawing continues, so the paint
				// is still restored and the layer is merged.
				try {
					super.onDraw(canvas);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (frameWidth > 0) {
					float strokeWidth = paint.getStrokeWidth();
					Paint.Style style = paint.getStyle();
					// Grows the bounds by half the frame width, using integer division, so the
					// stroke is centred on the band removed by the earlier inset. Example:
					// frameWidth 4 gives an outset of 2, and the 4 px stroke covers inset 0 to 4.
					drawBounds.inset(-frameWidth / 2, -frameWidth / 2);
					// The radii grow by frameWidth so the frame's curve follows the larger outer
					// rectangle.
					drawRoundFrame(canvas, drawBounds, curCornerLength + radiusOffset, curCornerHeight + radiusOffset, paint);
					paint.setStrokeWidth(strokeWidth);
					paint.setStyle(style);
				}
				paint.setXfermode(savedXfermode);
				paint.setColor(paintColor);
				paint.setAntiAlias(antiAliasing);
				canvas.restore();
				return;
			}
		}

		// Reached for non-bitmap drawables or a bitmap with no paint; no clipping or frame is
		// drawn.
		super.onDraw(canvas);
	}

	/**
	 * invalidate triggers onDraw, which strokes the frame in the new colour when frameWidth is
	 * above zero.
	 */
	public void setRoundFrameColor(int color) {
		this.frameColor = color;
		this.invalidate();
	}
}
