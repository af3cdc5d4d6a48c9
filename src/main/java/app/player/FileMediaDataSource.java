/*
 * Serves a file to the media player starting at a byte offset, so the player sees only the bytes
 * after it. The constructor opens the file read-only and throws FileNotFoundException when it
 * cannot be opened. readAt needs the file still open, and close releases it.
 */
package app.player;

import com.mitalia.media.player.misc.IMediaDataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileMediaDataSource implements IMediaDataSource {
    private final File file;
    private long offset;
    private RandomAccessFile randomAccessFile;

    public FileMediaDataSource(File file, long offset) throws FileNotFoundException {
        this.file = file;
        this.offset = offset;
        this.randomAccessFile = new RandomAccessFile(file, "r");
    }

    @Override // com.mitalia.media.player.misc.IMediaDataSource
    public void close() throws IOException {
        RandomAccessFile accessFile = this.randomAccessFile;
        if (accessFile != null) {
            accessFile.close();
            this.randomAccessFile = null;
        }
    }

    /**
     * For a 1000-byte file and offset 100 this reports 900.
     */
    @Override // com.mitalia.media.player.misc.IMediaDataSource
    public long getSize() throws IOException {
        // Returns the length after the offset, not the whole file length.
        return this.file.length() - this.offset;
    }

    /**
     * Positions are relative to the offset: with offset 100, position 20 reads file byte 120. The
     * seek is skipped when the pointer is already there, as in sequential reads.
     * RandomAccessFile.read returns -1 at end of file.
     */
    @Override // com.mitalia.media.player.misc.IMediaDataSource
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        long basePosition = this.offset;
        long selectPosition = position + basePosition;
        if (this.randomAccessFile.getFilePointer() != selectPosition) {
            this.randomAccessFile.seek(selectPosition);
        }
        if (size == 0) {
            return 0;
        }
        return this.randomAccessFile.read(buffer, offset, size);
    }
}
