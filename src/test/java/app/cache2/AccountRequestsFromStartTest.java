package app.cache2;

import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import account.response.ApiResponse;
import app.account.AccountManager;
import app.download.AppStart;
import app.http.legacy.HttpCallback;

/**
 * The account SDK's requests from the app's start: the start-up registers the app's HTTP plug-ins
 * (HttpRequestImpl with RequestHeaderInjector and ResourceUrlProvider) in the request registry,
 * and an account request then goes through them to the pass server and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.cache2")
public class AccountRequestsFromStartTest {

    @Test
    public void aGuestSignInGoesThroughThePlugInsTheStartUpRegistered() throws Exception {
        AppStart start = new AppStart().agree();
        try {
            AtomicReference<Integer> status = new AtomicReference<>();
            AccountManager.getInstance().fetchUserInfo(start.app, new HttpCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse data, int httpStatus) {
                    status.set(httpStatus);
                }
            });
            waitOnMain(() -> status.get() != null);

            assertEquals(200, (int) status.get());
            JsonObject guest = start.server.store().user(String.valueOf(AccountManager.getInstance().getUserId()));
            assertNotNull(guest);
            assertEquals("guest" + AccountManager.getInstance().getUserId(), guest.get("userName").getAsString());
        } finally {
            start.server.stop();
        }
    }
}
