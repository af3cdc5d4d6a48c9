/*
 * A drawing context that renders shapes into an offscreen bitmap taken from a BitmapPool, then
 * copies that bitmap onto a view's canvas. setSize or createCanvas must run with non-zero sizes
 * before drawing. Until then, and after release or destroy, shape calls return without effect. The
 * color, style, width and text-size setters all write one shared Paint, so fill and stroke share a
 * single color, and whichever color setter ran last decides both color and style. Each shape call
 * builds a Shape and passes through the private draw, which applies the clip around that one
 * shape.
 */
package sdk.player.whiteboard.render.bitmap;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.quavivik.cctalk.whiteboard.AbstractGraphicContext;

import app.draw.shape.LineShape;
import app.draw.shape.OvalShape;
import app.draw.shape.PathShape;
import app.draw.shape.RectShape;
import app.draw.shape.Shape;
import app.draw.shape.TextShape;
import app.draw.text.TextStyle;
import app.geometry.Color2;
import app.geometry.Point2;
import app.geometry.Rect2;

import java.util.ArrayList;

/**
 * 基于Bitmap的图形操作上下文
 * 
 */
public class BitmapGraphicContext extends AbstractGraphicContext
{

	public float				fontSize		= 0.0f;	// 字体大小
	public Color2				fillColor		= null;	// 填充色
	public Color2				strokeColor		= null;	// 边界色
	public float				lineWidth		= 0.0f;	// 线宽
	/**
	 * A null value means no clipping.
	 */
	public Rect2				clipRect;				// 裁剪区域

	private BitmapWrapper		wrapper;				// bitmap
	public Canvas				canvas;					// bitmap的canvas
	
	/**
	 * DST_OUT makes the source alpha remove destination pixels, so painting with this mode erases
	 * instead of adding color.
	 */
	private final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	private BitmapPool pool;							// bitmap缓冲池
	public Paint				paint;					// 画笔

	public TextStyle			textStyle;				// 文本样式

	public BitmapGraphicContext(BitmapPool pool)
	{
		this(pool, null);
	}

	public BitmapGraphicContext(BitmapPool pool, TextStyle textStyle)
	{
		this.pool = pool;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND); // set the join to round you want
		paint.setStrokeCap(Paint.Cap.ROUND); // set the paint cap to round too
		this.textStyle = textStyle;
	}

	private int getGraphicsColor(Color2 color)
	{
		// Alpha is forced to opaque and each channel keeps only its low 8 bits. A null color
		// throws NullPointerException.
		int c = Color.argb(0xff, (0x000000ff & color.getRed()), (0x000000ff & color.getGreen()), (0x000000ff & color
				.getBlue()));
		return c;
	}

	/**
	 * 擦除上下文内容
	 */
	@Override
	public void clear()
	{
		if (wrapper != null && wrapper.bitmap != null)
		{
			// Color 0 is transparent, so every pixel becomes fully transparent while the bitmap
			// stays allocated.
			wrapper.bitmap.eraseColor(0);
		}
	}

	/**
	 * 清除裁剪区
	 * 
	 * <br/>将裁剪矩形清空，即可清除裁剪区
	 */
	@Override
	public void clearClipRect()
	{
		clipRect = null;
	}

	/**
	 * 清除填充色
	 * 
	 * <br/>清除填充色
	 */
	@Override
	public void clearFillColor()
	{
		fillColor = null;
		// Color 0 is transparent, and the stroke shares this paint color, so shapes drawn after
		// this are invisible until a color setter runs.
		paint.setColor(0);
	}

	/**
	 * 清除矩形
	 * 
	 * <br/>擦除矩形内部区域内容
	 * 
	 * @param rect 区域
	 */
	@Override
	public void clearRect(Rect2 rect)
	{
		// 手动擦除区域
		Paint.Style oldStyle = paint.getStyle();
		// Forces a filled rectangle so the whole interior is erased, not just its outline. With
		// the opaque paint that the color setters leave, the area becomes fully transparent.
		paint.setStyle(Paint.Style.FILL);
		paint.setXfermode(xfermode);
		drawRect(rect);

		// 关闭xfermode设置，避免影响其他区域的绘制
		paint.setXfermode(null);
		paint.setStyle(oldStyle);
	}

	/**
	 * 清除边界色
	 * 
	 * <br/>清除边界色
	 */
	@Override
	public void clearStrokeColor()
	{
		strokeColor = null;
		paint.setColor(0);
	}

	/**
	 * 根据尺寸重建画布
	 */
	public void createCanvas(int w, int h)
	{
		// Returning the current bitmap to the pool first lets the pool hand that same bitmap back.
		// The bitmap obtained may be larger than w by h.
		release();

		wrapper = pool.obtain(w, h);
		Log.d("cc_wb", "createCanvas w:" + w + " h:" + h + " hash:" + hashCode());
		canvas = new Canvas(wrapper.bitmap);
	}

	/**
	 * 销毁
	 */
	@Override
	public void destroy()
	{
		release();
		if (mProxy != null)
		{
			mProxy = null;
		}
	}

	@Override
	public void draw(final Canvas canvas)
	{
		if (this.canvas != null)
		{
			// Copies the whole pooled bitmap to the target's origin. It can be larger than the
			// last setSize, because setSize keeps a bigger bitmap.
			canvas.drawBitmap(wrapper.bitmap, 0, 0, null);
		}

	}

	/**
	 * 绘制圆
	 * 
	 * <br/>在指定的位置绘制事先定义的图形
	 * 
	 * @param center 圆心
	 * @param radius 圆的直径
	 */
	@Override
	public void drawCircle(final Point2 center, final float radius)
	{
		draw(new Shape()
		{
			@Override
			public void draw(Canvas canvas, Paint paint)
			{
				// The argument is used as a diameter, so radius 20 draws a circle of radius 10.
				canvas.drawCircle(center.getX(), center.getY(), radius / 2, paint);
			}
		});
	}

	/**
	 * 绘制光标
	 * 
	 * <br/>在指定的位置绘制事先定义的图形
	 * 
	 * @param center 圆心
	 * @param radius 光标外圈直径
	 */
	@Override
	public void drawCursor(final Point2 center, final float radius)
	{
		draw(new Shape()
		{
			@Override
			public void draw(Canvas canvas, Paint paint)
			{
				// The paint passed in is this same shared paint. With radius 40, a faint ring of
				// radius 20 is drawn at alpha 70, then a solid circle of radius 10, and the paint
				// is left at alpha 255.
				BitmapGraphicContext.this.paint.setAlpha(70);
				canvas.drawCircle(center.getX(), center.getY(), radius / 2, paint);
				BitmapGraphicContext.this.paint.setAlpha(255);
				canvas.drawCircle(center.getX(), center.getY(), radius / 4, paint);
			}
		});
	}
	

	/**
	 * 绘制椭圆/圆
	 * 
	 * @param rect 椭圆占位矩形
	 */
	@Override
	public void drawEllipse(Rect2 rect)
	{
		// Origin plus size gives the far edges: origin (10, 20) with size 30 by 40 becomes the
		// bounds 10, 20, 40, 60.
		draw(new OvalShape(rect.getOrigin().getX(), rect.getOrigin().getY(), rect.getOrigin().getX()
				+ rect.getSize().getWidth(), rect.getOrigin().getY() + rect.getSize().getHeight()));
	}

	/**
	 * 绘制直线
	 */
	@Override
	public void drawLine(Point2 start, Point2 end)
	{
		draw(new LineShape(start.getX(), start.getY(), end.getX(), end.getY()));
	}

	/**
	 * 用线段画出一系列的点
	 * 
	 * @param points 点集合
	 */
	@Override
	public void drawLines(ArrayList<Point2> points)
	{
		// A path needs two or more points, so shorter lists draw nothing.
		if (points.size() >= 2)
		{
			draw(new PathShape(points));
		}
	}

	/**
	 * 绘制矩形
	 * 
	 * @param rect 绘制区域
	 */
	@Override
	public void drawRect(Rect2 rect)
	{
		draw(new RectShape(rect.getOrigin().getX(), rect.getOrigin().getY(), rect.getOrigin().getX()
				+ rect.getSize().getWidth(), rect.getOrigin().getY() + rect.getSize().getHeight()));
	}

	/**
	 * 在指定区域内绘制文本
	 * 
	 * @param text 文本
	 * @param rect 绘制区域
	 */
	@Override
	public void drawText(String text, final Rect2 rect)
	{
		draw(new TextShape(text, rect.getOrigin().getX(), rect.getOrigin().getY(), rect.getOrigin().getX()
				+ rect.getSize().getWidth(), rect.getOrigin().getY() + rect.getSize().getHeight(), textStyle, isHorizontal()));
	}

	/**
	 * 获取裁剪区
	 * 
	 * <br/>绘制图形前，自动跳过裁剪区之外的绘制
	 * 
	 * @return 裁剪矩形
	 */
	@Override
	public Rect2 getClipRect()
	{
		return clipRect;
	}

	/**
	 * 获取填充色
	 * 
	 * @return 填充色
	 */
	@Override
	public Color2 getFillColor()
	{
		return fillColor;
	}

	/**
	 * 获取字体尺寸
	 * 
	 * @return 字体尺寸
	 */
	@Override
	public float getFontSize()
	{
		return fontSize;
	}

	/**
	 * 获取线宽
	 * 
	 * @return 线宽
	 */
	@Override
	public float getLineWidth()
	{
		return lineWidth;
	}

	/**
	 * 获取边界色
	 * 
	 * @return 边界色
	 */
	@Override
	public Color2 getStrokeColor()
	{
		return strokeColor;
	}

	private void draw(final Shape shape)
	{
		if (canvas == null)
		{
			return;
		}
		// save and restore bracket each shape, so the clip applies to this shape only and never
		// accumulates across calls.
		canvas.save();
		if (clipRect != null) // 展开裁剪区域
		{
			Point2 p = clipRect.getOrigin();
			canvas.clipRect(new RectF(p.getX(), p.getY(), p.getX() + clipRect.getSize().getWidth(), p.getY()
					+ clipRect.getSize().getHeight()));
		}

		shape.draw(canvas, paint);
		canvas.restore();
	}

	public void release()
	{
		Log.d("cc_wb", "release" + " hash" + hashCode());
		if (canvas != null)
		{
			// Detaching the bitmap before handing it back means this context keeps no reference to
			// a bitmap the pool may recycle or give to another caller.
			canvas.setBitmap(null);//canvas不再保持对bitmap的引用
			canvas = null;
		}
		if (wrapper != null)
		{
			pool.recycle(wrapper);
			wrapper = null;
		}
	}

	/**
	 * 设置裁剪区
	 * 
	 * <br/>用该矩形裁剪后续的绘制操作
	 * 
	 * @param rect 裁剪矩形
	 */
	@Override
	public void setClipRect(Rect2 rect)
	{
		clipRect = rect;
	}

	/**
	 * 设置填充色
	 * 
	 * @param color 填充色
	 */
	@Override
	public void setFillColor(Color2 color)
	{
		fillColor = color;
		// Also switches the shared paint to FILL and replaces the color that strokes use.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getGraphicsColor(color));
	}

	/**
	 * 设置字体尺寸
	 * 
	 * @param fontSize 字体尺寸
	 */
	@Override
	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
		paint.setTextSize(fontSize);
	}

	/**
	 * 设置线宽
	 * 
	 * @param width 线宽
	 */
	@Override
	public void setLineWidth(float width)
	{
		// Widths under 1 become 0, which Android's Paint draws as a one-pixel hairline. For
		// example, 0.5 becomes 0 while 1.5 is kept.
		if (width < 1)
		{
			width = 0;
		}
		lineWidth = width;
		paint.setStrokeWidth(width);
	}

	/**
	 * 设置宽高
	 */
	@Override
	public void setSize(int w, int h)
	{
		Log.d("cc_wb", "setSize w:" + w + " h:" + h + " hash" + hashCode());
		// A zero dimension is ignored, and the current bitmap and its content stay.
		if (w == 0 || h == 0)
		{
			return;
		}
		
		// A bitmap at least as large in both dimensions is cleared rather than reallocated. With
		// 800 by 600 held, setSize(640, 480) only clears, while setSize(1024, 600) builds a new
		// canvas.
		if (wrapper == null || wrapper.bitmap == null || (wrapper.bitmap.getWidth() < w) || (wrapper.bitmap.getHeight() < h))
		{
			createCanvas(w, h);
		}
		else
		{
			clear();
		}
	}

	/**
	 * 设置边界色
	 * 
	 * @param color 边界色
	 */
	@Override
	public void setStrokeColor(Color2 color)
	{
		strokeColor = color;
		// Switches the shared paint to STROKE and replaces the color that fills use.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getGraphicsColor(color));
	}

}
