package sketch.render;

import android.graphics.Path;

import sketch.pen.PathState;

/**
 * 数据资源接口
 * 
 */
public interface PenSource {
	/**
	 * 设置渲染器
	 * @param renderer
	 */
	public void setRenderer(Renderer renderer);
	/**
	 * 获取当前路径状态
	 * @return
	 */
	public PathState getState();

	/**
	 * In BasePen this returns the pen's own path object, which the renderer draws directly.
	 */
	public Path getPath();
}
