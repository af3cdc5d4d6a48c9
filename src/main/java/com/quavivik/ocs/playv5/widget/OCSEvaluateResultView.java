/*
 * Shows the outcome of a spoken-text evaluation as an overlay and lets the learner replay their
 * own recording, hear the reference audio, record again or close it. The constructor inflates one
 * of two layouts depending on whether the element has scoring enabled, then setShowData fills it:
 * either score bars with per-word coloured text, or reference text with optional auto-play. Both
 * audio buttons go through the shared BarrageManager player, each with its own PlayCallback, which
 * drives either the voice icon or the sample animation. Single and double taps on the view or the
 * reference text are forwarded to the ResultCallback as codes 1000 and 1002. Hiding the view with
 * GONE stops playback, resets both indicators and clears completion observers.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;

import app.image.util.ScreenUtils;
import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.player.listener.ResultCallback;
import app.player.listener2.CompletionDispatcher;
import android.view.GestureDetector;
import app.player.trigger.BarrageManager;
import app.player.trigger.GestureHelper;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.ScreenAdapter;
import ocs.report.OcsReporter;

import java.util.List;

/**
 * Listens for its own button clicks and for taps through GestureHelper, so one object handles
 * every interaction on the overlay.
 */
public class OCSEvaluateResultView extends RelativeLayout
    implements GestureDetector.OnDoubleTapListener, View.OnClickListener, GestureHelper.GestureListener {

    private View rootView;
    private TextView correctText, fluencyText, integrityText, referenceText;
    private TextView scoreText;
    private LinearLayout contentLayout;
    private ImageView closeButton, voiceButton, sampleButton;
    private ImageView fluencyBar, correctBar, integrityBar, titleImage;
    private RelativeLayout recordLayout, restartLayout;
    private LinearLayout centerLayout, centerLayout2;
    private FrameLayout centerFrame;
    private LinearLayout sampleLayout;

    /**
     * These three are first set in the constructor and replaced by each setShowData call;
     * initViews and populateView read elementInfo to choose between the scored and unscored
     * layouts.
     */
    private OCSEvaluationData evaluationData;
    private OralControlElementInfo elementInfo;
    private EleEvaluate evaluateView;
    private MediaPlayer player;
    private AnimationDrawable sampleAnimation;
    private GestureHelper gestureHelper;
    /**
     * Receives the tap codes: 1000 for a single tap and 1002 for a double tap, from the view
     * itself and from the reference text.
     */
    private ResultCallback callback;

    /**
     * Word scores at or above goodScoreThreshold get the score colour and those at or below
     * badScoreThreshold get red, so with 9 and 7 a word scoring 8 keeps the default colour.
     */
    private int goodScoreThreshold = 9;
    private int badScoreThreshold = 7;
    /**
     * Set by bindScoreLayout or bindNoScoreLayout and read again by playEnterAnimation, so it
     * stays 0 if no layout was bound.
     */
    private int contentHeight = 0;

    /**
     * evaluationResult must be non-null because its fields are read directly. elementInfo has to
     * be set before initViews runs, because it decides which layout gets inflated.
     */
    public OCSEvaluateResultView(Context context, OCSEvaluationResult evaluationResult,
        ResultCallback callback) {
        super(context);
        this.callback = callback;
        this.evaluationData = evaluationResult.evaluationData;
        this.elementInfo = evaluationResult.elementInfo;

        initViews();
        setShowData(evaluationResult);
    }

    /**
     * Stops audio and resets the voice icon, then signals completion to the CompletionDispatcher
     * observers before hiding; the setVisibility(GONE) override repeats the teardown.
     */
    private void dismiss() {
        stopPlayer();
        setVoiceButtonState(false);
        CompletionDispatcher.getInstance().dispatchCompletion();
        setVisibility(GONE);
    }

    /**
     * Each branch looks up only the views that exist in its layout, so fields from the other
     * layout stay null. The bind method picked later by populateView uses the same hasScore test,
     * which keeps the two in step; setShowData does not re-inflate, so later data must keep the
     * same score setting.
     */
    private void initViews() {
        if (elementInfo == null) {
            return;
        }

        if (hasScore()) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.ocs_evaluate_result, null);
            centerFrame = (FrameLayout) rootView.findViewById(R.id.rl_center1);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_center);
            closeButton = (ImageView) rootView.findViewById(R.id.imv_close);
            scoreText = (TextView) rootView.findViewById(R.id.tv_score);
            restartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_restart);
            voiceButton = (ImageView) rootView.findViewById(R.id.imv_voice);
            sampleButton = (ImageView) rootView.findViewById(R.id.imv_sample);
            centerLayout = (LinearLayout) rootView.findViewById(R.id.rl_center);
            centerLayout2 = (LinearLayout) rootView.findViewById(R.id.rl_center2);
            correctText = (TextView) rootView.findViewById(R.id.tv_correct);
            fluencyText = (TextView) rootView.findViewById(R.id.tv_fluency);
            integrityText = (TextView) rootView.findViewById(R.id.tv_integrity);
            referenceText = (TextView) rootView.findViewById(R.id.tv_text);
            fluencyBar = (ImageView) rootView.findViewById(R.id.pb_fluency);
            correctBar = (ImageView) rootView.findViewById(R.id.pb_correct);
            integrityBar = (ImageView) rootView.findViewById(R.id.pb_integrity);
            recordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_play_record);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.ocs_evaluate_result2, null);
            closeButton = (ImageView) rootView.findViewById(R.id.imv_close);
            centerFrame = (FrameLayout) rootView.findViewById(R.id.rl_center1);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_center);
            recordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_play_record);
            restartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_restart);
            voiceButton = (ImageView) rootView.findViewById(R.id.imv_voice);
            titleImage = (ImageView) rootView.findViewById(R.id.iv_title);
            sampleButton = (ImageView) rootView.findViewById(R.id.imv_sample);
            sampleLayout = (LinearLayout) rootView.findViewById(R.id.ll_sample);
            referenceText = (TextView) rootView.findViewById(R.id.tv_text);
            centerLayout = (LinearLayout) rootView.findViewById(R.id.rl_center);
            centerLayout2 = (LinearLayout) rootView.findViewById(R.id.rl_center2);
        }
        // All four buttons share this view's onClick, which dispatches on the view id.
        closeButton.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        restartLayout.setOnClickListener(this);
        sampleButton.setOnClickListener(this);

        // Touches reach the helper through onTouchEvent, and double-tap callbacks come back
        // through this view's onDoubleTap and onSingleTapConfirmed.
        gestureHelper = new GestureHelper(getContext(), this);
        gestureHelper.setOnDoubleTapListener(this);

        // WRAP_CONTENT lets the inflated content keep its own size; playEnterAnimation later
        // positions and scales rootView inside this view.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    /**
     * A null elementInfo counts as no score, but initViews and populateView both return early in
     * that case anyway.
     */
    private boolean hasScore() {
        return elementInfo != null && elementInfo.getScoreEnabled();
    }

    private boolean isWithoutScore() {
        return elementInfo != null && !hasScore();
    }

    /**
     * Toggles playback of the learner's recording: if that file is already playing it is stopped,
     * otherwise it starts with voiceListener and an analytics event is sent.
     */
    private void playRecord() {
        // Resets both the voice icon and the sample animation first, so switching from the sample
        // to the recording never leaves the other indicator running.
        resetPlayback();

        String audioFilePath = BarrageManager.getInstance().getRecordPath(evaluationData.getRecordFileKey());
        // Checking the resolved path, not just whether anything is playing, means a tap while the
        // sample plays starts the recording instead of only stopping.
        if (BarrageManager.getInstance().isPlaying(audioFilePath)) {
            BarrageManager.getInstance().stop();
        } else {
            BarrageManager.getInstance().setPlayCallback(voiceListener);
            BarrageManager.getInstance().play(audioFilePath);
            // The event is sent only when a current lesson exists, because its id is one of the
            // reported parameters.
            LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
            if (lessonItem != null) {
                OcsReporter.reportEventWithParams("onclick_speaking_myvoice", new String[] { "lessonId", "speakingtext" },
                    new String[] { String.valueOf(lessonItem.mLessonID), evaluationData.getText() });
            }
        }
    }

    /**
     * Same toggle as playRecord, but for the element's reference audio. It uses sampleListener, so
     * progress shows as the sample button's frame animation rather than the voice icon.
     */
    private void playSample() {
        resetPlayback();
        String audioUrl = elementInfo.getReferenceAudioUrl();
        // With no reference URL, only the reset above runs and nothing is played or reported.
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }

        String audioFilePath = MediaPathUtils.getLocalPath(audioUrl);
        if (BarrageManager.getInstance().isPlaying(audioFilePath)) {
            BarrageManager.getInstance().stop();
        } else {
            BarrageManager.getInstance().setPlayCallback(sampleListener);
            BarrageManager.getInstance().play(audioFilePath);
            LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
            if (lessonItem != null) {
                OcsReporter.reportEventWithParams("onclick_speaking_voice", new String[] { "lessonId", "speakingtext" },
                    new String[] { String.valueOf(lessonItem.mLessonID), evaluationData.getText() });
            }
        }
    }

    /**
     * Puts the player back into recording mode for the same element and closes this overlay.
     */
    private void restartRecording() {
        // Observers are cleared before dismiss below dispatches completion.
        CompletionDispatcher.getInstance().clearObservers();
        BarrageManager.getInstance().prepare(evaluationData.getKey());

        // evaluateView comes from setShowData and may be null, in which case only the prepare and
        // dismiss steps run.
        if (evaluateView != null) {
            evaluateView.setIsRecording(true);
            evaluateView.fireTrigger(1027);
        }
        dismiss();
    }

    /**
     * Called before every play or stop toggle so both audio indicators start from their idle
     * state.
     */
    private void resetPlayback() {
        setVoiceButtonState(false);
        stopAnimation();
    }

    /**
     * Maps every playback state of the recording onto the voice icon: pause while playing, play
     * otherwise, including after an error.
     */
    private BarrageManager.PlayCallback voiceListener = new BarrageManager.PlayCallback() {
        @Override public void onPlayStart() {
            setVoiceButtonState(true);
        }

        @Override public void onPlayStop() {
            setVoiceButtonState(false);
        }

        @Override public void onPlayFinish() {
            setVoiceButtonState(false);
        }

        @Override public void onPlayError(String error) {
            setVoiceButtonState(false);
        }
    };

    /**
     * Drives the sample button animation for reference audio, starting it on play start and
     * stopping it for stop, finish or error.
     */
    private BarrageManager.PlayCallback sampleListener = new BarrageManager.PlayCallback() {
        @Override public void onPlayStart() {
            startAnimation();
        }

        @Override public void onPlayStop() {
            stopAnimation();
        }

        @Override public void onPlayFinish() {
            stopAnimation();
        }

        @Override public void onPlayError(String error) {
            stopAnimation();
        }
    };

    /**
     * Colours the words of evaluationData's text by their per-word results and shows the result in
     * referenceText. With empty or blank text nothing is set, and without source words the plain
     * text is shown.
     */
    private void highlightText() {
        if (evaluationData != null
            && evaluationData.getText() != null
            && !TextUtils.isEmpty(evaluationData.getText().trim())) {
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(evaluationData.getText());
            if (evaluationData.getSource() != null) {
                int searchFrom = 0;
                List<OCSEvaluationData.SourceBean.WordsBean> beanList = evaluationData.getSource().getWords();
                if (beanList != null && beanList.size() > 0) {
                    for (OCSEvaluationData.SourceBean.WordsBean bean : beanList) {
                        // A word is used only if it is non-blank and appears somewhere in the
                        // text; the indexOf below then looks for it from searchFrom.
                        if (bean != null
                            && bean.getText() != null
                            && !TextUtils.isEmpty(bean.getText().trim())
                            && evaluationData.getText().contains(bean.getText())) {
                            // Each word is looked up in the text from the end of the previous
                            // matched word, so offsets follow its position in the text; a word
                            // not found after that point gets no span.
                            int start = evaluationData.getText().indexOf(bean.getText(), searchFrom);
                            int end = start + bean.getText().length();
                            // Example: for text "go to go" with words go, to, go, the spans are
                            // 0-2, 3-5 and 6-8, because searchFrom moves to 2 and then to 5. A
                            // miss returns -1, fails the start >= 0 checks and leaves searchFrom
                            // where it was.
                            if (start >= 0) {
                                searchFrom = end;
                            }
                            // charType 1 always gets the score colour whatever its score; other
                            // words are coloured by the thresholds. Each setSpan is guarded so
                            // that a miss or an out-of-range end adds no span.
                            if (bean.getCharType() == 1) {
                                if (start <= end
                                    && start >= 0
                                    && end <= spannable.length()) {
                                    ForegroundColorSpan foregroundColorSpan =
                                        new ForegroundColorSpan(getResources().getColor(R.color.ocs_record_text_score));
                                    spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                            } else if (bean.getScore() >= goodScoreThreshold) {
                                if (start <= end
                                    && start >= 0
                                    && end <= spannable.length()) {
                                    ForegroundColorSpan foregroundColorSpan =
                                        new ForegroundColorSpan(getResources().getColor(R.color.ocs_record_text_score));
                                    spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                            } else if (bean.getScore() <= badScoreThreshold) {
                                if (start <= end
                                    && start >= 0
                                    && end <= spannable.length()) {
                                    ForegroundColorSpan foregroundColorSpan =
                                        new ForegroundColorSpan(Color.RED);
                                    spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
            }
            // The whole Spannable replaces referenceText's content, which bindScoreLayout made
            // scrollable just before calling this method.
            referenceText.setText(spannable);
        }
    }

    /**
     * Routes to the binder for whichever layout initViews inflated; with no elementInfo nothing is
     * bound and contentHeight stays 0.
     */
    private void populateView() {
        if (elementInfo == null) {
            return;
        }

        if (hasScore()) {
            bindScoreLayout();
        } else {
            bindNoScoreLayout();
        }
    }

    /**
     * Delays a single click so that a second click within the interval is reported as a double click instead.
     */
    public abstract class DoubleClickListener implements View.OnClickListener {
        /**
         * Clicks closer together than this many milliseconds count as a double click.
         */
        private static final long DOUBLE_CLICK_INTERVAL = 300L;
        /**
         * Updated on every click, so three clicks 200 ms apart produce two double clicks, not one
         * single and one double.
         */
        private long lastClickTime;

        /**
         * Uses the message code 200 both to post the delayed single click and to cancel it when a
         * second click arrives in time.
         */
        private Handler delayHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.what == 200) {
                    onSingleClick();
                }
            }
        };

        /**
         * obtainMessage reuses a pooled Message; only its what field is set, because handleMessage
         * checks nothing else.
         */
        private Message createDelayMessage() {
            Message message = delayHandler.obtainMessage();
            if (message != null) {
                message.what = 200;
            }
            return message;
        }

        /**
         * Example: a click at 1000 ms posts a single click due at 1300 ms. A second click at 1200
         * ms falls within 300 ms, removes that message and fires onDoubleClick, so onSingleClick
         * never runs.
         */
        @Override public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                delayHandler.removeMessages(200);
                onDoubleClick();
            } else {
                delayHandler.sendMessageDelayed(createDelayMessage(), DOUBLE_CLICK_INTERVAL);
            }
            lastClickTime = SystemClock.elapsedRealtime();
        }

        public abstract void onDoubleClick();

        public abstract void onSingleClick();
    }

    /**
     * Attached to referenceText in the scored layout; it reports the same codes as taps on the
     * overlay itself.
     */
    private class ScoreClickHandler extends DoubleClickListener {

        @Override public void onSingleClick() {
            if (callback != null) {
                callback.onPermissionResult(1000, null, null);
            }
        }

        @Override public void onDoubleClick() {
            if (callback != null) {
                callback.onPermissionResult(1002, null, null);
            }
        }
    }

    /**
     * Attached to referenceText in the unscored layout; it behaves the same as ScoreClickHandler.
     */
    private class ReferenceClickHandler extends DoubleClickListener {

        @Override public void onSingleClick() {
            if (callback != null) {
                callback.onPermissionResult(1000, null, null);
            }
        }

        @Override public void onDoubleClick() {
            if (callback != null) {
                callback.onPermissionResult(1002, null, null);
            }
        }
    }

    /**
     * Fills the scored layout. Each bar's width is its percentage of the
     * ocs_record_result_score_width dimension; for example, a pronunciation of 80 with a 200 px
     * maximum gives 80 / 100 * 200 = 160 px.
     */
    private void bindScoreLayout() {
        int maxBarWidth = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_score_width);
        // The cast truncates, so a score of 87.6 shows as "87".
        scoreText.setText((int) evaluationData.getScore() + "");

        LayoutParams correctParams = new LayoutParams((int) (evaluationData.getPronuciation() / 100d * maxBarWidth), LayoutParams.MATCH_PARENT);
        correctBar.setLayoutParams(correctParams);
        correctBar.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        LayoutParams fluencyParams = new LayoutParams((int) (evaluationData.getFluency() / 100d * maxBarWidth), LayoutParams.MATCH_PARENT);
        fluencyBar.setLayoutParams(fluencyParams);
        fluencyBar.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        LayoutParams integrityParams = new LayoutParams((int) (evaluationData.getIntegrity() / 100d * maxBarWidth), LayoutParams.MATCH_PARENT);
        integrityBar.setLayoutParams(integrityParams);
        integrityBar.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        correctText.setText((int) evaluationData.getPronuciation() + "");
        fluencyText.setText((int) evaluationData.getFluency() + "");
        integrityText.setText((int) evaluationData.getIntegrity() + "");

        int contentTotalHeight;
        int centerHeight;
        // The reference text and the sample button appear only when the element shows its
        // reference, and the button additionally needs showPronunciation. Each case selects its
        // own set of three height dimensions.
        if (elementInfo.getShowReference()) {
            sampleButton.setVisibility(elementInfo.getShowPronunciation() ? View.VISIBLE : View.GONE);
            referenceText.setVisibility(View.VISIBLE);
            contentHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_height);
            contentTotalHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_content_height);
            centerHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_center_height);
        } else {
            sampleButton.setVisibility(View.GONE);
            referenceText.setVisibility(View.GONE);
            contentHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_height);
            contentTotalHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_content_height);
            centerHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_center_height);
        }

        // Heights are written into the existing layout params without calling setLayoutParams; the
        // bars above get new params instead.
        centerLayout.getLayoutParams().height = contentTotalHeight;

        contentLayout.getLayoutParams().height = centerHeight;

        centerLayout2.getLayoutParams().height = contentHeight;

        centerFrame.getLayoutParams().height = contentHeight;
        // Makes long reference text scroll inside its fixed height instead of growing the panel.
        referenceText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // A new handler is attached on each bind, so any pending single click belongs to the
        // previous handler.
        referenceText.setOnClickListener(new ScoreClickHandler());

        // Runs last, so the coloured text replaces whatever the layout held in tv_text.
        highlightText();
    }

    /**
     * Fills the unscored layout: it shows or hides the reference section, moves the title closer
     * to the top when a reference is shown and swaps the panel background to match.
     */
    private void bindNoScoreLayout() {
        int contentTotalHeight;
        int centerHeight;
        if (elementInfo.getShowReference()) {
            sampleButton.setVisibility(elementInfo.getShowPronunciation() ? View.VISIBLE : View.GONE);
            referenceText.setVisibility(View.VISIBLE);
            sampleLayout.setVisibility(View.VISIBLE);
            // The title's top margin is 12 dp with the reference section and 21 dp without it,
            // converted to pixels with ScreenUtils.
            MarginLayoutParams params = (MarginLayoutParams) titleImage.getLayoutParams();
            params.topMargin = ScreenUtils.dpToPx(12.0F);
            titleImage.setLayoutParams(params);
            contentHeight =
                getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_score_height);
            contentTotalHeight = getResources()
                .getDimensionPixelSize(R.dimen.ocs_record_result_no_score_content_height);
            centerHeight =
                getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_score_center_height);
            centerLayout.setBackgroundResource(R.drawable.ocs_record_sample_result_without_score_bg);
        } else {
            sampleButton.setVisibility(View.GONE);
            referenceText.setVisibility(View.GONE);
            sampleLayout.setVisibility(View.GONE);
            MarginLayoutParams params = (MarginLayoutParams) titleImage.getLayoutParams();
            params.topMargin = ScreenUtils.dpToPx(21.0F);
            titleImage.setLayoutParams(params);
            contentHeight =
                getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_score_no_word_height);
            contentTotalHeight = getResources()
                .getDimensionPixelSize(R.dimen.ocs_record_result_no_score_no_word_content_height);
            centerHeight = getResources()
                .getDimensionPixelSize(R.dimen.ocs_record_result_no_score_no_word_center_height);
            centerLayout.setBackgroundResource(R.drawable.ocs_record_sample_result_without_score_no_word_bg);
        }

        centerLayout.getLayoutParams().height = contentTotalHeight;

        contentLayout.getLayoutParams().height = centerHeight;

        centerLayout2.getLayoutParams().height = contentHeight;

        centerFrame.getLayoutParams().height = contentHeight;

        referenceText.setMovementMethod(ScrollingMovementMethod.getInstance());

        referenceText.setOnClickListener(new ReferenceClickHandler());

        // Unlike the scored layout, this shows the element's reference text without per-word
        // colouring.
        referenceText.setText(elementInfo.getReference());
        // With auto-play, the learner's recording starts as soon as the data is bound, exactly as
        // if the record button had been tapped.
        if (evaluationData != null && evaluationData.isAutoPlay()) {
            playRecord();
        }
    }

    /**
     * Runs from sampleListener when reference audio starts; start is skipped if the animation is
     * already running.
     */
    private void startAnimation() {
        if (sampleAnimation == null) {
            // The sample button's background is taken once and cached, so it must be an
            // AnimationDrawable for the cast to succeed.
            sampleAnimation = (AnimationDrawable) sampleButton.getBackground();
        }
        if (sampleAnimation != null
            && !sampleAnimation.isRunning()) {
            sampleAnimation.start();
        }
    }

    /**
     * Both layouts use the same pair of drawables: pause while the recording plays and play when
     * idle.
     */
    private void setVoiceButtonState(boolean isPlaying) {
        int resId = isPlaying ? R.drawable.player_voice_replay_pause_without_score : R.drawable.player_voice_replay_play_without_score;
        voiceButton.setImageResource(resId);
    }

    /**
     * Stops whatever BarrageManager is playing, which may be the recording or the sample.
     */
    private void stopPlayer() {
        BarrageManager.getInstance().stop();
    }

    private void stopAnimation() {
        if (sampleAnimation != null && sampleAnimation.isRunning()) {
            sampleAnimation.stop();
            // Going back to frame 0 leaves the button showing its first frame instead of the frame
            // where it stopped.
            sampleAnimation.selectDrawable(0);
        }
    }

    /**
     * Ids not listed here, such as taps on referenceText, are handled by their own listeners.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.imv_close) {
            dismiss();
        } else if (v.getId() == R.id.rl_play_record) {
            playRecord();
        } else if (v.getId() == R.id.rl_restart) {
            restartRecording();
        } else if (v.getId() == R.id.imv_sample) {
            playSample();
        }
    }

    /**
     * Taps on the overlay report the same codes as the reference text handlers: 1002 for a double
     * tap.
     */
    @Override public boolean onDoubleTap(MotionEvent e) {
        if (callback != null) {
            callback.onPermissionResult(1002, null, null);
        }
        return true;
    }

    /**
     * A single tap reports 1000 only once the gesture helper confirms that no second tap followed.
     */
    @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        if (callback != null) {
            callback.onPermissionResult(1000, null, null);
        }
        return true;
    }

    /**
     * Passes each touch to the gesture helper and returns true, so touches are consumed here and
     * do not reach views underneath the overlay.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        gestureHelper.onTouchEvent(event);
        return true;
    }

    /**
     * Grows rootView from the point (centerX, centerY) to the centre of the scaled screen while
     * scaling from 0 to 1.5 times the screen scale. It relies on contentHeight from a bind method
     * and on rootView's width, which is 0 until the view has been laid out.
     */
    public void playEnterAnimation(int centerX, int centerY, long duration, boolean fromScale) {
        float maxWidthX = ScreenAdapter.getInstance().getScaledWidth() / 2f;
        float maxHeightY = ScreenAdapter.getInstance().getScaledHeight() / 2f;

        // Example: a screen scale of 1.0 gives 1.5. With a scaled width of 1280 and a root width
        // of 400, X ends at 640 - 400 * 1.5 / 2 = 340.
        float scaleValue = ScreenAdapter.getInstance().getScale() * 1.5f;
        float contentHeightHalf = contentHeight * scaleValue / 2f;
        float contentWidthHalf = rootView.getWidth() * scaleValue / 2f;

        // Pivoting at the top-left corner keeps the translation targets meaningful: the scaled
        // content then spans from the target point rightwards and downwards by its scaled size.
        rootView.setPivotX(0);
        rootView.setPivotY(0);

        ObjectAnimator animatorY =
            ObjectAnimator.ofFloat(rootView, "translationY", centerY, maxHeightY - contentHeightHalf);
        ObjectAnimator animatorX =
            ObjectAnimator.ofFloat(rootView, "translationX", centerX, maxWidthX - contentWidthHalf);
        ObjectAnimator animatorSX =
            ObjectAnimator.ofFloat(rootView, "scaleX", 0, scaleValue);
        ObjectAnimator animatorSY =
            ObjectAnimator.ofFloat(rootView, "scaleY", 0, scaleValue);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorY, animatorX, animatorSX, animatorSY);
        // With fromScale, a fade from 0 to 1 is added to the same set and runs together with the
        // move and the scale.
        if (fromScale) {
            ObjectAnimator animatorA =
                ObjectAnimator.ofFloat(rootView, "alpha", 0, 1);
            animatorSet.playTogether(animatorA);
        }

        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * A null evaluationResult keeps the current data and only binds again. The attachedView cast
     * requires that view to be an EleEvaluate, which restartRecording uses.
     */
    public void setShowData(OCSEvaluationResult evaluationResult) {
        if (evaluationResult != null) {
            this.elementInfo = evaluationResult.elementInfo;
            this.evaluationData = evaluationResult.evaluationData;
            this.evaluateView = (EleEvaluate) evaluationResult.attachedView;
        }
        // Binds into the layout inflated by the constructor, because no new layout is inflated
        // here.
        populateView();
    }

    @Override public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override public void onUp(MotionEvent event) {

    }

    /**
     * Claims each down event; the other raw gesture callbacks below do nothing, so only single and
     * double taps have an effect.
     */
    @Override public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override public void onShowPress(MotionEvent e) {

    }

    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override public void onLongPress(MotionEvent e) {

    }

    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Any path that hides the view with GONE, including dismiss, stops playback, resets the voice
     * icon and the sample animation and clears completion observers before the visibility changes;
     * VISIBLE and INVISIBLE pass straight through.
     */
    @Override public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            CompletionDispatcher.getInstance().clearObservers();
            stopPlayer();
            setVoiceButtonState(false);
            if (player != null) {
                player.reset();
                player.release();
                player = null;
            }
            stopAnimation();
        }
        super.setVisibility(visibility);
    }
}
