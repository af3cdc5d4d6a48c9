package app.widget2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.jalnovan.widget.ui.WidgetView;

import io.moquette.broker.Server;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import stubserver.StubServer;

/**
 * Entering a widget group joins it on the widget API and takes the group's MQTT account, topic and
 * widget, then connects to the group's broker (an MQTT broker on this machine, at the join answer's
 * connection host) and hands the topic's messages to the registered listener. A group's widget
 * loads its entry page in the widget container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetEntryTest {
    private final StubServer server = new StubServer();
    private final Server broker = new Server();
    private final List<String> heard = new ArrayList<>();
    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        base = server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        int port;
        // A free port (the broker's own port 0 is read back only after it has started).
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker.startServer(config);
        MqttManager.Companion.getInstance().setPort(String.valueOf(port));
        // The client binds the MQTT service as Android would start it.
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), service.onBind(new Intent(app, MqttService.class)));
        WidgetEntry.INSTANCE.setListener(new Listener());
        // Rebuilds the widget API client on the current base URL.
        WidgetEntry.INSTANCE.setEnvironment(MqttManager.Environment.ENV_RELEASE);
        WidgetEntry.INSTANCE.setTopic("");
        WidgetEntry.INSTANCE.setWidgetKey(null);
    }

    @After
    public void tearDown() {
        WidgetEntry.INSTANCE.exit();
        WidgetEntry.INSTANCE.setAppKey("");
        broker.stopServer();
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
    public void aNewGroupHasNoneOfAnotherGroupsWidgets() throws Exception {
        WidgetEntry.INSTANCE.enter(app, "g-105", "10001", "Ann", "", false, "");
        await(() -> !WidgetEntry.INSTANCE.getTopic().isEmpty());
        assertNull(WidgetEntry.INSTANCE.getWidgetKey());
    }

    @Test
    public void theGroupsWidgetLoadsItsEntryPageInTheWidgetView() throws Exception {
        WidgetEntry.INSTANCE.enter(app, "g-101", "10001", "Ann", "", false, "");
        await(() -> !WidgetEntry.INSTANCE.getTopic().isEmpty());
        WidgetView view = new WidgetView(Robolectric.buildActivity(Activity.class).setup().get());
        view.loadWidget(WidgetEntry.INSTANCE.getWidgetKey());
        await(() -> (base + "files/widget-vocab.html").equals(shadowOf(view).getLastLoadedUrl()));
    }

    @Test
    public void theJoinCarriesTheAppKeyAsItsAppIdHeader() throws Exception {
        WidgetEntry.INSTANCE.setAppKey("classx-widgets");
        WidgetEntry.INSTANCE.enter(app, "g-102", "10001", "Ann", "", false, "");
        await(() -> !WidgetEntry.INSTANCE.getTopic().isEmpty());
        assertEquals("classx-widgets", server.store().find("widget_groups", "id", "g-102").get("appId").getAsString());
    }

    @Test
    public void aMessageOnTheGroupTopicReachesTheListener() throws Exception {
        WidgetEntry.INSTANCE.enter(app, "g-101", "10001", "Ann", "", false, "");
        await(() -> heard.contains("subscribed w-vocab"));
        assertTrue(MqttManager.Companion.getInstance().isConnected());

        // The group's other side publishes on the topic.
        MqttClient other = new MqttClient("tcp://127.0.0.1:" + MqttManager.Companion.getInstance().getPort(), "teacher", new MemoryPersistence());
        other.connect();
        other.publish("widget/group/g-101", "{\"widget\":\"w-vocab\",\"open\":true}".getBytes(StandardCharsets.UTF_8), 1, false);
        other.disconnect();
        other.close();

        await(() -> heard.contains("widget/group/g-101 {\"widget\":\"w-vocab\",\"open\":true}"));
    }

    @Test
    public void aLostConnectionIsReportedAndTheClientConnectsAgain() throws Exception {
        WidgetEntry.INSTANCE.enter(app, "g-101", "10001", "Ann", "", false, "");
        await(() -> heard.contains("subscribed w-vocab"));

        broker.disconnectClient(WidgetEntry.INSTANCE.getClientId());

        await(() -> heard.contains("lost"));
        // Its options reconnect by themselves.
        await(() -> MqttManager.Companion.getInstance().isConnected());
    }

    private class Listener implements MqttManager.MqttListener {
        @Override public void connectSuccess() { heard.add("connected"); }
        @Override public void connectFail(Throwable message) { heard.add("failed " + message); }
        @Override public void connectionLost(Throwable cause) { heard.add("lost"); }
        @Override public void messageArrived(String topic, String message) { heard.add(topic + " " + message); }
        @Override public void subscribeSuccess(String widgetKey) { heard.add("subscribed " + widgetKey); }
        @Override public void subscribeFail(Throwable exception) { heard.add("subscribe failed " + exception); }
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer; heard " + heard, done.getAsBoolean());
    }
}
