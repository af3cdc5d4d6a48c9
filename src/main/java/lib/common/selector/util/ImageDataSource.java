package lib.common.selector.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.image.model.ImageItem;
import lib.common.selector.ImageFolder;

/**
 * The device's pictures from MediaStore, newest first, and the albums (buckets) they fall in.
 */
public class ImageDataSource {
    private static final ImageDataSource INSTANCE = new ImageDataSource();
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    private Context context;

    public static ImageDataSource getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public ArrayList<ImageItem> getAllImages() {
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        for (String[] row : query()) {
            ImageItem item = new ImageItem();
            item.originPath = row[0];
            images.add(item);
        }
        return images;
    }

    public List<ImageFolder> getFolders() {
        Map<String, ImageFolder> folders = new LinkedHashMap<String, ImageFolder>();
        for (String[] row : query()) {
            String name = TextUtils.isEmpty(row[1]) ? "" : row[1];
            ImageFolder folder = folders.get(name);
            if (folder == null) {
                folder = new ImageFolder();
                folder.name = name;
                folders.put(name, folder);
            }
            ImageItem item = new ImageItem();
            item.originPath = row[0];
            folder.images.add(item);
            folder.imageCount++;
        }
        return new ArrayList<ImageFolder>(folders.values());
    }

    private List<String[]> query() {
        List<String[]> rows = new ArrayList<String[]>();
        if (context == null) {
            return rows;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    rows.add(new String[]{path, cursor.getString(1)});
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }
}
