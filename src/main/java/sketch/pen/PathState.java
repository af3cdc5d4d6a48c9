package sketch.pen;

/**
 * 一次绘制的起止位置
 * BasePen fills in the start point when a stroke starts and the end point when it is drawn;
 * RenderState reads both.
 */
public class PathState {
	public float firstX;
	public float firstY;
	public float secondX;
	public float secondY;
}
