/*
 * A request within tolerance of the last recorded size is snapped to that size. With tolerance 2
 * and a last size of 800 by 600, a request for 801 by 599 obtains 800 by 600.
 */
package sdk.player.whiteboard.render.bitmap;

/**
 * 容错Bitmap缓冲池，bitmap不完全匹配尺寸，而是根据容错范围选择尺寸最接近的
 */
public class TolerantBitmapPool extends SingleBitmapPool
{
	private int lastX;
	private int lastY;

	/**
	 * 容错范围
	 */
	private int tolerance = 2;

	/**
	 * @param tolerance 容错范围
	 */
	public TolerantBitmapPool(int tolerance)
	{
		// Zero or less keeps the default of 2.
		if (tolerance > 0)
		{
			this.tolerance = tolerance;
		}
	}

	@Override
	public BitmapWrapper obtain(int w, int h)
	{
		boolean insideBounds = (Math.abs(lastX - w) <= tolerance) && (Math.abs(lastY - h) <= tolerance);
		if (insideBounds)
		{
			w = lastX;
			h = lastY;
		}
		else
		{
			lastX = w;
			lastY = h;
		}
		return super.obtain(w, h);
	}

	@Override
	public void clear()
	{
		super.clear();
		lastX = 0;
		lastY = 0;
	}
}
