package network.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import app.cache.ObjectCache;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.network.ApiManager;
import app.network.RetrofitHttpService;
import app.session.UserManager;
import com.mitalia.classx.network.restful.ClassXRequest;
import com.mitalia.classx.network.restful.annotation.Body;
import com.mitalia.classx.network.restful.annotation.CacheLoadStrategy;
import com.mitalia.classx.network.restful.annotation.CacheSaveStrategy;
import com.mitalia.classx.network.restful.annotation.Filed;
import com.mitalia.classx.network.restful.annotation.GET;
import com.mitalia.classx.network.restful.annotation.Header;
import com.mitalia.classx.network.restful.annotation.Interceptor;
import com.mitalia.classx.network.restful.annotation.POST;
import com.mitalia.classx.network.restful.annotation.Path;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RestClientTest {
    public static class Item implements Serializable {
        public String name;
        public int count;
    }

    interface ItemApi {
        @GET("items/{id}")
        @Interceptor(needLogin = true)
        Call<Item> item(@Path("id") String id, @Filed("lang") String lang, @Header("X-Trace") String trace);

        @POST(value = "items", formPost = false)
        Call<Item> save(@Body Item item);

        @POST("items/form")
        Call<Item> saveForm(@Filed("name") String name);

        @GET("cached")
        Call<Item> cached(@CacheLoadStrategy int load, @CacheSaveStrategy boolean save);

        Call<Item> noVerb();

        @GET("plain")
        Item notACall();

        @GET("items")
        Call<Item> unannotated(String id);
    }

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    private String answer;
    private ItemApi api;
    private RestClient client;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("X-Trace") + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8"));
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        client = new RestClient(base, new RetrofitHttpService(base));
        api = client.create(ItemApi.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getFillsPathQueryAndHeadersAndParsesTheEnvelope() throws Exception {
        answer = "{\"status\":0,\"message\":\"ok\",\"time\":\"t1\",\"data\":{\"name\":\"pen\",\"count\":\"\"}}";
        List<Boolean> needLogin = new ArrayList<>();
        client.addInterceptor(chain -> {
            if (chain.isBeforeResponse()) needLogin.add(chain.request().needCheckToken());
            return false;
        });

        Response2<Item> response = api.item("a b", "zh", "trace-1").execute();

        assertEquals("GET /api/items/a+b?lang=zh trace-1 null ", seen.get(0));
        assertTrue(response.isSuccessful());
        assertEquals("pen", response.getBody().name);
        assertEquals(0, response.getBody().count); // "" for a number reads as unset
        assertEquals("t1", response.getSource());
        assertEquals(List.of(true), needLogin);
    }

    @Test
    public void postSendsTheBodyAsJsonOrTheFieldsAsAForm() throws Exception {
        answer = "{\"status\":0,\"data\":{\"name\":\"saved\"}}";
        Item item = new Item();
        item.name = "cup";
        item.count = 2;

        api.save(item).execute();
        api.saveForm("cup").execute();

        assertEquals("POST /api/items null application/json;charset=utf-8 {\"name\":\"cup\",\"count\":2}", seen.get(0));
        assertEquals("POST /api/items/form null application/x-www-form-urlencoded name=cup", seen.get(1));
    }

    @Test
    public void errorStatusKeepsDataOutOfTheBodyAndBadJsonGivesMinusOne() throws Exception {
        answer = "{\"status\":50000,\"message\":\"token expired\",\"data\":{\"reason\":\"expired\"}}";
        Response2<Item> failed = api.item("1", "en", null).execute();
        assertFalse(failed.isSuccessful());
        assertEquals(50000, failed.getCode());
        assertNull(failed.getBody());
        assertEquals("expired", failed.getHeaders().get("reason"));

        answer = "not json";
        Response2<Item> broken = api.item("1", "en", null).execute();
        assertEquals(-1, broken.getCode());
    }

    @Test
    public void interceptorChainStopsAtTheFirstThatReturnsTrue() throws Exception {
        answer = "{\"status\":0,\"data\":{\"name\":\"x\"}}";
        List<String> calls = new ArrayList<>();
        client.addInterceptor(chain -> {
            calls.add("first " + (chain.getResponse() == null ? "before" : "after"));
            return chain.getResponse() == null;
        });
        client.addInterceptor(chain -> {
            calls.add("second " + (chain.getResponse() == null ? "before" : "after"));
            return false;
        });

        api.item("1", "en", null).execute();

        assertEquals(List.of("first before", "first after", "second after"), calls);
    }

    @Test
    public void methodsWithoutVerbCallTypeOrParameterAnnotationAreRefused() {
        for (Runnable call : new Runnable[]{() -> api.noVerb(), () -> api.notACall(), () -> api.unannotated("1")}) {
            try {
                call.run();
                throw new AssertionError("accepted");
            } catch (IllegalArgumentException expected) {
                // refused before any request is made
            }
        }
        assertTrue(seen.isEmpty());
    }

    @Test
    public void apiManagersServicesReachTheServer() throws Exception {
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ServerUrls.PREF_SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/").commit();
        answer = "{\"status\":0,\"data\":{\"name\":\"pen\"}}";

        Response2<Item> response = ApiManager.INSTANCE.create(ItemApi.class).item("1", "en", "trace-2").execute();

        assertEquals("GET /api/items/1?lang=en trace-2 null ", seen.get(0));
        assertEquals("pen", response.getBody().name);
    }

    @Test
    public void savedResponseIsServedFromTheCacheWithoutTheNetwork() throws Exception {
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        UserManager.INSTANCE.init(RuntimeEnvironment.getApplication()); // the cache keys by the signed-in user
        answer = "{\"status\":0,\"data\":{\"name\":\"fresh\"}}";
        api.cached(ClassXRequest.CACHE_LOAD_NETWORK, true).execute();
        String key = null;
        ClassXRequest probe = new ClassXRequest();
        probe.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api/cached");
        key = probe.cacheKey();
        for (int i = 0; i < 100 && ObjectCache.INSTANCE.get(key) == null; i++) Thread.sleep(20);

        Response2<Item> cached = api.cached(ClassXRequest.CACHE_LOAD_FIRST, false).execute();

        assertEquals(1, seen.size());
        assertEquals(Response2.CODE_NOT_MODIFIED, cached.getCode());
        assertEquals("fresh", cached.getBody().name);
    }
}
