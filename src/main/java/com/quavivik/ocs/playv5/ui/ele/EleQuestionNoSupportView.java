/*
 * Shows a tip text and a pass button for a question type that has no dedicated view. Pressing pass
 * records the question in PracticeProgress as answered correctly with a full score of 100, unless
 * an answer is already stored, and always sends code 1006 to the listener.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;

import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player.progress.PracticeProgress;

@SuppressLint("ViewConstructor")
public class EleQuestionNoSupportView extends LinearLayout implements ReadyCallback {

    private ResultCallback eventListener;
    private Button passButton;
    private TextView tipsView;
    private String questionId;
    private String answer;

    public EleQuestionNoSupportView(Context context, QuestionElementInfo questionInfo, ResultCallback eventListener) {
        super(context);
        this.eventListener = eventListener;

        bindQuestion(questionInfo);
    }

    private void bindQuestion(QuestionElementInfo question) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ocs_player_v5_ele_question_no_support_layout, this);

        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        tipsView = (TextView) view.findViewById(R.id.txtTips);

        passButton = (Button) view.findViewById(R.id.btn_pass_page);
        passButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordPass();

                // Sent on every press, even when recordPass has already recorded the question.
                eventListener.onPermissionResult(1006, new int[]{0}, null);
            }
        });

        // A null question leaves questionId null, so recordPass records nothing.
        if (null != question) {
            questionId = question.getQuestionId();
            answer = question.getAnswer();
        }

        updateTextSize();
    }

    private void recordPass() {
        // The stored-answer check means repeated presses add the score and correct count only
        // once; the expected answer is saved as the user's answer.
        if (!TextUtils.isEmpty(questionId)) {
            if (null == PracticeProgress.getInstance().getUserAnswer(questionId)) {
                PracticeProgress.getInstance().addScore(100);
                PracticeProgress.getInstance().incrementCorrectCount();
                PracticeProgress.getInstance().removeFirstPending();
                PracticeProgress.getInstance().putAnswer(questionId, answer);
            }
        }
    }

    private void updateTextSize() {
        // Uses the resource dimension as is, with no screen-scale adjustment; onReady reapplies
        // it.
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.ocs_exe_text_no_support));
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // Only an alpha of exactly 0 hides the view as GONE; any other value makes it visible.
        if (alpha == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReady() {
        updateTextSize();
    }
}
