package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分控件，可点击时按手指位置选中星数
 */
public class RatingBarView extends View {

    private static final int STAR_MAX = 5;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path starPath = new Path();

    /**
     * 选中的星数
     */
    private int starCount = 0;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getStarCount() {
        return starCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        // 手指落在第几颗星上就选中几颗
        float starWidth = (float) getWidth() / STAR_MAX;
        int count = (int) Math.ceil(event.getX() / starWidth);
        starCount = Math.max(0, Math.min(STAR_MAX, count));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float starWidth = (float) getWidth() / STAR_MAX;
        float radius = Math.min(starWidth, getHeight()) / 2;
        for (int i = 0; i < STAR_MAX; i++) {
            paint.setColor(i < starCount ? 0xFFFFB300 : 0xFFDDDDDD);
            buildStar(starWidth * i + starWidth / 2, getHeight() / 2f, radius);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * 五角星：外顶点与内顶点交替
     */
    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        float inner = radius * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
