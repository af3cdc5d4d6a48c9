/*
 * A picture answer option for a choice question. It inflates its layout and decodes the option
 * image from the current lesson's media folder into a downsampled bitmap. It sizes image, button
 * and marks from scaled dimension resources. Checking the option button runs onChecked, which
 * shows the right or wrong mark and background, and then notifyAnswer, which passes the index
 * given to bind to the select listener. setAnswer locks the button and reveals the answer, and
 * release recycles the bitmap.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quavivik.ocs.player.R;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.ui.BitmapUtils;
import app.ui.TimeStringUtils;
import app.core.player.ui.widget.choice.ChoiceItem;
import app.player.listener.ReadyCallback;
import app.player.trigger.DeviceUtils2;

import java.util.Locale;

public class EleChoicePicItemView extends EleBaseChoiceItemView implements ReadyCallback {
    /**
     * Kept so the decoded image can be recycled before a reload and in release.
     */
    private Bitmap bitmap = null;
    private ImageView contentImage = null;

    public EleChoicePicItemView(Context context, String info, boolean isAnswer) {
        super(context);
        setupViews(info);
        // Set after setupViews; nothing there reads it, and onChecked reads it only once the
        // button is checked later.
        correct = isAnswer;
    }

    private void setupViews(String info) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.ocs_player_v5_ele_question_image_item, this);

        setGravity(Gravity.CENTER);
        contentImage = v.findViewById(R.id.imgContent);

        optionButton = v.findViewById(R.id.txtOption);
        optionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EleChoicePicItemView.this.onChecked(isChecked);
                EleChoicePicItemView.this.notifyAnswer();
            }
        });

        rightImage = v.findViewById(R.id.imgRight);

        wrongImage = v.findViewById(R.id.imgWrong);
        // Both marks start hidden, as INVISIBLE rather than GONE, so they keep their space in the
        // layout; onChecked shows one of them.
        wrongImage.setVisibility(View.INVISIBLE);
        rightImage.setVisibility(View.INVISIBLE);

        loadImage(info);

        applySizes();
    }

    private void loadImage(String info) {
        // Empty or blank info leaves the image view as the layout defines it.
        if (TextUtils.isEmpty(info) || TimeStringUtils.isBlank(info)) {
            return;
        }

        // A prefix of http in any letter case goes to loadUrl; anything else is treated as a path
        // relative to the lesson's media folder.
        if (info.toLowerCase(Locale.getDefault()).startsWith("http")) {
            loadUrl(info);
        } else {
            // should load from local files
            LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
            String basePath = lesson != null ? lesson.mMediaPath : "";
            // With no current lesson, or an empty media path, nothing is decoded.
            if (!basePath.equals("")) {
                // 246 by 134, scaled for the device, is passed as the target size for the sampled
                // decode.
                int w = DeviceUtils2.scalePx(246);
                int h = DeviceUtils2.scalePx(134);
                // Any earlier bitmap is recycled before the field is replaced, so its pixels are
                // not left behind.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap = BitmapUtils.decodeSampledFile(basePath + "/" + info, w, h);
                contentImage.setImageBitmap(bitmap);
                contentImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadUrl(String url) {
    }

    private void applySizes() {
        // The dimension is read in pixels and then passed through scalePx again. The item is an
        // outer square, with a smaller inner square shared by the image and the button.
        int outer = DeviceUtils2.scalePx(getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_image_size));
        int inner = DeviceUtils2.scalePx(getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_image_inner_size));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(outer, outer);

        setLayoutParams(lp);

        contentImage.getLayoutParams().width = inner;
        contentImage.getLayoutParams().height = inner;

        optionButton.getLayoutParams().width = inner;
        optionButton.getLayoutParams().height = inner;

        int right_size = DeviceUtils2.scalePx(getResources().getDimensionPixelSize(R.dimen.ocs_exe_answer_image_right_size));

        rightImage.getLayoutParams().width = right_size;
        rightImage.getLayoutParams().height = right_size;

        wrongImage.getLayoutParams().width = right_size;
        wrongImage.getLayoutParams().height = right_size;
    }

    @Override
    public void onReady() {
        applySizes();
    }

    @Override
    public void disable() {
        setEnabled(false);
        optionButton.setEnabled(false);
        optionButton.setFocusable(false);
    }

    public void release() {
        // The bitmap is recycled only if present and not yet recycled, so repeated calls do
        // nothing more.
        setTag(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public View getItemView() {
        return contentImage;
    }

    public void bind(ChoiceItem.OnSelectListener listener, Object tag) {
        this.listener = listener;
        // The tag must be an Integer: the unboxing cast throws ClassCastException for other types
        // and NullPointerException for null.
        index = (int) tag;
    }

    public void notifyAnswer() {
        // The reported flag is the button's enabled state, not its checked state: true while the
        // option is still interactive.
        boolean choosed = optionButton.isEnabled();
        if (listener != null) {
            // notify answer back
            listener.onSelect(index, choosed);
        }
    }

    /**
     * Only a check reacts; unchecking leaves marks and background as they were. The feedback
     * sound plays only while the button is still enabled.
     */
    public void onChecked(boolean checked) {
        boolean choosed = optionButton.isEnabled();
        if (checked) {
            if (correct) {
                if (choosed) {
                    onAnswered(true);
                }
                rightImage.setVisibility(View.VISIBLE);
                contentImage.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_image_right_bg));
            } else {
                if (choosed) {
                    onAnswered(false);
                }
                wrongImage.setVisibility(View.VISIBLE);
                contentImage.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_image_wrong_bg));
            }
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only an alpha of exactly 0 turns the item GONE so it takes no space; any other value
        // makes it VISIBLE again, overriding an earlier visibility.
        if (alpha == 0.0f) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * disable() runs before setChecked(true) so the check listener sees a disabled button:
     * onChecked shows the mark without calling onAnswered, and notifyAnswer reports false.
     */
    @Override
    public void setAnswer(String id) {
        disable();
        optionButton.setChecked(true);
        // The background is set here as well because setChecked(true) on an already checked button
        // fires no listener, so onChecked would not run.
        contentImage.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), correct ? R.drawable.ocs_exe_image_right_bg : R.drawable.ocs_exe_image_wrong_bg));
    }
}
