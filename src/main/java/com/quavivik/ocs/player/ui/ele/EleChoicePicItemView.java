/*
 * Image option of a single-choice question. The constructor loads a picture from the current
 * lesson's media folder into a bitmap scaled for the screen. When the radio button is checked, it
 * shows the right or wrong mark, plays feedback while the answer is unconfirmed, and reports its
 * index to the bound listener. The bitmap is owned by this view, is recycled before a new one is
 * loaded, and is released through recycleBitmap. setAnswer confirms before checking, so a restored
 * answer shows its mark silently.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.quavivik.ocs.player.R;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.ui.BitmapUtils;
import app.ui.ScreenScaler;
import app.ui.TimeStringUtils;
import app.ui.ViewUtils;

import java.util.Locale;

/**
 * 
 * @description 单选中的图片题选项
 */
public class EleChoicePicItemView extends EleBaseChoiceItemView implements EleQuestionItemView.Answerable {

    /**
     * 选项图片
     */
    private Bitmap bitmap = null;

    private ImageView contentImage = null;

    /**
     * 构造方法
     * 
     * @param context 页面上下文
     * @param answerText 选项内容相对路径或绝对路径
     * @param isCorrect 是否为正确答案
     */
    public EleChoicePicItemView(Context context, String answerText, boolean isCorrect) {
        super(context);
        initViews(answerText);
        // Set after initViews. The check listener only runs on a later click or setAnswer, so it
        // always sees this value.
        correct = isCorrect;
    }

    /**
     * 初始化UI元素
     */
    private void initViews(String answerText) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ocs_player_ele_question_image_item, null);
        addView(rootView);

        contentImage = (ImageView) rootView.findViewById(R.id.imgContent);
        optionButton = (RadioButton) rootView.findViewById(R.id.txtOption);
        optionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                showResult(isChecked);
                notifyAnswer();
            }
        });

        rightImage = (ImageView) rootView.findViewById(R.id.imgRight);
        wrongImage = (ImageView) rootView.findViewById(R.id.imgWrong);
        wrongImage.setVisibility(View.INVISIBLE);
        rightImage.setVisibility(View.INVISIBLE);
        loadImage(answerText);
    }

    /**
     * 加载指定图片
     * 
     * @param imageStr
     */
    private void loadImage(String imageStr) {
        if (TextUtils.isEmpty(imageStr) == false) {
            // Whitespace-only paths are ignored after the empty check.
            if (TimeStringUtils.isBlank(imageStr)) {
                return;
            }

            // The prefix test is case-insensitive and matches both "http" and "https".
            boolean isHttpIcon = imageStr.toLowerCase(Locale.getDefault()).startsWith("http");
            if (isHttpIcon) {
                loadUrl(imageStr);
            } else {
                LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
                // Without a current lesson the path stays empty, and no image is loaded.
                String mediaPath = "";
                if (lesson != null) {
                    mediaPath = lesson.mMediaPath;
                }

                if (mediaPath.equals("") == false) {
                    // The 246 by 134 target is scaled to the screen and handed to BitmapUtils as
                    // the decode size.
                    int w = ScreenScaler.getInstance(getContext()).scaleWidth(246);
                    int h = ScreenScaler.getInstance(getContext()).scaleHeight(134);
                    // The earlier bitmap is recycled before decoding a new one, so repeated loads
                    // do not keep old pixel buffers.
                    if (bitmap != null && bitmap.isRecycled() == false) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    bitmap = BitmapUtils.decodeSampledFile(mediaPath + "/" + imageStr, w, h);
                    contentImage.setImageBitmap(bitmap);
                    contentImage.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * 加载网络上的图片,参数使用绝对路径
     */
    private void loadUrl(String urlStr) {
    }

    /**
     * 对答案，确定最终的出答案信息
     */
    @Override
    public void confirm() {
        setEnabled(false); // 重置控件属性
        optionButton.setEnabled(false);
        optionButton.setFocusable(false);
    }

    /**
     * 回收图片
     */
    public void recycleBitmap() {
        // Checking isRecycled and nulling the field make repeated calls harmless.
        setTag(null);
        if (bitmap != null && bitmap.isRecycled() == false) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void bindListener(ItemChangeListener listener, Object info) {
        this.listener = listener;
        // info must be a non-null Integer, as the cast and unboxing require.
        index = (Integer) info;
    }

    public void notifyAnswer() {
        // Enabled means not yet confirmed, so a live choice is reported as true and a restored one
        // as false.
        boolean isChoosed = optionButton.isEnabled();
        if (listener != null) {
            listener.onItemChanged(index, isChoosed);
        }
    }

    /**
     * 选中时显示答案正确与否
     */
    public void showResult(boolean isChecked) {
        boolean isChoosed = optionButton.isEnabled();
        if (isChecked) {
            // 未确认答案时，提交结果即反馈正确与否
            if (correct) {
                // Feedback sound only for an unconfirmed choice. Marks and backgrounds are shown
                // either way.
                if (isChoosed) { // 未确认答案
                    setSoundEnabled(true);
                }
                ViewUtils.setBackgroundKeepPadding(optionButton, R.drawable.ocs_btn_qu_choose_right);
                rightImage.setVisibility(View.VISIBLE);
            } else {
                if (isChoosed) { // 未确认答案
                    setSoundEnabled(false);
                }
                // 未确认之前，对答案
                ViewUtils.setBackgroundKeepPadding(optionButton, R.drawable.ocs_btn_qu_choose_wrong);
                wrongImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setAnswer(String answer) {
        // confirm disables the button first, so the check listener that setChecked triggers plays
        // no sound and reports false. The answer string is not read.
        confirm();
        optionButton.setChecked(true);
    }
}
