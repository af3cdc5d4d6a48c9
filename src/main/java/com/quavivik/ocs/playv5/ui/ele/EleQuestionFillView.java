/*
 * Builds a scrollable fill-in-the-blank question page. The constructor inflates the layout and
 * reads the question's text, picture, audio and solution from its item map. It creates one input
 * field for each '|'-separated part of the expected answer, then restores any answer already
 * stored in PracticeProgress and locks the fields. On submit, the field texts are joined with '|',
 * compared part by part with the expected answer, and written to PracticeProgress with the outcome
 * and score before the analysis area opens. refreshLayout re-applies scaled sizes whenever the
 * screen scale changes. A hit test on touch down decides whether taps on empty space reach the
 * listener.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;
import com.quavivik.ocs.playv5.ui.OCSScrollView;

import app.core.html.HtmlParser;
import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.ui.BitmapUtils;
import app.ui.TimeStringUtils;
import app.ui.TextMatcher;
import app.player3.PagePlayerManager;
import app.task3.BaseTask;
import ocs.player.dialog.ImageZoomDialog;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.imageload.ImageLoader;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.ScreenAdapter;
import app.core.player.ui.widget.drawable.SpaceDividerDrawable;
import com.quavivik.ocs.player.ui.ele.EleFillItemView;
import app.player.progress.PracticeProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class EleQuestionFillView extends OCSScrollView implements ReadyCallback {

    /**
     * Receives every event that reaches onTouchEvent, and drives the single-tap and double-tap
     * callbacks in gestureListener.
     */
    private GestureDetectorCompat gestureDetector;
    private Context context;
    private ResultCallback eventListener;
    private ImageView imageView = null;
    /**
     * Set only when a local picture file is decoded, so that refreshLayout keeps that image at a
     * 4:3 height; remote images are sized by ImageLoader instead.
     */
    private boolean imageLoaded;
    /**
     * Holds the decoded local picture; it is recycled before a new one replaces it.
     */
    private Bitmap bitmap = null;
    private View choiceLayout;
    private TextView titleView = null;
    private TextView rightKeyView = null;
    private LinearLayout analysisLayout;
    private TextView analysisText;
    private TextView analysisTitle;
    private TextView answerTitle;
    private RelativeLayout audioContainer = null;
    /**
     * Zero-based index used to find this page in PagePlayerManager when an audio view is
     * registered.
     */
    private int pageIndex = 0;
    private LinearLayout optionsLayout = null;
    private Button submitButton = null;
    private ViewGroup buttonLayout = null;
    private String questionId = null;
    /**
     * Expected answer with its blanks separated by '|'; its part count sets how many fields are
     * created and how a submission is scored.
     */
    private String answer = null;
    /**
     * Kept only when non-blank; refreshLayout writes it into titleView.
     */
    private String title;
    private String solution;
    /**
     * One EleFillItemView per expected part, in order, so field i pairs with answer part i in
     * checkAnswer and restoreAnswers.
     */
    private ArrayList<View> itemViews = new ArrayList<>();
    private int correctCount;
    /**
     * Set by checkAnswer to the number of expected parts, and used as the divisor of the submitted
     * score.
     */
    private int totalCount;
    private ImageZoomDialog previewDialog;
    /**
     * True when the last touch down landed on a visible, enabled leaf view; while it is set, the
     * gesture listener sends no tap callbacks.
     */
    private boolean touchHit = false;
    /**
     * Last relative scale applied by refreshLayout; starting at -1 makes the first call apply
     * every size.
     */
    private float scale = -1;

    public EleQuestionFillView(Context context, PageInfo pageInfo, QuestionElementInfo questionInfo, ResultCallback eventListener) {
        super(context);

        this.context = context;
        // Page numbers from PageInfo are one-based, so page 1 becomes index 0.
        pageIndex = pageInfo.getPageNumber() - 1;
        this.eventListener = eventListener;

        // bindQuestion must run first, because it creates the fields that restoreAnswers fills; in
        // the other order itemViews would still be empty.
        bindQuestion(questionInfo);
        restoreAnswers();
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * 添加题目音频，地址为空时隐藏音频区
     */
    private void setupAudio(String strUrl) {
        if (!TimeStringUtils.isBlank(strUrl)) {
            // The new audio view is also registered with the current page through createAudioView.
            AudioElementInfo info = new AudioElementInfo(AudioType.EXPAND, strUrl, false);
            EleAudioView audioView = createAudioView(info);

            audioContainer.addView(audioView);
            audioContainer.setVisibility(VISIBLE);
        } else {
            audioContainer.setVisibility(GONE);
        }
    }

    /**
     * String.split drops trailing empty parts, so "cat|dog|" makes the same two fields, numbered 1
     * and 2, as "cat|dog"; a blank answer makes none.
     */
    private void createFillItems() {
        String[] inputs = null;

        if (!TimeStringUtils.isBlank(answer)) {
            inputs = answer.split("\\|");
        }

        if (inputs == null) {
            return;
        }

        for (int i = 0, l = inputs.length; i < l; ++i) {
            EleFillItemView item = new EleFillItemView(getContext());

            item.bindListener(null, inputs[i]);
            item.setEditTextOrder(String.valueOf(i + 1));
            itemViews.add(item);
            optionsLayout.addView(item);
        }
    }

    private void loadPicture(String strUrl) {
        if (!TimeStringUtils.isBlank(strUrl)) {
            // URLs starting with "http", in any case, go to ImageLoader; any other value is a file
            // name under the current lesson's media path, or is used as-is when no lesson is set.
            if (strUrl.toLowerCase(Locale.getDefault()).startsWith("http")) {
                loadImage(strUrl);
            } else {
                LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
                String path = strUrl;

                if (item != null) {
                    path = item.mMediaPath + File.separator + strUrl;
                }

                // These scaled numbers are both the decode target and a 4:3 aspect ratio; the
                // image height is always derived from its width in that ratio.
                int width = DeviceUtils2.scale(100);
                int height = DeviceUtils2.scale(75);

                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }

                imageLoaded = true;

                bitmap = BitmapUtils.decodeSampledFile(path, width, height);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(VISIBLE);
                // For example, a width of 400 px gives a height of 400 * 75 / 100 = 300 px;
                // refreshLayout repeats this after it sets the scaled width.
                imageView.getLayoutParams().height = (int) (imageView.getLayoutParams().width * height * 1.0f / width);

                final String filePath = path;

                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(filePath)) {
                            // The dialog is built once, with the path of the first click, and is
                            // shown again on later clicks.
                            if (previewDialog == null) {
                                previewDialog = new ImageZoomDialog(context, filePath);
                            }
                            previewDialog.show();
                        }
                    }
                });
            }
        }
    }

    private void loadImage(String strUrl) {
        ImageLoader.loadUrl(strUrl, imageView);
    }

    /**
     * Only stores the title and shows the view; the text itself is set in refreshLayout, which
     * applies rich text or a scaled text size.
     */
    private void showTitle(String title) {
        if (!TimeStringUtils.isBlank(title)) {
            this.title = title;

            titleView.setVisibility(VISIBLE);
        }
    }

    private void refreshLayout() {
        float curScale = ScreenAdapter.getRelativeScale();

        // Returns at once when the scale is unchanged, so repeated onReady calls cost nothing
        // after the first layout.
        if (scale == curScale) {
            return;
        }

        scale = curScale;

        int ePadding = DeviceUtils2.scale(getResources().getDimensionPixelSize(R.dimen.ocs_exe_padding_left));
        int ePaddingTop = DeviceUtils2.scale(getResources().getDimensionPixelSize(R.dimen.ocs_exe_padding_top));

        choiceLayout.setPadding(ePadding, ePaddingTop, ePadding, ePaddingTop);
        optionsLayout.setDividerDrawable(new SpaceDividerDrawable(DeviceUtils2.scale(24.0f)));

        // With rich text on, the title is parsed as HTML in the background and no text size is set
        // here; otherwise the plain title gets a scaled pixel size.
        if (PlayerBusiness.getInstance().isRichTextEnabled()) {
            setRichText(titleView, title == null ? "" : title);
        } else {
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scale(getResources()
                    .getDimensionPixelSize(R.dimen.ocs_exe_title_text_size)));
        }

        analysisTitle.setText(getResources().getString(R.string.ocs_exe_analysis_title));
        analysisTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scale(getResources()
                .getDimensionPixelSize(R.dimen.ocs_exe_analysis_title_text_size)));

        // 已提交过的题目直接显示分析区
        if (null != PracticeProgress.getInstance().getUserAnswer(questionId)) {
            showAnalysis();
        }

        answerTitle.setText(getResources().getString(R.string.ocs_right_key));
        answerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scale(getResources()
                .getDimensionPixelSize(R.dimen.ocs_exe_answer_text_size)));
        imageView.getLayoutParams().width = DeviceUtils2.scale(getResources()
                .getDimensionPixelSize(R.dimen.ocs_exe_image_width));
        imageView.setBackgroundDrawable(ContextCompat
                .getDrawable(context, R.drawable.ocs_exe_image_bg));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance()
                .scaleFloatToPx(getResources().getDimension(R.dimen.ocs_exe_submit_btn_text_size)));
        submitButton.getLayoutParams().width = DeviceUtils2.scale(getResources()
                .getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_width));
        submitButton.getLayoutParams().height = DeviceUtils2.scale(getResources()
                .getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_height));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scale(getResources()
                .getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_text_size)));
        ((ViewGroup.MarginLayoutParams) optionsLayout.getLayoutParams()).setMargins(0,
                DeviceUtils2.scale(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_top_margin)),
                DeviceUtils2.scale(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_right_margin)), 0);
        ((ViewGroup.MarginLayoutParams) audioContainer.getLayoutParams()).topMargin =
                DeviceUtils2.scale(getResources().getDimensionPixelSize(R.dimen.ocs_exe_audio_top_margin));
        ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).topMargin =
                DeviceUtils2.scale(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_top_margin));
        ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).topMargin =
                DeviceUtils2.scale(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_top_margin));
        ((ViewGroup.MarginLayoutParams) rightKeyView.getLayoutParams()).topMargin =
                DeviceUtils2.scale(getResources().getDimensionPixelSize(R.dimen.ocs_exe_right_key_top_margin));
        ((ViewGroup.MarginLayoutParams) analysisTitle.getLayoutParams()).topMargin =
                DeviceUtils2.scale(getResources().getDimensionPixelSize(R.dimen.ocs_exe_analysis_title_top_margin));
        ((ViewGroup.MarginLayoutParams) analysisText.getLayoutParams()).topMargin =
                DeviceUtils2.scale(getResources().getDimensionPixelSize(R.dimen.ocs_exe_right_key_top_margin));

        // The width was just rescaled above, so the 4:3 height of a local picture is derived again
        // from it.
        if (imageLoaded) {
            int width = DeviceUtils2.scale(100);
            int height = DeviceUtils2.scale(75);

            imageView.getLayoutParams().height = (int) (imageView.getLayoutParams().width * height * 1.0f / width);
        }

        // The current translation is multiplied by the newly applied scale.
        setTranslationX(getTranslationX() * scale);
        setTranslationY(getTranslationY() * scale);
    }

    /**
     * Joins the field texts with '|' in field order; empty fields stay as empty parts, so the
     * fields "cat" and "" give "cat|". No fields give "".
     */
    private String getUserAnswer() {
        String answer = "";

        for (int i = 0, l = itemViews.size(); i < l; ++i) {
            EleFillItemView itemView = (EleFillItemView) itemViews.get(i);
            String t = itemView.getAnswer();

            if (i > 0) {
                answer += "|";
            }

            answer += t;
        }

        return answer;
    }

    /**
     * totalCount comes from the expected parts and the loop runs over the user parts that have an
     * expected part, pairing them by index. The result is true only when there is at least one
     * user part and every part matches. Trailing empty parts are kept, so each empty field is still
     * compared. correctCount accumulates across calls.
     */
    private boolean checkAnswer(String answers, String user) {
        String[] at = answers.split("\\|");
        totalCount = at.length;

        // Example: expected "cat|dog" and user "cat|" give at = [cat, dog] and ut = [cat, ""], so
        // l = 2; if only the first part matches, the result is false and correctCount grows by 1.
        String[] ut = user.split("\\|", -1);
        int l = Math.min(ut.length, at.length);
        boolean result = l != 0;

        for (int i = 0; i < l; ++i) {
            boolean correct = TextMatcher.matchesAnyPart(at[i], ut[i]);

            if (!correct) {
                result = false;
            } else {
                ++correctCount;
            }
        }

        return result;
    }

    /**
     * Used both after a submit and when a stored answer is restored, so an answered question
     * cannot be edited or submitted again.
     */
    private void disableInputs() {
        for (int i = 0, l = itemViews.size(); i < l; ++i) {
            EleFillItemView item = (EleFillItemView) itemViews.get(i);

            item.confirm();
        }

        setEnabled(false);

        submitButton.setEnabled(false);
        submitButton.clearFocus();
        submitButton.setFocusable(false);
    }

    /**
     * Depth-first walk over the view tree in screen coordinates, which match the raw event
     * coordinates passed in. Groups are entered, but only visible, enabled leaf views count as
     * hits, and the walk stops at the first hit.
     */
    private void hitTestItems(ViewGroup root, float x, float y) {
        touchHit = false;

        for (int i = 0, cl = root.getChildCount(); i < cl; ++i) {
            View child = root.getChildAt(i);

            if (child instanceof ViewGroup) {
                hitTestItems((ViewGroup) child, x, y);

                if (touchHit) {
                    return;
                }
            } else {
                if (child != null && child.getVisibility() == View.VISIBLE && child.isEnabled()) {
                    int[] point = new int[2];

                    child.getLocationOnScreen(point);

                    if (x >= point[0] && (x < point[0] + child.getWidth()) &&
                            y >= point[1] && (y < point[1] + child.getHeight())) {
                        touchHit = true;

                        if (child instanceof EleFillItemView) {
                            // A hit on a fill field sends code 1000 with {0} to the listener.
                            eventListener.onPermissionResult(1000, new int[]{0}, null);
                        }

                        return;
                    }
                }
            }
        }
    }

    /**
     * Splits the expected text on runs of '/' and accepts the user text when it equals any
     * alternative, ignoring case and surrounding spaces; "color//colour" accepts " Colour ".
     */
    public boolean matchAnswer(String answer, String user) {
        String[] answers = answer.split("\\/+");

        for (String a : answers) {
            if (a.trim().equalsIgnoreCase(user.trim())) {
                return true;
            }
        }

        return false;
    }

    private EleAudioView createAudioView(AudioElementInfo info) {
        EleAudioView audioView = new EleAudioView(context, info, null, null, eventListener);

        // Registering the view with the page at pageIndex puts it under that page's control.
        PagePlayerManager.getInstance().getPageByIndex(pageIndex).addAudioVideoView(audioView);

        return audioView;
    }

    private void bindQuestion(QuestionElementInfo question) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated straight into this scroll view, so getChildAt(0) later returns
        // its root.
        View view = inflater.inflate(R.layout.ocs_player_v5_ele_question_fill_layout, this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        choiceLayout = view.findViewById(R.id.choiceLayout);

        setFitsSystemWindows(true);

        imageView = (ImageView) view.findViewById(R.id.imgContainer);
        titleView = (TextView) view.findViewById(R.id.txtTitle);
        audioContainer = (RelativeLayout) view.findViewById(R.id.audioContainer);
        optionsLayout = (LinearLayout) view.findViewById(R.id.options);
        rightKeyView = (TextView) view.findViewById(R.id.tv_right_key);
        analysisLayout = (LinearLayout) view.findViewById(R.id.analysisLayout);
        analysisText = (TextView) view.findViewById(R.id.tvAnalysis);
        analysisTitle = (TextView) view.findViewById(R.id.analysisTitle);
        answerTitle = (TextView) view.findViewById(R.id.tv_answer_title);
        questionId = question.getQuestionId();
        answer = question.getAnswer();

        Map<String, ? extends List<QuestionItemElementInfo>> map = question.getQuestionItemsMap();
        List<QuestionItemElementInfo> list = null;

        // Only the first entry of each list is read; keys that are missing or have empty lists
        // leave their part of the page unset.
        if (map != null && map.size() > 0) {
            list = map.get("questionTxt");

            if (list != null && list.size() > 0) {
                showTitle(list.get(0).getContentOrUrl());
            }

            list = map.get("questionPic");

            if (list != null && list.size() > 0) {
                loadPicture(list.get(0).getContentOrUrl());
            }

            list = map.get("questionAudio");

            // 解析题目音频
            if (list != null && list.size() > 0) {
                setupAudio(list.get(0).getContentOrUrl());
            }

            list = map.get("questionSolution");

            if (list != null && list.size() > 0) {
                solution = list.get(0).getContentOrUrl();
            }
        }

        buttonLayout = (ViewGroup) view.findViewById(R.id.btnLayout);
        submitButton = (Button) view.findViewById(R.id.btnSumbit);

        // 已答过题
        if (null != PracticeProgress.getInstance().getUserAnswer(questionId)) {
            submitButton.setText("已提交");
            submitButton.setEnabled(false);
        } else {
            submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitButton.setText("已提交");
                    submitButton.setEnabled(false);

                    // 禁用字段的输入
                    disableInputs();

                    // Fields are locked before their text is read, so the answer that is scored is
                    // the one that was recorded.
                    String a = getUserAnswer();

                    boolean result = checkAnswer(EleQuestionFillView.this.answer, a);

                    PlayerBusiness.getInstance().setLastAnswerCorrect(result);

                    if (result) {
                        PracticeProgress.getInstance().incrementCorrectCount();
                    }

                    // Score is the whole-number percentage of matched parts; for example, 1 of 3
                    // parts gives 1 * 100 / 3 = 33.
                    PracticeProgress.getInstance().addScore(correctCount * 100 / totalCount);
                    PracticeProgress.getInstance().putAnswer(questionId, a);
                    PracticeProgress.getInstance().removeFirstPending();

                    if (result) {
                        eventListener.onPermissionResult(1006, null, null);
                    }

                    showAnalysis();

                    // The scroll is delayed by 200 ms so that the analysis area, just made
                    // visible, is laid out before the page scrolls to its bottom.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fullScroll(FOCUS_DOWN);
                        }
                    }, 200L);
                }
            });
        }

        // Fields are created before refreshLayout so that its divider and margin changes apply to
        // the finished options layout.
        createFillItems();
        refreshLayout();
    }

    private void setRichText(final TextView target, String strHtml) {
        // "\r\n" is replaced before "\n", so one CRLF becomes a single break; for example,
        // "a\r\nb" becomes "a<br/>b".
        strHtml = strHtml.replace("<P", "<d").replace("</P>", "</d><br/>").replace("\r\n", "<br/>").replace("\n", "<br/>");

        final String html = strHtml;

        BaseTask task = new BaseTask() {

            @Override
            public Spanned computeResult() throws Exception {
                return new HtmlParser().parse(html);
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj instanceof Spanned) {
                    Spanned spanText = (Spanned) obj;
                    target.setText(spanText, TextView.BufferType.SPANNABLE);
                }
            }
        };

        task.submit();
    }

    private GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap sends code 1002 only when the touch down did not land on an
                    // enabled child.
                    if (!touchHit) {
                        eventListener.onPermissionResult(1002, null, null);
                    }

                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // On empty space, code 1000 is sent unless a field is being edited, and focus
                    // then moves to the layout root, which takes it away from the field that held
                    // it.
                    if (!touchHit) {

                        if (!DeviceUtils2.isEditing(EleQuestionFillView.this)) {
                            eventListener.onPermissionResult(1000, null, null);
                        }

                        ViewGroup parentView = (ViewGroup) getChildAt(0);
                        parentView.setFocusable(true);
                        parentView.setFocusableInTouchMode(true);
                        parentView.requestFocus();
                    }

                    return super.onSingleTapConfirmed(e);
                }
            };


    /**
     * Expected parts are shown one per line, so "cat|dog" becomes "cat\ndog"; a blank answer shows
     * the ocs_not string. The solution area is hidden when there is no solution.
     */
    private void showAnalysis() {
        try {
            analysisLayout.setVisibility(VISIBLE);
            ((RelativeLayout.LayoutParams) analysisLayout.getLayoutParams()).topMargin = (int) getResources()
                    .getDimension(R.dimen.ocs_exe_analysis_top_margin);

            String result = "";

            if (!TimeStringUtils.isBlank(answer)) {
                String[] inputs = answer.split("\\|");

                for (int i = 0; i < inputs.length; i++) {
                    if (i == 0) {
                        result = inputs[i];
                    } else {
                        result += "\n" + inputs[i];
                    }
                }
            } else {
                result = getResources().getString(R.string.ocs_not);
            }

            if (PlayerBusiness.getInstance().isRichTextEnabled()) {
                setRichText(rightKeyView, result);
            } else {
                rightKeyView.setText(result);
                rightKeyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scale(getResources()
                        .getDimensionPixelSize(R.dimen.ocs_exe_answer_text_size)));
            }

            if (!TextUtils.isEmpty(solution)) {
                // The converted solution is stored back into the field, so later calls find no
                // CRLF left to replace.
                solution = solution.replace("\r\n", "<br/>");

                if (PlayerBusiness.getInstance().isRichTextEnabled()) {
                    setRichText(analysisText, solution);
                } else {
                    analysisText.setText(solution);
                    analysisText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scale(getResources()
                            .getDimensionPixelSize(R.dimen.ocs_exe_answer_text_size)));
                }

                analysisTitle.setVisibility(VISIBLE);
                analysisText.setVisibility(VISIBLE);
            } else {
                analysisTitle.setVisibility(GONE);
                analysisText.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreAnswers() {
        String user = PracticeProgress.getInstance().getUserAnswer(questionId);

        if (null != user) {
            // Split drops trailing empty parts, and only as many fields as both lists hold are
            // filled; fields are locked whenever any stored answer exists.
            String[] inputs = user.split("\\|");

            for (int i = 0, l = Math.min(inputs.length, itemViews.size()); i < l; ++i) {
                EleFillItemView item = (EleFillItemView) itemViews.get(i);
                item.setAnswer(inputs[i]);

                // The order label is reapplied only when more than one field is filled.
                if (l > 1) {
                    item.setEditTextOrder(String.valueOf(i + 1));
                }
            }

            disableInputs();
        }
    }

    @Override
    public void onReady() {
        // Re-applies scaled sizes, which does nothing if the scale is unchanged, and lets an open
        // zoom dialog adjust to the new configuration.
        refreshLayout();

        if (previewDialog != null) {
            previewDialog.refreshOnConfigChange();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is cleared and recomputed only on ACTION_DOWN.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchHit = false;

            // check on touch down whether an enabled child view was hit
            hitTestItems(this, ev.getRawX(), ev.getRawY());
        }

        // Runs after the hit test, so the gesture detector fed from onTouchEvent sees the touchHit
        // value for this touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaching this view goes to the detector first; the super call keeps normal
        // scrolling.
        gestureDetector.onTouchEvent(ev);

        return super.onTouchEvent(ev);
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
}
