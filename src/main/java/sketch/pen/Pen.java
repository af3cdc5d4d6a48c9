package sketch.pen;

import android.graphics.Canvas;

/**
 * 画笔接口定义基本的画笔应该如何实现，才能保证在开始或绘制过程中添加点，连续地显示的图形上
 * 
 */
public interface Pen {

	/**
	 * 开始绘制 此时一定要向画布绘制至少一个点
	 * 
	 * @param eventX 点X坐标
	 * @param eventY 点Y坐标
	 */
	public void startAt(float eventX, float eventY);

	/**
	 * 添加点
	 * @param eventX 点X坐标
	 * @param eventY 点Y坐标
	 */
	public void addPoint(float eventX, float eventY);

	/**
	 * 向画布绘制当前的笔触
	 * 
	 * @param canvas 画布
	 */
	public void draw(Canvas canvas);

	/**
	 * 连接一点
	 * @param eventX 点X坐标
	 * @param eventY 点Y坐标
	 */
	public void lineTo(float eventX, float eventY);

	/**
	 * 是否有点被添加
	 * @return true:有 false:无
	 */
	public boolean hasDrawn();
}
