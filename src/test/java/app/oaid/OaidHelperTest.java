package app.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import doraemon.journal.callback.StateListener;
import oaid.manager.OaidManager;
import oaid.manager.OaidResult;

/**
 * The device-identifier (OAID) helpers on a device whose identifier service does not support it
 * (the MSA SDK's stand-in), called as the start-up and the BI SDK call them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OaidHelperTest {

    @Test
    public void onADeviceWithoutTheIdServiceTheListenersHearItIsUnsupportedAndNoIdIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // as the BI SDK's init registers its listener before it requests the ids
        listenTo(heard);
        OaidHelper.getInstance().requestDeviceIds(app);
        assertEquals(Collections.singletonList("supported false"), heard);

        // the older manager the trace ids read
        OaidManager.getInstance().init(app);
        OaidResult result = OaidManager.getInstance().getResult();
        assertEquals(OaidResult.STATUS_UNSUPPORTED, result.getStatus());
        assertNull(result.getOaid());
    }

    @Test
    @Config(shadows = FailingMdidSdk.class)
    public void whenTheIdServiceFailsToStartTheListenersHearItIsUnsupported() {
        List<String> heard = new ArrayList<>();
        listenTo(heard);
        OaidHelper.getInstance().requestDeviceIds(RuntimeEnvironment.getApplication());
        assertEquals(Collections.singletonList("supported false"), heard);
    }

    /** Registers a listener that writes down what it hears. */
    private static void listenTo(List<String> heard) {
        OaidHelper.getInstance().addListener(new StateListener() {
            @Override
            public void onMessage(String oaid) {
                heard.add("oaid " + oaid);
            }

            @Override
            public void onForegroundChanged(boolean supported) {
                heard.add("supported " + supported);
            }
        });
    }

    /** The identifier SDK on a device where its native library is missing. */
    @Implements(MdidSdkHelper.class)
    public static class FailingMdidSdk {
        @Implementation
        protected static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
            throw new UnsatisfiedLinkError("no msaoaidsec");
        }
    }
}
