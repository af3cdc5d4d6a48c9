// Stand-in for DanmakuFlameMaster (the danmaku/barrage overlay library, not served by any
// registry): the members the barrage overlay calls, by the library's names; a plain renderer.
package master.flame.danmaku.danmaku.model;

/** One barrage on the overlay: text shown from its time. */
public class BaseDanmaku {
    public CharSequence text;
    public int textColor;
    public float textSize;
    public int padding;
    public boolean isLive;
    public int textShadowColor;
    public final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
