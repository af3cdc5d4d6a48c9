/*
 * Opens the AppHttpCache.db SQLite file and creates the ApiCache table on first use. Both database
 * handles are static, so whichever helper instance opens them first supplies the handle that every
 * later instance returns. The constructor opens the writable handle at once, which makes
 * SQLiteOpenHelper run onCreate or onUpgrade right there rather than on a later query.
 */
package i.l.l.a.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 缓存库操作
 **/
public class CacheDbHelper extends SQLiteOpenHelper
{

    /**
     * SqLite的数据库文件
     */
    private final static String databaseName = "AppHttpCache.db";

    private static final int version1 = 1;
    private static final int version2 = 2;
    private static final int version3 = 3;
    private static final int version4 = 4;
    private static final int version5 = 5;
    /**
     * Passed to SQLiteOpenHelper; a file created under a lower number triggers onUpgrade, which
     * only logs, so the table layout stays as it was.
     */
    private static final int databaseVersion = version5;

    /**
     * IF NOT EXISTS makes the statement harmless when the table already exists.
     */
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS "
            + ApiCacheColumns.tableName + " (" + ApiCacheColumns.idColumn + " " + "integer NOT NULL PRIMARY KEY,"
            + ApiCacheColumns.urlColumn + " " + "text,"
            + ApiCacheColumns.filePathColumn + " " + "text,"
            + ApiCacheColumns.lastModifyColumn + " " + "date,"
            + ApiCacheColumns.expiresColumn + " " + "date,"
            + ApiCacheColumns.contentLengthColumn + " " + "integer);";

    private Context context;

    /**
     * Static and filled lazily, shared across instances and never reset here.
     */
    private static SQLiteDatabase readableDb;
    private static SQLiteDatabase writableDb;

    public CacheDbHelper(Context context)
    {
        super(context, databaseName, null, databaseVersion);

        this.context = context;
        getWritableDb();
    }

    /**
     * 执行Sql文件
     */
    private void executeSqlResource(SQLiteDatabase db, int resourceId)
    {
        try
        {
            // 获取raw资源
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            InputStream in = inputStream;
            // Lines are trimmed and joined with spaces until one ends with a semicolon; for
            // example 'CREATE TABLE t (' then 'a int);' run as 'CREATE TABLE t ( a int);'. Lines
            // starting with // are skipped.
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            StringBuffer sb = new StringBuffer();
            while (null != (line = br.readLine()))
            {
                line = line.trim();
                if (line.startsWith("//"))
                    continue;
                if (line.endsWith(";"))
                {
                    sb.append(" " + line);
                }
                else
                {
                    sb.append(" " + line);
                    continue;
                }
                // A statement that throws is passed over, and the buffer is still cleared below,
                // so later statements in the file still run.
                try
                {
                    db.execSQL(sb.toString().trim());
                }
                catch (Exception e)
                {
                }
                sb.delete(0, sb.length());
            }
            br.close();
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public SQLiteDatabase getReadableDb()
    {
        if (readableDb == null)
        {
            readableDb = this.getReadableDatabase();
        }
        return readableDb;
    }

    public SQLiteDatabase getWritableDb()
    {
        if (writableDb == null)
        {
            writableDb = this.getWritableDatabase();
        }
        return writableDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Logger.log("DatabaseOpenHelper onCreate");
        //执行sql语句，创建缓存库，表
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        final String upgrade = String.format("DatabaseOpenHelper onUpgrade version from %s to %s", oldVersion, newVersion);
        Logger.log(upgrade);
    }
}
