/*
 * Records a freehand stroke as a smoothed Path and hands the drawing to a Renderer. startAt resets
 * the path at the touch point. addPoint appends a curve for each move beyond the tolerance. draw
 * stores the last accepted point in the shared PathState before the renderer paints. The pen is
 * also the renderer's PenSource, so each draw reads this pen's path and state.
 */
package sketch.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import sketch.render.PathRenderer;
import sketch.render.PenSource;
import sketch.render.Renderer;

/**
 * 抽象Pen类
 * 实现基本画笔功能
 */
public abstract class BasePen implements Pen, PenSource {
	/**
	 * A move is accepted when either axis changes by at least 4 units; for example, moving 3 in x
	 * and 5 in y still counts.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	// 绘制状态
	private boolean drawn;

	// 最后一次事件位置
	private float lastX;
	private float lastY;
	// path
	private Path path;
	public Paint paint;

	public float strokeWidth;

	public Paint.Style style;
	// 该次绘制状态和位置
	public PathState pathState;

	// 形状控制器
	public Renderer renderer;

	/**
	 * 创建笔
	 * @param strokeSize 笔触大小
	 * @param color 颜色
	 * 
	 */
	public BasePen(float strokeSize, int color, Paint.Style style) {
		lastX = 0;
		lastY = 0;
		drawn = false;
		path = null;
		paint = null;
		renderer = null;
		pathState = null;
		configurePaint(strokeSize, color, style);
		pathState = new PathState();
		// 创建笔触
		renderer = new PathRenderer(this);
		path = new Path();
	}

	/**
	 * 连接两个之间的点
	 * @param eventX 点X坐标
	 * @param eventY 点Y坐标
	 */
	private void curveTo(float eventX, float eventY) {

		// 连接两个点
		path.quadTo(lastX, lastY, (eventX + lastX) / 2,
				(eventY + lastY) / 2);
	}

	private boolean isBeyondTolerance(float eventX, float eventY) {
		float dx = Math.abs(eventX - lastX);
		float dy = Math.abs(eventY - lastY);
		return dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE;
	}

	private void storePathState(float eventX, float eventY) {
		pathState.firstX = eventX;
		pathState.firstY = eventY;
	}

	private void setLastPoint(float eventX, float eventY) {
		lastX = eventX;
		lastY = eventY;
	}

	/**
	 * A skipped event leaves lastX and lastY unchanged, so the tolerance is measured from the last
	 * accepted point rather than from the last event.
	 */
	@Override
	public void addPoint(float eventX, float eventY) {

		if (isBeyondTolerance(eventX, eventY)) {
			// The previous point is the control point and the midpoint is the end; for example, a
			// last point of (0,0) and an event at (10,6) end the segment at (5,3).
			curveTo(eventX, eventY);
			setLastPoint(eventX, eventY);
			drawn = true;
		}
	}

	@Override
	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public boolean hasDrawn() {
		return drawn;
	}

	@Override
	public void startAt(float eventX, float eventY) {
		storePathState(eventX, eventY);
		path.reset();
		path.moveTo(eventX, eventY);
		setLastPoint(eventX, eventY);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas == null)
			return;
		// The end point saved for the renderer is the last accepted point, which can differ from
		// the last touch event.
		pathState.secondX = lastX;
		pathState.secondY = lastY;
		renderer.draw(canvas, paint);
	}

	@Override
	public PathState getState() {
		return pathState;
	}

	@Override
	public void lineTo(float eventX, float eventY) {
		path.lineTo(eventX, eventY);
	}

	@Override
	public Path getPath() {
		return path;
	}

	public void configurePaint(float size, int color, Paint.Style style) {
		paint = new Paint();
		paint.setStrokeWidth(size);
		paint.setColor(color);
		this.strokeWidth = size;
		this.style = style;
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(style);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setStrokeWidth(int strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
	}

}
