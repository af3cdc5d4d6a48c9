/*
 * Receives the page timing once a lesson has loaded.
 */
package app.player.listener;

import app.config.PageTiming;

public interface LessonLoadListener {
  void onLessonLoaded(PageTiming timing);
}
