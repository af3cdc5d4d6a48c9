package app.download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... namesAndTexts) throws IOException {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                if (namesAndTexts[i + 1] != null) {
                    out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void aLessonZipIsUnpackedWithItsFoldersAndSizedByItsFiles() throws Exception {
        File lesson = zip("index.xml", "<media mediaType=\"1\"/>", "pages/", null, "pages/1.json", "{}");
        File dest = tmp.newFolder("lesson");

        ZipUtils.unzip(lesson.getPath(), dest.getPath());

        assertEquals("<media mediaType=\"1\"/>", new String(Files.readAllBytes(new File(dest, "index.xml").toPath()), StandardCharsets.UTF_8));
        assertEquals("{}", new String(Files.readAllBytes(new File(dest, "pages/1.json").toPath()), StandardCharsets.UTF_8));
        assertEquals(24, ZipUtils.getZipSize(lesson.getPath()));
    }

    @Test
    public void entriesLeavingTheFolderAndFilesThatAreNoZipAreRefused() throws Exception {
        File dest = tmp.newFolder("safe");
        try {
            ZipUtils.unzip(zip("../evil.txt", "x").getPath(), dest.getPath());
            fail("an entry outside the folder was written");
        } catch (IOException expected) {
            assertFalse(new File(dest.getParentFile(), "evil.txt").exists());
        }

        File notZip = tmp.newFile("plain.zip");
        Files.write(notZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        try {
            ZipUtils.unzip(notZip.getPath(), dest.getPath());
            fail("a file that is no zip was accepted");
        } catch (IllegalAccessException expected) {
            assertTrue(expected.getMessage().contains("invalid zip"));
        }
        assertEquals(notZip.length(), ZipUtils.getZipSize(notZip.getPath()));
        assertEquals(0, ZipUtils.getZipSize(""));
    }
}
