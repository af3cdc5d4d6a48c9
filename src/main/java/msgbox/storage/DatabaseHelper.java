/*
 * Opens the message box SQLite database at version 1 and creates its schema on first open. Only
 * the message box table is created, and onUpgrade makes no changes, so raising DB_VERSION leaves
 * existing tables as they are.
 */
package msgbox.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "msg_box_db";
	private static final int DB_VERSION = 1;

	/**
	 * Table names carry leading and trailing spaces so they can be concatenated straight into SQL
	 * text.
	 */
	public static final String TABLE_MESSAGE_TYPE = " HJ_MESSAGE_TYPE ";
	public static final String TABLE_MESSAGE_BOX = " HJ_MESSAGE_BOX ";

	public static final String CREATE_MESSAGE_TYPE_SQL = new StringBuilder("create table ").append(TABLE_MESSAGE_TYPE)
			.append(" (_id integer primary key autoincrement not null, type_id integer, user_id integer, type_name text not null, icon_url text, has_new integer")
			.toString();

	/**
	 * Column order fixes the indices read from select * cursors elsewhere, from _id at 0 through
	 * is_delete at 12; reordering columns breaks those reads.
	 */
	public static final String CREATE_MESSAGE_BOX_SQL = new StringBuilder(" create table ").append(TABLE_MESSAGE_BOX)
			.append(" (_id integer primary key autoincrement not null, type_id integer, user_id integer, msg_id integer, title text not null, description text, scheme text, image_url text, content text, create_time datetime not null, expired_time datetime, is_read integer, is_delete integer)")
			.toString();

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_MESSAGE_BOX_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
