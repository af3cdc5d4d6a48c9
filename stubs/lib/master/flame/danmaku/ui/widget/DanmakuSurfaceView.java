// Stand-in for DanmakuFlameMaster (the danmaku/barrage overlay library, not served by any
// registry): the members the barrage overlay calls, by the library's names; a plain renderer.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.List;

/**
 * Barrage overlay with its own clock: once prepared and started, the clock runs (every
 * TICK_MS), each barrage whose time the clock passes is reported shown and drawn scrolling from
 * right to left for SHOW_MS, and drawingFinished is reported when no barrage is left ahead.
 */
public class DanmakuSurfaceView extends SurfaceView {
    public static final long TICK_MS = 50;
    public static final long SHOW_MS = 4000;

    /** The clock runs on the main thread, attached to a window or not. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private Danmakus danmakus = new Danmakus();
    private DanmakuContext context = DanmakuContext.create();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean running;
    private boolean finished;
    private boolean visible = true;
    private boolean drawingCache;
    private long clockBase;
    private long clockStart;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long from = timer.currMillisecond;
            long now = clockBase + (long) ((SystemClock.uptimeMillis() - clockStart) * context.scrollSpeedFactor);
            timer.update(now);
            if (callback != null) {
                callback.updateTimer(timer);
                for (BaseDanmaku danmaku : danmakus.sub(from, now)) {
                    callback.danmakuShown(danmaku);
                }
            }
            drawFrame();
            if (danmakus.sub(now, Long.MAX_VALUE).isEmpty()) {
                if (!finished && callback != null) {
                    finished = true;
                    callback.drawingFinished();
                }
            } else {
                finished = false;
            }
            if (running) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public boolean isDanmakuDrawingCacheEnabled() {
        return drawingCache;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        context = config;
        parser.setConfig(config);
        danmakus = parser.getDanmakus();
        if (danmakus == null) {
            danmakus = new Danmakus();
        }
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        start(timer.currMillisecond);
    }

    public void start(long position) {
        clockBase = position;
        clockStart = SystemClock.uptimeMillis();
        timer.update(position);
        finished = false;
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    public void pause() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (prepared && !running) {
            start(timer.currMillisecond);
        }
    }

    public boolean isPaused() {
        return !running;
    }

    public void seekTo(Long ms) {
        timer.update(ms);
        clockBase = ms;
        clockStart = SystemClock.uptimeMillis();
        finished = false;
        if (prepared && !running) {
            start(ms);
        }
    }

    public void stop() {
        pause();
    }

    public void release() {
        stop();
        danmakus.clear();
        prepared = false;
    }

    public void show() {
        visible = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        visible = false;
        setVisibility(INVISIBLE);
    }

    /** Takes the barrages off the screen; they stay in the overlay's list. */
    public void clear() {
        drawFrame(true);
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.addItem(danmaku);
        finished = false;
    }

    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    /** The barrages the overlay holds. */
    public List<BaseDanmaku> getDanmakuList() {
        return danmakus.items();
    }

    private void drawFrame() {
        drawFrame(false);
    }

    private void drawFrame(boolean empty) {
        SurfaceHolder holder = getHolder();
        if (!visible || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (empty) {
                return;
            }
            long now = timer.currMillisecond;
            int line = 0;
            for (BaseDanmaku d : danmakus.sub(now - SHOW_MS, now + 1)) {
                paint.setColor(d.textColor);
                paint.setTextSize(d.textSize);
                float progress = (now - d.getTime()) / (float) SHOW_MS;
                float x = getWidth() - progress * (getWidth() + paint.measureText(String.valueOf(d.text)));
                float y = context.margin + (line++ % 8 + 1) * (d.textSize + context.margin);
                canvas.drawText(String.valueOf(d.text), x, y, paint);
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
