package app.player2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mitalia.player.ClassXOCSPlayerInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.SdkConfig;
import sdk.player.PlayerManager;

/**
 * The player's lines as its callers use them (the downloads' and the launcher's failover, the
 * settings' line choice): both act only with the player's logging flag on, which nothing in the
 * app sets, and with no server setting (none here; the hosts are names only, never called).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OcsHostManagerTest {

    @After
    public void loggingOff() {
        PlayerManager.getInstance().setLoggingEnabled(false);
    }

    @Test
    public void aFailedHostGoesToTheNextLineAndAChosenFileLineIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PlayerManager.getInstance().initSdk(app, SdkConfig.getInstance().getEnv(), new ClassXOCSPlayerInitializer());
        OcsHostManager hosts = OcsHostManager.getInstance();
        String lastLine = OcsHostManager.RELEASE_COURSEWARE_HOSTS[2] + "/v5.3/courseware_contents/1";
        assertEquals(lastLine, hosts.switchHost(lastLine)); // logging off: no failover

        PlayerManager.getInstance().setLoggingEnabled(true);
        assertEquals(OcsHostManager.RELEASE_COURSEWARE_HOSTS[0], hosts.switchHost(lastLine));
        assertEquals(OcsHostManager.CCTALK_RECORD_HOSTS[1], hosts.switchHost(OcsHostManager.CCTALK_RECORD_HOSTS[0] + "/a.m3u8"));
        assertEquals("http://127.0.0.1:1/files", hosts.switchHost("http://127.0.0.1:1/files"));

        hosts.setFileHostByIndex(1);
        assertEquals(OcsHostManager.RELEASE_FILE_HOSTS[1], hosts.getHjFileHost());
    }
}
