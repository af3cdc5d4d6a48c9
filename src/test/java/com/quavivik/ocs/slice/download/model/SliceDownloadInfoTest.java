package com.quavivik.ocs.slice.download.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.os.Parcel;

import com.quavivik.download.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SliceDownloadInfoTest {

    private static SliceDownloadInfo slice() {
        SliceDownloadInfo info = new SliceDownloadInfo("http://127.0.0.1/files/seg-1.ts", 2048, "abc123");
        info.setFileName("seg-1.ts");
        info.setFilePath("/data/slices/seg-1.ts");
        info.setGroupId(7);
        info.setDownloadedSize(512);
        return info;
    }

    @Test
    public void aStoredRowAndAParcelReadBackIntoTheSameSlice() {
        ContentValues values = slice().toContentValues();
        String[] columns = values.keySet().toArray(new String[0]);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = values.get(columns[i]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        cursor.moveToFirst();
        SliceDownloadInfo fromRow = new SliceDownloadInfo(cursor);
        assertEquals(slice().toString(), fromRow.toString());

        Parcel parcel = Parcel.obtain();
        slice().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(slice().toString(), SliceDownloadInfo.CREATOR.createFromParcel(parcel).toString());
        parcel.recycle();
    }

    @Test
    public void downloadTaskIsKeyedByNameAndUrlWithTheGroupAlongside() {
        DownloadInfo task = slice().toDownloadInfo();

        assertEquals("seg-1.ts_http://127.0.0.1/files/seg-1.ts", task.getTaskId());
        assertEquals("application/octet-stream", task.getMimeType());
        assertEquals("7", task.getPlusInfo1());
        assertEquals("seg-1.ts", task.getTargetName());
    }
}
