package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.core.SdkConfig;
import com.mitalia.classx.network.cache.CacheDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectCacheTest {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // The database singleton belongs to one application; each test has its own.
        java.lang.reflect.Field instance = CacheDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aResponseIsCachedInTheDatabaseAndReadBack() {
        ArrayList<String> body = new ArrayList<>(List.of("course", "schedule"));
        ObjectCache.INSTANCE.put("GET /courses", body, System.currentTimeMillis());

        assertEquals(body, ObjectCache.INSTANCE.get("GET /courses"));

        ObjectCache.INSTANCE.put("GET /courses", "newer", System.currentTimeMillis());
        assertEquals("newer", ObjectCache.INSTANCE.get("GET /courses"));

        ObjectCache.INSTANCE.remove("GET /courses");
        assertNull(ObjectCache.INSTANCE.get("GET /courses"));
    }

    @Test
    public void anEntryLivesSevenDaysAndIsDeletedWhenReadAfterThem() {
        long now = System.currentTimeMillis();
        ObjectCache.INSTANCE.put("fresh", "a", now - 7 * DAY_MS + 60_000);
        ObjectCache.INSTANCE.put("stale", "b", now - 7 * DAY_MS - 60_000);

        assertEquals("a", ObjectCache.INSTANCE.get("fresh"));
        assertNull(ObjectCache.INSTANCE.get("stale"));
        assertNull(CacheDatabase.get().cacheDao().findByKey("stale"));
    }

    @Test
    public void aMissingKeyOrUnreadableDataGivesNull() {
        assertNull(ObjectCache.INSTANCE.get("never written"));

        CacheEntry broken = new CacheEntry();
        broken.setKey("broken");
        broken.setExpiredTime(System.currentTimeMillis());
        broken.setData(new byte[]{1, 2, 3});
        CacheDatabase.get().cacheDao().insert(broken);
        assertNull(ObjectCache.INSTANCE.get("broken"));
    }
}
