package app.download.slice;

import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.SdkConfig;
import app.download.DownloadManager2;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SliceDownloadManagerTest {

    private StubServer server;
    private String base;
    private SliceDownloadManager manager;
    private final Map<String, DownloadInfo> groups = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = server.start();
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        for (Class<?> c : new Class<?>[]{DownloadManager2.class, SliceDownloadManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        manager = SliceDownloadManager.getInstance();
        manager.setListener(new DownloadListener2() {
            @Override
            public void onGroupsProgress(DownloadInfo[] groups) {
            }

            @Override
            public void onProgress(long groupId, long downloaded, long totalSize) {
            }

            @Override
            public void onGroupStatusChanged(DownloadInfo download) {
                groups.put(download.getPlusInfo1(), download);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SliceDownloadInfo slice(long groupId, String name, int size) {
        SliceDownloadInfo slice = new SliceDownloadInfo(base + "media/dl/" + name, size, "");
        slice.setGroupId(groupId);
        slice.setFileName(name);
        slice.setFilePath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "g" + groupId + "/" + name).getPath());
        return slice;
    }

    private static byte[] bytes(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * seed + 3);
        }
        return b;
    }

    @Test
    public void aGroupOfSlicesIsDownloadedAndTheGroupEndsDone() throws Exception {
        byte[] a = bytes(20_000, 7);
        byte[] b = bytes(9_000, 13);
        server.store().putFile("media/dl/s1.ts", "video/mp2t", a);
        server.store().putFile("media/dl/s2.ts", "video/mp2t", b);

        manager.addSlices((code, added) -> true, slice(7, "s1.ts", a.length), slice(7, "s2.ts", b.length));

        waitOnMain(() -> groups.containsKey("7") && groups.get("7").getStatus() == 197);
        assertEquals(29_000, groups.get("7").getTotalBytes());
        // The finished group's engine tasks are dropped; its files stay.
        waitOnMain(() -> DownloadManager2.getDbHelper(DownloadManager2.getInstance()).queryAllTasks().length == 0);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "g7");
        assertArrayEquals(a, Files.readAllBytes(new File(dir, "s1.ts").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dir, "s2.ts").toPath()));
    }

    @Test
    public void aSliceTheHostDoesNotHaveFailsItsGroup() throws Exception {
        manager.addSlices((code, added) -> true, slice(8, "missing.ts", 100));

        waitOnMain(() -> groups.containsKey("8") && groups.get("8").getStatus() == 196);
    }
}
