/*
 * FrameLayout that draws its children into an offscreen layer. It then erases, with a CLEAR
 * xfermode, everything from the top down to 64dp above the bottom. Only the bottom 64dp strip of
 * the children stays visible, and whatever lies behind the view shows through above it.
 */
package com.mitalia.classx.framework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.image.util.ScreenUtils;

public class CutLayout extends FrameLayout {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Path cutPath = new Path();

    public CutLayout(Context context) {
        this(context, null);
    }

    public CutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CutLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The separate layer makes CLEAR erase only the children's pixels; without it, the erase
        // would also wipe what the parent already drew beneath.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        paint.setXfermode(clearXfermode);

        // The path is rebuilt on each draw so it follows the current size.
        cutPath.reset();
        //顶部位置
        cutPath.moveTo(0, 0);
        //左侧位置
        cutPath.lineTo(0, getHeight() - ScreenUtils.dpToPx(64.0F));

        cutPath.lineTo(getWidth(), getHeight() - ScreenUtils.dpToPx(64.0F));

        //右侧位置
        cutPath.lineTo(getWidth(), 0);

        cutPath.close();
        //绘制裁剪区域
        canvas.drawPath(cutPath, paint);

        // Composites the cut layer back onto the canvas.
        canvas.restoreToCount(saveCount);
        paint.setXfermode(null);
    }
}
