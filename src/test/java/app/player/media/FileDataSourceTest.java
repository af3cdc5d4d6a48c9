package app.player.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDataSourceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File mediaFile(byte[] header, byte[] media) throws Exception {
        File file = folder.newFile("media.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header);
            out.write(media);
        }
        return file;
    }

    @Test
    public void encryptedFilesHideTheirHeaderFromThePlayer() throws Exception {
        byte[] media = "MEDIA-DATA".getBytes("UTF-8");
        File file = mediaFile(new byte[16], media);
        FileDataSource source = new FileDataSource(file, true);

        assertEquals(media.length, source.getSize());
        byte[] buffer = new byte[5];
        assertEquals(5, source.readAt(5, buffer, 0, 5));
        assertArrayEquals("-DATA".getBytes("UTF-8"), buffer);
        assertEquals(-1, source.readAt(media.length, buffer, 0, 5));
        source.close();
    }

    @Test
    public void plainFilesArePlayedFromTheirFirstByte() throws Exception {
        byte[] media = "0123456789".getBytes("UTF-8");
        File file = mediaFile(new byte[0], media);
        FileDataSource source = new FileDataSource(file, false);

        assertEquals(10, source.getSize());
        byte[] buffer = new byte[4];
        source.readAt(0, buffer, 0, 4);
        assertArrayEquals(Arrays.copyOf(media, 4), buffer);
        source.close();
    }
}
