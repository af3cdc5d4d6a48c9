package sdk.player.whiteboard.render.bitmap;

/**
 * 缓冲池接口，用于管理一组bitmap。避免重复分配，提供内存管理的策略
 * 
 * 接口并不限定获取回收的Bitmap大小一定要相同，不同策略的Pool可能会有尺寸相同的限制
 */
public interface BitmapPool
{
	/**
	 * 获取一个至少为size大小的bitmap
	 */
	BitmapWrapper obtain(int w, int h);

	/**
	 * 回收bitmap
	 */
	void recycle(BitmapWrapper wrapper);

	/**
	 * 清理缓存池
	 */
	void clear();
}
