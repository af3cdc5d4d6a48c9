/*
 * Maps coordinates from a 985x625 design canvas onto the screen using a single factor for both
 * axes, and centres the result so the aspect ratio is kept. The singleton is built once from the
 * display metrics of the first Context passed in. scale is static and is set by the constructor,
 * so getScale returns 1 until getInstance has run.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕缩放逻辑，默认保持宽高比不变
 */
public class ScreenScaler {
	// 设计宽高
	private static final int DESIGN_WIDTH = 985;
	private static final int DESIGN_HEIGHT = 625;
	
	/**
	 * 最终缩放比例
	 */
	private static float scale = 1f;
	
	/**
	 * 屏幕宽度
	 */
	private int screenWidth = 0;
	
	/**
	 * 屏幕高度
	 */
	private int screenHeight = 0;
	
	/**
	 * 需要在缩放后平移到中间
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	
	private ScreenScaler(int screenWidth, int screenHeight){
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
		float scaleX = screenWidth / (float)DESIGN_WIDTH;
		float scaleY = screenHeight / (float)DESIGN_HEIGHT;
		// The smaller factor makes the whole design fit the screen. Example at 1920x1080: the
		// factors are 1.949 and 1.728, so scale is 1.728, the scaled width is 1702, offsetX is
		// (1920-1702)/2 = 109 and offsetY is 0.
		scale = scaleX < scaleY ? scaleX : scaleY;
		
		int scaledWidth = (int) (DESIGN_WIDTH * scale); 
		int scaledHeight = (int)(DESIGN_HEIGHT * scale);
		offsetX = (screenWidth - scaledWidth) / 2;// 缩放后的x轴坐标为： scale * x + offsetX; 缩放后屏幕宽度等于 scale * DESIGN_WIDTH + 2 * offsetX = screenWidth;
		offsetY = (screenHeight - scaledHeight) / 2;
	}
	
	private static ScreenScaler instance;
	
	/**
	 * 取得单例对象
	 */
	public static ScreenScaler getInstance(Context context){
		// Metrics are read only on the first call; later calls ignore their context and reuse the
		// first result.
		if(instance == null){
			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager windowMgr = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)); 
			windowMgr.getDefaultDisplay().getMetrics(displayMetrics);
			
			instance = new ScreenScaler(displayMetrics.widthPixels, displayMetrics.heightPixels);
		}
		return instance;
	}
	
	/**
	 * 获取缩放比例
	 */
	public static float getScale(){
		return scale;
	}
	
	/**
	 * 缩放并平移X坐标
	 * @param x 原坐标中的X
	 */
	public int scaleX(int x){
		return (int) (x * scale + offsetX);
	}
	
	/**
	 * 缩放并平移Y坐标
	 * @param y  原坐标中的Y
	 */
	public int scaleY(int y){
		return (int) (y * scale + offsetY);
	}
	
	/**
	 * 缩放宽度
	 */
	public int scaleWidth(int width){
		// Sizes are multiplied by the factor without adding an offset, because the offsets apply
		// only to positions.
		return (int)(width * scale);
	}
	
	/**
	 * 缩放高度
	 */
	public int scaleHeight(int height){
		return (int)(height * scale);
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getDesignHeight() {
		return DESIGN_HEIGHT;
	}

	public int getDesignWidth() {
		return DESIGN_WIDTH;
	}
	
}
