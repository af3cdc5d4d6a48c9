/*
 * Finger-drawing view. Touch events build a smoothed Path that is shown live while the finger
 * moves. When the finger lifts, the path is painted into an offscreen bitmap, which onDraw shows
 * beneath the live path. The bitmap and its Canvas are rebuilt on every size change, which drops
 * earlier strokes, and clear() wipes the bitmap to transparent.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class DrawImage extends ImageView {
	/**
	 * Minimum movement in pixels on either axis before a move event extends the path.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private Canvas canvas;
	private Path path;
	private Paint bitmapPaint;
	private Paint paint;
	private Bitmap bitmap;
	private float mX, mY;
	public DrawImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public DrawImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public DrawImage(Context context) {
		super(context);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_XY);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(12);
		path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	private void touchMove(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Small jitters are ignored. From (10,10), a move to (12,13) is skipped. A move to (15,10)
		// adds a quadratic curve with control point (10,10) ending at the midpoint (12.5,10),
		// which smooths the stroke.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touchStart(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touchUp() {
		path.lineTo(mX, mY);
		// commit the path to our offscreen
		canvas.drawPath(path, paint);
		// kill this so we don't double draw
		path.reset();
	}
	
	public void clear() {
		Xfermode xfermode = bitmapPaint.getXfermode();

		// CLEAR mode makes drawPaint erase every pixel of the bitmap. The previous transfer mode
		// is then put back so onDraw keeps blending the bitmap normally.
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(bitmapPaint);
		
		bitmapPaint.setXfermode(xfermode);
		invalidate();
	}

	@Override
	public void onDraw(@NonNull Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, paint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Math.max keeps each dimension at least 1, because a bitmap cannot be created with a zero
		// size.
		bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStart(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touchUp();
			invalidate();
			break;
		}
		// Returning true for every event keeps the view receiving the rest of the gesture after
		// ACTION_DOWN.
		return true;
	}
}
