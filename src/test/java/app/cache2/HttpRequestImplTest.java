package app.cache2;

import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account.api.LegacyResponse;
import app.core.SdkConfig;
import app.http.legacy.HttpCallback;
import app.request.ChainedRequester;
import app.sdk.framework.request.result.CacheableRequest;
import net.jalvovia.request.AccountRequest;
import net.jalvovia.request.HttpConnectOptions;
import net.jalvovia.request.result.CacheStore;
import net.jalvovia.request.result.HJRequestRegistry;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestImplTest {

    private StubServer server;
    private String base;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private String cached;

    private final HttpCallback<LegacyResponse> callback = new HttpCallback<LegacyResponse>() {
        @Override
        public void onRelease() {
            events.add("release");
        }

        @Override
        public void onDeliver(LegacyResponse data, int httpStatus) {
            events.add("deliver " + data.getCode() + " " + data.getMessage() + " " + httpStatus);
        }

        @Override
        public boolean dispatch(LegacyResponse data, int httpStatus) {
            events.add("dispatch " + data.getCode() + " " + httpStatus);
            return false;
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = server.start();
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        SdkConfig.getInstance().setAccessToken("token-1");
        CacheStore cache = new CacheStore() {
            @Override public void clearCache() { cached = null; }
            @Override public long getCacheTimeMs() { return 0; }
            @Override public String getCachedData() { return cached; }
            @Override public void putCache(AccountRequest request, String content) { cached = content; }
            @Override public String readCache(AccountRequest request) { return cached; }
        };
        HJRequestRegistry.INSTANCE.init(new ChainedRequester(), new HttpRequestImpl(),
                new RequestHeaderInjector(), cache, new ResourceUrlProvider());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serve(String name, String json) {
        server.store().putFile("media/dl/" + name, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static class CachedRequest extends CacheableRequest {
        CachedRequest(String url, String path) {
            super(url, path);
        }
    }

    @Test
    public void anAnswerWithCodeZeroIsDeliveredAndCachedWithTheAppHeaders() throws Exception {
        serve("info.json", "{\"code\":0,\"message\":\"ok\"}");
        CachedRequest request = new CachedRequest(base, "media/dl/info.json");

        HJRequestRegistry.INSTANCE.execute(request, LegacyResponse.class, callback, null, HttpConnectOptions.createSimple());
        waitOnMain(() -> events.contains("cancel") && cached != null);

        assertEquals(List.of("release", "deliver 0 ok 200", "cancel"), events);
        assertEquals("{\"code\":0,\"message\":\"ok\"}", cached);
        assertEquals("token-1", request.getHeaders().get("access_token"));
        assertTrue(request.getHeaders().containsKey("pragma-uuid"));
    }

    @Test
    public void aBusinessErrorIsDispatchedUncachedAndOfflineGivesCodeMinusThree() throws Exception {
        serve("fail.json", "{\"code\":5,\"message\":\"no\"}");
        HJRequestRegistry.INSTANCE.execute(new CachedRequest(base, "media/dl/fail.json"), LegacyResponse.class,
                callback, null, HttpConnectOptions.createSimple());
        waitOnMain(() -> events.contains("cancel"));
        assertEquals(List.of("release", "dispatch 5 200", "cancel"), events);
        assertEquals(null, cached);

        events.clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HJRequestRegistry.INSTANCE.execute(new AccountRequest(base, "media/dl/fail.json"), LegacyResponse.class,
                callback, null, HttpConnectOptions.createSimple());
        assertEquals(List.of("release", "dispatch -3 -3", "cancel"), events);
    }

    @Test
    public void cacheOnlyAnswersFromTheCacheWithoutTheNetwork() throws Exception {
        cached = "{\"code\":0,\"message\":\"from cache\"}";
        CachedRequest request = new CachedRequest(base, "media/dl/absent.json");
        request.setCachePolicy(CacheableRequest.CachePolicy.CACHE_ONLY);

        HJRequestRegistry.INSTANCE.execute(request, LegacyResponse.class, callback, null, HttpConnectOptions.createSimple());
        Thread.sleep(200);
        waitOnMain(() -> true);

        assertEquals(List.of("deliver 0 from cache 200"), events);
    }
}
