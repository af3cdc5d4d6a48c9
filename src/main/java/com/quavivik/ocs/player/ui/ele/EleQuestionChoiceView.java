/*
 * Builds a multiple-choice question view from a QuestionElementInfo and records the learner's
 * answer in the PracticeProgress singleton. initViews reads the item lists by key into the title,
 * picture, audio, option and solution parts, lays out the options and then restores any answer
 * already saved for this question. Each option reports selections through optionListener, which
 * highlights the correct option, shows the solution, scores the first answer, stores the chosen
 * index and reports a correct answer to the callback with code 1006. On a touch release that lands
 * on no leaf child, onInterceptTouchEvent reports code 1000 to the same callback.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerImageActivity;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.player.dialog.Permissions;
import app.ui.BitmapUtils;
import app.ui.ScreenScaler;
import app.ui.TimeStringUtils;
import app.ui.ViewUtils;
import app.player.progress.PracticeProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 选择题 view
 * 
 */
@SuppressLint("ViewConstructor")
public class EleQuestionChoiceView extends android.widget.RelativeLayout {

    private ImageView imageView;
    /**
     * Zero-based index of the correct option, matched against the position of each view in
     * optionViews.
     */
    private int answerIndex;
    /**
     * The list order is the option index passed to the listener: text options first, then
     * pictures, then blank text options created for extra audio.
     */
    private ArrayList<View> optionViews = new ArrayList<View>();

    private TextView titleText;
    private LinearLayout audioContainer = null;
    private LinearLayout optionsContainer = null;
    private LinearLayout currentRow = null;
    private LinearLayout analysisLayout;
    private TextView analysisText;
    private String solution;
    private ScrollView scrollView;
    /**
     * Cleared at the start of each intercepted event and set by hitTest when the release point
     * lies inside a leaf view.
     */
    private boolean touchedInside = false;
    private String questionId;
    private QuestionElementInfo questionInfo;
    private Permissions.PermissionResultListener callback;
    private Context context;

    public EleQuestionChoiceView(Context context, QuestionElementInfo info, Permissions.PermissionResultListener callback) {
        super(context);
        questionInfo = info;
        this.callback = callback;
        this.context = context;
        initViews();
    }

    /**
     * Remote pictures are loaded asynchronously by Universal Image Loader straight into imageView.
     */
    private void loadImage(String picUrl) {
        ImageLoader.getInstance().displayImage(picUrl, imageView);
    }

    /**
     * reset用户答案 answer界面
     */
    private void resetOptions() {
        // Calls confirm on every option; each entry must implement Answerable or the cast throws
        // ClassCastException.
        int length = optionViews.size();
        for (int i = 0; i < length; i++) {
            ((EleQuestionItemView.Answerable) optionViews.get(i)).confirm();
        }
    }

    private EleAudioView createAudioView(AudioElementInfo audioInfo) {
        // The audio view is also added to the list returned by the player callback's getViews.
        EleAudioView audioView = new EleAudioView(getContext(), audioInfo, null, null);
        PlayerBusiness.getInstance().getCallback().getViews().add(audioView);
        return audioView;
    }

    /**
     * Walks the view tree depth-first and only tests leaf views against the screen coordinates, so
     * a touch on a container's padding or empty space does not count as inside.
     */
    private void hitTest(ViewGroup group, float rawX, float rawY) {
        int childCount = group.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);

            if (child instanceof ViewGroup) {
                hitTest((ViewGroup) child, rawX, rawY);
            } else {
                if (child != null) {
                    int[] location = new int[2];
                    child.getLocationOnScreen(location);
                    if (rawX >= location[0] && rawX < location[0] + child.getWidth() && rawY >= location[1] && rawY < location[1] + child.getHeight()) {
                        touchedInside = true;
                    }
                }
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a root and then added, so its root layout params from XML
        // are not applied.
        View contentView = inflater.inflate(R.layout.ocs_player_ele_question_choice_layout, null);
        this.addView(contentView);

        imageView = (ImageView) contentView.findViewById(R.id.imgContainer);
        titleText = (TextView) contentView.findViewById(R.id.txtTitle);
        audioContainer = (LinearLayout) contentView.findViewById(R.id.audioContainer);
        optionsContainer = (LinearLayout) contentView.findViewById(R.id.options);
        analysisLayout = (LinearLayout) contentView.findViewById(R.id.analysisLayout);
        analysisText = (TextView) contentView.findViewById(R.id.tvAnalysis);
        scrollView = (ScrollView) contentView.findViewById(R.id.mainScrollView);

        if (scrollView != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The cast holds only while the scroll view's parent in the layout is a
            // RelativeLayout; the scroll view is then stretched to the full display width.
            RelativeLayout.LayoutParams params = (LayoutParams) scrollView.getLayoutParams();
            params.width = dm.widthPixels;
            scrollView.setLayoutParams(params);
        }
        questionId = questionInfo.getQuestionId();
        // The stored answer is one-based, so "2" gives answerIndex 1; a non-numeric answer throws
        // NumberFormatException here.
        answerIndex = Integer.parseInt(questionInfo.getAnswer()) - 1;

        HashMap<String, ArrayList<QuestionItemElementInfo>> items = questionInfo.getQuestionItemsMap();
        // Each part is optional: a missing or empty list simply skips that part, and only the
        // first entry of the title, picture, audio and solution lists is used.
        if (items != null && items.size() > 0) {
            List<QuestionItemElementInfo> questionText = items.get("questionTxt");
            if (questionText != null && questionText.size() > 0) {
                setupQuestionText(questionText.get(0));
            }

            List<QuestionItemElementInfo> questionPic = items.get("questionPic");
            if (questionPic != null && questionPic.size() > 0) {
                setupQuestionPic(questionPic.get(0));
            }

            List<QuestionItemElementInfo> questionAudio = items.get("questionAudio");
            if (questionAudio != null && questionAudio.size() > 0) {
                setupAudio(questionAudio.get(0));
            }

            List<QuestionItemElementInfo> questionTextOption = items.get("questionTxtOption");
            if (questionTextOption != null && questionTextOption.size() > 0) {
                for (int j = 0; j < questionTextOption.size(); j++) {
                    QuestionItemElementInfo questionTextItem = questionTextOption.get(j);
                    // Text options take their loop position as index, so they fill optionViews
                    // from 0.
                    addTextOption(questionTextItem.getContentOrUrl(), j == answerIndex, j);
                }
            }

            List<QuestionItemElementInfo> questionPicOption = items.get("questionPicOption");
            if (questionPicOption != null && questionPicOption.size() > 0) {
                for (int j = 0; j < questionPicOption.size(); j++) {
                    QuestionItemElementInfo questionTextItem = questionPicOption.get(j);
                    // Picture options take their index from the current size of optionViews inside
                    // addPicOption, so they continue after any text options.
                    addPicOption(questionTextItem.getContentOrUrl());
                }
            }

            List<QuestionItemElementInfo> questionAudioOption = items.get("questionAudioOption");
            if (questionAudioOption != null && questionAudioOption.size() > 0) {
                for (int j = 0; j < questionAudioOption.size(); j++) {
                    QuestionItemElementInfo questionTextItem = questionAudioOption.get(j);
                    // When there are more audio items than options, a blank text option is
                    // appended first; with 2 text options and 3 audio items, j = 2 adds option 2
                    // and attaches the audio to it.
                    if (optionViews == null || j >= optionViews.size()) {
                        addTextOption("", j == answerIndex, j);
                    }
                    View v = optionViews.get(j);
                    // Audio is attached only to text options; a picture option at that position
                    // gets no audio.
                    if (v instanceof EleChoiceItemView) {
                        ((EleChoiceItemView) v).addAudio(questionTextItem.getContentOrUrl());
                    }
                }
            }

            List<QuestionItemElementInfo> questionSolution = items.get("questionSolution");
            if (questionSolution != null && questionSolution.size() > 0) {
                solution = questionSolution.get(0).getContentOrUrl();
            }
        }

        // Options must all exist before layout, and restoreAnswer runs last because it marks views
        // in optionViews.
        layoutOptions();
        restoreAnswer();
    }

    private void showAnalysis() {
        if (!TextUtils.isEmpty(solution)) {
            analysisLayout.setVisibility(VISIBLE);
            // CRLF is turned into <br/> because Html.fromHtml would otherwise collapse line
            // breaks; an empty solution leaves the analysis hidden.
            analysisText.setText(Html.fromHtml(solution.replace("\r\n", "<br/>")));
        }
    }

    private void restoreAnswer() {
        // Restores a saved answer: confirm is called on every option, the saved option is marked,
        // and the solution is shown only when the saved choice was wrong.
        if (PracticeProgress.getInstance().hasUserAnswer(questionId)) {
            resetOptions();

            String selectedIndex = PracticeProgress.getInstance().getUserAnswer(questionId);
            // The saved value is written by optionListener with String.valueOf(index), so it
            // parses back to the same zero-based index.
            int index = Integer.parseInt(selectedIndex);
            if (optionViews != null && optionViews.size() > index) {
                ((EleQuestionItemView.Answerable)optionViews.get(index)).setAnswer("");
            }
            if (index != answerIndex) {
                showAnalysis();
            }
        }
    }

    private void setupAudio(QuestionItemElementInfo audioItem) {
        String audioUrl = audioItem.getContentOrUrl();
        // A blank audio URL hides the container; otherwise an EXPAND audio element is created and
        // added.
        if (TimeStringUtils.isBlank(audioUrl)) {
            audioContainer.setVisibility(GONE);
        } else {
            AudioElementInfo audioInfo = new AudioElementInfo(com.quavivik.ocs.player.djinni.AudioType.EXPAND, audioUrl, false);
            EleAudioView audioView = createAudioView(audioInfo);
            audioContainer.addView(audioView);
            audioContainer.setVisibility(VISIBLE);
        }
    }

    private void addPicOption(String imgUrl) {
        // The option's index is the list size before it is added, for example 2 when two text
        // options already exist.
        int i = optionViews.size();
        EleChoicePicItemView v = new EleChoicePicItemView(getContext(), imgUrl, answerIndex == i);
        v.bindListener(optionListener, i);

        optionViews.add(v);
    }

    private void layoutOptions() {
        int count = optionViews.size();
        LinearLayout.LayoutParams optionLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        optionLayoutParam.setMargins(0, 10, 0, 10);

        LinearLayout.LayoutParams optionLayoutParamSmall = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        optionLayoutParamSmall.setMargins(10, 10, 10, 10);

        // picture options are laid out two per row
        int picIndex = 0;
        for (int i = 0; i < count; i++) {
            View item = optionViews.get(i);

            if (item instanceof EleChoicePicItemView) {
                // Counting only picture options, even counts open a new horizontal row and odd
                // counts join it: pictures 0 and 1 share a row and picture 2 starts the next one.
                if (picIndex % 2 == 0) {
                    currentRow = new LinearLayout(getContext());
                    optionsContainer.addView(currentRow);
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                }
                if (currentRow != null) {
                    currentRow.addView(item, optionLayoutParamSmall);
                }
                picIndex++;
                
            } else {
                // Non-picture options go straight into the container at full width with 10-pixel
                // vertical margins.
                optionsContainer.addView(item, optionLayoutParam);
            }
        }
    }

    private void setupQuestionPic(QuestionItemElementInfo questionPic) {
        String picUrl = "";
        if (questionPic != null) {
            picUrl = questionPic.getContentOrUrl();
        } 
        if (!TextUtils.isEmpty(picUrl)) {
            // Only http and https URLs go through the image loader; anything else is treated as a
            // file relative to the lesson media path.
            if (picUrl.startsWith("http://") || picUrl.startsWith("https://")) {
                loadImage(picUrl);
            } else {
                String fullUrl = picUrl;
                LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
                if (item != null) {
                    // With media path "m" and picture "q.png" the file becomes "m/q.png" on a "/"
                    // separator; without a current lesson the relative value is used as it is.
                    fullUrl = item.mMediaPath + File.separator + picUrl;
                }

                if (!TextUtils.isEmpty(fullUrl)) {
                    // Decoded toward a 100 by 75 design size; imageView is shown and made
                    // clickable only when decoding returns a bitmap.
                    Bitmap bmp = BitmapUtils.decodeSampledFile(fullUrl, ScreenScaler.getInstance(getContext()).scaleWidth(100), ScreenScaler.getInstance(getContext()).scaleHeight(75));
                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                        imageView.setVisibility(VISIBLE);
                        
                        final String url = fullUrl;
                        imageView.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    // Tapping the picture opens OCSPlayerImageActivity with the
                                    // file path in the "imgUrl" extra.
                                    Intent intent = new Intent(context, OCSPlayerImageActivity.class);
                                    intent.putExtra("imgUrl", url);
                                    context.startActivity(intent);
                                }
                            }
                        });
                        
                    }
                }                
            }
        }
    }

    private void setupQuestionText(QuestionItemElementInfo info) {
        String questionText = info.getContentOrUrl();
        if (!TimeStringUtils.isBlank(questionText)) {
            // CRLF is converted to <br/> before parsing so the title keeps its line breaks; a
            // blank title leaves the view hidden.
            titleText.setText(Html.fromHtml(questionText.replace("\r\n", "<br/>")));
            titleText.setVisibility(VISIBLE);
        }
    }

    private void addTextOption(String content, boolean correct, int index) {
        // The correct flag and index come from the caller, so the option knows whether it is right
        // and reports its own position.
        EleChoiceItemView v = new EleChoiceItemView(context, content, correct);
        v.bindListener(optionListener, index);

        optionViews.add(v);
    }

    /**
     * Receives the boxed option index and whether the user made the choice.
     */
    private EleQuestionItemView.ItemChangeListener optionListener = new EleQuestionItemView.ItemChangeListener() {
        @Override
        public void onItemChanged(Object answerId, boolean userAnswered) {
            // The Object is unboxed to int, so the option view must report an Integer index.
            int index = (int) answerId;
            // On a wrong choice the correct option gets the right-answer background and its check
            // image, so the learner sees which one was right; each option must extend
            // EleBaseChoiceItemView for these casts.
            if (answerIndex != index) {
                ViewUtils.setBackgroundKeepPadding(((EleBaseChoiceItemView) optionViews.get(answerIndex)).getItemView(), R.drawable.ocs_btn_qu_choose_right);
                ((EleBaseChoiceItemView)optionViews.get(answerIndex)).getRightImageView().setVisibility(VISIBLE);
            }
            showAnalysis();
            // The score check runs before putAnswer, so only a question with no stored answer yet
            // can add 100 points and count as correct.
            if (PracticeProgress.getInstance().getUserAnswer(questionId) == null) {
                if (answerIndex == index) {
                    PracticeProgress.getInstance().addScore(100);
                    PracticeProgress.getInstance().incrementCorrectCount();
                }
            }

            // For a user choice, every option gets confirm, the index is stored as a string,
            // removeFirstPending is called and a correct answer is reported with code 1006.
            if (userAnswered) {
                resetOptions();
                PracticeProgress.getInstance().putAnswer(questionId, String.valueOf(index));
                PracticeProgress.getInstance().removeFirstPending();

                if (answerIndex == index) {
                    callback.onPermissionResult(1006, null, null);
                }

                // The 200 ms delay gives layout time to include the analysis just shown before
                // scrolling to the bottom.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 200);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is cleared for every event, so only the hit test of the current release decides
        // the result.
        touchedInside = false;
        int action = ev.getAction();
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();

        // Only a finger release is tested; a release outside every leaf child is reported to the
        // callback with code 1000.
        if (action == MotionEvent.ACTION_UP) {
            hitTest(this, rawX, rawY);
            if (!touchedInside) {
                callback.onPermissionResult(1000, null, null);
            }
        }
        // The superclass result is returned, so touches are only observed here and still reach the
        // child views.
        return super.onInterceptTouchEvent(ev);
    }

}
