/*
 * Keeps an activity's content view as tall as the visible window, so an on-screen keyboard shrinks
 * it. attach builds an instance whose global layout listener re-measures the visible frame after
 * each layout pass. Only a changed height triggers a resize and relayout.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer
{
    private SoftKeyboardResizer(Activity activity)
    {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                dispatchLayout(SoftKeyboardResizer.this);
            }
        });

        layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void dispatchLayout(SoftKeyboardResizer resizer)
    {
        resizer.adjustHeight();
    }

    public static void attach(Activity activity)
    {
        new SoftKeyboardResizer(activity);
    }

    private View contentView;
    private int lastHeight;
    private FrameLayout.LayoutParams layoutParams;

    private int visibleHeight()
    {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        return frame.bottom - frame.top;
    }

    private void adjustHeight()
    {
        int newVisibleHeight = visibleHeight();
        if (newVisibleHeight == lastHeight)
            return;

        int fullHeight = contentView.getRootView().getHeight();
        int hiddenHeight = fullHeight - newVisibleHeight;

        // More than a quarter of the root height hidden counts as a keyboard. E.g. root 2000 with
        // visible 1200 hides 800 > 500, giving height 1200; visible 1900 hides 100 and restores
        // 2000.
        boolean isKeyboardShown = hiddenHeight > (fullHeight / 4);
        if (isKeyboardShown)
        {
            layoutParams.height = fullHeight - hiddenHeight;
        }
        else
        {
            layoutParams.height = fullHeight;
        }

        contentView.requestLayout();
        // Remembering the height skips later passes until the visible frame changes again. It
        // starts at 0, so the first pass resizes.
        lastHeight = newVisibleHeight;
    }
}
