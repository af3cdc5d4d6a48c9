/*
 * A recording and scoring button for spoken practice: a tap asks for microphone permission,
 * records through the shared BarrageManager recorder, uploads the audio as a multipart form, and
 * shows the returned score. Control moves through numbered timeHandler messages: permission grant
 * posts 2 (startRecord), which posts 6 to attach recordCallback, and the recorder callbacks post 3
 * (recording UI and countdown), 4 (audio path ready), 5 or 9 (errors). The flags recording, paused
 * and resultShown and the field evaluationData are shared by the click, handler and HTTP paths.
 * The result may also come from BarrageManager's saved state for the page. Layout and text sizes
 * are scaled through ScreenAdapter, and entry effects run through an EffectPlayer.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;
import com.quavivik.ocs.playv5.model.OcsOralReportModel;
import com.quavivik.supermenu.SuperMenuManager;

import lib.common.permission.PermissionListener;
import lib.common.permission.PermissionManager;
import lib.common.permission.PermissionRequest;
import app.player2.OcsHostManager;
import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.net.request.ApiCallback;
import app.net.request.ApiResponse;
import app.net.request.JsonHttpClient;
import app.net.request.RequestBuilder;
import app.recorder.RecordErrorCode;
import app.ui.DialogUtils;
import app.lib.player.module.ui.element.ElementContract;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player.listener2.CompletionDispatcher;
import app.player.listener2.CompletionListener;
import app.player.trigger.BarrageManager;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.EffectPlayer;
import app.player.trigger.ScreenAdapter;
import ocs.report.OcsReporter;
import app.util.Logger;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * A ocs element view.
 */

public class EleEvaluate extends EleBaseRecordView implements View.OnClickListener
		, View.OnLongClickListener, CompletionListener, ElementContract.AnimatedElement, ReadyCallback
		, ElementContract.ElementView {
	/**
	 * The child view in this view.
	 */
	private ImageView micImage;
	private ImageView loadingImage;
	/**
	 * timeTipView and timeText live in the time popup, which showTimeTip inflates on first use, so
	 * both stay null until a recording begins.
	 */
	private ImageView timeTipView;
	private TextView scoreText;
	private FrameLayout buttonLayout;
	private TextView timeText;

	/**
	 * Position and size are copied from the layout attributes as design units and only converted
	 * to pixels in updateLayout and updateTimePopup.
	 */
	private String viewId;
	private int viewX;
	private int viewY;
	private int viewWidth;
	private int viewHeight;

	/**
	 * The pop window used to show record time info.
	 */
	private PopupWindow timePopup;

	/**
	 * Rotate animation for loading view.
	 */
	private ObjectAnimator rotateAnimator;

	/**
	 * Attribute id concatenated with page id; it keys this element's recorder session, saved state
	 * and file key in BarrageManager, and is uploaded as cId.
	 */
	private String recordKey;

	/**
	 * The data for this element view.
	 */
	private OralControlElementInfo elementInfo;
	/**
	 * fireTrigger dispatches nothing while this list is null or empty.
	 */
	private List<Trigger> triggers;
	private List<OCSEffectInfo> effects;
	private EffectPlayer effectPlayer;
	/**
	 * Receives trigger ids and results through onPermissionResult; fireTrigger and
	 * showResultWithFlag check it for null before use.
	 */
	private ResultCallback eventDispatcher;
	private ItemCallback triggerListener;
	private boolean recording;
	private String referenceText;
	/**
	 * The countdown lasts recordSeconds * 1000 ms, so 60 s by default; stopRecord restores
	 * recordSeconds to maxSeconds after each recording.
	 */
	private int maxSeconds = 60;
	private int recordSeconds = maxSeconds;
	/**
	 * Set by pauseRecording and resetElement and cleared by resumeRecording; while set, clicks and
	 * startRecord do nothing and an HTTP success is dropped.
	 */
	private boolean paused;
	/**
	 * True from showResultWithFlag until onCompletion, interruptRecord or beginRecording clears
	 * it.
	 */
	private boolean resultShown;

	private String denyMessage;
	private String settingText;
	private String closeText;
	/**
	 * Built lazily by uploadEvaluation and reused for later uploads; interruptRecord nulls it so
	 * the next upload gets a fresh one.
	 */
	private ApiCallback<OCSEvaluationData> httpCallback;
	/**
	 * Last result for this element; when non-null a tap replays it instead of recording again.
	 */
	private OCSEvaluationData evaluationData;
	private LayoutAttributes layoutAttributes;
	private PageInfo pageInfo;
	private CountDownTimer countDownTimer;

	/**
	 * Score text size is the base size times scaled width divided by 90, so a view 180 px wide
	 * doubles it.
	 */
	private float scaleBase = 90;
	/**
	 * Starts at -1, a value no normal positive scale matches, so the first updateLayout call lays
	 * the view out.
	 */
	private float lastScale = -1;

	/**
	 * pageInfo and layoutAttributes must be non-null, because recordKey is built from both here.
	 * recordKey is set before bindViews, which uses it to load saved data. bindViews runs before
	 * applyLayoutAttributes because updateLayout sizes scoreText.
	 */
	public EleEvaluate(@NonNull Context context, OralControlElementInfo elementInfo, LayoutAttributes layoutAttributes
			, List<OCSEffectInfo> effects, ResultCallback eventListener, PageInfo pageInfo) {
		super(context);
		this.layoutAttributes = layoutAttributes;
		this.elementInfo = elementInfo;
		this.effects = effects;
		this.eventDispatcher = eventListener;
		this.pageInfo = pageInfo;
		recordKey = layoutAttributes.getAttId() + pageInfo.getPageId();
		referenceText = this.elementInfo.getReference();
		bindViews();
		applyLayoutAttributes();
	}

	/**
	 * The request carries its own settings-redirect and rationale texts; on grant it posts message
	 * 2, which calls startRecord, and a denial does nothing here.
	 */
	private void requestMicPermission() {
		PermissionRequest request = new PermissionRequest(Manifest.permission.RECORD_AUDIO);
		request.needGotoSetting = true;
		request.settingText("去设置");
		request.deniedButton("忽略");
		request.deniedMessage(denyMessage);
		request.rationalMessage("允许使用麦克风吗？使用口语评分功能需要您授予麦克风访问权限");
		request.rationalButton("确定");
		PermissionManager.getInstance(getContext()).requestPermission(request, new PermissionListener() {
			@Override
			public void permissionGranted() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					// Before Android M, an idle recorder leads to the settings dialog.
					if (!BarrageManager.getInstance().isRecording() && !BarrageManager.getInstance().isRecorderActive()) {
						showConfirmDialog(denyMessage, closeText, settingText);
					} else {
						sendMessageWhat(2);
					}
				} else {
					sendMessageWhat(2);
				}
			}

			@Override
			public void permissionDenied() {
			}
		});
	}

	/**
	 * Inflates the button and registers it with BarrageManager. When the element has reference
	 * text it restores any saved result for this page and key. Without reference text the button
	 * is disabled, so the element can never record.
	 */
	private void bindViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View childView = inflater.inflate(R.layout.ocs_player_ele_evaluate, null);
		micImage = (ImageView) childView.findViewById(R.id.imv_record);
		scoreText = (TextView) childView.findViewById(R.id.tv_score);
		buttonLayout = (FrameLayout) childView.findViewById(R.id.fl_btn);
		loadingImage = (ImageView) childView.findViewById(R.id.imv_loading);
		buttonLayout.setOnClickListener(this);
		BarrageManager.getInstance().registerView(buttonLayout);
		addView(childView);
		denyMessage = getResources().getString(R.string.ocs_evaluate_deny_message);
		settingText = getResources().getString(R.string.ocs_setting_text);
		closeText = getResources().getString(R.string.ocs_close_btn);

		if (elementInfo != null && !TextUtils.isEmpty(elementInfo.getReference())) {
			if (pageInfo != null) {
				// Returns saved data only if an earlier result was stored under this key, which
				// showResultWithFlag does when the page keeps leaving state.
				evaluationData = BarrageManager.getInstance().loadEvaluationData(pageInfo.getPageId(), recordKey);

			}
			if (evaluationData != null) {
				if (elementInfo.getScoreEnabled()) {
					showScoreText((int) evaluationData.getScore() + "");
				} else {
					showNoScore();
				}
			}
		} else {
			resetNoData();
		}
	}

	// Apply the attributes of the element.
	private void applyLayoutAttributes() {
		// Called again by resetElement, so it also resets translation to zero and recreates the
		// EffectPlayer whenever effects exist.
		referenceText = elementInfo.getReference();
		viewX = (int) layoutAttributes.getX();
		viewY = (int) layoutAttributes.getY();
		viewWidth = (int) layoutAttributes.getWidth();
		viewHeight = (int) layoutAttributes.getHeight();
		setTranslationX(0);
		setTranslationY(0);
		// Goes through the overridden setAlpha, so an alpha of zero also makes the view GONE.
		setAlpha(layoutAttributes.getAlpha());
		setRotation(layoutAttributes.getRotation());

		if (effects != null && effects.size() > 0) {
			effectPlayer = new EffectPlayer(this, effects);
			effectPlayer.reset();
		}
		updateLayout(false);
	}


	private void logState(String tag) {
		Logger.debug("EleEvaluate", tag + " mText = " + referenceText + " isRecording = " + recording);
	}

	/**
	 * Check whether necessary to auto show the result view.
	 *
	 * @return True if need be, otherwise false.
	 */
	private boolean isAutoShowResultEnabled() {
		return elementInfo != null && elementInfo.getAutomaticallyShowResultView();
	}

	/**
	 * Every state change goes through timeHandler. With no Looper argument it runs on the thread
	 * that built this view, which serialises recorder callbacks with UI work. A delay of zero or
	 * less sends at once.
	 */
	private void sendMessageWithDelay(int what, Object obj, long delay) {
		Message message = timeHandler.obtainMessage();
		message.what = what;
		if (obj != null) {
			message.obj = obj;
		}
		if (delay > 0) {
			timeHandler.sendMessageDelayed(message, delay);
		} else {
			timeHandler.sendMessage(message);
		}
	}

	private void dismissTimePopup() {
		if (timePopup != null) {
			timePopup.dismiss();
		}
	}

	/**
	 * Posts the recorded file as the media part of a multipart form to the evaluation host's
	 * /v1/form/score path. The text parts are the key, reference text, mode, coefficient and
	 * language. User-sign and tenant headers are added only when a current lesson exists, and the
	 * language falls back to "en" when empty. The parsed ApiResponse goes to httpCallback.
	 */
	private void uploadEvaluation(String path, double coef) {
		Map<String, String> headers = new HashMap<>();
		LessonItem currentItem = PlayerBusiness.getInstance().getCurrentLesson();
		if (currentItem != null) {
			headers.put("X-User-Sign", currentItem.mXUserSign);
			headers.put("X-Tenant-ID", currentItem.mXTenantID);
		}
		String lang = SuperMenuManager.getSimpleLang(null);
		if (TextUtils.isEmpty(lang)){
			lang = "en";
		}
		Log.e("xyz", lang+"====================================");
		ContentType type = ContentType.create("text/plain", Charset.forName("UTF-8"));
		HttpEntity httpEntity = MultipartEntityBuilder.create()
				.addTextBody("cId", recordKey, type)
				.addTextBody("text", referenceText, type)
				.addTextBody("mode", "1", type)
				.addTextBody("coef", String.valueOf(coef), type)
				.addTextBody("lang",lang)
				.addBinaryBody("media", new File(path)).build();
		RequestBuilder builder = new RequestBuilder()
				.setUrl(OcsHostManager.getInstance().getEvaluateHost() + "/v1/form/score")
				.setMethod(1)
				.setHeaders(headers)
				.setBodyEntity(httpEntity);
		if (httpCallback == null) {
			httpCallback = getHttpCallback();
		}
		JsonHttpClient.executeAsync(builder, httpCallback, new TypeToken<ApiResponse<OCSEvaluationData>>() {
		}.getType());
	}

	/**
	 * Copies the scoring fields into a report; class and lesson ids stay unset when there is no
	 * current lesson.
	 */
	private OcsOralReportModel buildOralReport(OCSEvaluationData evaluationData) {
		OcsOralReportModel oralReportModel = new OcsOralReportModel();
		oralReportModel.fluency = evaluationData.getFluency();
		oralReportModel.integrity = evaluationData.getIntegrity();
		oralReportModel.pronunciation = evaluationData.getPronuciation();
		oralReportModel.score = evaluationData.getScore();
		oralReportModel.oralText = evaluationData.getText();
		LessonItem currentItem = PlayerBusiness.getInstance().getCurrentLesson();
		if (currentItem != null) {
			oralReportModel.classId = String.valueOf(currentItem.mClassID);
			oralReportModel.lessonId = String.valueOf(currentItem.mLessonID);
		}
		return oralReportModel;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While fully transparent the view swallows touches before its children see them, and
		// onTouchEvent returns false, so the event goes on to views underneath.
		if (getAlpha() == 0) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getAlpha() == 0) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Abandons any active recording and stops listening for completion. The result is kept only
	 * when the page keeps leaving state, so resumeRecording can show it again.
	 */
	public void pauseRecording() {
		logState("pause");
		paused = true;
		interruptRecord();
		CompletionDispatcher.getInstance().removeObserver(this);
		if (!pageInfo.getRecordLeavingStateEnabled()) {
			evaluationData = null;
		}
	}

	/**
	 * Like pauseRecording, but it always discards the result and reapplies the layout attributes,
	 * returning the element to its initial look.
	 */
	public void resetElement() {
		logState("pause");
		paused = true;
		interruptRecord();
		CompletionDispatcher.getInstance().removeObserver(this);
		evaluationData = null;
		applyLayoutAttributes();
		setTranslationX(0);
		setTranslationY(0);
	}

	/**
	 * Redraws only after a pause: the stored score if any, otherwise the idle mic.
	 */
	public void resumeRecording() {
		if (paused) {
			if (evaluationData != null) {
				showStoredScore();
			} else {
				resetRecordingUi();
			}
		}
		paused = false;
	}

	@Override
	public void interruptRecord() {
		logState("interruptRecord");
		resultShown = false;
		if (recording) {
			setIsRecording(false);
			httpCallback = null;
			BarrageManager.getInstance().setRecordListener(null);
			stopRecord();
			if (evaluationData != null) {
				showStoredScore();
			} else {
				resetRecordingUi();
			}
		}
		dismissTimePopup();
	}

	/**
	 * evaluationData must be non-null; the score is truncated to an int, so 87.6 shows as "87".
	 */
	private void showStoredScore() {
		if (elementInfo != null && !elementInfo.getScoreEnabled()) {
			showNoScore();
		} else {
			showScoreText((int) evaluationData.getScore() + "");
		}
	}


	/**
	 * Makes this view the only completion observer and remembers its window position. With
	 * autoPlay it hands the result and position to the dispatcher under id 1018. Otherwise it
	 * dispatches completion at once, which reaches this view's onCompletion. With null data only
	 * resultShown changes.
	 */
	private void showResultWithFlag(OCSEvaluationData evaluationData, boolean autoPlay) {
		logState("showResult");
		resultShown = true;
		if (evaluationData != null) {
			final int[] location = new int[2];
			getLocationInWindow(location);
			int x = location[0];
			int y = location[1];
			CompletionDispatcher.getInstance().clearObservers();
			CompletionDispatcher.getInstance().addObserver(this);
			if (elementInfo != null) {
				evaluationData.setShowReference(elementInfo.getShowReference());
			}
			// Despite the name, this array carries the window x and y of the view, not its size.
			final int[] size = new int[2];
			size[0] = x;
			size[1] = y;
			if (autoPlay) {
				if (eventDispatcher != null) {
					OCSEvaluationResult result = new OCSEvaluationResult();
					result.elementInfo = elementInfo;
					result.evaluationData = evaluationData;
					result.attachedView = this;
					eventDispatcher.onPermissionResult(1018, size, result);
				}
			} else {
				CompletionDispatcher.getInstance().dispatchCompletion();
			}
			// Saved under recordKey so bindViews can restore it when the page is rebuilt.
			if (pageInfo.getRecordLeavingStateEnabled()) {
				BarrageManager.getInstance().saveRecordState(recordKey, evaluationData);
			}
			// After 500 ms message 8 reattaches recordCallback if the recorder listener was lost
			// or belongs to an idle element.
			sendMessageWithDelay(8, null, 500);
		}
	}

	private void showResultView(OCSEvaluationData evaluationData) {
		showResultWithFlag(evaluationData, true);
	}

	/**
	 * onSuccess acts only while recording is still true and the view is not paused, so an
	 * interrupted or paused upload leaves no trace. It tags the data with its keys, reports it
	 * under id 1033, and shows the result. The elapsed-time report parses the popup label, so
	 * "00:07" gives 7000 ms, and a label without exactly one colon gives 0. onError shows a toast
	 * and resets the UI without checking those flags.
	 */
	private ApiCallback<OCSEvaluationData> getHttpCallback() {
		return new ApiCallback<OCSEvaluationData>() {
			@Override
			public void onSuccess(ApiResponse<OCSEvaluationData> response) {
				super.onSuccess(response);
				if (!paused && recording) {
					resetRecordingUi();
					if (response.data != null) {
						response.data.setKey(recordKey);
						response.data.setRecordFileKey(BarrageManager.getInstance().getRecordFileKey(recordKey));
					}

					evaluationData = response.data;
					if (evaluationData != null) {
						eventDispatcher.onPermissionResult(1033, null, buildOralReport(evaluationData));
					}
					showResultWithFlag(evaluationData, isAutoShowResultEnabled());
					LessonItem currentItem = PlayerBusiness.getInstance().getCurrentLesson();
					if (currentItem != null && timeText != null) {
						// The time label reads "00:ss".
						String[] times = timeText.getText().toString().split(":");
						long time = times.length == 2 ? Integer.parseInt(times[1]) * 1000 : 0L;
						OcsReporter.reportEventWithParams("onclick_speaking_stop",
								new String[]{"lessonId", "speakingtext", "speakingtime"},
								new String[]{String.valueOf(currentItem.mLessonID), referenceText, String.valueOf(time)});
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorInfo) {
				super.onError(errorCode, errorInfo);
				DialogUtils.showShortToast(getContext(), "请再朗读一遍");
				resetRecordingUi();
			}
		};
	}

	/**
	 * Not cancelable, so the user must choose: the negative button only dismisses, and the
	 * positive one opens this app's settings page.
	 */
	private void showConfirmDialog(String message, String deny, String setting) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setMessage(message).setCancelable(false).setNegativeButton(deny, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}).setPositiveButton(setting, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openAppSettings();
			}
		}).show();
	}

	/**
	 * Message codes 1 to 9 form the element's state machine. Recorder callbacks and delayed steps
	 * both land here, so their order on this handler sets the order of UI changes.
	 */
	@SuppressLint("HandlerLeak")
	public final Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3: // recording has begun
					// Message 3 comes from onStopped, or straight from startRecord when the
					// recorder was already busy.
					beginRecording();
					startCountdownTimer();
					break;
				case 2: // permission granted
					startRecord();
					break;
				case 1: // update the record time label
					String second;
					if (recordSeconds < 9) {
						second = "0" + recordSeconds;
					} else {
						second = recordSeconds + "";
					}
					if (timeText != null) {
						timeText.setText("00:" + second);
					}
					if (recordSeconds > maxSeconds) {
						stopRecord();
					}
					break;
				case 4: // record result ready, obj is the audio path
					// With scoring on, the spinner sets recording true so the later HTTP success
					// is accepted. The file is uploaded with the element's coefficient. With
					// scoring off, a local result without a score is shown instead.
					if (elementInfo != null) {
						if (elementInfo.getScoreEnabled()) {
							startLoadingAnimation();
							fireResultTrigger();
							uploadEvaluation((String) msg.obj, elementInfo.getCoef());
						} else {
							prepareLocalResult();
						}
					}
					break;
				case 5: // record error
					resetRecordingUi();
					break;
				case 6: // start recording
					// The listener and key are set before recording becomes true; onResult checks
					// that flag before forwarding the audio path.
					BarrageManager.getInstance().setRecordListener(recordCallback);
					BarrageManager.getInstance().setRecordKey(recordKey);
					setIsRecording(true);
					fireTrigger(1027);
					LessonItem currentItem = PlayerBusiness.getInstance().getCurrentLesson();
					if (currentItem != null) {
						OcsReporter.reportEventWithParams("onclick_speaking",
								new String[]{"lessonId", "speakingtext"},
								new String[]{String.valueOf(currentItem.mLessonID), String.valueOf(referenceText)});
					}
					break;
				case 7: // relayout the time popup
					if (timePopup != null && timePopup.isShowing()) {
						updateTimePopup();
					}
					break;
				case 8: // make sure the record listener is attached
					BarrageManager.RecordListener callback = BarrageManager.getInstance().getRecordListener();
					// The listener is replaced when it is missing or belongs to another element
					// that no longer holds the recorder: one recording now keeps its listener.
					if (callback == null || callback != recordCallback && !BarrageManager.getInstance().isRecorderActive()) {
						BarrageManager.getInstance().setRecordListener(recordCallback);
					}
					break;
				case 9: // recorder could not start
					showConfirmDialog(denyMessage, closeText, settingText);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Scales the landscape popup dimensions with ScreenAdapter. offsetX centres the popup over the
	 * view: a 200 px popup over a 120 px view gives 40, shifting it 40 px left. The vertical
	 * offset of minus view height minus popup height lifts it from below the anchor to above it.
	 * It shows only while recording and not paused, and is dismissed otherwise.
	 */
	private void updateTimePopup() {
		logState("setPopupSize");
		if (timePopup != null) {
			int landWidth = getResources().getDimensionPixelSize(R.dimen.ocs_record_time_land_width);
			int scaleWidth = ScreenAdapter.getInstance().scaleFloatToPx(landWidth);
			int landHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_time_land_height);
			int scaleHeight = ScreenAdapter.getInstance().scaleFloatToPxCeil(landHeight);
			int offsetX = (scaleWidth - ScreenAdapter.getInstance().scaleFloatToPx(viewWidth)) / 2;
			int tipSize = (int) getResources().getDimension(R.dimen.ocs_record_tip_size_land);
			int scaleTipSize = ScreenAdapter.getInstance().scaleFloatToPx(tipSize);
			timeTipView.getLayoutParams().width = scaleTipSize;
			timeTipView.getLayoutParams().height = scaleTipSize;

			int tipMarginLeft = (int) getResources().getDimension(R.dimen.ocs_record_tip_margin_left);
			int scaleTipMarginLeft = ScreenAdapter.getInstance().scaleFloatToPx(tipMarginLeft);
			int tipMarginTop = (int) getResources().getDimension(R.dimen.ocs_record_tip_margin_top);
			int scaleTipMarginTop = ScreenAdapter.getInstance().scaleFloatToPx(tipMarginTop);
			((LinearLayout.LayoutParams) timeTipView.getLayoutParams()).topMargin = scaleTipMarginTop;
			((LinearLayout.LayoutParams) timeTipView.getLayoutParams()).leftMargin = scaleTipMarginLeft;

			int textSize = getResources().getDimensionPixelSize(R.dimen.ocs_text_size_8);
			int scaleTextSize = ScreenAdapter.getInstance().scaleFloatToPx(textSize);
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize);

			int timePaddingTop = (int) getResources().getDimension(R.dimen.ocs_record_time_padding_top);
			int scaleTimePaddingTop = ScreenAdapter.getInstance().scaleFloatToPx(timePaddingTop);
			int timePaddingLeft = (int) getResources().getDimension(R.dimen.ocs_record_time_padding_left);
			int scaleTimePaddingLeft = ScreenAdapter.getInstance().scaleFloatToPxCeil(timePaddingLeft);
			((LinearLayout.LayoutParams) timeText.getLayoutParams()).topMargin = scaleTimePaddingTop;
			((LinearLayout.LayoutParams) timeText.getLayoutParams()).leftMargin = scaleTimePaddingLeft;

			timePopup.setWidth(scaleWidth);
			timePopup.setHeight(scaleHeight);
			if (!paused && recording) {
				timePopup.showAsDropDown(EleEvaluate.this, -offsetX, -(ScreenAdapter.getInstance().scaleFloatToPxCeil(viewHeight) + scaleHeight));
			} else {
				if (timePopup.isShowing()) {
					timePopup.dismiss();
				}
			}
		}
	}

	/**
	 * callback for record.
	 */
	public BarrageManager.RecordListener recordCallback = new BarrageManager.RecordListener() {
		@Override
		public void onStopped() {
			sendMessageWhat(3);
		}

		@Override
		public void onResult(String msConfig) {
			// After interruptRecord clears recording, a late audio path is dropped here.
			if (recording) {
				sendMessageWithDelay(4, msConfig, 0);
			}
		}

		@Override
		public void onError(RecordErrorCode errorCode) {
			// A start failure offers the settings dialog (9); any other error just resets the
			// button (5).
			if (errorCode.equals(RecordErrorCode.ERROR_REC_START)) {
				sendMessageWhat(9);
			} else {
				sendMessageWhat(5);
			}
		}
	};

	/**
	 * Used when scoring is off: the result holds only the keys, so replay can find the recording.
	 */
	private void prepareLocalResult() {
		OCSEvaluationData bean = new OCSEvaluationData();
		bean.setKey(recordKey);
		bean.setRecordFileKey(BarrageManager.getInstance().getRecordFileKey(recordKey));
		evaluationData = bean;
		resetRecordingUi();
		showResultWithFlag(evaluationData, isAutoShowResultEnabled());
	}

	/**
	 * Opens the system details page for this package; if no activity handles it, the exception is
	 * only logged.
	 */
	private void openAppSettings() {
		try {
			final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getContext().getPackageName()));
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void showNoScore() {
		setIsRecording(false);
		cancelRotateAnimation();
		dismissTimePopup();
		loadingImage.setRotation(0);
		micImage.setImageResource(R.drawable.ocs_voice_replay_no_score);
	}

	/**
	 * Same as resetRecordingUi except that it also disables the mic and button; used when the
	 * element has no reference text.
	 */
	private void resetNoData() {
		setIsRecording(false);
		dismissTimePopup();
		scoreText.setVisibility(GONE);
		loadingImage.setImageResource(0);
		micImage.setEnabled(false);
		buttonLayout.setEnabled(false);
		micImage.setImageResource(R.drawable.ocs_record_mic);
		cancelRotateAnimation();
	}

	private void resetRecordingUi() {
		setIsRecording(false);
		dismissTimePopup();
		scoreText.setVisibility(GONE);
		loadingImage.setImageResource(0);
		micImage.setImageResource(R.drawable.ocs_record_mic);
		cancelRotateAnimation();
	}

	private void fireResultTrigger() {
		fireTrigger(1032);
	}

	private void sendMessageWhat(int what) {
		sendMessageWithDelay(what, null, 0);
	}

	@Override
	public List<Trigger> getTriggers() {
		return triggers;
	}

	@Override
	public void setTriggers(List<Trigger> list) {
		triggers = list;
	}

	@Override
	public void setTriggerListener(ItemCallback listener) {
		triggerListener = listener;
	}

	/**
	 * The view itself is the payload, so the receiver can read its state.
	 */
	public void fireTrigger(int triggerId) {
		List<Trigger> list = getTriggers();
		if (list != null && list.size() > 0) {
			if (eventDispatcher != null) {
				eventDispatcher.onPermissionResult(triggerId, null, this);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		fireTrigger(1013);
		return false;
	}

	@Override
	public void onCompletion() {
		resultShown = false;
		if (elementInfo != null && !elementInfo.getScoreEnabled()) {
			showNoScore();
			fireResultTrigger();
		} else {
			if (scoreText.getVisibility() == GONE) {
				if (evaluationData != null) {
					showScoreText((int) evaluationData.getScore() + "");
				}
				startRotateAnimation();
				fireTrigger(1026);
			}
		}
		CompletionDispatcher.getInstance().removeObserver(this);
	}

	@Override
	public void onReady() {
		updateLayout(false);
		if (effectPlayer != null) {
			effectPlayer.prepare();
			effectPlayer.play();
		}
	}

	@Override
	public void clear() {
		if (effectPlayer != null) {
			clearAnimation();
			effectPlayer.reset();
		}
	}

	@Override
	public boolean isVisible() {
		// Both conditions are needed: an alpha of zero counts as hidden even when the visibility
		// is VISIBLE.
		return getVisibility() == View.VISIBLE && getAlpha() > 0;
	}

	@Override
	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (triggerListener != null) {
			triggerListener.onItemChanged(this, getAlpha() != 0 && visibility == VISIBLE);
		}
	}

	@Override
	public boolean isResultShown() {
		return resultShown;
	}

	@Override
	public boolean isRecording() {
		return recording;
	}

	public void setIsRecording(boolean recording) {
		this.recording = recording;
	}

	@Override
	public String getViewId() {
		return viewId;
	}

	@Override
	public void setViewId(String id) {
		viewId = id;
	}

	@Override
	public void onClick(View v) {
		logState("onClick");
		if (BarrageManager.getInstance().isProcessing() || paused) {
			return;
		}
		if (recording) {
			if (rotateAnimator != null && rotateAnimator.isStarted()) {
				interruptRecord();
			} else {
				stopRecord();
			}
		} else {
			if (evaluationData != null) {
				BarrageManager.getInstance().setAttachedView(null);
				if (!elementInfo.getScoreEnabled()) {
					evaluationData.setAutoPlay(true);
				}
				showResultView(evaluationData);
			} else {
				requestMicPermission();
			}
		}
	}

	/**
	 * A single 360-degree turn over 500 ms that replaces the previous animator, so
	 * cancelRotateAnimation stops only this one.
	 */
	private void startRotateAnimation() {
		rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0, 360);
		rotateAnimator.setDuration(500);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.start();
	}

	private void cancelRotateAnimation() {
		if (rotateAnimator != null) {
			rotateAnimator.cancel();
		}
	}

	private void startLoadingAnimation() {
		setIsRecording(true);
		dismissTimePopup();
		scoreText.setVisibility(GONE);
		loadingImage.setImageResource(R.drawable.ocs_voice_loading);
		micImage.setImageResource(R.drawable.ocs_record_mic);
		// Spins without end at one turn per second until cancelRotateAnimation; isStarted on this
		// animator tells onClick an upload is pending.
		rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0, 359);
		rotateAnimator.setDuration(1000);
		rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
		rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.start();
	}

	/**
	 * Showing a score ends the recording state and any spinner, and swaps the ring for the score
	 * badge.
	 */
	private void showScoreText(String score) {
		setIsRecording(false);
		cancelRotateAnimation();
		dismissTimePopup();
		scoreText.setVisibility(VISIBLE);
		scoreText.setText(score);
		loadingImage.setRotation(0);
		loadingImage.setImageResource(R.drawable.ocs_record_score);
		micImage.setImageResource(R.drawable.ocs_record_mic);
	}

	@Override
	public void startRecord() {
		if (recordKey != null && !paused) {
			long delay = 0;
			boolean streamping = BarrageManager.getInstance().isRecording();
			logState("startRecord isRecording = " + streamping);
			if (streamping) {
				BarrageManager.getInstance().setRecordListener(null);
				BarrageManager.getInstance().stopRecording();
				BarrageManager.getInstance().setAttachedView(this);
				sendMessageWhat(3);
				delay = 500;
			}
			sendMessageWithDelay(6, null, delay);
		}
	}

	/**
	 * The timer is built once from recordSeconds at that moment and restarted later. onTick shows
	 * elapsed seconds: with 45 000 ms left, 60 - 45 = 15 gives "00:15"; with 53 000 ms left it
	 * gives "00:07". onFinish stops recording.
	 */
	private void startCountdownTimer() {
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(recordSeconds * 1000, 1000) {
				@Override
				public void onFinish() {
					stopRecord();
				}

				@Override
				public void onTick(long millisUntilFinished) {
					long seconds = recordSeconds - millisUntilFinished / 1000;
					String second;
					if (seconds < 10) {
						second = "0" + seconds;
					} else {
						second = seconds + "";
					}
					if (timeText != null) {
						timeText.setText("00:" + second);
					}
				}
			};
		}
		countDownTimer.start();
	}

	@Override
	public void stopRecord() {
		if (BarrageManager.getInstance().getRecorder().hasPendingRecord()) {
			BarrageManager.getInstance().stopRecording();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		recordSeconds = maxSeconds;
	}

	@Override
	public void removeEffects(List<OCSEffectInfo> newList) {
		if (effectPlayer != null) {
			effectPlayer.removeEffects(newList);
		}
	}

	@Override
	public void addEffects(List<OCSEffectInfo> list) {
		if (effectPlayer != null) {
			effectPlayer.addEffects(list);
		}
	}

	@Override
	public void pauseAnimation() {
		if (effectPlayer != null) {
			effectPlayer.pause();
		}
	}

	@Override
	public void seekAnimation(int progress) {
		if (effectPlayer != null) {
			effectPlayer.seekTo(progress);
		}
	}

	@Override
	public void endAnimation() {
		if (effectPlayer != null) {
			effectPlayer.end();
		}
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		if (alpha == 0) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
	}

	/**
	 * Clears any shown result and switches to the recording icon, with the time popup above the
	 * button.
	 */
	private void beginRecording() {
		resultShown = false;
		setIsRecording(true);
		showTimeTip();
		scoreText.setVisibility(GONE);
		loadingImage.setImageResource(0);
		micImage.setImageResource(R.drawable.ocs_recording);
	}

	/**
	 * The popup is built once, is neither focusable nor outside-touchable, has a transparent
	 * background, and is reused by later recordings.
	 */
	private void showTimeTip() {
		if (timePopup == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View popupView = inflater.inflate(R.layout.ocs_record_time, null);
			timeTipView = popupView.findViewById(R.id.imv_time_tip);
			timeText = popupView.findViewById(R.id.tv_record_time);
			timePopup = new PopupWindow(popupView);
			timePopup.setFocusable(false);
			timePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			timePopup.setOutsideTouchable(false);
			timePopup.setAnimationStyle(R.style.ocs_show_record_time);
		}
		updateTimePopup();
	}

	public OCSEvaluationData getEvaluationData() {
		return evaluationData;
	}

	@Override
	public EleLayoutAttributes getLayoutAttributes() {
		// Returns a new wrapper on each call around the shared layout attributes.
		return new EleLayoutAttributes(layoutAttributes);
	}

	@Override
	public void updateLayout(boolean force) {
		float scale = ScreenAdapter.getRelativeScale();
		if (lastScale != scale || force) {
			lastScale = scale;
			setLayoutParams(DeviceUtils2.createLayoutParams(
					ScreenAdapter.getInstance().scaleFloatToPx(viewX),
					ScreenAdapter.getInstance().scaleFloatToPxCeil(viewY),
					ScreenAdapter.getInstance().scaleFloatToPx(viewWidth),
					ScreenAdapter.getInstance().scaleFloatToPxCeil(viewHeight)));
			setTranslationX(getTranslationX() * lastScale);
			setTranslationY(getTranslationY() * lastScale);
			int startTextSize = getResources().getDimensionPixelSize(R.dimen.ocs_text_size_13);
			float sizeRatio = ScreenAdapter.getInstance().scaleFloatToPx(viewWidth) / scaleBase;
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, startTextSize * sizeRatio);
			sendMessageWithDelay(7, null, 20);
		}
	}

	@Override
	public boolean onClick() {
		return true;
	}

}
