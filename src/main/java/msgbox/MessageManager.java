/*
 * Serves a user's stored inbox messages from a process-wide singleton backed by a MessageStore on
 * the application context. Reads go through a shared filter that keeps only unexpired, undeleted
 * rows for one user. Results come back either as Message lists or as raw cursors, which are folded
 * into a single-category NoticeResult and serialized with Gson. Writes insert, upsert or mark
 * messages read, and a successful addMessage also sends an ordered broadcast. Intents for the list
 * and detail screens use activity classes that must first be registered through the setters.
 */
package msgbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.msgbox.domain.Message;

import app.di.component.ServerUrls;
import app.notice.model.NoticeResult;

import java.util.ArrayList;
import java.util.List;

import msgbox.storage.DatabaseHelper;
import msgbox.storage.MessageStore;

public class MessageManager {

	/**
	 * Ends with user_id= so callers append the numeric id. A row passes when expired_time is the
	 * empty string, which is stored for messages without an expiry, or when it compares later than
	 * the local current time as text.
	 */
	private static final String VALID_MESSAGE_WHERE = new StringBuilder()
			.append(" where (expired_time=\"\" or expired_time>datetime('now','localtime')) and is_delete=0 and user_id=").toString();
	public static final String DEFAULT_TITLE = "系统通知";
	public static final String DEFAULT_IMAGE_URL = "http://files.example/mobile/image/message_default.png";
	public static final String DEFAULT_LABEL = "操作成功";
	public static final int DEFAULT_TYPE_ID = 100;
	public static final int RESULT_CODE_SUCCESS = 0;

	private Gson gson = new Gson();

	private static MessageManager instance;
	private Class<? extends Activity> listActivity;
	private Class<? extends Activity> detailActivity;
	private MessageStore store;

	/**
	 * These keys include their surrounding spaces, so senders and readers must share the constants
	 * rather than retype the text.
	 */
	public static final String EXTRA_MESSAGE = " data_message_key ";
	public static final String EXTRA_USER_ID = " userid_key ";
	public static final String ACTION_ADD_MESSAGE = " msgcenter_add_message ";

	private Context context;

	/**
	 * Keeps the application context rather than the activity, so the singleton outlives the
	 * activity that created it.
	 */
	private MessageManager(Activity activity) {
		this.context = activity.getApplication();
		this.store = new MessageStore(this.context);
	}

	/**
	 * Only the first call's activity is used; later arguments are ignored once the instance
	 * exists.
	 */
	public static MessageManager getInstance(Activity activity) {
		if (MessageManager.instance == null) {
			MessageManager.instance = new MessageManager(activity);
		}
		return MessageManager.instance;
	}

	/**
	 * Returns the whole valid set unpaged; the cursor is closed here after serialization.
	 */
	public String getMessagesJson(long userId) {
		Cursor cursor = queryUserCursor(userId);
		String resultJson = buildResultJson(cursor);
		cursor.close();
		return resultJson;
	}

	/**
	 * Page is zero-based: page 2 with pageSize 10 skips 20 rows and returns the next 10, newest
	 * create_time first.
	 */
	public String getPagedMessagesJson(long userId, int page, int pageSize) {
		Cursor cursor = queryPagedCursor(userId, page, pageSize);
		String resultJson = buildResultJson(cursor);
		cursor.close();
		return resultJson;
	}

	private String buildResultJson(Cursor cursor) {
		NoticeResult result = new NoticeResult();
		result.setCode(RESULT_CODE_SUCCESS);
		result.setMessage(DEFAULT_LABEL);
		NoticeResult.NoticeTypeList noticeTypeList = new NoticeResult.NoticeTypeList();
		// The count field receives the current time in milliseconds, not a message count.
		noticeTypeList.setCount(System.currentTimeMillis());

		List<NoticeResult.NoticeType> types = new ArrayList<NoticeResult.NoticeType>();
		NoticeResult.NoticeType type = new NoticeResult.NoticeType();
		String server = ServerUrls.serverOverride();
		// The relative path is appended to the override with no separator added, so the override
		// needs a trailing slash.
		type.setTypeIconurl(server == null ? DEFAULT_IMAGE_URL : server + "files/mobile/image/message_default.png");
		type.setTypeName(DEFAULT_TITLE);
		type.setTypeId(DEFAULT_TYPE_ID);

		List<NoticeResult.NoticeMessage> messages = new ArrayList<NoticeResult.NoticeMessage>();
		// Reads by column position in the message box table: 3 is msg_id, 4 is title, 6 is scheme
		// (used as the message URL) and 7 is image_url. An empty cursor yields an empty message
		// list.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NoticeResult.NoticeMessage noticeMessage = new NoticeResult.NoticeMessage();
			noticeMessage.setMessageId(cursor.getInt(3));
			noticeMessage.setMessageTitle(nullToEmpty(cursor.getString(4)));
			noticeMessage.setMessageImageurl(nullToEmpty(cursor.getString(7)));
			noticeMessage.setMessageUrl(nullToEmpty(cursor.getString(6)));
			messages.add(noticeMessage);
			cursor.moveToNext();
		}
		type.setTypeList(messages);
		types.add(type);
		noticeTypeList.setTypes(types);
		result.setData(noticeTypeList);

		return gson.toJson(result);
	}

	/**
	 * Null, blank, or the literal text null after trimming become empty; any other value is
	 * returned untrimmed, so ' a ' stays ' a '.
	 */
	private String nullToEmpty(String s) {
		if (s == null || TextUtils.isEmpty(s.trim()) || "null".equals(s.trim())) {
			return "";
		}
		return s;
	}

	public List<Message> queryMessages(long userId) {
		return this.store.queryMessages(VALID_MESSAGE_WHERE + userId);
	}

	public List<Message> queryPagedMessages(long userId, int page, int pageSize) {
		return this.store.queryMessages(" where (expired_time=\"\" or expired_time>datetime('now','localtime')) and is_delete=0 and user_id=" + userId
				+ " order by create_time desc limit " + pageSize + " offset " + page * pageSize);
	}

	/**
	 * setListActivity must have been called first; the user id travels under EXTRA_USER_ID.
	 */
	public Intent createListIntent(Context context, long userId) {
		Intent intent = new Intent(context, this.listActivity);
		intent.putExtra(EXTRA_USER_ID, userId);
		return intent;
	}

	public Intent createDetailIntent(Context context, Message message) {
		Intent intent = new Intent(context, this.detailActivity);
		intent.putExtra(EXTRA_MESSAGE, message);
		return intent;
	}

	/**
	 * Broadcasts only after a successful insert, with no receiver permission.
	 */
	public boolean addMessage(Message message) {
		boolean flag = this.store.insertMessage(message);
		if (flag) {
			if (context != null) {
				context.sendOrderedBroadcast(new Intent(ACTION_ADD_MESSAGE), null);
			}
		}
		return flag;
	}

	/**
	 * Expired and deleted messages are excluded before counting.
	 */
	public int countUnreadForUser(long userId) {
		List<Message> messages = queryMessages(userId);
		return countUnread(messages);
	}

	public int countUnread(List<Message> messages) {
		int unread = 0;
		for (Message msg : messages) {
			if (!msg.isRead()) {
				unread++;
			}
		}
		return unread;
	}

	/**
	 * rowId is the row _id. Returns true even if the message was already read, false only when no
	 * row matches.
	 */
	public boolean markRead(int rowId) {
		List<Message> messages = this.store.queryMessages("where _id=" + rowId);
		if (messages == null || messages.isEmpty()) {
			return false;
		}

		Message msg = messages.get(0);
		// Skips the write when the row is already read.
		if (!msg.isRead()) {
			msg.setRead(true);
			this.store.updateMessage(msg);
		}

		return true;
	}

	public void markAllRead() {
		// There is no where clause, so every row is marked read, across all users and including
		// expired or deleted rows.
		this.store.updateWhere("set is_read=1");
	}

	public void setListActivity(Class<? extends Activity> listActivity) {
		this.listActivity = listActivity;
	}

	public void setDetailActivity(Class<? extends Activity> detailActivity) {
		this.detailActivity = detailActivity;
	}

	public Class<? extends Activity> getListActivity() {
		return this.listActivity;
	}

	public Class<? extends Activity> getDetailActivity() {
		return this.detailActivity;
	}

	public MessageStore getStore() {
		return this.store;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryUserCursor(long userId) {
		return this.store.rawQuery("select * from " + DatabaseHelper.TABLE_MESSAGE_BOX + VALID_MESSAGE_WHERE + userId, null);
	}

	public Cursor queryPagedCursor(long userId, int page, int pageSize) {
		return this.store.rawQuery("select * from " + DatabaseHelper.TABLE_MESSAGE_BOX + VALID_MESSAGE_WHERE + userId
				+ " order by create_time desc limit " + pageSize + " offset " + page * pageSize, null);
	}

	/**
	 * An id of 0 inserts a new row; any other id replaces the row with that _id.
	 */
	public boolean saveMessage(Message message) {
		return this.store.upsertMessage(message);
	}
}
