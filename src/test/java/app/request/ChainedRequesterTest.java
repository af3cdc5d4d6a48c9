package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.core.SdkConfig;
import app.sdk.network.request.HeadRequest;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.Triple;
import net.jalvovia.request.AccountRequest;
import net.jalvovia.request.BaseProcessor;
import net.jalvovia.request.CaptchaCallback;
import net.jalvovia.request.HttpConnectOptions;
import net.jalvovia.request.HttpRequestManager;
import net.jalvovia.request.JsonPutRequest;
import net.jalvovia.request.JsonRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChainedRequesterTest {
    private HttpServer server;
    private String base;
    private final List<String> seen = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
            boolean missing = exchange.getRequestURI().getPath().endsWith("/missing");
            byte[] out = (missing ? "no such thing" : "{\"ok\":true}").getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestMethod().equals("HEAD")) out = new byte[0];
            exchange.sendResponseHeaders(missing ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HttpRequestManager.INSTANCE.setHttpRequest(new ChainedRequester());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private CaptchaCallback recorder() {
        return new CaptchaCallback() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onSuccess(int statusCode, String response) { events.add("success " + statusCode + " " + response); }
            @Override public void onFailure(int statusCode, String response, Throwable throwable) { events.add("failure " + statusCode + " " + response); }
            @Override public void onFinish() { events.add("finish"); }
        };
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getRequestReportsStartSuccessFinishWithTheBody() throws Exception {
        AccountRequest request = new AccountRequest(base, "user/info").addParam("id", 7);
        HttpRequestManager.INSTANCE.execute(request, recorder(), "tag", HttpConnectOptions.getDefault());
        await(3);

        assertEquals(List.of("GET /user/info?id=7"), seen);
        assertEquals(List.of("start", "success 200 {\"ok\":true}", "finish"), events);
        assertEquals(200, request.getResponse().getStatusCode());
    }

    @Test
    public void processorChainSeesTheResultFirstAndHttpErrorsFail() throws Exception {
        BaseProcessor stamp = new BaseProcessor() {
            @Override public Pair<Integer, String> unpackStatus(int httpStatus, String data) { return new Pair<>(httpStatus + 1, "stamped " + data); }
            @Override public void handleStart() { events.add("chain start"); }
            @Override public Triple<Integer, String, Throwable> unpackFailure(int errorCode, String description, Throwable throwable) { return new Triple<>(errorCode, "stamped " + description, throwable); }
            @Override public void handleFinish() { events.add("chain finish"); }
        };
        HttpRequestManager.INSTANCE.addProcessor(stamp);
        HttpRequestManager.INSTANCE.addProcessor(stamp); // already in the chain: ignored

        HttpRequestManager.INSTANCE.execute(new JsonRequest(base, "missing"), recorder(), null, HttpConnectOptions.createSimple());
        await(5);

        assertEquals("DELETE /missing", seen.get(0));
        assertEquals(List.of("chain start", "start", "failure 404 stamped no such thing", "chain finish", "finish"), events);

        HttpRequestManager.INSTANCE.removeProcessor(stamp);
        events.clear();
        HttpRequestManager.INSTANCE.execute(new AccountRequest(base, "x"), recorder(), null, HttpConnectOptions.createSimple());
        await(3);
        assertTrue(events.contains("success 200 {\"ok\":true}"));
    }

    @Test
    public void aPutCarriesItsEntityAndAPagesHeadRequestGoesAsHead() throws Exception {
        JsonPutRequest put = new JsonPutRequest(base, "thirdparty/bind");
        put.setHttpEntity(new ByteArrayEntity("{\"open_id\":\"o-1\"}".getBytes(StandardCharsets.UTF_8)));
        HttpRequestManager.INSTANCE.execute(put, recorder(), null, HttpConnectOptions.createSimple());
        await(3);
        // the request the browser bridge builds for a page's HEAD call
        HttpRequestManager.INSTANCE.execute(new HeadRequest(base, "ping"), recorder(), null, HttpConnectOptions.createSimple());
        await(6);

        assertEquals(List.of("PUT /thirdparty/bind {\"open_id\":\"o-1\"}", "HEAD /ping"), seen);
    }
}
