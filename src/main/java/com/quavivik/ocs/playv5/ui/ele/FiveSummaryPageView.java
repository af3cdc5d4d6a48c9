/*
 * Shows the end-of-lesson summary: a picture, a notice when the study is unfinished, a row with
 * the practice rate and a score, and a restart button. update runs refresh, which decides pass or
 * fail, stores completion flags in PreferenceUtils and rebuilds the layout through buildLayout. It
 * then replays the scale animation. The page counts as seen only while visible, which
 * onVisibilityChanged tracks and setAlpha drives. Pass or fail comes from PlayerBusiness, from
 * PracticeProgress scores and from a stored "summary seen" key, which canPass reads before refresh
 * writes it. The restart button reports back through the ResultCallback.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeAnswer;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeResult;

import app.player2.PlayerBusiness;
import app.player.progress.PracticeProgress;
import app.ui.PreferenceUtils;
import app.player.listener.ResultCallback;
import app.player.listener.ReadyCallback;
import app.player.trigger.DisplayUtils;
import app.player.trigger.ScreenAdapter;

import java.util.List;

public class FiveSummaryPageView extends RelativeLayout implements ReadyCallback {
    /**
     * Picture size in raw pixels, passed straight to LinearLayout.LayoutParams with no dp
     * conversion.
     */
    private int imageWidth = 447;
    private int imageHeight = 292;

    private LinearLayout contentLayout;
    private ResultCallback callback;
    /**
     * Result of the last refresh; the restart click listener reads it at click time, so the click
     * matches the layout on screen.
     */
    private boolean passed;
    /**
     * Kept by onVisibilityChanged; refresh uses it to decide whether this refresh marks the
     * summary as seen.
     */
    private boolean visible;

    public FiveSummaryPageView(Context context, ResultCallback listener) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        this.callback = listener;
    }

    private void refresh(boolean isVideoEnd) {
        removeAllViews();

        // This must come before the key is written below: canPass returns false once the summary
        // key is true, so writing first would fail a first-visit pass. For example, a score of 85
        // with the key unset gives passed, and setStudyCompleted(true) keeps later refreshes
        // passed through isStudyCompleted after the key is set.
        this.passed = (PlayerBusiness.getInstance().isStudyCompleted() || canPass());

        PlayerBusiness.getInstance().setStudyCompleted(passed);
        if (visible) {
            PreferenceUtils.putBoolean(PlayerBusiness.getInstance().getSummaryPageKey(), true);
            // Code 1031 is sent only for a refresh while the page is visible and not triggered by
            // the video ending.
            if (callback != null && !isVideoEnd) {
                callback.onPermissionResult(1031, null, null);
            }
        }

        if (passed) {
            PreferenceUtils.putBoolean(PlayerBusiness.getInstance().getStudyCompletedKey(), true);//学习完成,生成一个本地标识
        }

        buildLayout(passed);
    }

    /**
     * Returns null when hasPracticeRecords is false, and buildLayout then leaves the rate out of
     * the score row.
     */
    private TextView getRateTextView() {
        if (hasPracticeRecords()) {
            TextView rateView = new TextView(getContext());
            rateView.setTextColor(Color.parseColor("#333333"));
            rateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            String text_rate = getResources().getString(R.string.ocs_study_rate_five);
            String text = text_rate + " " + PracticeProgress.getInstance().getScorePercent() + " %";
            // Colours from the end of the label to the end, so a 5-character label with a percent
            // of 90 colours " 90 %".
            highlightText(rateView, text, text_rate.length(), text.length());
            return rateView;
        }

        return null;
    }

    private TextView getRestartBtn() {
        TextView restartBtn = new TextView(getContext());
        restartBtn.setTextColor(Color.parseColor("#333333"));
        restartBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        restartBtn.setText(R.string.ocs_restart_study_five);
        restartBtn.setBackgroundResource(R.drawable.ocs_bg_restart_five);

        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Practice answers and pending study times are wiped only from a failed page; a
                // passed page just reports the restart.
                if (!passed) {
                    PracticeProgress.getInstance().clearUserAnswer();
                    PracticeProgress.getInstance().reset();
                    PracticeProgress.getInstance().restoreState();
                    PlayerBusiness.getInstance().setPendingStudyTime(0);
                    PlayerBusiness.getInstance().setPendingUserStudyTime(0);
                }

                if (callback != null) {
                    // The third argument tells the listener whether progress was reset (true only
                    // when not passed).
                    callback.onPermissionResult(1010, null, !passed);
                }
            }
        });

        return restartBtn;
    }

    private TextView getScoreTextView() {
        TextView scoreView = new TextView(getContext());
        scoreView.setTextColor(Color.parseColor("#333333"));
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        String text_score = getResources().getString(R.string.ocs_study_score_five);

        // The score shown is always 10; buildLayout adds this view only on the finished layout.
        String text = text_score + " 10";
        highlightText(scoreView, text, text_score.length(), text.length());

        return scoreView;
    }

    private TextView getUnCompleteNoticeTextView() {
        TextView unCompleteView = new TextView(getContext());
        unCompleteView.setTextColor(Color.parseColor("#333333"));
        unCompleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        unCompleteView.setText(R.string.ocs_study_uncomplete_time);

        return unCompleteView;
    }

    private void highlightText(TextView view, String content, int start, int end) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(content);
        // The span runs from start up to end, with end exclusive.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#49B849")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(spannable);
    }

    /**
     * Stacks its children vertically: picture, the unfinished notice (fail only), the score row if
     * it has children, then the restart button, which is always added. The whole column is centred
     * in this view.
     */
    private void buildLayout(boolean isFinished) {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView pictureView = new ImageView(getContext());
        pictureView.setImageResource(isFinished ? R.drawable.ocs_summary_finished : R.drawable.ocs_summary_unfinished);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        contentLayout.addView(pictureView, pictureParams);

        if (!isFinished) {
            TextView uncompleteView = getUnCompleteNoticeTextView();
            LinearLayout.LayoutParams uncompleteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            uncompleteParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
            contentLayout.addView(uncompleteView, uncompleteParams);
        }

        LinearLayout scoreParent = new LinearLayout(getContext());
        scoreParent.setOrientation(LinearLayout.HORIZONTAL);
        TextView rateView = getRateTextView();
        if (rateView != null) {
            scoreParent.addView(rateView);
        }

        if (isFinished) {
            TextView scoreView = getScoreTextView();
            if (scoreView != null) {
                // The 20 dp left padding separates the score from the rate and is applied only
                // when the rate view is already in the row.
                if (scoreParent.getChildCount() > 0) {
                    scoreView.setPadding(DisplayUtils.dpToPx(getContext(), 20.0F), 0, 0, 0);
                }

                scoreParent.addView(scoreView);
            }
        }

        // With no rate and no score (unfinished and no records), the row and its 5 dp margin are
        // left out entirely.
        if (scoreParent.getChildCount() > 0) {
            LinearLayout.LayoutParams scoreParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scoreParentParams.setMargins(0, DisplayUtils.dpToPx(getContext(), 5.0F), 0, 0);
            contentLayout.addView(scoreParent, scoreParentParams);
        }

        TextView restartView = getRestartBtn();
        LinearLayout.LayoutParams restartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        restartParams.setMargins(0, DisplayUtils.dpToPx(getContext(), 14.0F), 0, 0);
        contentLayout.addView(restartView, restartParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentLayout, contentParams);
    }

    @Override
    public void onReady() {
        playScaleAnimation();
    }

    public boolean hasPracticeRecords() {
        boolean flag = false;
        // The total is practice questions plus widget questions; for example, 3 questions and 0
        // widgets gives 3, so this returns true.
        int questionCount = PracticeProgress.getInstance().getQuestionCount() + PracticeProgress.getInstance().getTotalWidgetNum();

        List<OCSPracticeAnswer> answerList = PracticeProgress.getInstance().getWidgetAnswers();
        int count = answerList.size();
        for (int i = 0; i < count; i++) {
            OCSPracticeAnswer answer = answerList.get(i);
            for (int j = 0; j < answer.getPracticeResults().size(); j++) {
                OCSPracticeResult result = answer.getPracticeResults().get(j);

                // Any single result with zero total, zero successes and zero failures makes the
                // whole method return false, whatever the question count.
                if (result.getTotalQuestionNum() == 0 && result.getSuccesQuestionNum() == 0 && result.getFailQuestionNum() == 0) {
                    return false;
                }
            }
        }

        if (questionCount > 0) {
            return true;
        }

        return flag;
    }

    /**
     * Passes on score only when there are practice records, the summary has not yet been marked
     * seen, and the score percent is at least 80 (80 itself passes).
     */
    public boolean canPass() {
        if (hasPracticeRecords()) {
            if (!PreferenceUtils.getBoolean(PlayerBusiness.getInstance().getSummaryPageKey(), false)) {
                if (PracticeProgress.getInstance().getScorePercent() >= 80) {//80%就显示通过页面
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Public entry: rebuilds from current progress and then scales the new content in; isVideoEnd
     * only suppresses the 1031 callback.
     */
    public void update(boolean isVideoEnd) {
        refresh(isVideoEnd);
        playScaleAnimation();
    }

    /**
     * Does nothing until a refresh has created contentLayout.
     */
    public void playScaleAnimation() {
        if (contentLayout != null) {
            ScreenAdapter.getInstance();
            float scale = ScreenAdapter.getScale();
            // Scales to 70% of the screen scale, rounded to one decimal; a screen scale of 2.0
            // gives 1.4.
            float scaleRounded = Math.round(scale * 0.7f * 10) / 10f;
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentLayout, "scaleX", new float[]{0, scaleRounded});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentLayout, "scaleY", new float[]{0, scaleRounded});
            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.playTogether(scaleX, scaleY);
            // A 1 ms duration makes the scale from 0 to the target an effectively instant jump.
            scaleSet.setDuration(1);
            scaleSet.start();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
            visible = true;
        } else {
            visible = false;
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        if (alpha == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
