package app.widget2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import stubserver.StubServer;

/**
 * Entering a widget group joins it on the widget API and takes the group's MQTT account, topic and
 * widget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetEntryTest {
    private final StubServer server = new StubServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ServerUrls.PREF_SERVER_URL, server.start()).commit();
        // No MQTT broker here: the client's service can't be bound, so its connect stays pending.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MqttService.class));
        // Rebuilds the widget API client on the current base URL.
        WidgetEntry.INSTANCE.setEnvironment(MqttManager.Environment.ENV_RELEASE);
        WidgetEntry.INSTANCE.setTopic("");
    }

    @After
    public void tearDown() {
        WidgetEntry.INSTANCE.exit();
        WidgetEntry.INSTANCE.setAppKey("");
        server.stop();
    }

    @Test
    public void enteringAGroupJoinsItAndTakesItsMqttAccount() throws Exception {
        WidgetEntry.INSTANCE.enter(app, "g-101", "10001", "Ann", "", false, "");
        await(() -> !WidgetEntry.INSTANCE.getTopic().isEmpty());

        assertEquals("widget/group/g-101", WidgetEntry.INSTANCE.getTopic());
        assertEquals("10001", WidgetEntry.INSTANCE.getUserName());
        assertEquals("w-vocab", WidgetEntry.INSTANCE.getWidgetKey());
        JsonObject group = server.store().find("widget_groups", "id", "g-101");
        assertEquals(1, group.getAsJsonArray("users").size());
        // Then the message connection is started with that account.
        await(() -> MqttManager.Companion.getInstance().getPendingToken() != null);
    }

    @Test
    public void theJoinCarriesTheAppKeyAsItsAppIdHeader() throws Exception {
        WidgetEntry.INSTANCE.setAppKey("classx-widgets");
        WidgetEntry.INSTANCE.enter(app, "g-102", "10001", "Ann", "", false, "");
        await(() -> !WidgetEntry.INSTANCE.getTopic().isEmpty());
        assertEquals("classx-widgets", server.store().find("widget_groups", "id", "g-102").get("appId").getAsString());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done.getAsBoolean());
    }
}
