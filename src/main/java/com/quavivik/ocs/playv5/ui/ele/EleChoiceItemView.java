/*
 * Shows one choice-question option: a radio button with the option text, an order label, an
 * optional small audio player, and right or wrong marks. The constructor stores the correctness
 * and the text, and initView inflates the layout, wires the radio button and calls applyLayout.
 * setAudioPath, setOrderText and bind are called afterwards, and onReady reapplies the layout.
 * When the radio button becomes checked, updateCheckMark shows a mark and, while the button is
 * enabled, reports the answer through onAnswered; notifyListener then passes the bound index to
 * the select listener. setAnswer and disable use the enabled state to show a result without it
 * counting as the user's answer.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;

import app.player2.PlayerBusiness;
import app.ui.TimeStringUtils;
import app.core.player.ui.widget.choice.ChoiceItem;
import app.kit.player.ui.element.style.ElementDrawables;
import app.player.listener.ReadyCallback;
import app.player3.PagePlayerManager;
import app.player.trigger.DeviceUtils2;
import app.kit.text.HtmlTextHelper;

/**
 * @description 单个选择题选项的显示效果
 * 
 */
public class EleChoiceItemView extends EleBaseChoiceItemView implements ReadyCallback {

    private String optionText;

    private TextView orderTextView;

    /**
     * Selects the audio background and padding in applyLayout; only setAudioPath turns it true.
     */
    private boolean audioMode;

    private ViewGroup audioContainer = null;

    /**
     * Used as the page index when the audio view is registered with PagePlayerManager.
     */
    private int elementIndex;

    /**
     * Font scale applied in applyLayout to third-version text that is already set; it is read in
     * initView and again in onReady.
     */
    private float fontScale;

    /**
     * correct is set before initView. audioMode is still false, so the first applyLayout uses
     * the text-option style.
     */
    public EleChoiceItemView(Context context, String optionText,
            boolean rightAnswer, int elementIndex) {
        super(context);
        correct = rightAnswer;
        this.optionText = optionText;
        this.elementIndex = elementIndex;
        initView();
    }

    private void initView() {
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.ocs_player_v5_ele_question_choice_item, this);

        setGravity(RelativeLayout.CENTER_VERTICAL);

        optionButton = (RadioButton) layout.findViewById(R.id.txtOption);
        // The listener runs for user taps and for setChecked calls alike; updateCheckMark tells
        // them apart through the button's enabled state.
        optionButton
                .setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {

                        updateCheckMark(isChecked);

                        notifyListener();

                    }

                });

        optionButton.setGravity(Gravity.CENTER_VERTICAL);
        
        rightImage = (ImageView) layout.findViewById(R.id.imgRight);
        wrongImage = (ImageView) layout.findViewById(R.id.imgWrong);

        // Both marks start INVISIBLE, so they keep their layout space, until a check shows one of
        // them.
        wrongImage.setVisibility(View.INVISIBLE);
        rightImage.setVisibility(View.INVISIBLE);

        audioContainer = (RelativeLayout) layout.findViewById(R.id.player_item_layout);
        orderTextView = (TextView) layout.findViewById(R.id.orderText);
        
        // Read before applyLayout, which applies it to third-version text that is already set.
        fontScale = DeviceUtils2.getFontScale();

        applyLayout();
    }

    private EleAudioView createAudioView(AudioElementInfo audioElementInfo) {
        // getPageByIndex must return a page for elementIndex, because its result is dereferenced
        // directly to register the new audio view.
        EleAudioView audioView = new EleAudioView(getContext(), audioElementInfo, null, null,
                null);
        PagePlayerManager
                .getInstance()
                .getPageByIndex(elementIndex)
                .addAudioVideoView(audioView);
        return audioView;
    }

    public void setAudioPath(String path) {
        // A blank path only clears audioMode; it does not remove an audio view or restore an order
        // label hidden by an earlier call.
        if (TimeStringUtils.isBlank(path)) {
            audioMode = false;
        } else {
            audioMode = true;
            AudioElementInfo audioElementInfo = new AudioElementInfo(
                    AudioType.MIN, path, false);

            // Each non-blank call adds another audio view to the container.
            audioContainer.addView(createAudioView(audioElementInfo));

            orderTextView.setVisibility(View.GONE);

            optionButton.setBackgroundDrawable(ElementDrawables.getAudioOptionBackground());

            int leftPadding = DeviceUtils2.scaleSize(getResources()
                    .getDimensionPixelSize(
                            R.dimen.ocs_exe_item_text_padding_left_audio));
            optionButton.setPadding(leftPadding, 0, leftPadding, 0);
        }

    }

    private void notifyListener() {
        // The enabled flag tells the listener whether this was a live selection; after setAnswer
        // or disable it is false.
        boolean isEnabled = optionButton.isEnabled();
        if (listener != null) {
            listener.onSelect(index, isEnabled);
        }

    }

    private void updateCheckMark(boolean isChecked) {
        boolean isBindListener = optionButton.isEnabled();

        // Only checking acts here: unchecking hides neither mark, so a mark that is shown stays.
        // onAnswered is called only while the button is enabled, but the mark is shown either way.
        if (isChecked) {
            if (correct) {
                if (isBindListener) {
                    onAnswered(true);
                }

                rightImage.setVisibility(View.VISIBLE);
            } else {
                if (isBindListener) {
                    onAnswered(false);
                }

                wrongImage.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void setAnswer(String answer) {

        // The radio button is disabled before setChecked fires the change listener, so this does
        // not count as answering. The setEnabled call below disables only this container.
        optionButton.setEnabled(false);
        optionButton.setChecked(true);
        setEnabled(false);
    }

    /**
     * 应用UI属性
     */
    private void applyLayout() {
        int leftPadding = 0;
        if (audioMode) {
            optionButton.setBackgroundDrawable(ElementDrawables.getAudioOptionBackground());
            leftPadding = DeviceUtils2.scaleSize(getResources()
                    .getDimensionPixelSize(
                            R.dimen.ocs_exe_item_text_padding_left_audio));
        } else {
            optionButton.setBackgroundDrawable(ElementDrawables.getOptionBackground());
            leftPadding = DeviceUtils2.scaleSize(getResources()
                    .getDimensionPixelSize(
                            R.dimen.ocs_exe_item_text_padding_left));
        }

        optionButton.setPadding(leftPadding, 0, leftPadding, 0);

        // The audio container gets a fixed scaled width even when there is no audio.
        audioContainer.getLayoutParams().width = DeviceUtils2.scaleSize(getResources()
                .getDimensionPixelSize(R.dimen.ocs_exe_item_audio_width));

        int orderTextWidth = DeviceUtils2.scaleSize(getResources().getDimensionPixelSize(R.dimen.ocs_exe_order_text_width));

        orderTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scaleSize(getResources().getDimension(
                                R.dimen.ocs_exe_order_text_size)));

        orderTextView.getLayoutParams().width = orderTextWidth;
        orderTextView.getLayoutParams().height = orderTextWidth;

        ((RelativeLayout.LayoutParams) orderTextView
                .getLayoutParams()).leftMargin = DeviceUtils2.scaleSize(getResources().
                getDimension(R.dimen.ocs_exe_order_text_margin));

        int answerImageWidth = DeviceUtils2.scaleSize(getResources()
                .getDimension(R.dimen.ocs_exe_answer_image_right_size));


        rightImage.getLayoutParams().width = answerImageWidth;
        rightImage.getLayoutParams().height = answerImageWidth;
        wrongImage.getLayoutParams().width = answerImageWidth;
        wrongImage.getLayoutParams().height = answerImageWidth;

        int answerImageMargin = DeviceUtils2.scaleSize(getResources()
                .getDimension(R.dimen.ocs_exe_answer_image_right_margin));

        ((RelativeLayout.LayoutParams) rightImage.getLayoutParams()).rightMargin = answerImageMargin;
        ((RelativeLayout.LayoutParams) wrongImage.getLayoutParams()).rightMargin = answerImageMargin;

        // 设置按钮的最小高度
        int minHeight = DeviceUtils2.scaleSize(getResources().getDimension(
                R.dimen.ocs_exe_text_bg_height));
        optionButton.setMinimumHeight(minHeight);

        if (PlayerBusiness.getInstance().isThirdVersion()){
            // On the first call the button is empty, so the HTML is set; later calls, such as from
            // onReady, find text and only apply the font scale. Before setHtml, opening P tags are
            // renamed to d, each closing P tag becomes a closing d followed by a br tag, and
            // optionText keeps the rewritten value.
            if (!TextUtils.isEmpty(optionButton.getText())){
                DeviceUtils2.applyFontScale(optionButton,fontScale);
            } else {
                optionText = optionText.replace("<P","<d").replace("</P>","</d><br/>");
                HtmlTextHelper.getInstance().setHtml(optionButton, optionText);
            }
        } else {
            // Other versions set plain text and a scaled pixel size on every call, so onReady
            // resets both.
            optionButton.setText(optionText);

            optionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scaleSize(getResources().
                    getDimensionPixelSize(R.dimen.ocs_exe_option_text_size)));
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (alpha == 0.0F)
            setVisibility(GONE);
        else
            setVisibility(View.VISIBLE);

    }

    @Override
    public void disable() {

        // Disables the container, the button and the order label so they take no taps, and gives
        // the label the plain option text color in place of the white set by setOrderText.
        setEnabled(false);
        optionButton.setEnabled(false);
        optionButton.setFocusable(false);
        orderTextView.setEnabled(false);
        orderTextView.setFocusable(false);
        orderTextView.setTextColor(getResources().getColor(R.color.ocs_exe_option_text));

    }

    public void setOrderText(String orderText) {

        orderTextView.setText(orderText);

        // Gives the label a selector background and white text; disable later replaces the color.
        orderTextView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.ocs_exe_ordertext_bg_selector));
        orderTextView.setTextColor(getResources().getColor(R.color.ocs_text_white));
    }

    @Override
    public void onReady() {

        // applyLayout uses the fontScale read earlier; the fresh value is stored afterwards and
        // takes effect on the next applyLayout.
        applyLayout();
        fontScale = DeviceUtils2.getFontScale();
    }

    public void bind(ChoiceItem.OnSelectListener listener, Object object) {

        // object must be a non-null Integer, since anything else fails on the cast or the
        // unboxing; this index is what notifyListener reports.
        index = (Integer) object;
        this.listener = listener;

    }
}
