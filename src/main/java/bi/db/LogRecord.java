/*
 * Holds one analytics table row in memory. getArrayFromCursor builds these records from a query
 * cursor and decrypts the stored content with AesCipher. toData then parses that decrypted JSON
 * into the log class that matches the action type, fills in the app key and device fields, and
 * serialises it back to JSON. UploadStatus gives the integer values that EventDbHelper writes to
 * and filters on in the status column.
 */
package bi.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.GsonUtils;

import bi.api.model.BiHeader;
import bi.api.model.LogType;
import bi.device.DeviceInfo;
import analytics.payload.log.ActivityLog;
import analytics.payload.log.ClientLog;
import analytics.payload.log.ErrorLog;
import analytics.payload.log.EventLog;
import analytics.payload.log.LogFile;
import app.journal2.CryptoUtils;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogRecord implements Serializable
{
    private long mId;
    
    private long mCreateTime;
    
    private int mActionType;
    
    private String mContent;
    
    private int mUploadStatus;
    
    private long mModifiedTime;
    
    /**
     * NO_UPLOAD (0) is written on insert and used to select pending rows. UPLOADED (1) selects the
     * rows deleteUploaded removes.
     */
    public enum UploadStatus
    {
        NO_UPLOAD(0),
        UPLOADED(1);
        
        private int mValue;
        
        UploadStatus(int value)
        {
            this.mValue = value;
        }
        
        public int getValue()
        {
            return this.mValue;
        }
    }
    
    /**
     * Returns null for a null cursor and an empty list when the cursor has no rows. A row whose
     * read or decryption throws is printed and skipped, so the list can be shorter than the
     * cursor. The cursor is always closed before the list is returned, so callers must not use it
     * afterwards.
     */
    public static CopyOnWriteArrayList<LogRecord> getArrayFromCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            CopyOnWriteArrayList<LogRecord> list = new CopyOnWriteArrayList<>();
            
            if (cursor.moveToFirst())
            {
                do
                {
                    try
                    {
                        LogRecord entity = new LogRecord();
                        // getColumnIndex gives -1 for a column the cursor lacks, which makes the
                        // getter throw and sends that row to the catch block.
                        entity.setId(cursor.getLong(cursor.getColumnIndex(EventDbHelper.COLUMN_ID)));
                        entity.setCreateTime(cursor.getLong(cursor.getColumnIndex(EventDbHelper.COLUMN_CREATE_TIME)));
                        entity.setModifiedTime(cursor.getLong(cursor.getColumnIndex(EventDbHelper.COLUMN_LAST_MODIFIED)));
                        entity.setUploadStatus(cursor.getInt(cursor.getColumnIndex(EventDbHelper.COLUMN_STATUS)));
                        entity.setActionType(cursor.getInt(cursor.getColumnIndex(EventDbHelper.COLUMN_ACTION_TYPE)));
                        String encryptContent = cursor.getString(cursor.getColumnIndex(EventDbHelper.COLUMN_CONTENT));
                        entity.setContent(CryptoUtils.AesCipher.decrypt(encryptContent));
                        list.add(entity);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // The inner catch keeps a failure in logging from escaping the loop and
                        // stopping the remaining rows.
                        try
                        {
                            Log.i("BIData", "columnNames:" + cursor.getColumnNames());
                        }
                        catch (Exception e1)
                        {
                        }
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }
        return null;
    }
    
    public int getActionType()
    {
        return mActionType;
    }
    
    public String getContent()
    {
        return mContent;
    }
    
    public long getCreateTime()
    {
        return mCreateTime;
    }
    
    public long getId()
    {
        return mId;
    }
    
    public long getModifiedTime()
    {
        return mModifiedTime;
    }
    
    public int getUploadStatus()
    {
        return mUploadStatus;
    }
    
    public void setActionType(int actionType)
    {
        this.mActionType = actionType;
    }
    
    public void setContent(String content)
    {
        this.mContent = content;
    }
    
    public void setCreateTime(long createTime)
    {
        this.mCreateTime = createTime;
    }
    
    public void setId(long id)
    {
        this.mId = id;
    }
    
    public void setModifiedTime(long modifiedTime)
    {
        this.mModifiedTime = modifiedTime;
    }
    
    public void setUploadStatus(int uploadStatus)
    {
        this.mUploadStatus = uploadStatus;
    }
    
    /**
     * Maps the stored action type through LogType.to and parses the content into the matching
     * class. An action type with no case returns an empty string.
     */
    public String toData(Context context)
    {
        LogType type = LogType.to(getActionType());
        
        BiHeader bi = null;
        switch (type)
        {
            case CLIENT:
                bi = GsonUtils.optFromJsonString(getContent(), ClientLog.class);
                break;
            case ACTIVITY:
                bi = GsonUtils.optFromJsonString(getContent(), ActivityLog.class);
                break;
            case EVENT:
                bi = GsonUtils.optFromJsonString(getContent(), EventLog.class);
                break;
            case ERROR:
                bi = GsonUtils.optFromJsonString(getContent(), ErrorLog.class);
                break;
            case UPLOAD_FILE:
                bi = GsonUtils.optFromJsonString(getContent(), LogFile.class);
                if (bi != null)
                {
                    // The file path is cleared before serialising, so the returned JSON does not
                    // carry the local path.
                    LogFile logFile = (LogFile)bi;
                    logFile.setFilePath(null);
                }
                break;
            default:
                return "";
        }
        if (bi != null)
        {
            // The app key is only filled in when it is empty. The device id, model and screen size
            // are always overwritten with the current device's values.
            if (TextUtils.isEmpty(bi.getAppKey()))
            {
                bi.setAppKey(DeviceInfo.getProcessName(context));
            }
            bi.setDeviceID(DeviceInfo.getDeviceId(context));
            bi.setDeviceName(DeviceUtils.getModel());
            bi.setResolution(DeviceInfo.getScreenSize().toString());
        }
        return GsonUtils.optToJsonString(bi);
    }
}
