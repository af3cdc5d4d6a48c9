/*
 * Stands in for a question type the player cannot display, filling its parent with a single pass
 * button. Pressing the button credits the question as fully correct, at most once per question id,
 * by adding a score of 100, counting it correct, dropping the first pending entry and storing the
 * correct answer. It then notifies the listener with code 1006 and {0} on every press.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.ui.page.BasePageView;

import app.player.dialog.Permissions;
import app.player.progress.PracticeProgress;

/**
 * 不支持题型的容器
 */
@SuppressLint("ViewConstructor")
public class EleQuestionNoSupportView extends RelativeLayout {

    private Button passButton = null;
    private String questionId = null;// 题目id
    private String answer = null;// 正确选项答案
    private Permissions.PermissionResultListener listener;

    public EleQuestionNoSupportView(Context context, QuestionElementInfo elementInfo, Permissions.PermissionResultListener listener) {
        super(context);
        this.listener = listener;
        initView(elementInfo);
    }

    private void initView(QuestionElementInfo elementInfo) {
        // Layout parameters are set before inflating, and the layout is inflated with this view as
        // its root, so the content is attached directly.
        this.setLayoutParams(getLocalLayoutParams());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.ocs_player_ele_question_no_support_layout, this);

        passButton = (Button) contentView.findViewById(R.id.btn_pass_page);
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPass();
                listener.onPermissionResult(1006, new int[]{0}, null);
            }
        });
        // With a null element, questionId stays null and submitPass records nothing, although the
        // button still notifies the listener.
        if (elementInfo != null) {
            questionId = elementInfo.getQuestionId();
            answer = elementInfo.getAnswer();
        }
    }

    /**
     * Does nothing when the id is empty or an answer is already stored for it, so repeated presses
     * or revisits never add the score twice.
     */
    private void submitPass() {
        if (!TextUtils.isEmpty(questionId)) {
            if (PracticeProgress.getInstance().getUserAnswer(questionId) == null) {
                PracticeProgress.getInstance().addScore(100);
                PracticeProgress.getInstance().incrementCorrectCount();
                PracticeProgress.getInstance().removeFirstPending();
                PracticeProgress.getInstance().putAnswer(questionId, answer);
            }
        }
    }

    /**
     * Positions the view at the origin and sizes it to match its parent in both directions.
     */
    private LayoutParams getLocalLayoutParams() {
        return BasePageView.createLayoutParams(0, 0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
