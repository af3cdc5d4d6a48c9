package sketch.render;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 界面绘制的渲染接口 画板的绘制必须实现这个类
 * 
 */
public interface Renderer {
	
	/**
	 * 绘制笔触
	 * @param canvas 画布
	 * @param paint 画笔
	 */
	public void draw(Canvas canvas, Paint paint);
}
