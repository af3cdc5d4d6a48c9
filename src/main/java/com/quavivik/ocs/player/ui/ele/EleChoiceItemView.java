/*
 * Text option of a single-choice question, shown as a radio button with HTML-parsed text. Checking
 * the button shows the right or wrong mark and then reports the option's index to the bound
 * listener. Whether the button is still enabled separates a live choice (feedback sound, reported
 * as chosen) from a confirmed or restored one. confirm() greys the option out and locks it.
 * addAudio can append mini audio players to the option row.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;

import app.core.html.HtmlParser;
import app.player2.PlayerBusiness;
import app.ui.TimeStringUtils;
import app.ui.ViewUtils;

/**
 * 
 * @description 单选题的文本选项
 */
public class EleChoiceItemView extends EleBaseChoiceItemView implements EleQuestionItemView.Answerable {

    private LinearLayout optionContainer = null;

    /**
     * 构造方法
     * @param context 页面上下文
     * @param answerText 文字内容
     * @param isCorrect 是否为正确答案
     */
    public EleChoiceItemView(Context context, String answerText, boolean isCorrect) {
        super(context);
        correct = isCorrect;
        initViews();
        setOptionText(answerText);
    }

    /**
     * 初始化UI元素
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ocs_player_ele_question_choice_item, null);
        addView(rootView);
        optionButton = (RadioButton) rootView.findViewById(R.id.txtOption);
        optionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                showResult(isChecked);
                reportAnswer();
            }
        });
        rightImage = (ImageView) rootView.findViewById(R.id.imgRight);
        wrongImage = (ImageView) rootView.findViewById(R.id.imgWrong);
        wrongImage.setVisibility(View.INVISIBLE);
        rightImage.setVisibility(View.INVISIBLE);
        optionContainer = (LinearLayout) rootView.findViewById(R.id.player_item_layout);
    }

    private void reportAnswer() {
        // Enabled means the answer has not been confirmed. After confirm or setAnswer this is
        // false, so the listener is told the option is not newly chosen.
        boolean isChoosed = optionButton.isEnabled();
        if(listener != null){
            listener.onItemChanged(index, isChoosed);
        }
    }

    /**
     * 选中时显示答案正确与否
     * 
     * @param isChecked 是否选中
     */
    private void showResult(boolean isChecked) {
        boolean isChoosed = optionButton.isEnabled();
        // Unchecking does nothing, so a mark that has been shown stays visible.
        if (isChecked) {
            // 未确认答案时，提交结果即反馈正确与否
            if (correct) {
                if (isChoosed) { // 未确认答案
                    // The sound plays only for a live choice, not when a confirmed or restored
                    // answer is checked.
                    setSoundEnabled(true);
                }
                ViewUtils.setBackgroundKeepPadding(optionButton, R.drawable.ocs_btn_qu_choose_right);
                rightImage.setVisibility(View.VISIBLE);
            } else {
                if (isChoosed) {
                    setSoundEnabled(false);
                }    //未确认之前，对答案
                ViewUtils.setBackgroundKeepPadding(optionButton, R.drawable.ocs_btn_qu_choose_wrong);
                wrongImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setOptionText(String answerText) {
        if (TextUtils.isEmpty(answerText) == false) {
            // Text that is empty, or blank once trimmed and stripped of tags, leaves the button
            // label unchanged.
            if (TimeStringUtils.isBlank(TimeStringUtils.stripHtmlTags(TimeStringUtils.trimToNull(answerText))) == false) {
                optionButton.setGravity(Gravity.CENTER_VERTICAL);
                // Only uppercase "<P" and "</P>" are rewritten to "d" tags before parsing.
                // Lowercase tags pass through as they are.
                answerText = answerText.replace("<P", "<d").replace("</P>", "</d>");
                HtmlParser parser = new HtmlParser();
                // Windows line breaks become HTML breaks, so "A\r\nB" is parsed as "A<br/>B".
                CharSequence parsed = parser.parse(answerText.replaceAll("\r\n", "<br/>"));
                optionButton.setText(parsed);
            }
        }
    }

    @Override
    public void confirm() {
        // Disabling the button is what later makes showResult skip the sound and reportAnswer
        // report false. Nothing is marked here.
        setEnabled(false); // 重置控件属性
        optionButton.setTextColor(0xFFCCCCCC);
        optionButton.setEnabled(false);
        optionButton.setFocusable(false);
    }

    /**
     * 给控件绑定选项序号和监听器
     * 
     * @param listener 选项变化监听器
     * @param info 选项序号
     */
    public void bindListener(ItemChangeListener listener, Object info) {
        // info must be a non-null Integer. Anything else fails with a ClassCastException or a
        // NullPointerException on unboxing.
        index = (Integer) info;
        this.listener = listener;
    }

    /**
     * 添加音频的view
     * 
     * @param urlStr
     */
    public void addAudio(String urlStr) {
        if (TimeStringUtils.isBlank(urlStr) == false) {
            // Audio inside an option always uses the MIN mode, so it gets the compact button
            // layout.
            AudioElementInfo audioInfo = new AudioElementInfo(AudioType.MIN, urlStr, false);
            EleAudioView view = createAudioView(audioInfo);
            optionContainer.addView(view);
        }
    }

    /**
     * 创建音频控件
     * 
     * @param info
     * @return
     */
    private EleAudioView createAudioView(AudioElementInfo info) {
        // Null layout attributes and effects mean the view keeps no position of its own and has no
        // effect animator. It is then added to the player callback's view list.
        EleAudioView view = new EleAudioView(getContext(), info, null, null);
        PlayerBusiness.getInstance().getCallback().getViews().add(view);
        return view;
    }

    /**
     * The answer string is not read. Calling this always marks this option as the checked one.
     */
    @Override
    public void setAnswer(String answer) {
        // The option button is disabled before it is checked, so the change listener treats the
        // answer as already confirmed. It plays no feedback sound and does not report the option
        // as newly chosen.
        optionButton.setEnabled(false);
        optionButton.setChecked(true);
        setEnabled(false);
    }

}
