// Stand-in for DanmakuFlameMaster (the danmaku/barrage overlay library, not served by any
// registry): the members the barrage overlay calls, by the library's names; a plain renderer.
package master.flame.danmaku.danmaku.loader;

import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public interface ILoader {
    IDataSource<?> getDataSource();

    void load(InputStream stream) throws IllegalDataException;
}
