/*
 * Downloads each listed font that has a URL and is not yet cached in the font directory. Each
 * download is posted to the handler thread, where onSuccess registers it with the SDK font
 * registry and announces it through FontDispatcher. computeResult returns null, so onSuccess also
 * runs once with null after the loop.
 */
package app.task3;

import android.text.TextUtils;

import app.constant.ResourceType;
import app.font.FontManager;
import app.player.listener2.FontDispatcher;
import app.player.trigger.CoursewareDirs;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.UrlCheck;
import app.sdk.runtime.SdkRuntime;

import com.quavivik.ocs.player.djinni.FontInfo;

import java.util.List;

/**
 * 字体下载任务<br>
 */
public class FontDownloadTask extends BaseTask {

    public List<FontInfo> fonts;

    public FontDownloadTask(List<FontInfo> infolist) {
        this.fonts = infolist;
    }

    @Override
    public Object computeResult() throws Exception {
        int len = fonts.size();
        for (int i = 0; i < len; i++) {
            FontInfo font = fonts.get(i);
            if (TextUtils.isEmpty(font.getUrl()))
                continue;
            // The cache path is built from the URL's file name plus the font's extension. A font
            // already at that path is skipped and posts no message.
            String cacheDir = FontManager.getFontDir() + CoursewareDirs.getFileName(font.getUrl())
                    + "." + font.getExtension();
            if (!CoursewareDirs.exists(cacheDir)) {
                String downloadUrl = font.getUrl();
                // A non-URL value is taken as relative to the media base URL.
                if (!UrlCheck.isUrl(downloadUrl))
                    downloadUrl = MediaPathUtils.getBaseUrl(ResourceType.MEDIA)
                            + font.getUrl();
                // 下载
                downloadUrl = CoursewareDirs.download(downloadUrl, cacheDir);
                sendObject(1, new FontResult(downloadUrl, font));
            }
        }
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        // Skips the final null that run posts after computeResult.
        if (result != null) {
            FontResult fontResult = (FontResult) result;
            SdkRuntime.getInstance().getFontModule().getFontRegistry()
                    .registerFont(fontResult.info.getName(), fontResult.path);

            // 通知加载新字体库
            FontDispatcher.getInstance().dispatchFontChanged(fontResult.info, fontResult.path);
        }
    }

    public final class FontResult {

        public String path;
        public FontInfo info;

        public FontResult(String path, FontInfo info) {
            this.path = path;
            this.info = info;
        }
    }
}
