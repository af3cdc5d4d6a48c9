/*
 * Stores slice download tasks and their groups in two SQLite tables, slice_download and
 * slice_group, through Android's SQLiteOpenHelper. The query, insert, update and delete methods
 * each hold one shared lock object while they use the database, so calls from different threads
 * run one at a time. Shared helpers turn cursor rows into SliceDownloadInfo or SliceGroupInfo
 * objects and close the cursor. Batch inserts, deletes by id list, batch updates and URL rewrites
 * run inside one transaction. Filtered calls take a DbQuery for selection, arguments, grouping and
 * order, while a few take a raw where string that is appended straight into the SQL.
 */
package app.download.slice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceGroupInfo;

import app.download.slice.table.DownloadColumns;
import app.download.slice.table.GroupColumns;

import app.download.sql.query.ConditionBuilder;
import app.download.sql.query.DbQuery;
import app.download.sql.query.operator.SqlArgs;
import app.util.ArgFormatter;
import app.util.ArrayUtils;
import app.util.FileUtils;

import java.io.File;

public class SliceDownloadDatabase extends SQLiteOpenHelper
{
	/**
	 * Schema version passed to SQLiteOpenHelper; because onUpgrade has an empty body, raising this
	 * number leaves the existing tables unchanged.
	 */
	private final static int DB_VERSION = 1;
	private final static String DB_NAME = "slice_download.db";
	private static final int DOWNLOAD_SCHEMA_VERSION = 1;
	private static final String TABLE_DOWNLOAD = "slice_download";
	private static final String TABLE_GROUP = "slice_group";

	/**
	 * Single monitor shared by the database methods, so a read cannot interleave with a multi-step
	 * write from another thread.
	 */
	private final Object lock = new Object();

	public SliceDownloadDatabase(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Builds one SliceDownloadInfo per row and closes the cursor. A null cursor gives null, while
	 * an empty cursor gives a zero-length array, so callers must handle both.
	 */
	private SliceDownloadInfo[] toDownloadInfos(Cursor cursor)
	{
		if (cursor != null)
		{
			cursor.moveToFirst();
			int count = cursor.getCount();
			SliceDownloadInfo[] downloads = new SliceDownloadInfo[count];
			SliceDownloadInfo download;
			int index = 0;
			while (count > 0 && !cursor.isAfterLast())
			{
				download = new SliceDownloadInfo(cursor);
				downloads[index] = download;
				cursor.moveToNext();
				index++;
			}
			cursor.close();
			return downloads;
		}
		return null;
	}

	private SliceGroupInfo[] toGroupInfos(Cursor cursor)
	{
		if (cursor != null)
		{
			cursor.moveToFirst();
			int count = cursor.getCount();
			SliceGroupInfo[] downloads = new SliceGroupInfo[count];
			SliceGroupInfo download;
			int index = 0;
			while (count > 0 && !cursor.isAfterLast())
			{
				download = new SliceGroupInfo(cursor);
				downloads[index] = download;
				cursor.moveToNext();
				index++;
			}
			cursor.close();
			return downloads;
		}
		return null;
	}

	/**
	 * Reads only the first row, or returns null for a null or empty cursor; the cursor is closed
	 * in both cases.
	 */
	private SliceDownloadInfo toDownloadInfo(Cursor cursor)
	{
		SliceDownloadInfo download = null;
		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				download = new SliceDownloadInfo(cursor);
			}
			cursor.close();
		}
		return download;
	}

	/**
	 * Builds the values for a new row; _id is left out so that SQLite assigns it on insert.
	 */
	private ContentValues downloadToValues(SliceDownloadInfo download)
	{
		ContentValues values = new ContentValues();
		values.put("group_id", download.getGroupId());
		values.put("task_id", download.getDownloadId());
		values.put("task_url", download.getDownloadUrl());
		// Every inserted row starts at status 190, whatever status the SliceDownloadInfo holds.
		values.put("download_status", 190);
		values.put("total_bytes", download.getFileSize());
		values.put("task_filename", download.getFileName());
		values.put("file_path", download.getFilePath());
		values.put("downloaded_bytes", download.getDownloadedSize());
		values.put("_md5", download.getMd5());
		values.put("extra", download.getExtra());
		values.put("add_engine_time", download.getAddEngineTime());
		return values;
	}

	/**
	 * Deletes by _id in one transaction and returns the summed row count; for example, ids 3, 3, 4
	 * where both rows exist return 1 + 0 + 1 = 2.
	 */
	public int deleteDownloadsById(long... downloadIds)
	{
		if (downloadIds == null || downloadIds.length == 0)
		{
			return 0;
		}
		int count = 0;
		synchronized (lock)
		{
			final SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try
			{
				for (long downloadId : downloadIds)
				{
					count += db.delete(TABLE_DOWNLOAD, "_id=?", new String[]{ArgFormatter.format(downloadId)});
				}
				// Without this call, endTransaction below rolls back every delete made in the
				// loop.
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
		return count;
	}

	/**
	 * group_tag is not written, so a new group row has NULL there; _id comes from the insert.
	 */
	private ContentValues groupToValues(SliceGroupInfo group)
	{
		ContentValues values = new ContentValues();
		values.put("group_id", group.getGroupId());
		values.put("group_status", group.getStatus());
		values.put("group_downloaded", group.getDownloadedSize());
		values.put("total_size", group.getTotalSize());
		values.put("error_code", group.getErrorCode());
		values.put("http_status", group.getHttpStatus());
		return values;
	}

	/**
	 * Drops and then recreates both tables, so running it on an existing database erases all rows.
	 * An SQLException is printed and swallowed, which can leave the schema partly built.
	 */
	private void createTables(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
			db.execSQL("CREATE TABLE slice_download(_id INTEGER PRIMARY KEY AUTOINCREMENT,group_id INTEGER, task_id INTEGER, task_url VARCHAR, download_status INTEGER DEFAULT 0, total_bytes INTEGER DEFAULT 0, task_filename TEXT, downloaded_bytes INTEGER DEFAULT 0, file_path TEXT, _md5 TEXT, extra TEXT, add_engine_time INTEGER DEFAULT 0);");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP);
			db.execSQL("CREATE TABLE slice_group(_id INTEGER PRIMARY KEY AUTOINCREMENT,group_id INTEGER, group_status INTEGER DEFAULT 0, group_downloaded INTEGER DEFAULT 0, total_size INTEGER DEFAULT 0, group_tag TEXT , error_code INTEGER DEFAULT 0, http_status INTEGER DEFAULT 0 );");
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * True when queryGroups finds a slice_group row whose group_id equals groupId.
	 */
	public boolean hasGroup(long groupId)
	{
		DbQuery query = new DbQuery();
		ConditionBuilder<Void> builder = new ConditionBuilder<Void>();
		builder.addLong("group_id", SqlArgs.eq(), groupId);
		query.where(builder);
		SliceGroupInfo[] groups = queryGroups(query);
		return !ArrayUtils.isEmpty(groups);
	}

	/**
	 * A null query returns 0 without touching the table; otherwise the result is the number of
	 * group rows deleted.
	 */
	public int deleteGroups(DbQuery query)
	{
		if (query == null)
		{
			return 0;
		}
		synchronized (lock)
		{
			final SQLiteDatabase db = getWritableDatabase();
			return db.delete(TABLE_GROUP, query.getSelection(), query.getSelectionArgs());
		}
	}

	/**
	 * Inserts every row in one transaction and writes each new _id back onto its object, then
	 * returns the same array. Null or empty input gives null. An exception rolls the transaction
	 * back and returns null, but ids already set on earlier objects stay set. A row that
	 * SQLiteDatabase.insert fails to add gets id -1.
	 */
	public SliceDownloadInfo[] insertDownloads(SliceDownloadInfo... downloads)
	{
		try
		{
			if (downloads != null && downloads.length > 0)
			{
				synchronized (lock)
				{
					long id;
					SQLiteDatabase db = getWritableDatabase();
					db.beginTransaction();
					try
					{
						for (SliceDownloadInfo download : downloads)
						{
							id = db.insert(TABLE_DOWNLOAD, null, downloadToValues(download));
							download.setId(id);
						}
						db.setTransactionSuccessful();
					}
					finally
					{
						db.endTransaction();
					}
					return downloads;
				}
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Looks up one row by its _id and returns null when no row matches.
	 */
	public SliceDownloadInfo getDownload(long processId)
	{
		SliceDownloadInfo download;
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_DOWNLOAD, DownloadColumns.COLUMNS, "_id=?", new String[]{ArgFormatter.format(processId)}, null, null, null);
			download = toDownloadInfo(cursor);
		}
		return download;
	}

	/**
	 * The target row is found by the _id carried inside values, so values must hold _id; that same
	 * _id is written back unchanged.
	 */
	public int updateDownloadValues(ContentValues values)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			int affects = db.update(TABLE_DOWNLOAD, values, "_id=?", new String[]{ArgFormatter.format(values.getAsLong("_id"))});
			return affects;
		}
	}

	/**
	 * A null query falls back to updateDownloadValues, which matches on the _id inside values;
	 * otherwise the values go to every row that the query selects.
	 */
	public int updateDownloadsWhere(ContentValues values, DbQuery query)
	{
		int affects = 0;
		if (query == null)
		{
			affects = updateDownloadValues(values);
		}
		else
		{
			synchronized (lock)
			{
				SQLiteDatabase db = getWritableDatabase();
				affects += db.update(TABLE_DOWNLOAD, values, query.getSelection(), query.getSelectionArgs());
			}
		}
		return affects;
	}

	/**
	 * A null query returns null without reading. Otherwise rows come back in the query's grouping
	 * and order, possibly as an empty array.
	 */
	public SliceDownloadInfo[] queryDownloads(DbQuery query)
	{
		SliceDownloadInfo[] downloads = null;
		if (query == null)
		{
			return downloads;
		}
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_DOWNLOAD, DownloadColumns.COLUMNS, query.getSelection(), query.getSelectionArgs(), query.getGroupBy(), query.getHaving(), query.getOrderBy());
			downloads = toDownloadInfos(cursor);
		}
		return downloads;
	}

	/**
	 * Writes the object's toContentValues into the row whose _id equals getId(); returns 0 when no
	 * such row exists.
	 */
	public int updateDownloadInfo(SliceDownloadInfo download)
	{
		int affects;
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			affects = db.update(TABLE_DOWNLOAD, download.toContentValues(), "_id=?", new String[]{ArgFormatter.format(download.getId())});
		}
		return affects;
	}

	/**
	 * Matches the row on its _id from getId(), not on group_id.
	 */
	public int updateGroupInfo(SliceGroupInfo group)
	{
		int affects;
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			affects = db.update(TABLE_GROUP, group.toContentValues(), "_id=?", new String[]{ArgFormatter.format(group.getId())});
		}
		return affects;
	}

	/**
	 * Reads every slice_download row with no filter and no ordering.
	 */
	public SliceDownloadInfo[] getAllDownloads()
	{
		SliceDownloadInfo[] downloads;
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_DOWNLOAD, DownloadColumns.COLUMNS, null, null, null, null, null);
			downloads = toDownloadInfos(cursor);
		}
		return downloads;
	}

	/**
	 * All updates run in one transaction. Returns the summed row count. An exception is swallowed,
	 * nothing is committed and 0 is returned.
	 */
	public int updateDownloadInfos(SliceDownloadInfo... processInfos)
	{
		int affects = 0;
		if (processInfos != null && processInfos.length > 0)
		{
			synchronized (lock)
			{
				try
				{
					SQLiteDatabase db = getWritableDatabase();
					db.beginTransaction();
					try
					{
						for (SliceDownloadInfo download : processInfos)
						{
							affects += db.update(TABLE_DOWNLOAD, download.toContentValues(), "_id=?", new String[]{ArgFormatter.format(download.getId())});
						}
						db.setTransactionSuccessful();
					}
					finally
					{
						db.endTransaction();
					}
				}
				catch (Exception e)
				{
					affects = 0;
				}
			}
		}
		return affects;
	}

	/**
	 * A null query matches on the _id held in values, as updateDownloadValues does for downloads;
	 * otherwise the query's selection picks the group rows.
	 */
	public int updateGroups(ContentValues values, DbQuery query)
	{
		int affects = 0;
		if (query == null)
		{
			synchronized (lock)
			{
				SQLiteDatabase db = getWritableDatabase();
				affects = db.update(TABLE_GROUP, values, "_id=?", new String[]{ArgFormatter.format(values.getAsLong("_id"))});
			}
		}
		else
		{
			synchronized (lock)
			{
				SQLiteDatabase db = getWritableDatabase();
				affects += db.update(TABLE_GROUP, values, query.getSelection(), query.getSelectionArgs());
			}
		}
		return affects;
	}

	/**
	 * Inserts one row and stores its new _id on the object. If an exception is thrown, the object
	 * comes back with its id unchanged; an insert that fails without throwing sets the id to -1.
	 */
	public SliceDownloadInfo insertDownload(SliceDownloadInfo download)
	{
		synchronized (lock)
		{
			try
			{
				SQLiteDatabase db = getWritableDatabase();
				long id = db.insert(TABLE_DOWNLOAD, null, downloadToValues(download));
				download.setId(id);
			}
			catch (Exception e)
			{
			}
		}
		return download;
	}

	/**
	 * Same pattern as insertDownload, for slice_group rows built by groupToValues.
	 */
	public SliceGroupInfo insertGroup(SliceGroupInfo group)
	{
		synchronized (lock)
		{
			try
			{
				SQLiteDatabase db = getWritableDatabase();
				long id = db.insert(TABLE_GROUP, null, groupToValues(group));
				group.setId(id);
			}
			catch (Exception e)
			{
			}
		}
		return group;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * The where text is appended word for word after WHERE, so any values must already be inside
	 * it; for example, "group_id = 5" runs "select * from slice_download where group_id = 5". Null
	 * or empty text returns all rows.
	 */
	public SliceDownloadInfo[] queryDownloadsWhere(String where)
	{
		SliceDownloadInfo[] downloads = null;
		synchronized (lock)
		{
			String sql = "select * from slice_download";
			if (!TextUtils.isEmpty(where))
			{
				sql += " where " + where;
			}
			Cursor cursor = getReadableDatabase().rawQuery(sql, null);
			downloads = toDownloadInfos(cursor);
		}
		return downloads;
	}

	/**
	 * Returns the first group that queryGroups finds, or null when the query is null or matches
	 * nothing.
	 */
	public SliceGroupInfo queryGroup(DbQuery query)
	{
		SliceGroupInfo[] groups = queryGroups(query);
		if (groups != null && groups.length > 0)
		{
			return groups[0];
		}
		return null;
	}

	/**
	 * Mirrors queryDownloads for slice_group, with GroupColumns.COLUMNS as the projection.
	 */
	public SliceGroupInfo[] queryGroups(DbQuery query)
	{
		SliceGroupInfo[] groups = null;
		if (query == null)
		{
			return groups;
		}
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_GROUP, GroupColumns.COLUMNS, query.getSelection(), query.getSelectionArgs(), query.getGroupBy(), query.getHaving(), query.getOrderBy());
			groups = toGroupInfos(cursor);
		}
		return groups;
	}

	public SliceGroupInfo[] getAllGroups()
	{
		SliceGroupInfo[] groups;
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_GROUP, GroupColumns.COLUMNS, null, null, null, null, null);
			groups = toGroupInfos(cursor);
		}
		return groups;
	}

	/**
	 * Resets every row sharing the task URL, not only one row. task_id, status, engine time and
	 * both byte counts go to 0. file_path becomes the directory from getParentDir plus the target
	 * name; for example, a directory of /data/a and the name movie.mp4 give /data/a/movie.mp4.
	 * Returns the number of rows changed.
	 */
	public int resetDownload(DownloadInfo download)
	{
		synchronized (lock)
		{
			String filePath = FileUtils.getParentDir(download.getFilePath()) + File.separator + download.getTargetName();
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("task_id", 0);
			values.put("download_status", 0);
			values.put("add_engine_time", 0);
			values.put("downloaded_bytes", 0);
			values.put("total_bytes", 0);
			values.put("file_path", filePath);
			int affects = db.update(TABLE_DOWNLOAD, values, "task_url=?", new String[]{download.getTaskUrl()});
			return affects;
		}
	}

	/**
	 * _id is the primary key, so the result is 0 or 1.
	 */
	public int deleteDownload(long processId)
	{
		int count;
		synchronized (lock)
		{
			final SQLiteDatabase db = getWritableDatabase();
			count = db.delete(TABLE_DOWNLOAD, "_id=?", new String[]{ArgFormatter.format(processId)});
		}
		return count;
	}

	/**
	 * Matches _id > 0, which every AUTOINCREMENT id assigned here satisfies, so all rows are
	 * removed through the normal query path.
	 */
	public int deleteAllDownloads()
	{
		DbQuery dbQuery = new DbQuery().where(new ConditionBuilder<Void>().add("_id", SqlArgs.gt(), 0));
		return deleteDownloadsMatching(dbQuery);
	}

	/**
	 * A null query returns 0 and deletes nothing.
	 */
	public int deleteDownloadsMatching(DbQuery query)
	{
		if (query == null)
		{
			return 0;
		}
		synchronized (lock)
		{
			final SQLiteDatabase db = getWritableDatabase();
			return db.delete(TABLE_DOWNLOAD, query.getSelection(), query.getSelectionArgs());
		}
	}

	/**
	 * Sums downloaded_bytes over the rows that match the raw where text; any exception is printed
	 * and the result is 0.
	 */
	public long sumDownloadedBytes(String where)
	{
		long sum;
		synchronized (lock)
		{
			String sql = "select sum(downloaded_bytes) as downloaded_bytes from slice_download";
			if (!TextUtils.isEmpty(where))
			{
				sql += " where " + where;
			}
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery(sql, null);
				cursor.moveToFirst();
				sum = cursor.getLong(cursor.getColumnIndex("downloaded_bytes"));
			}
			catch (Exception e)
			{
				sum = 0;
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		return sum;
	}

	/**
	 * Counts the rows that match the raw where text; for example, "download_status = 0" counts the
	 * rows that resetDownload has cleared. Any error is printed and gives 0.
	 */
	public int countDownloads(String where)
	{
		int count;
		synchronized (lock)
		{
			String sql = "select count(*) as count  from slice_download";
			if (!TextUtils.isEmpty(where))
			{
				sql += " where " + where;
			}

			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery(sql, null);
				cursor.moveToFirst();
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				count = 0;
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		return count;
	}

	public void replaceTaskUrl(String target, String replacement, String where)
	{
		// target and replacement are bound as arguments, the where clause is raw SQL
		String sql = "UPDATE slice_download SET task_url = replace ( task_url , ? , ? ) where " + where;
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try
			{
				db.execSQL(sql, new Object[]{target, replacement});
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
}
