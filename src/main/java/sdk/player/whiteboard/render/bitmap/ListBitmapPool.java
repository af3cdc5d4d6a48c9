/*
 * Keeps up to maxSize bitmaps and reuses one only when its recorded size equals the request
 * exactly; any other request allocates a new ARGB_4444 bitmap. An obtained wrapper is removed from
 * the list, so only its caller holds it, and recycle appends it again. obtain, recycle and clear
 * lock the pool, and findReusable and addToPool run only under that lock.
 */
package sdk.player.whiteboard.render.bitmap;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 多Bitmap缓冲池
 * 
 * 按尺寸完全匹配回收
 */
public class ListBitmapPool implements BitmapPool
{
	private LinkedList<BitmapWrapper> wrappers = new LinkedList<BitmapWrapper>();

	/**
	 * 缓冲池大小容量
	 */
	public int					maxSize	= 1;

	/**
	 * @param maxSize 缓冲池大小
	 */
	public ListBitmapPool(int maxSize)
	{
		// A size of zero or less keeps the default of 1.
		if (maxSize > 0)
		{
			this.maxSize = maxSize;
		}
	}

	/**
	 * 从池内找到可重用的bitmap
	 * 
	 * @return 找不到返回null
	 */
	private BitmapWrapper findReusable(int w, int h)
	{
		for (Iterator<BitmapWrapper> iterator = wrappers.iterator(); iterator.hasNext();)
		{
			BitmapWrapper wrapper = iterator.next();
			if (matches(wrapper, w, h))
			{
				iterator.remove();
				Log.d("cc_wb","=====>hit reuse bitmap!!!");
				return wrapper;
			}
		}
		return null;
	}

	private void addToPool(BitmapWrapper wrapper)
	{
		// Evicts the oldest entries until there is room. With maxSize 2 holding A then B,
		// recycling C recycles A's bitmap and leaves B, C.
		while (wrappers.size() >= maxSize)
		{
			releaseWrapper(wrappers.pollFirst());
		}
		wrappers.add(wrapper);
	}

	@Override
	public BitmapWrapper obtain(int w, int h)
	{
		synchronized (this)
		{
			BitmapWrapper bitmapWrapper = findReusable(w, h);
			if (bitmapWrapper == null)
			{
				bitmapWrapper = createWrapper(w, h);
				Log.d("cc_wb_bitmap","create bitmap w:" + w + " h:" + h);
			}
			return bitmapWrapper;
		}
	}

	@Override
	public void recycle(BitmapWrapper wrapper)
	{
		synchronized (this)
		{
			addToPool(wrapper);
		}
	}

	public boolean matches(BitmapWrapper wrapper, int w, int h)
	{
		return wrapper.width == w && wrapper.height == h;
	}

	@Override
	public void clear()
	{
		synchronized (this)
		{
			for (Iterator<BitmapWrapper> iterator = wrappers.iterator(); iterator.hasNext();)
			{
				BitmapWrapper wrapper = iterator.next();
				releaseWrapper(wrapper);
				iterator.remove();
			}
		}
	}

	public BitmapWrapper createWrapper(int w, int h)
	{
		return new BitmapWrapper(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444), w, h);
	}

	public void releaseWrapper(BitmapWrapper wrapper)
	{
		if (wrapper != null)
		{
			if (wrapper.bitmap != null)
			{
				// Skips bitmaps already recycled, and clears the wrapper's reference either way.
				if (!wrapper.bitmap.isRecycled())
				{
					wrapper.bitmap.recycle();
					Log.d("cc_wb_bitmap","ReuseBitmapPool bitmap recycle!!!" + wrapper.toString());
				}
			}
			wrapper.bitmap = null;
		}
	}
}
