/*
 * Summary page for the older player layout: it shows either a finished column (picture, score and,
 * when studied, a rate) or an unfinished column (picture, notice and a restart button). reload
 * calls refresh, which re-reads completion from PlayerBusiness, stores the completion key,
 * notifies the listener and builds exactly one column. It then plays the scale animation on that
 * column. The get* helpers add their views straight into whichever column field they target, so
 * each must run after that column is created. When the page becomes visible, it stores the
 * "summary seen" key.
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

import app.player2.PlayerBusiness;
import app.player.progress.PracticeProgress;
import app.ui.PreferenceUtils;
import app.player.listener.ResultCallback;
import app.player.listener.ReadyCallback;
import app.player.trigger.ScreenAdapter;

public class SummaryPageView extends RelativeLayout implements ReadyCallback {
    /**
     * Picture size in raw pixels for both columns.
     */
    private int imageWidth = 373;
    private int imageHeight = 243;
    /**
     * Read once in the constructor and never refreshed; when true, refresh always shows the
     * finished column with no rate.
     */
    private boolean completed;
    private boolean passed;

    private LinearLayout finishedLayout;
    private LinearLayout unfinishedLayout;
    /**
     * The column built by the latest refresh, and the target of playScaleAnimation; it stays null
     * until the first reload.
     */
    private View currentView;

    /**
     * The listener is called without a null check in refresh and in the restart click handler.
     */
    private ResultCallback listener;

    public SummaryPageView(Context context, ResultCallback listener) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        this.listener = listener;

        this.completed = PlayerBusiness.getInstance().isSpecialLessonType();
        this.passed = PlayerBusiness.getInstance().isStudyCompleted();
        if (passed) {
            PreferenceUtils.putBoolean(PlayerBusiness.getInstance().getStudyCompletedKey(), true);//学习完成,生成一个本地标识
        }
    }

    /**
     * hasStudied only controls the rate line, which also needs PracticeProgress.hasQuestions().
     * The score line is always added, after the picture.
     */
    private void buildFinishedLayout(boolean hasStudied) {
        finishedLayout = new LinearLayout(getContext());
        finishedLayout.setOrientation(LinearLayout.VERTICAL);
        finishedLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView pictureView = new ImageView(getContext());
        pictureView.setImageResource(R.drawable.ocs_summary_finished);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        finishedLayout.addView(pictureView, pictureParams);

        // Appends to finishedLayout, so it must follow that field's assignment above.
        getScoreTextView();

        if (PracticeProgress.getInstance().hasQuestions() && hasStudied) {
            getRateTextView();
        }

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(finishedLayout, contentParams);

        currentView = finishedLayout;
    }

    /**
     * Rebuilds the content from scratch. removeAllViews drops the previous column before a new one
     * is added, so two never stack.
     */
    private void refresh() {
        removeAllViews();
        this.passed = PlayerBusiness.getInstance().isStudyCompleted();
        if (passed) {
            PreferenceUtils.putBoolean(PlayerBusiness.getInstance().getStudyCompletedKey(), true);//学习完成,生成一个本地标识
        }

        // Code 1004 is sent for every refresh of a completed or passed lesson, before the layout
        // is built.
        if (passed || completed) {
            listener.onPermissionResult(1004, null, null);
        }

        // Order matters: completed wins over passed; with neither, the unfinished column is built;
        // a pass alone gives the finished column.
        if (completed) {
            buildFinishedLayout(false);
        } else if (!passed) {
            buildUnfinishedLayout();
        } else {
            // The rate is shown only for a nonzero percent; for example, 0% hides it and 60% shows
            // it.
            buildFinishedLayout(PracticeProgress.getInstance().getScorePercent() != 0);
        }

    }

    private void highlightText(TextView view, String content, int start, int end) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(content);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#49B849")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(spannable);
    }

    private void getRateTextView() {
        TextView rateView = new TextView(getContext());
        rateView.setTextColor(Color.parseColor("#333333"));
        rateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));
        String text_rate = getResources().getString(R.string.ocs_study_rate);
        String text = text_rate + " " + PracticeProgress.getInstance().getScorePercent() + " %";
        // The highlight starts at fixed offset 5, whatever the label length; a 5-character label
        // therefore colours exactly " 60 %".
        highlightText(rateView, text, 5, text.length());
        LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rateParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        finishedLayout.addView(rateView, rateParams);
    }

    /**
     * Only buildUnfinishedLayout calls this, since the button is added to unfinishedLayout.
     */
    private void getRestartBtn() {
        TextView restartBtn = new TextView(getContext());
        restartBtn.setTextColor(Color.parseColor("#333333"));
        restartBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_7));
        restartBtn.setText(R.string.ocs_restart_study);
        restartBtn.setBackgroundResource(R.drawable.ocs_bg_restart);
        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the finished state, this always wipes answers, practice state and both
                // pending study times before reporting.
                PracticeProgress.getInstance().clearUserAnswer();
                PracticeProgress.getInstance().reset();
                PracticeProgress.getInstance().restoreState();
                PlayerBusiness.getInstance().setPendingStudyTime(0);
                PlayerBusiness.getInstance().setPendingUserStudyTime(0);

                listener.onPermissionResult(1010, null, null);
            }
        });

        LinearLayout.LayoutParams restartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        restartParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_reStudy_margin_note), 0, 0);
        unfinishedLayout.addView(restartBtn, restartParams);
    }

    private void getScoreTextView() {
        TextView scoreView = new TextView(getContext());
        scoreView.setTextColor(Color.parseColor("#333333"));
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));
        String text_score = getResources().getString(R.string.ocs_study_score);

        // Without practice questions the score defaults to 10; otherwise it is
        // PracticeProgress.getScoreLevel().
        String score = "10";//没有练习题显示满分为10分
        if (PracticeProgress.getInstance().hasQuestions()) {
            score = "" + PracticeProgress.getInstance().getScoreLevel();
        }

        String text = text_score + " " + score;
        // Colouring starts at fixed offset 4, so for a 4-character label only the space and score
        // are coloured.
        highlightText(scoreView, text, 4, text.length());
        LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scoreParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        finishedLayout.addView(scoreView, scoreParams);
    }

    private void getUnCompleteNoticeTextView() {
        TextView unCompleteView = new TextView(getContext());
        unCompleteView.setTextColor(Color.parseColor("#333333"));
        unCompleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));
        unCompleteView.setText(R.string.ocs_study_uncomplete_time);
        LinearLayout.LayoutParams lockNoticeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lockNoticeParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        unfinishedLayout.addView(unCompleteView, lockNoticeParams);
    }

    /**
     * The order of the column is picture, then the unfinished notice, then the restart button;
     * both helpers need unfinishedLayout to exist first.
     */
    private void buildUnfinishedLayout() {
        unfinishedLayout = new LinearLayout(getContext());
        unfinishedLayout.setOrientation(LinearLayout.VERTICAL);
        unfinishedLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView pictureView = new ImageView(getContext());
        pictureView.setImageResource(R.drawable.ocs_summary_unfinished);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        unfinishedLayout.addView(pictureView, pictureParams);

        getUnCompleteNoticeTextView();

        getRestartBtn();

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(unfinishedLayout, contentParams);

        currentView = unfinishedLayout;
    }

    @Override
    public void onReady() {
        playScaleAnimation();
    }

    /**
     * Public entry: rebuilds and then scales in. Until it is called, currentView is null and
     * onReady does nothing.
     */
    public void reload() {
        refresh();
        playScaleAnimation();
    }

    public void playScaleAnimation() {
        if (currentView != null) {
            ScreenAdapter.getInstance();
            float scale = ScreenAdapter.getScale();
            // Scales from 0 to the full ScreenAdapter scale over 1 ms, which is effectively an
            // instant resize.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(currentView, "scaleX", new float[]{0, scale});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(currentView, "scaleY", new float[]{0, scale});
            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.playTogether(scaleX, scaleY);
            scaleSet.setDuration(1);
            scaleSet.start();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This runs for ancestor visibility changes too. A VISIBLE report marks the page seen only
        // when this page itself is VISIBLE, which stops the score-based pass in the five-page
        // variant.
        if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {//显示时标记为已经观看了摘要页
            PreferenceUtils.putBoolean(PlayerBusiness.getInstance().getSummaryPageKey(), true);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        // Alpha 0 hides the page as GONE and any other alpha shows it, so a fade-in sends the
        // VISIBLE report that marks the summary seen.
        super.setAlpha(alpha);

        if (alpha == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
