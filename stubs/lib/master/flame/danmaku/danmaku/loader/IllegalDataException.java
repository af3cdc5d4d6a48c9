// Stand-in for DanmakuFlameMaster (the danmaku/barrage overlay library, not served by any
// registry): the members the barrage overlay calls, by the library's names; a plain renderer.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
