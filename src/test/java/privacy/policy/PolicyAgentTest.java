package privacy.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.quavivik.privacypolicy.process.PrivacyDialogFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.SdkConfig;
import privacy.listener.PrivacyCallback;
import privacy.policy.cache.PolicyManager;
import privacy.policy.cache.PolicyStore;
import privacy.policy2.PolicyScene;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolicyAgentTest {
    private Application app;
    private StubServer server;
    private final List<Integer> shownTypes = new ArrayList<>();
    private final List<PrivacyDialogFactory.ListenerDelegate> buttons = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().initLiteWithConfig(app, "1.0", "test");
        SdkConfig.getInstance().setApplication(app);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** A dialog per step; the test presses its buttons through the delegate the factory binds. */
    private final PrivacyDialogFactory factory = new PrivacyDialogFactory((activity, data, type, delegate) -> {
        shownTypes.add(type);
        buttons.add(delegate);
        return new PrivacyDialogFactory.DialogHolder(new Dialog(activity));
    });

    private void launch(PolicyScene scene) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PolicyOptions options = new PolicyOptions.Builder().setSource(new PrivacyCallback() {
            @Override
            public void onResult(boolean result, int tag) {
                results.add(result + "@" + tag);
            }

            @Override
            public void onError(int errCode) {
                results.add("error " + errCode);
            }
        }).build();
        int before = shownTypes.size() + results.size();
        PolicyAgent.launchPolicyDialog(activity, factory, options, scene);
        await(() -> shownTypes.size() + results.size() > before);
    }

    @Test
    public void firstLaunchShowsTheBundledPolicyAndAgreeingIsSaved() {
        launch(PolicyScene.CALL_LOGIN);
        assertEquals(List.of(3), shownTypes);
        // The OK button of the app's dialog calls onAgree, which the factory reports as accepted.
        buttons.get(0).onAgree();
        assertEquals(List.of("true@3"), results);
        assertNull(PolicyManager.getInstance().checkUpdate());

        results.clear();
        shownTypes.clear();
        launch(PolicyScene.CALL_LOGIN);
        assertTrue(shownTypes.isEmpty());
        assertEquals(List.of("true@0"), results);
    }

    @Test
    public void refusingShowsTheConfirmStepThenReportsRefusalAndSavesNothing() {
        launch(PolicyScene.CALL_LOGIN);
        buttons.get(0).onDisagree();
        assertEquals(List.of(3, 4), shownTypes);
        assertTrue(results.isEmpty());
        buttons.get(1).onDisagree();
        assertEquals(List.of("false@4"), results);
        assertNotNull(PolicyManager.getInstance().checkUpdate());
    }

    @Test
    public void eachSceneHasItsOwnSteps() {
        launch(PolicyScene.CALL_REGISTER);
        buttons.get(0).onDisagree();
        launch(PolicyScene.UN_LOGIN);
        assertEquals(List.of(1, 2, 5), shownTypes);
    }

    @Test
    public void withoutASceneNoDialogAndAnError() {
        launch(null);
        assertTrue(shownTypes.isEmpty());
        assertEquals(List.of("error 1"), results);
    }

    @Test
    public void bundledPolicyComesFromAssets() {
        PolicyStore store = new PolicyStore(app);
        assertEquals("0", store.getVersion());
        assertTrue(store.getContent().contains("ClassX Privacy Policy"));
    }

    @Test
    public void remotePolicyRefreshDownloadsANewerVersionThatMustBeAgreedAgain() throws Exception {
        server = new StubServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.start()).commit();
        PolicyManager.getInstance().saveAgreement("0", true);

        PolicyAgent.updatePolicy();
        await(() -> "2".equals(new PolicyStore(app, false).getVersion()));
        PolicyStore store = PolicyManager.getInstance().checkUpdate();
        assertNotNull(store);
        assertEquals("2", store.getVersion());
        assertTrue(store.getContent().contains("version 2"));

        // The same version again is not downloaded again: the saved file stays as it is.
        app.deleteFile("privacy_policy_content2");
        PolicyAgent.updatePolicy();
        settle();
        assertFalse(app.getFileStreamPath("privacy_policy_content2").exists());
    }

    @Test
    public void withoutTheConfigServiceTheBundledPolicyStays() {
        PolicyAgent.updatePolicy();
        settle();
        assertEquals("0", new PolicyStore(app).getVersion());
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
