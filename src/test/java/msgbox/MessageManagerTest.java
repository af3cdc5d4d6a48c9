package msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import com.quavivik.msgbox.domain.Message;

import java.sql.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.SdkConfig;
import app.di.component.ServerUrls;

/** The message box store: a user's unexpired messages, unread counts, read marks and the notice JSON. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void onlyTheUsersUnexpiredMessagesCountAndReadingOneClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, "http://127.0.0.1:8/").commit();
        MessageManager box = MessageManager.getInstance(Robolectric.buildActivity(Activity.class).get());
        Message welcome = new Message(7, "Welcome");
        welcome.setScheme("classx://www.example/welcome");
        Message old = new Message(7, "Old");
        old.setExpiredTime(new Timestamp(System.currentTimeMillis() - 86_400_000L));
        assertTrue(box.addMessage(welcome));
        assertTrue(box.addMessage(old));
        assertTrue(box.addMessage(new Message(8, "Someone else's")));

        assertEquals(1, box.countUnreadForUser(7));
        assertTrue(box.getMessagesJson(7).contains("\"message_title\":\"Welcome\""));
        assertFalse(box.getMessagesJson(7).contains("Old"));
        // the notice icon is on the server of the app's setting
        assertTrue(box.getMessagesJson(7).contains("\"http://127.0.0.1:8/files/mobile/image/message_default.png\""));

        assertTrue(box.markRead(box.queryMessages(7).get(0).getId()));
        assertEquals(0, box.countUnreadForUser(7));
        assertEquals(1, box.countUnreadForUser(8));
        assertFalse(box.markRead(999));
    }
}
