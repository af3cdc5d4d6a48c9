package app.player2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.env.Environment2;
import sdk.player.PlayerManager;

/**
 * OcsHostManager's failover and line choice, which act only with the player's logging flag on
 * (nothing in the app sets it). A sandbox of its own: the host lines it stores reach no other
 * test. No server setting here, so the fixed hosts are only compared, never requested.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.player2.hostlines")
public class OcsHostLinesTest {

    @Test
    public void failingHostSwitchesToTheNextAndTheChosenLineIsUsed() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerManager.getInstance().init(app, Environment2.ENV_RELEASE);
        PlayerManager.getInstance().setLoggingEnabled(true);
        OcsHostManager hosts = OcsHostManager.getInstance();

        // A download from the first courseware host fails: OcsDownloadManager switches on its base url.
        String failed = OcsHostManager.extractBaseUrl(OcsHostManager.RELEASE_COURSEWARE_HOSTS[0] + "/lesson/1.zip");
        assertEquals(OcsHostManager.RELEASE_COURSEWARE_HOSTS[1], hosts.switchHost(failed));
        hosts.switchHostsByEnv(); // the player SDK's next start reads the stored hosts
        assertEquals(OcsHostManager.RELEASE_COURSEWARE_HOSTS[1], hosts.getCoursewareApiHost());

        // SettingsDialog's third line: the media file host the players read.
        hosts.setFileHostByIndex(2);
        assertEquals(OcsHostManager.RELEASE_FILE_HOSTS[2], hosts.getHjFileHost());
    }
}
