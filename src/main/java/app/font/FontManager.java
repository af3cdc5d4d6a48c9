/*
 * Registers the current lesson's fonts with the SDK font registry and starts a background download
 * of the lesson's font list. preloadFonts clears the registry, then for each font with a URL it
 * resolves a local file and registers it by name only if that file exists. Online, the file is
 * looked for in the shared font folder; offline, under the current lesson's media path.
 * refreshFonts cancels a running download, re-registers what is already on disk, and when online
 * submits one FontDownloadTask for the same list. The singleton holds that task, and release
 * cancels it and clears every FontDispatcher observer that addListener and removeListener manage.
 */
package app.font;

import android.text.TextUtils;

import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.player.djinni.LessonInfo;

import app.util.FileUtils;
import app.player2.PlayerBusiness;
import app.task3.FontDownloadTask;
import app.task3.PriorityTask;
import app.player.listener2.FontDispatcher;
import app.player.listener2.FontListener;
import app.player.trigger.CoursewareDirs;
import app.config.LessonItem;
import app.sdk.runtime.SdkRuntime;

import java.util.ArrayList;

public class FontManager {

  /**
   * getInstance creates this lazily, with no locking.
   */
  private static FontManager instance;
  /**
   * While this is non-null, refreshFonts submits no new download; release cancels it.
   */
  private FontDownloadTask fontTask;

  private FontManager() {
  }

  public static String getFontDir() {
    // preloadFonts and getFontPath both build online font file names inside this folder.
    return CoursewareDirs.getRootDir() + "font/";
  }

  public static FontManager getInstance() {
    if (instance == null) {
      instance = new FontManager();
    }

    return instance;
  }

  public void preloadFonts() {
    LessonInfo lesson = PlayerBusiness.getInstance().getLessonInfo();
    if (lesson == null) {
      return;
    }

    // The reset happens before the font list is checked, so a lesson with no fonts still ends with
    // an empty registry.
    SdkRuntime.getInstance().getFontModule().getFontRegistry().reset();

    ArrayList<FontInfo> fonts = PlayerBusiness.getInstance().getLessonInfo().getFontList();
    if (fonts == null || fonts.size() <= 0) {
      return;
    }

    for (int i = 0; i < fonts.size(); i++) {
      FontInfo item = fonts.get(i);

      if (TextUtils.isEmpty(item.getUrl())) {
        continue;
      }

      boolean online = PlayerBusiness.getInstance().isOnline();

      String path = null;

      if (online) {
        // The file name comes from the URL plus the font's extension, the same layout getFontPath
        // returns. Fonts that are not yet downloaded are skipped.
        path = getFontDir() + CoursewareDirs.getFileName(item.getUrl())
            + "." + item.getExtension();

        if (!CoursewareDirs.exists(path)) {
          continue;
        }
      } else {
        LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();

        if (lessonItem != null) {
          // Offline, the URL is read as a path relative to the lesson's media folder; with no
          // current lesson, path stays null and the existence check decides.
          path = lessonItem.mMediaPath + item.getUrl();
        }

        if (!FileUtils.exists(path)) {
          continue;
        }
      }

      if (!TextUtils.isEmpty(path)) {
        SdkRuntime.getInstance().getFontModule().getFontRegistry().registerFont(item.getName(), path);
      }
    }
  }

  public void refreshFonts() {
    PriorityTask task = fontTask;
    // Only a running task is cancelled and dropped. A task that has finished stays in fontTask, so
    // the check further down returns before a new download.
    if (task != null && task.isRunning()) {
      task.cancel(true);
      fontTask = null;
    }

    // Fonts already on disk are registered before any download is submitted.
    this.preloadFonts();

    if (!PlayerBusiness.getInstance().isOnline()) {
      return;
    }

    if (fontTask != null) {
      return;
    }

    LessonInfo lesson = PlayerBusiness.getInstance().getLessonInfo();
    if (lesson == null) {
      return;
    }

    ArrayList<FontInfo> fonts = lesson.getFontList();
    if (fonts == null || fonts.size() <= 0) {
      return;
    }

    fontTask = new FontDownloadTask(fonts) {
      @Override
      public void onSuccess(Object result) {
        super.onSuccess(result);
      }
    };

    fontTask.submit();
  }

  public String getFontPath(String name) {
    String path = null;

    // Returns the online path of the first font whose name matches, without checking that the file
    // exists, or null when no name matches.
    ArrayList<FontInfo> fonts = PlayerBusiness.getInstance().getLessonInfo().getFontList();
    for (FontInfo font : fonts) {
      if (name.equals(font.getName())) {
        path = getFontDir() + CoursewareDirs.getFileName(font.getUrl())
            + "." + font.getExtension();
        break;
      }
    }

    return path;
  }

  public void addListener(FontListener listener) {
    FontDispatcher.getInstance().addObserver(listener);
  }

  public void release() {
    PriorityTask task = fontTask;
    if (task != null) {
      task.cancel(true);
      fontTask = null;
    }

    // This clears every observer on the shared dispatcher, not only the ones added through this
    // class.
    FontDispatcher.getInstance().clearObservers();
  }

  public void removeListener(FontListener listener) {
    FontDispatcher.getInstance().removeObserver(listener);
  }
}
