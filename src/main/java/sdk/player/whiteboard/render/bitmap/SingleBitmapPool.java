/*
 * Holds at most one spare bitmap. obtain gives out the spare when it covers the request in both
 * dimensions, and otherwise allocates an exact-size ARGB_4444 bitmap while keeping the spare.
 * recycle keeps one of two candidates and recycles the other.
 */
package sdk.player.whiteboard.render.bitmap;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * 单bitmap缓冲池
 */
public class SingleBitmapPool implements BitmapPool
{
	private BitmapWrapper spare = null;

	private void recycleWrapper(BitmapWrapper wrapper)
	{
		if (wrapper != null)
		{
			if (wrapper.bitmap != null)
			{
				if (!wrapper.bitmap.isRecycled())
				{
					wrapper.bitmap.recycle();
					Log.d("cc_wb_bitmap", "RecycleBitmapPool bitmap recycle!!!" + wrapper.toString());
				}
			}
			wrapper.bitmap = null;
		}
	}

	@Override
	public BitmapWrapper obtain(int w, int h)
	{
		synchronized (this)
		{
			BitmapWrapper ret = null;
			if (spare != null && spare.width >= w && spare.height >= h)
			{
				Log.d("cc_wb", "=====>hit reuse bitmap!!!" + spare.toString());
				ret = spare;
				// Cleared so the bitmap cannot reach a second caller before it is recycled again.
				spare = null;
			}
			if (ret == null)
			{
				Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
				ret = new BitmapWrapper(bmp, w, h);

				Log.d("cc_wb_bitmap", "RecycleBitmapPool create bitmap w:" + w + " h:" + h);
			}

			return ret;
		}
	}

	@Override
	public void recycle(BitmapWrapper wrapper)
	{
		synchronized (this)
		{
			BitmapWrapper old = spare;
			if (old != null)
			{
				// 保留尺寸较大的一个，回收另一个
				if (old.width >= wrapper.width && old.height >= wrapper.height)
				{
					BitmapWrapper temp = old;
					old = wrapper;
					wrapper = temp;
				}
				spare = wrapper;
				recycleWrapper(old);
			}
			else
			{
				spare = wrapper;
			}
		}
	}

	@Override
	public void clear()
	{
		synchronized (this)
		{
			recycleWrapper(spare);
			spare = null;
		}
	}
}
