package app.ocs.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mitalia.makerx.ocs.decrypt.model.BizDataModel;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.SdkConfig;
import app.sdk.common.util.HashUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoursewareDecryptorTest {
    private StubServer server;
    private String sign;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        String base = server.start();
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        CoursewareDecryptor.getInstance().setHost(base + "courseware");
        sign = server.store().issueUserSign("10001", "500001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchesDecryptsAndFillsThePlaylists() throws Exception {
        OCSDecryptData data = CoursewareDecryptor.getInstance().getCourseware("10001", 500001, sign, "1", null);

        assertEquals(0, data.status);
        assertTrue(data.data.content.contains("Hello and goodbye"));
        assertEquals(server.store().url("files/watermark-10111.png"), data.data.copyrightWatermark);
        String playlist = data.data.m3u8s.get(0).content;
        assertTrue(playlist.startsWith("#EXTM3U"));
        assertTrue(playlist.contains("seg-59.ts") && !playlist.contains("seg-60.ts"));
        assertTrue(DecryptRepository.getLastModified("10001", 500001) != null);

        // unchanged on the server: served again from the cache, decrypted with the kept key pair
        OCSDecryptData again = CoursewareDecryptor.getInstance().getCourseware("10001", 500001, sign, "1", null);
        assertEquals(0, again.status);
        assertEquals(data.data.content, again.data.content);
    }

    @Test
    public void serverRefusalsAndClearedCacheAreReported() throws Exception {
        OCSDecryptData unsigned = CoursewareDecryptor.getInstance().getCourseware("10001", 500001, "forged", "1", null);
        assertEquals(-401, unsigned.status);

        BizDataModel biz = CoursewareDecryptor.getInstance().getBizData("10001", 500001, sign, "1", null);
        assertEquals(0, biz.status);
        assertTrue(biz.data.contains("10001"));

        CoursewareDecryptor.getInstance().clearCourseware("10001", 500001);
        assertEquals(-996, CoursewareDecryptor.getInstance()
                .getCachedCourseware("10001", 500001, sign, "1").status);
        assertEquals(-989, CoursewareDecryptor.getInstance()
                .getCoursewareChecked("10001", 500001, sign, "1", null).status);
    }

    @Test
    public void cachedAnswerNeedsTheKeyPairItWasSealedFor() throws Exception {
        assertEquals(0, CoursewareDecryptor.getInstance().getCourseware("10001", 500001, sign, "1", null).status);
        CoursewareDecryptor.removeCache(HashUtils.Md5Helper.md5(CoursewareDecryptor.PUBLIC_KEY_PREFIX + "10001" + 500001));

        assertEquals(-989, CoursewareDecryptor.getInstance().getCachedCourseware("10001", 500001, sign, "1").status);
    }
}
