/*
 * Pairs a bitmap with the width and height it was requested at. The pools match and compare sizes
 * by these fields, and setBitmap changes only the bitmap, not the recorded size.
 */
package sdk.player.whiteboard.render.bitmap;

import android.graphics.Bitmap;

/**
 * Bitmap的封装Wrapper，保存bitmap信息、尺寸信息
 */
public class BitmapWrapper
{
	public Bitmap bitmap;

	/**
	 * 宽
	 */
	public int width;

	/**
	 * 高
	 */
	public int height;

	public BitmapWrapper(Bitmap bitmap, int w, int h)
	{
		this.bitmap = bitmap;
		this.width = w;
		this.height = h;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	@Override
	public String toString()
	{
		return "BitmapWrapper{" + "bitmap=" + bitmap + ", w=" + width + ", h=" + height + '}';
	}
}
