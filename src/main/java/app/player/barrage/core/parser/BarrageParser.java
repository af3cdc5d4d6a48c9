package app.player.barrage.core.parser;

import app.sdk.player.barrage.model.BarrageItem;
import app.sdk.player.barrage.xml.BarrageXmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.DanmakuFactory;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Turns the barrage list XML the loader read into the overlay's barrages: each at its time, in
 * its colour (opaque) and size; the user's own barrages get a padding so they stand out.
 */
public class BarrageParser extends BaseDanmakuParser {
    public static final int OWN_PADDING = 4;
    private final long userId;

    public BarrageParser(long userId) {
        this.userId = userId;
    }

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        IDataSource<?> source = mDataSource;
        Object data = source == null ? null : source.data();
        if (!(data instanceof String) || ((String) data).isEmpty()) {
            return danmakus;
        }
        BarrageXmlParser handler = new BarrageXmlParser();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(
                    new ByteArrayInputStream(((String) data).getBytes(StandardCharsets.UTF_8)), handler);
        } catch (Exception e) {
            return danmakus;
        }
        DanmakuContext context = mContext != null ? mContext : DanmakuContext.create();
        for (BarrageItem item : handler.getItems()) {
            BaseDanmaku danmaku = context.mDanmakuFactory.createDanmaku(DanmakuFactory.TYPE_SCROLL_RL, context);
            danmaku.setTime(item.time);
            danmaku.text = item.text;
            danmaku.textColor = 0xFF000000 | item.color;
            danmaku.textSize = item.fontSize * (getDisplayer().getDensity() - 0.6f) * context.scaleTextSize;
            if (String.valueOf(userId).equals(item.userId)) {
                danmaku.padding = OWN_PADDING;
            }
            danmakus.addItem(danmaku);
        }
        return danmakus;
    }
}
