/*
 * Performs SQL reads and writes on the message box table through one DatabaseHelper. Write methods
 * bind every Message field as text, storing a missing expiry as the empty string and flags as 1 or
 * 0, then close the database. Reads build the SQL from caller-supplied fragments and map rows back
 * to Message by column position in cursorToMessages. Failures inside the try blocks are reported
 * as false rather than thrown. rawQuery and insertRow leave the database open, and rawQuery hands
 * cursor ownership to the caller.
 */
package msgbox.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.msgbox.domain.Message;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: access to database
 */
public class MessageStore {

	private final DatabaseHelper helper;

	public MessageStore(Context context) {
		this.helper = new DatabaseHelper(context);
	}

	public DatabaseHelper getHelper() {
		return this.helper;
	}

	public void close() {
		helper.close();
	}

	/**
	 * Returns false for null input or any exception, including a null create time, since its
	 * toString is called inside the try.
	 */
	public boolean insertMessage(Message msg) {
		if (msg == null) {
			return false;
		}

		try {
			// Stores an empty string rather than NULL, so the row still matches the
			// expired_time="" branch of the valid-message filter.
			String expiredTime = msg.getExpiredTime() == null ? "" : msg.getExpiredTime().toString();
			SQLiteDatabase db = this.helper.getWritableDatabase();
			db.execSQL("insert into " + DatabaseHelper.TABLE_MESSAGE_BOX + "(type_id, user_id, msg_id, title, description, "
					+ "scheme, image_url, content, create_time, expired_time, is_read, is_delete)"
					+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new String[] { msg.getTypeId() + "", // type_id
							msg.getUserId() + "", // user_id
							msg.getMsgId() + "", // msgId
							msg.getTitle(), // title
							msg.getDescription(), // description
							msg.getScheme(), // scheme
							msg.getImageUrl(), // image_url
							msg.getContent(), // content
							msg.getCreateTime().toString(), // create_time
							expiredTime, // expired_time
							(msg.isRead()) ? "1" : "0", // is_read
							(msg.isDeleted()) ? "1" : "0" });// is_delete
			db.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the new row id, or -1 when SQLite reports an error.
	 */
	public long insertRow(ContentValues values) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		return db.insert(DatabaseHelper.TABLE_MESSAGE_BOX, null, values);
	}

	/**
	 * The clause follows the table name directly, and the name's trailing space lets it begin with
	 * where. No matching rows give an empty list.
	 */
	public List<Message> queryMessages(String whereclause) {
		SQLiteDatabase db = this.helper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.TABLE_MESSAGE_BOX + whereclause, null);

		List<Message> messages = cursorToMessages(cursor);
		if (!cursor.isClosed()) {
			cursor.close();
		}
		db.close();
		return messages;
	}

	/**
	 * A null list leaves the table untouched. Otherwise all rows are deleted first, and a message
	 * that fails to insert is skipped while the rest are still stored.
	 */
	public void replaceAll(List<Message> messages) {
		if (messages == null) {
			return;
		}

		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.execSQL("delete from " + DatabaseHelper.TABLE_MESSAGE_BOX);
		for (Message msg : messages) {
			insertMessage(msg);
		}
		db.close();
	}

	/**
	 * Overwrites every column of the row whose _id equals msg.getId(); true means the statement
	 * ran, even if no row matched.
	 */
	public boolean updateMessage(Message msg) {
		if (msg == null) {
			return false;
		}

		try {
			SQLiteDatabase db = this.helper.getWritableDatabase();
			String expiredTime = msg.getExpiredTime() == null ? "" : msg.getExpiredTime().toString();
			db.execSQL(
					"update " + DatabaseHelper.TABLE_MESSAGE_BOX + " set type_id=?, user_id=?, msg_id=?, title=?, description=?, "
							+ "scheme=?, image_url=?, content=?, create_time=?, expired_time=?, is_read=?, "
							+ "is_delete=? where _id=?", new String[] { msg.getTypeId() + "", msg.getUserId() + "", msg.getMsgId() + "", msg.getTitle(), msg.getDescription(),
							msg.getScheme(), msg.getImageUrl(), msg.getContent(), msg.getCreateTime().toString(), expiredTime, (msg.isRead()) ? "1" : "0", (msg.isDeleted()) ? "1" : "0",
							msg.getId() + "" });
			db.close();
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * 插入或更新
	 */
	public boolean upsertMessage(Message msg) {
		if (msg == null) {
			return false;
		}

		// Id 0 means not yet stored, so a fresh autoincrement row is inserted. Otherwise replace
		// into removes any row with that _id and writes the new one: id 5 overwrites row 5, or
		// creates row 5 if it is absent.
		int id = msg.getId();
		if (id == 0) {
			return insertMessage(msg);
		}

		try {
			String expiredTime = msg.getExpiredTime() == null ? "" : msg.getExpiredTime().toString();
			SQLiteDatabase db = this.helper.getWritableDatabase();
			db.execSQL("replace into " + DatabaseHelper.TABLE_MESSAGE_BOX
					+ "(_id, type_id, user_id, msg_id, title, description, scheme, image_url, content, create_time, "
					+ "expired_time, is_read, is_delete) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new String[] { id + "", // _id
							msg.getTypeId() + "", msg.getUserId() + "", msg.getMsgId() + "", msg.getTitle(), msg.getDescription(), msg.getScheme(), msg.getImageUrl(), msg.getContent(),
							msg.getCreateTime().toString(), expiredTime, (msg.isRead()) ? "1" : "0", (msg.isDeleted()) ? "1" : "0" });
			db.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void deleteMessage(int id) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.execSQL("delete from " + DatabaseHelper.TABLE_MESSAGE_BOX + " where _id=?", new Integer[] { id });
		db.close();
	}

	/**
	 * updateWhere("set type_id=1 where type_id=2");
	 */
	public void updateWhere(String setWhere) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.execSQL("update " + DatabaseHelper.TABLE_MESSAGE_BOX + setWhere);
		db.close();
	}

	/**
	 * The database is not closed here because the returned cursor still reads from it.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return this.helper.getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	private List<Message> cursorToMessages(Cursor cursor) {
		List<Message> messages = new ArrayList<Message>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// The constructor takes user_id (index 2) and title (index 4).
			Message msg = new Message(cursor.getInt(2), cursor.getString(4));
			msg.setId(cursor.getInt(0));
			msg.setTypeId(cursor.getInt(1));
			msg.setMsgId(cursor.getInt(3));
			msg.setDescription(cursor.getString(5));
			msg.setScheme(cursor.getString(6));
			msg.setImageUrl(cursor.getString(7));
			msg.setContent(cursor.getString(8));

			try {
				// Timestamp.valueOf reads the text that Timestamp.toString wrote; unparsable text
				// falls back to the current time.
				msg.setCreateTime(Timestamp.valueOf(cursor.getString(9)));
			} catch (Exception e) {
				msg.setCreateTime(new Timestamp(System.currentTimeMillis()));
			}

			try {
				// A stored empty string or NULL makes valueOf throw, which turns the expiry back
				// into null.
				msg.setExpiredTime(Timestamp.valueOf(cursor.getString(10)));
			} catch (Exception e) {
				msg.setExpiredTime(null);
			}

			// Any nonzero value counts as true.
			msg.setRead(cursor.getInt(11) == 0 ? false : true);
			msg.setDeleted(cursor.getInt(12) == 0 ? false : true);
			messages.add(msg);
			cursor.moveToNext();
		}

		return messages;
	}

}
