// Stand-in for DanmakuFlameMaster (the danmaku/barrage overlay library, not served by any
// registry): the members the barrage overlay calls, by the library's names; a plain renderer.
package master.flame.danmaku.danmaku.model;

/** The overlay's clock, milliseconds into the lesson. */
public class DanmakuTimer {
    public long currMillisecond;

    public long update(long millis) {
        currMillisecond = millis;
        return currMillisecond;
    }
}
