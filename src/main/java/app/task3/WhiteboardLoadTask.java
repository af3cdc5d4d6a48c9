package app.task3;

import com.quavivik.ocs.player.djinni.WbElementInfo;

import app.player2.PlayerBusiness;
import app.ocs.parser.LessonParser;
import app.player.trigger.CoursewareDirs;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.UrlCheck;

import java.util.ArrayList;

/**
 * 白板数据加载 任务<br>
 *
 */

public class WhiteboardLoadTask extends FileLoadTask {

    /**
     * Selects the parser: true means laser elements, false means whiteboard elements.
     */
    private boolean cached = false;

    /**
     * @param path 文件路径或名称
     */
    public WhiteboardLoadTask(String path) {
        this(path, false);
    }

    /**
     * @param path 文件路径或名称
     * @param b    为true时使用{@link LessonParser#parseLaserElements}解析
     */
    public WhiteboardLoadTask(String path, boolean b) {
        super(path);
        cached = b;
    }

    @Override
    public Object computeResult() throws Exception {
        // The resolved full path may itself be a URL, hence the second check below. The field is
        // overwritten.
        if (!UrlCheck.isUrl(path)) {
            path = MediaPathUtils.getFullPath(path);
        }
        ArrayList<WbElementInfo> result;
        if (UrlCheck.isUrl(path)) {
            // Fetches the file into the cache directory, then parses it there by file name. The
            // return value is not used.
            CoursewareDirs.loadFile(path);
            result = loadWhiteboardData(CoursewareDirs.getCacheDir(),
                    CoursewareDirs.getFileName(path), cached);
        } else {
            // A local path is parsed relative to the courseware media path.
            result = loadWhiteboardData(PlayerBusiness
                            .getInstance().getCurrentLesson().mMediaPath, path,
                    cached);
        }
        // Throwing makes run() report code -1 instead of delivering a null result as success.
        if (result == null) {
            throw new Exception("whiteboard data is null ");
        }

        return result;
    }

    private ArrayList<WbElementInfo> loadWhiteboardData(String dir, String file,
                                                        boolean cached) {
        // The parser takes the file's path and a type filter ("" keeps every type).
        String whiteboard = new java.io.File(dir, file).getPath();
        return cached ? LessonParser.parseLaserElements(whiteboard, "")
                : LessonParser.parseWhiteboardElements(whiteboard, "");
    }
}
