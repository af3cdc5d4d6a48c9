/*
 * Shows barrage messages as scrolling danmaku on a translucent surface drawn above other views.
 * The DanmakuContext built at construction is shared by preparation, every setter and live message
 * insertion. loadData fetches text through BarrageManager, turns it into a BarrageParser with a
 * Bili-format loader, and prepares the surface; on failure it prepares an empty parser instead.
 * setUserId and setSort must be called before loadData, because the parser captures userId and the
 * request sends the sorter. Live messages enter through addBarrage, and lifecycle calls pass to
 * the superclass and are logged.
 */
package com.quavivik.ocs.bullethell;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import app.player.barrage.BarrageController;
import app.player.barrage.BarrageManager;
import app.player.barrage.endpoint.BarrageSort;
import app.player.barrage.http.ApiCallback;
import app.player.barrage.http.ApiResponse;
import app.sdk.player.barrage.model.BarrageMessage;
import app.player.barrage.core.parser.BarrageParser;
import app.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

public class LMSBulletHellView extends DanmakuSurfaceView implements BarrageController {
    private float speed = 1.0f;
    /**
     * Built in initConfig during construction, so the setters and addBarrage can use it as soon as
     * the view exists.
     */
    private DanmakuContext danmakuContext;
    /**
     * Stays null until the first loadData response arrives; addBarrage checks for null before
     * sizing text.
     */
    private BarrageParser danmakuParser;
    private BarrageSort sorter;
    /**
     * Read only when createParser builds a BarrageParser, so a later change affects only later
     * loads.
     */
    private long userId;

    public LMSBulletHellView(Context context) {
        this(context, null);
    }

    public LMSBulletHellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LMSBulletHellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initConfig();
    }

    /**
     * A null stream gives a parser whose parse returns an empty Danmakus, so the failure path can
     * still prepare the surface.
     */
    private BarrageParser createParser(InputStream stream) {
        if (stream == null) {
            // No data: a parser that yields an empty set
            return new BarrageParser(userId) {

                @Override
                public Danmakus parse() {
                    return new Danmakus();
                }

            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            // A load error is printed and rethrown, so no parser is built from a partial source.
            loader.load(stream);

        } catch (IllegalDataException e) {
            e.printStackTrace();
            // The unchecked wrapper reaches the catch in loadData's onSuccess, which turns it into
            // an onFailure with code -2.
            throw new IllegalStateException(e);
        }

        BarrageParser parser = new BarrageParser(userId);
        parser.load(loader.getDataSource());
        return parser;
    }

    private void initConfig() {
        danmakuContext = DanmakuContext.create();
        // Duplicate merging is off, right-to-left danmaku are shown, the scroll factor is 1.5 and
        // the margin is 20. setScrollSpeedFactor and setMargin overwrite the last two later.
        danmakuContext.setDuplicateMergingEnabled(false).setR2LDanmakuVisibility(true).setDanmakuStyle(1, 2.0F, 1.0F, 1.0F, 255.0F).setScrollSpeedFactor(1.5f).setDanmakuMargin(20);
        enableDanmakuDrawingCache(true);
        setZOrderOnTop(true);
        // With setZOrderOnTop, the translucent format lets the surface draw over the video with a
        // transparent background.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void loadData(final ApiCallback<String> callback) {

        // sorter is passed as it stands and is null if setSort was never called.
        BarrageManager.requestBarrages(sorter, new ApiCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> data) {
                super.onSuccess(data);
                try {
                    String content = data.data;
                    // A null content throws here and takes the catch path to onFailure.
                    ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("UTF-8"));
                    danmakuParser = createParser(stream);
                    prepare(danmakuParser, danmakuContext);

                    if (callback != null) callback.onSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-2, "failed to parse barrage data");
                }


            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                Logger.error(message);

                // An empty parser still gets the view prepared, so playback and live barrages work
                // without history.
                danmakuParser = createParser(null);
                prepare(danmakuParser, danmakuContext);

                if (callback != null) callback.onFailure(code, message);
            }
        });
    }


    /**
     * Type 1 is also the type addBarrage creates, so live messages are kept from overlapping.
     */
    public void setDefaultTypes() {
        HashMap<Integer, Boolean> typeMap = new HashMap<>();
        typeMap.put(1, true);
        typeMap.put(5, true);
        danmakuContext.preventOverlapping(typeMap);
    }

    public void seekTo(Long time, boolean autostart) {
        super.seekTo(time);

        Logger.debug("BulletHell seekTo:" + time);

        if (!autostart) {
            // The pause is posted rather than called, so it runs on the UI thread after the
            // current call returns.
            post(new Runnable() {
                @Override
                public void run() {
                    pause();
                }
            });
        }

    }

    @Override
    public void seekTo(Long time) {
        // Seeking without a flag keeps playing.
        seekTo(time, true);
    }

    @Override
    public void pause() {
        super.pause();
        Logger.debug("BulletHell pause");
    }

    @Override
    public void configure(String platform, String token, long userId) {
        BarrageManager.setSession(platform, token, userId);
    }

    @Override
    public void release() {
        super.release();
        Logger.debug("BulletHell release");
    }

    @Override
    public void resume() {
        super.resume();
        Logger.debug("BulletHell resume");
    }

    @Override
    public void addBarrages(List<BarrageMessage> list) {

        for (int i = 0; i < list.size(); ++i) {
            addBarrage(list.get(i));
        }

    }

    @Override
    public void setCallback(final DrawHandler.Callback listener) {
        // The listener may be null; each event is checked before forwarding.
        super.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer f) {
                if (listener != null) listener.updateTimer(f);
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
                if (listener != null) listener.danmakuShown(danmaku);
            }

            @Override
            public void prepared() {
                Logger.debug("BulletHell prepared");
                if (listener != null) listener.prepared();
            }

            @Override
            public void drawingFinished() {
                // The view pauses itself before telling the listener that drawing has finished.
                pause();
                if (listener != null) listener.drawingFinished();
            }
        });
    }

    public void setMargin(int margin) {
        danmakuContext.setDanmakuMargin(margin);
    }

    @Override
    public void setMaxLine(int maxLine) {

        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // The line limit applies only to type 1, the scrolling type used by addBarrage.
        maxLinesPair.put(1, maxLine);
        danmakuContext.setMaximumLines(maxLinesPair);
    }

    public void setScaleTextSize(float scaleSize) {
        danmakuContext.setScaleTextSize(scaleSize);
    }

    public void setScrollSpeedFactor(float scrollSpeedFactor) {
        danmakuContext.setScrollSpeedFactor(scrollSpeedFactor);
    }

    public void setSort(BarrageSort sort) {
        this.sorter = sort;
    }

    @Override
    @Deprecated
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void start() {
        super.start();
        Logger.debug("BulletHell start");
    }

    @Override
    public void stop() {
        super.stop();
        Logger.debug("BulletHell stop");
    }

    @Override
    public void addBarrage(BarrageMessage data) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1, danmakuContext);

        long time = getCurrentTime();

        // A time of 0 counts as unset and is replaced by the current playback time, which also
        // changes the caller's message object.
        if (data.time == 0) {
            data.time = time;
        }

        // Showing each message 500 ms ahead of its time means data.time 0 at playback time 12000
        // appears at 12500.
        danmaku.setTime(data.time + 500L);
        danmaku.text = data.content;
        danmaku.textColor = Color.parseColor("#f1e83e");

        // Before any load finishes there is no parser, so textSize keeps the factory default.
        if (danmakuParser != null) {
            float scale = data.size;

            BaseDanmakuParser danmakuParser = this.danmakuParser;
            // For example, a size of 16 at display density 2 gives a text size of 32 pixels.
            danmaku.textSize = scale * danmakuParser.getDisplayer().getDensity();
        }

        danmaku.padding = 1;
        danmaku.isLive = true;
        // The text colour is fixed, so data.color only picks the shadow. Opaque black (-16777216)
        // gets a white (-1) shadow, and opaque white (-1) gets a black one.
        danmaku.textShadowColor = data.color <= -0x1000000 ? -1 : -0x1000000;

        addDanmaku(danmaku);

        Logger.debug("BulletHell append:" + danmaku.getTime());
    }

    @Override
    public void refresh() {
        // Refetches with no caller callback and prepares the surface again with the new parser.
        loadData(null);
    }
}
