/*
 * Turns raw clicks into single or double click callbacks. Each click raises a counter and posts a
 * delayed check on a Handler bound to the constructing thread's looper; the check reports and then
 * zeroes the count.
 */
package app.player.listener;

import android.os.Handler;
import android.view.View;

public class DoubleClickListener implements View.OnClickListener {

  private final ClickCallback callback;
  private final Handler handler = new Handler();
  private long delayMillis;

  private int clickCount; // 计数
  private boolean clicking = false; // 是否点击

  public DoubleClickListener(final ClickCallback callback) {
    // The one-argument form uses a 200 ms window.
    this(callback, 200);
    this.delayMillis = 200;
  }

  @Override public void onClick(final View view) {
    if(!clicking) {
      clicking = true;
    }else{
      return;
    }

    clickCount++;

    // Each click posts its own check. With clicks 100 ms apart and a 200 ms window, the first
    // check sees 2 and reports a double click; the second check then sees 0 and reports nothing.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (clickCount >= 2) {
          callback.onDoubleClick(view);
        }

        if (clickCount == 1) {
          callback.onSingleClick(view);
        }

        // 清理计数信息
        clickCount = 0;
      }
    }, delayMillis);

    clicking = false;
  }

  public DoubleClickListener(final ClickCallback callback, long delayMillis) {
    this.callback = callback;
    this.delayMillis = delayMillis;
  }
}
