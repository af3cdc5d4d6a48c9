/*
 * Renders a fill-in-the-blank question. The constructor inflates the layout and reads the title,
 * picture, audio and solution from the element's item map. It then builds one input row per
 * '|'-separated correct answer and restores any answer already saved in PracticeProgress for the
 * question id. Submitting joins the rows' inputs with '|' and compares them blank by blank with
 * the correct answers. It then records the score, the answer and the pending-queue step, and
 * reveals the analysis panel. A saved answer makes the view read-only from the start. Touch
 * releases outside every leaf child are reported to the listener.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerImageActivity;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.player.dialog.Permissions;
import app.ui.BitmapUtils;
import app.ui.ScreenScaler;
import app.ui.TextMatcher;
import app.ui.TimeStringUtils;
import app.player.progress.PracticeProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 填空题
 */
@SuppressLint("ViewConstructor")
public class EleQuestionFillView extends RelativeLayout {
    /**
     * Kept to start the full-screen image activity when the local picture is tapped.
     */
    private Context hostContext = null;// 宿主上下文
    private ImageView imageView = null;// 显示题目图片
    /**
     * Decoded local picture; any previous bitmap is recycled before a new one is decoded into this
     * field.
     */
    private Bitmap bitmap = null;
    private TextView titleView = null;// 显示标题
    private TextView analysisTitle;//解析显示标题
    private TextView analysisContent;//解析显示内容
    /**
     * Shows the correct answers, one per line, once the analysis panel is revealed.
     */
    private TextView rightKeyView = null;
    private LinearLayout audioContainer = null;// 音频的容器
    private LinearLayout optionsContainer = null;// 选项的容器
    private Button submitButton = null;
    /**
     * Receives numeric codes: 1000 for a release outside all children, and 1006 after a fully
     * correct submission.
     */
    private Permissions.PermissionResultListener listener;
    private LinearLayout analysisLayout;//解析布局
    private ScrollView scrollView;//整体滑动布局
    private String questionId = null;// 题目id
    private String solution; // 题目解析
    /**
     * Correct answers joined by '|', one entry per blank; a null or blank value produces no input
     * rows.
     */
    private String answer = null;// 正确选项答案
    /**
     * Incremented by matchAnswers and not reset in this class; divided by totalCount to give the
     * submission's percentage score.
     */
    private int correctCount;// 答对题目的数目
    private int totalCount;
    /**
     * Holds the EleFillItemView rows in blank order, so index i pairs with the i-th correct
     * answer.
     */
    private ArrayList<View> itemViews = new ArrayList<View>();
    /**
     * Set by hitTest and cleared at the start of every intercepted event.
     */
    private boolean touchInside = false;

    /**
     * initViews must run before restoreAnswers, because restoring fills the rows that
     * buildItemViews creates and reads the questionId set there.
     */
    public EleQuestionFillView(Context context, QuestionElementInfo elementInfo, Permissions.PermissionResultListener listener) {
        super(context);
        this.hostContext = context;
        this.listener = listener;
        initViews(elementInfo);
        restoreAnswers();
    }

    /**
     * Joins each row's text with '|' and no trailing separator; rows "cat", "" and "dog" give
     * "cat||dog", and no rows give "".
     */
    private String getUserAnswer() {
        String answer = "";
        for (int i = 0; i < itemViews.size(); i++) {
            String itemAnswer = ((EleFillItemView) itemViews.get(i)).getAnswer();
            if (i > 0) {
                answer += "|";
            }
            answer += itemAnswer;
        }
        return answer;
    }

    private void loadRemoteImage(String imgUrl) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView);
    }

    private EleAudioView createAudioView(AudioElementInfo elementInfo) {
        // The audio view is also added to the callback's view list held by PlayerBusiness.
        EleAudioView audioView = new EleAudioView(getContext(), elementInfo, null, null);
        PlayerBusiness.getInstance().getCallback().getViews().add(audioView);
        return audioView;
    }

    /**
     * Sets totalCount to the number of correct answers and counts each matching blank into
     * correctCount. It returns true only when at least one blank was compared and every compared
     * blank matched. For example, answers "a|b" with input "a|" compare "a" with "a" (match) and
     * "b" with "" (miss), so correctCount rises by 1, totalCount is 2 and the result is false.
     */
    private boolean matchAnswers(String answers, String userAnswer) {
        String[] rightAnswers = answers.split("\\|");
        totalCount = rightAnswers.length;
        // keep trailing empty entries so that unanswered blanks are still checked
        String[] myAnswers = userAnswer.split("\\|", -1);
        // Only positions present in both arrays are compared, but totalCount still counts every
        // correct answer.
        int count = Math.min(myAnswers.length, rightAnswers.length);
        // With nothing to compare, the result stays false.
        boolean result = count != 0;
        for (int i = 0; i < count; i++) {
            boolean itemResult = TextMatcher.matchesAnyPart(rightAnswers[i], myAnswers[i]);
            if (!itemResult) {
                result = false;
            } else {
                correctCount++;
            }
        }
        return result;
    }

    /**
     * Walks the tree recursively and tests only non-group views against the raw screen point,
     * using half-open bounds. It sets touchInside on any hit and never clears it; clearing is left
     * to the caller.
     */
    private void hitTest(ViewGroup v, float x, float y) {
        int cnt = v.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                hitTest((ViewGroup) child, x, y);
            } else if (child != null) {
                int[] childLoc = new int[2];
                child.getLocationOnScreen(childLoc);
                if ((x >= childLoc[0] && x < (childLoc[0] + child.getWidth())) && (y >= childLoc[1] && y < (childLoc[1] + child.getHeight()))) {
                    touchInside = true;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cleared first so that a hit from an earlier gesture cannot carry over.
        touchInside = false;
        int action = ev.getAction();
        float x = ev.getRawX();
        float y = ev.getRawY();
        if (action == MotionEvent.ACTION_UP) {
            hitTest(this, x, y);
            // released outside every child view
            if (!touchInside) {
                // Code 1000 is sent only on release, and only when no leaf view contains the
                // point.
                listener.onPermissionResult(1000, null, null);
            }
        }
        // The event is not consumed here, so child views still receive it.
        return super.onInterceptTouchEvent(ev);
    }

    private void initViews(QuestionElementInfo elementInfo) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's layout_* attributes are not applied;
        // addView then gives the root default parameters.
        View contentView = inflater.inflate(R.layout.ocs_player_ele_question_fill_layout, null);
        addView(contentView);

        this.imageView = (ImageView) contentView.findViewById(R.id.imgContainer);
        this.titleView = (TextView) contentView.findViewById(R.id.txtTitle);
        this.audioContainer = (LinearLayout) contentView.findViewById(R.id.audioContainer);
        this.optionsContainer = (LinearLayout) contentView.findViewById(R.id.options);
        this.rightKeyView = (TextView) contentView.findViewById(R.id.tv_right_key);
        this.analysisLayout = (LinearLayout) contentView.findViewById(R.id.analysisLayout);
        this.analysisTitle = (TextView) contentView.findViewById(R.id.analysisTitle);
        this.analysisContent = (TextView) contentView.findViewById(R.id.tvAnalysis);
        this.scrollView = (ScrollView) contentView.findViewById(R.id.mainScrollView);
        this.questionId = elementInfo.getQuestionId();
        this.answer = elementInfo.getAnswer();
        // Only the first entry under each key is used; missing keys or empty lists leave that part
        // unset.
        Map<String, ? extends List<QuestionItemElementInfo>> items = elementInfo.getQuestionItemsMap();
        if (items != null && items.size() > 0) {
            List<QuestionItemElementInfo> titles = items.get("questionTxt");
            if (titles != null && titles.size() > 0) {
                this.initTitle(titles.get(0).getContentOrUrl());
            }
            List<QuestionItemElementInfo> images = items.get("questionPic");
            if (images != null && images.size() > 0) {
                this.initImage(images.get(0).getContentOrUrl());
            }
            List<QuestionItemElementInfo> audios = items.get("questionAudio");
            if (audios != null && audios.size() > 0) {
                this.initAudio(audios.get(0).getContentOrUrl());
            }
            List<QuestionItemElementInfo> solutions = items.get("questionSolution");
            if (solutions != null && solutions.size() > 0) {
                this.solution = solutions.get(0).getContentOrUrl();
            }
        }

        this.submitButton = (Button) contentView.findViewById(R.id.btnSumbit);

        // Any stored answer, even an empty string, counts as already submitted, and the button
        // then gets no click handler.
        String userAnswer = PracticeProgress.getInstance().getUserAnswer(questionId);
        if (userAnswer != null) {
            this.submitButton.setText("已提交");
            this.submitButton.setEnabled(false);
            this.submitButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
        } else {
            this.submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EleQuestionFillView.this.submitButton.setText("已提交");
                    EleQuestionFillView.this.submitButton.setEnabled(false);
                    EleQuestionFillView.this.submitButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
                    EleQuestionFillView.this.lockInput();
                    // Rows are confirmed through lockInput before their text is read and scored.
                    String answer = EleQuestionFillView.this.getUserAnswer();
                    boolean result = EleQuestionFillView.this.matchAnswers(EleQuestionFillView.this.answer, answer);
                    PlayerBusiness.getInstance().playFeedbackSound(result);
                    if (result) {
                        PracticeProgress.getInstance().incrementCorrectCount();
                    }
                    // Integer percentage truncated toward zero; for example, 2 of 3 correct blanks
                    // give 200 / 3 = 66.
                    int score = 100 * correctCount / totalCount;
                    PracticeProgress.getInstance().addScore(score);
                    // The answer is stored after scoring, so a view rebuilt later for this
                    // question id opens read-only.
                    PracticeProgress.getInstance().putAnswer(EleQuestionFillView.this.questionId, answer);
                    PracticeProgress.getInstance().removeFirstPending();
                    if (result) {
                        // Code 1006 is sent only when every compared blank matched.
                        listener.onPermissionResult(1006, null, null);
                    }
                    showAnalysis();
                    // Scrolls to the bottom 200 ms after the analysis panel is made visible.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 200);
                }
            });
        }
        // Rows are built last, after the question's answer field has been read.
        buildItemViews();
    }

    /**
     * Reveals the analysis panel. The correct answers are listed one per line, so "a|b" shows as
     * "a", then "b"; a blank answer shows the ocs_not string instead. The solution is rendered as
     * HTML with CRLF turned into <br/>, and both solution views are hidden when there is no
     * solution. Any exception is printed and ignored.
     */
    private void showAnalysis() {
        try {
            analysisLayout.setVisibility(View.VISIBLE);
            if (!TimeStringUtils.isBlank(answer)) {
                String[] questionrightKeyList = null;
                questionrightKeyList = answer.split("\\|");
                String rightAnswer = "";
                for (int r = 0; r < questionrightKeyList.length; r++) {
                    if (r == 0) {
                        rightAnswer = questionrightKeyList[r];
                    } else {
                        rightAnswer = rightAnswer + "\n" + questionrightKeyList[r];
                    }
                }
                rightKeyView.setText(rightAnswer);
            } else {
                rightKeyView.setText(getResources().getString(R.string.ocs_not));
            }
            if (!TextUtils.isEmpty(solution)) {
                analysisContent.setText(Html.fromHtml(solution.replace("\r\n", "<br/>")));
                analysisTitle.setVisibility(View.VISIBLE);
                analysisContent.setVisibility(View.VISIBLE);
            } else {
                analysisTitle.setVisibility(View.GONE);
                analysisContent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row must implement EleQuestionItemView.Answerable, or the cast throws. After confirming
     * every row, it disables this view and the submit button and removes the button's focus.
     */
    private void lockInput() {
        int cnt = itemViews.size();
        for (int i = 0; i < cnt; i++) {
            ((EleQuestionItemView.Answerable) itemViews.get(i)).confirm();
        }
        this.setEnabled(false);
        this.submitButton.setEnabled(false);
        this.submitButton.clearFocus();
        this.submitButton.setFocusable(false);
    }

    /**
     * Runs only when an answer for this question id is stored. It splits that answer on '|' with
     * the default limit, so trailing empty entries are dropped: "cat||" restores only the first
     * row, while "a||b" restores three rows. It then locks input and shows the analysis, just as a
     * submission does.
     */
    private void restoreAnswers() {
        String userAnswer = PracticeProgress.getInstance().getUserAnswer(questionId);
        if (userAnswer != null) {
            String[] answers = userAnswer.split("\\|");
            int cnt = Math.min(answers.length, itemViews.size());
            for (int i = 0; i < cnt; i++) {
                EleFillItemView view = (EleFillItemView) itemViews.get(i);
                view.setAnswer(answers[i]);
                // Numbering is reapplied here based on the number of restored entries, not the
                // number of rows.
                if (cnt > 1) {
                    view.setEditTextOrder((i + 1) + ".");
                }
            }
            lockInput();
            showAnalysis();
        }

    }

    private void initAudio(String audioUrl) {
        if (!TimeStringUtils.isBlank(audioUrl)) {
            // A non-blank URL becomes an EXPAND-type audio element; a blank URL hides the
            // container.
            final AudioElementInfo audioInfo = new AudioElementInfo(AudioType.EXPAND, audioUrl, false);
            this.audioContainer.addView(createAudioView(audioInfo));
            this.audioContainer.setVisibility(View.VISIBLE);
        } else {
            this.audioContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one EleFillItemView per correct answer, binding each row to its answer with no
     * listener. Rows are labelled "1.", "2." and so on only when there are at least two blanks.
     * Each row gets fixed 10-pixel vertical margins.
     */
    private void buildItemViews() {
        String[] rightAnswerList = null;
        if (!TimeStringUtils.isBlank(answer)) {
            rightAnswerList = answer.split("\\|");
        }
        if (rightAnswerList == null) {
            return;
        }
        LinearLayout.LayoutParams itemViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemViewLayoutParams.setMargins(0, 10, 0, 10);
        int cnt = rightAnswerList.length;
        for (int i = 0; i < cnt; i++) {
            EleFillItemView itemView = new EleFillItemView(getContext());
            itemView.bindListener(null, rightAnswerList[i]);
            if (cnt > 1) {
                itemView.setEditTextOrder((i + 1) + ".");
            }
            itemViews.add(itemView);
            this.optionsContainer.addView(itemView, itemViewLayoutParams);
        }
    }

    /**
     * Splits the correct answer on runs of slashes and compares trimmed text without regard to
     * case. For example, "color//colour" gives the options "color" and "colour", which matches "
     * Colour ".
     */
    public boolean matchesAnyOption(String rightAnswer, String userInput) {
        String[] cases = rightAnswer.split("\\/+");
        for (String c : cases) {
            if (c.trim().equalsIgnoreCase(userInput.trim())) {
                return true;
            }
        }
        return false;
    }

    private void initImage(String imgContentOrUrl) {
        if (!TimeStringUtils.isBlank(imgContentOrUrl)) {
            // The prefix test ignores case, so "https" addresses also go to ImageLoader; remote
            // images get neither the click handler nor an explicit visibility change.
            if (imgContentOrUrl.toLowerCase(Locale.getDefault()).startsWith("http")) {
                // 从网络加载
                loadRemoteImage(imgContentOrUrl);
            } else {
                LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
                if (item != null) {
                    // Relative names are resolved against the current lesson's media path; with no
                    // current lesson, the name is used as it stands.
                    imgContentOrUrl = item.mMediaPath + File.separator + imgContentOrUrl;
                }
                // Decoding is bounded by ScreenScaler's scaling of 100 by 75.
                int maxWidth = ScreenScaler.getInstance(getContext()).scaleWidth(100);
                int maxHeight = ScreenScaler.getInstance(getContext()).scaleHeight(75);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap = BitmapUtils.decodeSampledFile(imgContentOrUrl, maxWidth, maxHeight);

                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                final String imgUrl = imgContentOrUrl;
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(imgUrl)) {
                            Intent intent = new Intent(hostContext, OCSPlayerImageActivity.class);
                            intent.putExtra("imgUrl", imgUrl);
                            hostContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    private void initTitle(String titleText) {
        if (!TimeStringUtils.isBlank(titleText)) {
            // CRLF is replaced with <br/> because Html.fromHtml ignores raw line breaks; a blank
            // title leaves the title view untouched.
            titleView.setText(Html.fromHtml(titleText.replace("\r\n",  "<br/>")));
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
