package app.di.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.calendar.ActivityTracker;
import com.mitalia.classx.framework.ClassXBaseApplication;
import com.mitalia.classx.framework.ui.ClassXBaseActivity;
import app.core.SdkConfig;
import com.mitalia.player.ClassXOCSPlayerInitializer;
import sdk.player.PlayerManager;
import app.loadsir.ErrorCallback;
import app.loadsir.LoadingCallback;

@RunWith(RobolectricTestRunner.class)
// The start-up it runs (account, browser and BI SDKs) is once per process: a sandbox of its own
// (a distinct instrumentation config) keeps it from the other tests, as a fresh process would.
@Config(application = Application.class, instrumentedPackages = "app.di.component")
public class AppInitializerTest {

    @Test
    public void initializeWiresTheStatusPagesAndTheActivityTracker() {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().initLiteWithConfig(app, "1.0", "test");
        SdkConfig.getInstance().setApplication(app);
        AppInitializer.INSTANCE.initialize(app);
        assertTrue(AppInitializer.INSTANCE.getInitialized());
        // the courseware player is started with the app's sign provider
        assertTrue(PlayerManager.getInstance().signProvider instanceof ClassXOCSPlayerInitializer);

        // A base fragment's status page starts on the default (loading) page and switches on demand.
        FrameLayout parent = new FrameLayout(app);
        View content = new View(app);
        parent.addView(content);
        LoadService<?> service = LoadSir.getDefault().register(content);
        assertSame(service.getLoadLayout(), parent.getChildAt(0));
        assertEquals(LoadingCallback.class, service.getCurrentCallback());
        service.showCallback(ErrorCallback.class);
        assertEquals(ErrorCallback.class, service.getCurrentCallback());

        ClassXBaseApplication.Companion.setInitPending(false);
        Robolectric.buildActivity(ClassXBaseActivity.class).setup();
        assertTrue(ActivityTracker.Companion.getInstance().isActivityOpen(ClassXBaseActivity.class));
    }
}
