package app.player.barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.player.barrage.endpoint.BarrageSort;
import app.player.barrage.http.ApiCallback;
import app.player.barrage.http.ApiResponse;
import app.sdk.player.barrage.model.BarrageItem;
import app.sdk.player.barrage.model.BarrageListResponse;
import app.sdk.player.barrage.model.BarrageMessage;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarrageManagerTest {
    private StubServer server;

    /** What an ApiCallback got: the response, or the failure status. */
    static final class Result<T> extends ApiCallback<T> {
        final AtomicReference<ApiResponse<T>> response = new AtomicReference<>();
        volatile Integer failure;

        @Override public void onSuccess(ApiResponse<T> r) { response.set(r); }
        @Override public void onFailure(int status, String message) { failure = status; }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 200 && response.get() == null && failure == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        String base = server.start();
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ServerUrls.PREF_SERVER_URL, base).commit();
        BarrageManager.setSession(server.store().issueUserSign("10001", "500001"), "1", 500001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BarrageMessage barrage(long at, String content) {
        BarrageMessage message = new BarrageMessage();
        message.playTime = at;
        message.content = content;
        message.color = 0xFFFF0000;
        message.fontSize = 25;
        return message;
    }

    @Test
    public void sentBarragesComeBackInTheListSortedByAppearance() throws Exception {
        Result<BarrageListResponse> sent = new Result<>();
        BarrageManager.sendBarrage(barrage(12000, "Hello"), sent);
        assertEquals("Hello", sent.await().response.get().data.content);
        Result<BarrageListResponse> second = new Result<>();
        BarrageManager.sendBarrage(barrage(3000, "First"), second);
        second.await();

        Result<BarrageItem> items = new Result<>();
        BarrageManager.getBarrageItems(BarrageSort.APPEARANCE_AT, items, 0L);
        @SuppressWarnings("unchecked")
        List<BarrageItem> list = (List<BarrageItem>) (Object) items.await().response.get().data;
        assertEquals("First", list.get(0).text);
        assertEquals(3000, list.get(0).time);
        assertEquals("Hello", list.get(list.size() - 1).text);
        assertEquals(0xFF0000, list.get(list.size() - 1).color & 0xFFFFFF);
    }

    @Test
    public void sensitiveWordsAreRefused() throws Exception {
        Result<BarrageListResponse> sent = new Result<>();
        BarrageManager.sendBarrage(barrage(1000, "no spam please"), sent);
        assertEquals(Integer.valueOf(-2127560592), sent.await().failure);
    }

    @Test
    public void aFailedLoadFallsBackToTheLastCachedList() throws Exception {
        Result<String> first = new Result<>();
        BarrageManager.requestBarrages(BarrageSort.APPEARANCE_AT, first);
        assertTrue(first.await().response.get().data.startsWith("<?xml"));
        for (int i = 0; i < 40 && !new java.io.File(BarrageManager.getCachePath()).exists(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        BarrageManager.setSession("forged", "1", 500001);
        Result<String> offline = new Result<>();
        BarrageManager.requestBarrages(BarrageSort.APPEARANCE_AT, offline);
        assertNotNull(offline.await().response.get());
        assertTrue(offline.response.get().data.startsWith("<?xml"));

        BarrageManager.setSession("forged", "1", 500002);
        Result<String> none = new Result<>();
        BarrageManager.requestBarrages(BarrageSort.APPEARANCE_AT, none);
        assertEquals(Integer.valueOf(403), none.await().failure);
    }
}
