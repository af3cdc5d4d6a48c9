/*
 * One blank of a fill-in question: a single-line OrderedEditText with a label, plus right and
 * wrong marks. bindListener stores the expected answer. confirm compares the trimmed input with it
 * through TextMatcher, shows one mark, and locks the field. Pressing Enter on the soft keyboard
 * hides it, and setAnswer or clearAnswer fill or empty the field.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.OrderedEditText;

import app.ui.TextMatcher;

/**
 * 
 * @description 填空题中每个空的输入框控件
 */
public class EleFillItemView extends EleQuestionItemView implements TextView.OnEditorActionListener,
        EleQuestionItemView.Answerable {

    private OrderedEditText answerEdit = null;

    private ImageView wrongImage = null;

    private ImageView rightImage = null;

    private String correctAnswer = null; //正确答案

    public EleFillItemView(Context context) {
        super(context);
        initViews();
    }

    private void hideKeyboard(IBinder token) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 初始化UI元素
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ocs_player_ele_question_fill_item, null);
        addView(rootView);
        answerEdit = (OrderedEditText) rootView.findViewById(R.id.myTxt);
        answerEdit.setOnEditorActionListener(this);
        answerEdit.setSingleLine(true);
        rightImage = (ImageView) rootView.findViewById(R.id.imgRight);
        wrongImage = (ImageView) rootView.findViewById(R.id.imgWrong);
        // GONE rather than INVISIBLE, so the marks take no room until a result is shown.
        wrongImage.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
    }

    /**
     * 确认答案并显示对错，之后禁止编辑
     */
    @Override
    public void confirm() {
        String answer = getAnswer();
        // bindListener must already have stored a non-null String, or trim throws. The expected
        // answer goes first and the user's input second.
        boolean isRight = TextMatcher.matchesAnyPart(correctAnswer.trim(), answer.trim());
        showResult(isRight);
        // Focus is cleared before the field is disabled, so the cursor and keyboard do not stay on
        // a locked field.
        answerEdit.clearFocus();
        setEnabled(false); // 重置控件属性
        answerEdit.setFocusable(false);
        answerEdit.setEnabled(false);
    }

    /**
     * 显示答案对错
     * 
     * @param isCorrect 是否正确
     */
    public void showResult(boolean isCorrect) {
        // Shows only the matching mark and does not hide the other one.
        if (isCorrect) { //匹配上
            rightImage.setVisibility(View.VISIBLE);
        } else {
            wrongImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清空输入并隐藏键盘
     */
    public void clearAnswer() {
        answerEdit.setText(null);
        IBinder windowToken = getApplicationWindowToken();
        hideKeyboard(windowToken);
    }

    /**
     * 绑定正确答案
     * 
     * @param listener 未使用
     * @param questionInfo 正确答案
     */
    public void bindListener(ItemChangeListener listener, Object questionInfo) {
        // The listener is ignored. questionInfo must be a String, which becomes the expected
        // answer used by confirm.
        correctAnswer = (String) questionInfo;
    }

    /**
     * 获取答案
     * 
     * @return 输入的答案
     */
    public String getAnswer() {
        Editable value = answerEdit.getText();
        return value != null ? value.toString() : null;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int,
     * android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An IME action such as Done can arrive with a null event. In that case the keyboard is
        // left as it is.
        if (event != null) {
            int keyCode = event.getKeyCode(); // 用户按下android手机软键盘上的回车键（确定键）时，隐藏键盘
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                IBinder windowToken = v.getApplicationWindowToken();
                hideKeyboard(windowToken);
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        }
        return false;
    }

    @Override
    public void setAnswer(String answer) {
        // Only fills the text. It neither checks it nor locks the field; confirm does that.
        answerEdit.setText(answer);
    }

    /**
     * The label shows this blank's position on the OrderedEditText.
     */
    public void setEditTextOrder(String text) {
        answerEdit.setLabel(text);
    }
}
