package msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavivik.msgbox.domain.Message;

import java.sql.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message box store: a user's unexpired messages, unread counts, read marks and the notice JSON. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void onlyTheUsersUnexpiredMessagesCountAndReadingOneClearsIt() {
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

        assertTrue(box.markRead(box.queryMessages(7).get(0).getId()));
        assertEquals(0, box.countUnreadForUser(7));
        assertEquals(1, box.countUnreadForUser(8));
        assertFalse(box.markRead(999));
    }
}
