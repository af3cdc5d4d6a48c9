package app.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.SdkConfig;
import net.jalvovia.request.AccountRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCacheStoreTest {

    private ApiCacheStore store;

    @Before
    public void setUp() {
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        store = new ApiCacheStore();
    }

    @Test
    public void anAnswerIsKeptPerUrlAndParametersUntilCleared() {
        AccountRequest courses = new AccountRequest("http://127.0.0.1/", "courses").addParam("page", 1);
        AccountRequest page2 = new AccountRequest("http://127.0.0.1/", "courses").addParam("page", 2);

        store.saveCache(courses, "{\"code\":0}");

        assertEquals("{\"code\":0}", store.getCache(courses));
        assertNull(store.getCache(page2));
        assertTrue(store.getCacheSize() >= "{\"code\":0}".length());

        store.clearCache();
        assertNull(store.getCache(courses));
        assertEquals(0, store.getCacheSize());
    }

    @Test
    public void anExpiredAnswerIsNotServed() {
        AccountRequest request = new AccountRequest("http://127.0.0.1/", "profile");
        store.saveCache(request, "{\"code\":0}");
        ContentValues expired = new ContentValues();
        expired.put("expires", System.currentTimeMillis() / 1000 - 1);
        ApiCacheStore.getDatabase().update("ApiCache", expired, null, null);

        assertNull(store.getCache(request));
    }
}
