/*
 * Shows the lesson-end summary. It picks one of three layouts from PlayerBusiness and
 * PracticeProgress state, and picks again on every refresh. Special-type lessons, and completed
 * lessons with no questions, get the plain layout with a fixed score. Incomplete lessons get a
 * restudy button, and completed lessons with questions get the score ring with a rate and a level.
 * Completion is also written to preferences, and completed or special-type lessons send code 1004
 * to the listener on each refresh.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.RatingBarView;
import com.quavivik.ocs.player.ui.RoundProgressScoreBar;
import com.quavivik.ocs.player.ui.page.BasePageView;

import app.player2.PlayerBusiness;
import app.player.dialog.Permissions;
import app.ui.PreferenceUtils;
import app.ui.ScreenScaler;
import app.ui.ViewUtils;
import app.player.progress.PracticeProgress;
import ocs.report.OcsReporter;

@SuppressLint("ViewConstructor")
public class EleSummaryPageView extends RelativeLayout {
    /**
     * Read once in the constructor and not re-read by refreshPage.
     */
    private boolean isWithoutQuestion;
    private Permissions.PermissionResultListener listener;
    /**
     * Mirrors the preference stored under the score key, which the rating submit sets to true.
     */
    private boolean isSubmitted;
    private boolean isComplete;
    private Context context;

    /**
     * The fields are read here, and refreshPage reads completion and submission again before
     * choosing a layout.
     */
    public EleSummaryPageView(Context context, Permissions.PermissionResultListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        isWithoutQuestion = PlayerBusiness.getInstance().isSpecialLessonType();
        isSubmitted = PreferenceUtils.getBoolean(PlayerBusiness.getInstance().getScoreKey(), false);
        isComplete = PlayerBusiness.getInstance().isStudyCompleted();
        if (isComplete) {
            PreferenceUtils.putBoolean(PlayerBusiness.getInstance().getStudyCompletedKey(), true);
        }

        refreshPage();
    }

    /**
     * Returns true as soon as any reported network is CONNECTED; a missing manager or network list
     * returns false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        android.net.NetworkInfo[] infos = connectivity.getAllNetworkInfo();
        if (infos != null) {
            for (NetworkInfo ni : infos) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes all existing children first, so only one summary page is attached at a time. For
     * example, a special-type lesson that is also complete sends 1004 and shows the plain layout.
     * An incomplete ordinary lesson sends nothing and shows the restudy layout.
     */
    private void refreshPage() {
        removeAllViews();
        isComplete = PlayerBusiness.getInstance().isStudyCompleted();
        isSubmitted = PreferenceUtils.getBoolean(PlayerBusiness.getInstance().getScoreKey(), false);
        if (isComplete) {
            PreferenceUtils.putBoolean(PlayerBusiness.getInstance().getStudyCompletedKey(), true);
        }
        if (isComplete || isWithoutQuestion) {
            listener.onPermissionResult(1004, null, null);
        }
        // The special lesson type takes priority over completion when choosing the layout.
        if (isWithoutQuestion) {
            showPage(R.layout.ocs_player_ele_summary_without_question);
        } else if (!isComplete) {
            showPage(R.layout.ocs_player_ele_summary_uncomplete);
        } else {
            if (PracticeProgress.getInstance().hasQuestions()) {
                showPage(R.layout.ocs_player_ele_summary_page);
            } else {
                showPage(R.layout.ocs_player_ele_summary_without_question);
            }
        }
    }

    /**
     * 显示页面的布局
     *
     * @param pageLayoutId
     */
    private void showPage(int pageLayoutId) {
        View pageView = ViewUtils.inflateLayout(getContext(), pageLayoutId);
        // Binding happens before the page is attached.
        bindPage(pageLayoutId, pageView);
        addView(pageView);
    }

    /**
     * Reports the evaluation first, then makes the three star bars clickable. On submit, it sets
     * the score flag in preferences and sends code 1007 with the star counts in the order teacher,
     * content, design. It then disables the button and bars and shows a success toast.
     */
    private void bindRatingBars(View pageView) {
        reportStudy();
        final RatingBarView rb_teacher = (RatingBarView) pageView.findViewById(R.id.rb_teacher_player);
        final RatingBarView rb_content = (RatingBarView) pageView.findViewById(R.id.rb_content_player);
        final RatingBarView rb_design = (RatingBarView) pageView.findViewById(R.id.rb_design_player);
        rb_teacher.setClickable(true);
        rb_content.setClickable(true);
        rb_design.setClickable(true);

        final Button btn_submit = (Button) pageView.findViewById(R.id.btn_submit_player);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putBoolean(PlayerBusiness.getInstance().getScoreKey(), true);
                int star_teacher = rb_teacher.getStarCount();
                int star_content = rb_content.getStarCount();
                int star_design = rb_design.getStarCount();
                listener.onPermissionResult(1007, new int[]{star_teacher, star_content, star_design}, null);
                v.setEnabled(false);
                rb_teacher.setClickable(false);
                rb_content.setClickable(false);
                rb_design.setClickable(false);
                btn_submit.setText("已提交");
                Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the current lesson's class, lesson and user ids, with the first two converted to
     * strings. Any exception, including one caused by a missing current lesson, is printed and
     * ignored.
     */
    private void reportStudy() {
        try {
            OcsReporter.reportEvaluation(context, PlayerBusiness.getInstance().getCurrentLesson().mClassID + "",
                    PlayerBusiness.getInstance().getCurrentLesson().mLessonID + "", PlayerBusiness.getInstance().getCurrentLesson().mUserID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ring's maximum is the question count and its progress is the correct count, so 4 correct
     * out of 5 fills four fifths. The text fields show the score percent with '%' and the score
     * level.
     */
    private void bindScoreViews(View pageView) {
        TextView tv_rate = (TextView) pageView.findViewById(R.id.tv_summarypage_rate);
        TextView tv_score = (TextView) pageView.findViewById(R.id.tv_summarypage_score);
        RoundProgressScoreBar roundProgressScoreBar = (RoundProgressScoreBar) pageView.findViewById(R.id.round_progress_score);
        roundProgressScoreBar.setMax(PracticeProgress.getInstance().getQuestionCount());
        int rate = PracticeProgress.getInstance().getScorePercent();
        roundProgressScoreBar.setProgress(PracticeProgress.getInstance().getCorrectCount());

        tv_rate.setText(rate + "%");
        tv_score.setText(PracticeProgress.getInstance().getScoreLevel() + "");
    }

    private void bindWithoutQuestion(View pageView) {
        TextView tv_score = (TextView) pageView.findViewById(R.id.tv_summarypage_score);
        // The plain layout always shows the fixed value 10.
        tv_score.setText(String.valueOf(10));
    }

    /**
     * On press, it resets the practice progress, then restores its state, zeroes both pending
     * study times, and sends code 1010 so the listener can restart.
     */
    private void bindRestudyButton(View pageView) {
        Button btn_resudy = (Button) pageView.findViewById(R.id.btnReStudy);
        btn_resudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PracticeProgress.getInstance().reset();
                PracticeProgress.getInstance().restoreState();
                PlayerBusiness.getInstance().setPendingStudyTime(0);
                PlayerBusiness.getInstance().setPendingUserStudyTime(0);
                listener.onPermissionResult(1010, null, null);
            }
        });
    }

    /**
     * Runs the binding for the specific layout, then centres the shared container at full size.
     * Each of the three layouts must therefore contain ll_summaryPage_container.
     */
    private void bindPage(int pageLayoutId, View pageView) {
        if (pageLayoutId == R.layout.ocs_player_ele_summary_page) {
            bindScoreViews(pageView);
        } else if (pageLayoutId == R.layout.ocs_player_ele_summary_uncomplete) {
            bindRestudyButton(pageView);
        } else if (pageLayoutId == R.layout.ocs_player_ele_summary_without_question) {
            bindWithoutQuestion(pageView);
        }
        LinearLayout ll_sumarybg = (LinearLayout) pageView.findViewById(R.id.ll_summaryPage_container);
        android.widget.LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container_params.gravity = Gravity.CENTER;
        ll_sumarybg.setLayoutParams(container_params);
    }

    private void updateLayoutParams(int x, int y, int width, int height) {
        // Converts design-space position and size to screen pixels with ScreenScaler before
        // building absolute layout parameters.
        LayoutParams params = BasePageView.createLayoutParams(ScreenScaler.getInstance(getContext()).scaleX(x),
                ScreenScaler.getInstance(getContext()).scaleY(y),
                ScreenScaler.getInstance(getContext()).scaleWidth(width),
                ScreenScaler.getInstance(getContext()).scaleHeight(height));
        this.setLayoutParams(params);
    }

    /**
     * Public entry point that re-reads the state and rebuilds the page.
     */
    public void refresh() {
        refreshPage();
    }

}
