/*
 * Base renderer that on each draw pulls the current PathState and Path from its PenSource and
 * copies the start and end coordinates into its own fields; it paints nothing itself and leaves
 * painting to subclasses such as PathRenderer.
 */
package sketch.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import sketch.pen.PathState;

/**
 * 基本的绘制渲染器
 * 绘制方式：路径
 * 
 */
public class RenderState implements Renderer {

	public PenSource source;
	// 数据源传递的数据
	public PathState state;
	// 是真正用来绘制的路径
	public Path path;
	// 路径位置状态
	public float firstX;
	public float firstY;
	public float secondX;
	public float secondY;

	public RenderState(PenSource source) {
		firstX = 0;
		firstY = 0;
		secondX = 0;
		secondY = 0;
		this.source = null;
		this.source = source;
	}

	public void draw(Canvas canvas, Paint paint) {

		state = source.getState();
		path = source.getPath();
		// 更新状态
		firstX = state.firstX;
		firstY = state.firstY;
		secondX = state.secondX;
		secondY = state.secondY;
	}
}
