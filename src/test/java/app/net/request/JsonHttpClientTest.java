package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.core.SdkConfig;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonHttpClientTest {
    public static class Score {
        public int value;
    }

    private HttpServer server;
    private String base;
    private String answer;
    private int code = 200;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = (exchange.getRequestURI().getQuery() + "|" + answer).getBytes(StandardCharsets.UTF_8);
            if (answer.startsWith("{") || answer.isEmpty()) out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void asyncJsonCallParsesTheEnvelopeIntoTheGivenType() throws Exception {
        answer = "{\"status\":0,\"message\":\"ok\",\"data\":{\"value\":93}}";
        List<ApiResponse<Score>> got = new ArrayList<>();
        JsonHttpClient.getAsyncTyped(base + "score", Map.of("id", "1"), new ApiCallback<Score>() {
            @Override public void onSuccess(ApiResponse<Score> response) { got.add(response); }
        }, new TypeToken<ApiResponse<Score>>() {}.getType());
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(93, got.get(0).data.value);
    }

    @Test
    public void statusErrorsAndBadJsonAndHttpErrorsBecomeStatuses() {
        answer = "{\"status\":7,\"message\":\"denied\"}";
        ApiResponse denied = JsonHttpClient.getSync(base + "score", null);
        assertEquals(7, denied.status);
        assertEquals("denied", denied.message);

        answer = "{\"status\":";
        assertEquals(ErrorCode.STATUS_PARSE_ERROR, JsonHttpClient.getSync(base + "score", null).status);

        answer = "";
        assertEquals(ErrorCode.STATUS_PARSE_ERROR, JsonHttpClient.getSync(base + "score", null).status);

        answer = "text";
        ApiResponse text = StringHttpClient.getSync(base + "page", Map.of("q", "a"));
        assertEquals("q=a|text", text.data);

        code = 500;
        ApiResponse failed = StringHttpClient.getSync(base + "page", null);
        assertEquals(500, failed.status);
        assertNull(failed.data);
    }
}
