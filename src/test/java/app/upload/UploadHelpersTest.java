package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import analytics.payload.PackageInstallStatus;
import app.core.SdkConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadHelpersTest {

    @Test
    public void installedAppsAreToldApartForTheReportAndOldBiLogsAreDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PackageInfo nce = new PackageInfo();
        nce.packageName = "com.hj.nce";
        shadowOf(app.getPackageManager()).installPackage(nce);

        PackageInstallStatus status = ProcessUtil.splitInstalledPackages(app,
                List.of("com.hj.nce", "com.hj.usa"));
        assertEquals(List.of("com.hj.nce"), status.getInstalledPackageNames());
        assertEquals(List.of("com.hj.usa"), status.getUninstalledPackageNames());

        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        File old = new File(root, "BISDK_com_hj_nce.log");
        File other = new File(root, "BISDK_com_other_app.log");
        assertTrue(old.createNewFile() && other.createNewFile());

        LogCleaner.deleteOldVersionTempLogs();

        assertFalse(old.exists());
        assertTrue(other.exists());
    }
}
