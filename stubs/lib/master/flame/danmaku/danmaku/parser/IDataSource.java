// Stand-in for DanmakuFlameMaster (the danmaku/barrage overlay library, not served by any
// registry): the members the barrage overlay calls, by the library's names; a plain renderer.
package master.flame.danmaku.danmaku.parser;

/** The data a loader read, for a parser. */
public interface IDataSource<T> {
    T data();
}
