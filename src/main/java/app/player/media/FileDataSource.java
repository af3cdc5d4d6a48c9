package app.player.media;

import com.mitalia.media.player.misc.IMediaDataSource;

import app.player.trigger.DeviceUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Gives the player a local file with a leading header hidden. The header size comes from
 * DeviceUtils2 and depends on the encrypted flag.
 */
public class FileDataSource implements IMediaDataSource {

  private RandomAccessFile accessFile;

  private final File file;

  private boolean encrypted;

  public FileDataSource(File file, boolean encrypted) throws FileNotFoundException {
    this.file = file;
    this.encrypted = encrypted;
    accessFile = new RandomAccessFile(file, "r");
  }

  @Override
  public void close() throws IOException {
    if (accessFile != null) {
      accessFile.close();
      accessFile = null;
    }
  }

  @Override
  public long getSize() {
    // The reported size excludes the header. For example, a 1000-byte file with a 16-byte offset
    // reports 984.
    long skip = DeviceUtils2.getHeaderOffset(encrypted);
    return file.length() - skip;
  }

  @Override
  public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
    // Player positions are shifted past the header. The seek is skipped when the file pointer is
    // already there, which sequential reads hit.
    long skip = DeviceUtils2.getHeaderOffset(encrypted);
    long location = position + skip;
    if (accessFile.getFilePointer() != location) {
      accessFile.seek(location);
    }
    // A zero-size request returns 0 after positioning. At end of file the read returns -1, as
    // RandomAccessFile.read does.
    if (size == 0) {
      return 0;
    }
    return accessFile.read(buffer, offset, size);
  }
}
