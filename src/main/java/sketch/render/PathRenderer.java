/*
 * Paints the source's current path with the given paint after RenderState has refreshed path and
 * state.
 */
package sketch.render;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 使用笔触路径的绘制渲染器
 * 
 */
public class PathRenderer extends RenderState {

	public PathRenderer(PenSource source) {
		super(source);
	}
	@Override
	public void draw(Canvas canvas,Paint paint) {
		super.draw(canvas,paint);
		canvas.drawPath(path, paint);
	}
}
