package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavivik.trunk.HJFile;

import java.io.File;

import app.util.Logger;

public final class OcsPlayerUtils {
    private static final String LOG_TAG = "OCSPlayerUtils";

    /**
     * 洞察数据
     * @param eventID 事件ID
     * @param lessonID 课程ID
     * @param userID 用户ID
     * @param data 数据文件路径
     * @param append 是否追加，true：append false：overwrite
     */
    public static void digOutData(Context context, String eventID, String lessonID, String userID, String data, boolean append) {
        try {
            // An empty lessonID, or a data path that does not exist, returns silently without
            // calling HJFile.
            if (TextUtils.isEmpty(lessonID)) {
                return;
            }
            File file=new File(data);
            if (!file.exists())
                return;
            HJFile.getInstance().digOut(context, eventID, lessonID, userID, data, append);
        } catch (Exception e) {
            // Exceptions are only logged at debug level. The caller gets no result either way.
            Logger.d(LOG_TAG, "digoutData" + e.toString());
        }
    }
    /**
     * 加载图片
     */
    public static void loadImage(String imageUri, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUri, imageView);
    }

    /**
     * 回传数据
     * @param fillBackID 事件ID
     * @param lessonID 课程ID
     * @param userID 用户ID
     * @param filePath 上传的数据文件
     * @param aChannelName 渠道标签名称
     * @param append 是否追加，true：append false：overwrite
     */
    public static void fillBackData(Context context, String fillBackID, String lessonID, String userID, String filePath,String aChannelName,boolean append) {
        try {
            // The guards match digOutData: an empty lessonID or a missing file at filePath skips
            // the upload.
            if (TextUtils.isEmpty(lessonID)) {
                return;
            }
            File file=new File(filePath);
            if (!file.exists())
                return;
            HJFile.getInstance().fillBack(context, fillBackID, lessonID, userID, filePath,aChannelName,append);
        } catch (Exception e) {
            Logger.d(LOG_TAG, "fillbackData" + e.toString());
        }
    }
}
