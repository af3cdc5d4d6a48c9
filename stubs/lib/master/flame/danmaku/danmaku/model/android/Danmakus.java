// Stand-in for DanmakuFlameMaster (the danmaku/barrage overlay library, not served by any
// registry): the members the barrage overlay calls, by the library's names; a plain renderer.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The barrages of an overlay, kept in time order. */
public class Danmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    public synchronized void addItem(BaseDanmaku danmaku) {
        items.add(danmaku);
        Collections.sort(items, new Comparator<BaseDanmaku>() {
            @Override
            public int compare(BaseDanmaku a, BaseDanmaku b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized int size() {
        return items.size();
    }

    /** The barrages whose time lies in [from, to). */
    public synchronized List<BaseDanmaku> sub(long from, long to) {
        List<BaseDanmaku> out = new ArrayList<>();
        for (BaseDanmaku d : items) {
            if (d.getTime() >= from && d.getTime() < to) {
                out.add(d);
            }
        }
        return out;
    }

    public synchronized List<BaseDanmaku> items() {
        return new ArrayList<>(items);
    }
}
