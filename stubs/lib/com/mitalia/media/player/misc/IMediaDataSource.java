// Stand-in for the player SDK's (ijkplayer fork, not served by any registry) media data source:
// random access to a media file's bytes for the player.
package com.mitalia.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    /** Reads up to size bytes at position into buffer at offset; -1 at the end. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
