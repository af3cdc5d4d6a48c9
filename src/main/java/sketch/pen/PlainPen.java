/*
 * Concrete BasePen with no extra drawing behaviour; the int constructor makes a STROKE pen, while
 * the float constructor takes any paint style.
 */
package sketch.pen;

import android.graphics.Paint;

/**
 * 缺省的笔类
 * 
 */
public class PlainPen extends BasePen implements Pen {

	/**
	 * 创建一个简单的笔
	 * @param strokeSize 笔大小
	 * @param color 颜色
	 * 
	 */
	public PlainPen(int strokeSize, int color) {
		this(strokeSize, color, Paint.Style.STROKE);
	}

	@Override
	public String toString() {
		return "\tplainPen: " + "\tshap: " + renderer + "\thasDraw: " + hasDrawn()
				+ "\tsize: " + strokeWidth + "\tstyle:" + style;
	}

	public PlainPen(float strokeSize, int color, Paint.Style style) {
		super(strokeSize, color, style);
	}
}
