package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * The player's guide overlay. Step 0 tells that the page waits for an answer, step 1 how to turn
 * pages. A tap closes it: the controls are shown and the listener removes the guide.
 */
public class OCSGuideView extends FrameLayout {

    public interface DismissListener {
        void onShowControl();

        void onDismiss(View view);
    }

    private static final int[] STEP_TEXTS = {R.string.ocs_guide_answer_to_continue, R.string.ocs_guide_turn_pages};

    private final TextView stepText;
    private DismissListener dismissListener;

    public OCSGuideView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.argb(0xB3, 0, 0, 0));
        stepText = new TextView(context);
        stepText.setTextColor(Color.WHITE);
        stepText.setGravity(Gravity.CENTER);
        addView(stepText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /** Shows a step; a step past the known ones shows the last. */
    public void setStep(int step) {
        stepText.setText(STEP_TEXTS[Math.max(0, Math.min(step, STEP_TEXTS.length - 1))]);
    }

    public void close() {
        if (dismissListener != null) {
            dismissListener.onShowControl();
            dismissListener.onDismiss(this);
        } else {
            setVisibility(GONE);
        }
    }
}
