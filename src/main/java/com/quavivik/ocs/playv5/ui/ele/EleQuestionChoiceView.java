/*
 * Builds and runs one multiple-choice question as a scrollable view. The constructor stores the
 * page, question and callback, then initViews reads the question's item map by type key
 * ("questionTxt", "questionPic", option lists, "questionSolution") into the title, image, audio
 * and a shared optionViews list. It then lays out the options, restores any saved answer from
 * PracticeProgress and sizes everything for the current screen scale. A selection goes through
 * choiceListener, which marks the correct option, shows the analysis and records score and answer.
 * Taps that hit no visible, enabled leaf view are reported to eventListener as code 1000 (single
 * tap) or 1002 (double tap), and onReady re-runs the sizing when the scale changes.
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
import app.player.progress.PracticeProgress;
import ocs.player.dialog.ImageZoomDialog;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player3.PagePlayerManager;
import app.task3.BaseTask;
import app.player.trigger.DeviceUtils2;
import app.imageload.ImageLoader;
import app.player.trigger.ScreenAdapter;
import app.core.player.ui.widget.choice.ChoiceItem;
import app.core.player.ui.widget.drawable.SpaceDividerDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择题视图
 */
@SuppressLint("ViewConstructor")
public class EleQuestionChoiceView extends OCSScrollView implements ReadyCallback{

	private Context context;

	/**
	 * Zero-based page index (page number minus one); it is used to find this page in
	 * PagePlayerManager and is passed to each text option.
	 */
	private int pageIndex;
	private QuestionElementInfo questionInfo;
	private View choiceLayout;
	private ImageView imageView;
	private TextView titleView;
	/**
	 * Raw title text saved by loadTitle; it is only rendered later, in applyDimensions.
	 */
	private String titleContent;
	private RelativeLayout audioContainer;
	private LinearLayout optionsLayout;
	private ViewGroup analysisLayout;
	private TextView analysisTitleView;
	private TextView analysisView;
	private ResultCallback eventListener;
	private ImageZoomDialog imageDialog;

	private String questionId;
	/**
	 * Zero-based index of the correct option, e.g. answer "3" gives 2; an unparsable answer falls
	 * back to 0, so the first option counts as correct.
	 */
	private int answerIndex;
	/**
	 * 存储当前所有的选项
	 */
	private ArrayList<View> optionViews = new ArrayList<>();
	/**
	 * Fed from onTouchEvent; it turns raw touches into the single and double taps handled by
	 * gestureListener.
	 */
	private GestureDetectorCompat gestureDetector;
	/**
	 * Set only when a local image path is resolved, even if decoding then fails; remote URLs leave
	 * it false. It decides whether applyDimensions sets the image height.
	 */
	private boolean hasImage;
	private float density;
	/**
	 * Analysis text from the first "questionSolution" item; while it is null or empty,
	 * showAnalysis does nothing.
	 */
	private String solution;

	public EleQuestionChoiceView(Context context, final PageInfo pageInfo, final QuestionElementInfo questionInfo, final ResultCallback eventListener){
		super(context);
		int pageNum = pageInfo.getPageNumber();
		this.pageIndex = pageNum - 1;
		this.questionInfo = questionInfo;
		this.eventListener = eventListener;
		this.context = context;
		gestureDetector = new GestureDetectorCompat(context, gestureListener);

		// initViews reads questionInfo, context, pageIndex and eventListener, so those fields must
		// be assigned before this call.
		initViews();

		setVerticalScrollBarEnabled(false);

		//初始化全局行高与间距信息
		density = (density == 0 ? DeviceUtils2.getDensity() : density);
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout directly to the scroll view.
		View view = inflater.inflate(R.layout.ocs_player_v5_ele_question_choice_layout, this);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		choiceLayout = view.findViewById(R.id.choiceLayout);
		imageView = (ImageView) view.findViewById(R.id.imgContainer);
		titleView = (TextView) view.findViewById(R.id.txtTitle);
		audioContainer = (RelativeLayout) view.findViewById(R.id.audioContainer);
		optionsLayout = (LinearLayout) view.findViewById(R.id.options);
		analysisLayout = (ViewGroup) view.findViewById(R.id.analysisLayout);
		analysisView = (TextView) view.findViewById(R.id.tvAnalysis);
		analysisTitleView = (TextView) view.findViewById(R.id.analysisTitle);

		questionId = questionInfo.getQuestionId();
		try {
			// The stored answer is one-based, so one is subtracted to match option positions.
			answerIndex = Integer.parseInt(questionInfo.getAnswer()) - 1;
		} catch (Exception e) {
			answerIndex = 0;
		}

		HashMap<String, ArrayList<QuestionItemElementInfo>> questionItemsMap = questionInfo.getQuestionItemsMap();

		if (questionItemsMap != null && questionItemsMap.size() > 0) {
			List<QuestionItemElementInfo> questionTxtList = questionItemsMap.get("questionTxt");
			if (questionTxtList != null && questionTxtList.size() > 0)
				loadTitle(questionTxtList.get(0));

			List<QuestionItemElementInfo> questionPicList = questionItemsMap.get("questionPic");
			if (questionPicList != null && questionPicList.size() > 0)
				loadPicture(questionPicList.get(0));

			List<QuestionItemElementInfo> questionAudioList = questionItemsMap.get("questionAudio");
			if (questionAudioList != null && questionAudioList.size() > 0)
				loadAudio(questionAudioList.get(0));

			List<QuestionItemElementInfo> questionTxtOptionList = questionItemsMap.get("questionTxtOption");
			// Text options take their list position as their index, so they come first in
			// optionViews.
			if (questionTxtOptionList != null && questionTxtOptionList.size() > 0)
				for (int i=0; i<questionTxtOptionList.size(); i++)
					addTextOption(questionTxtOptionList.get(i).getContentOrUrl(), i == answerIndex, i);

			List<QuestionItemElementInfo> questionPicOptionList = questionItemsMap.get("questionPicOption");
			// Picture options take their index from optionViews.size(), so their indices continue
			// after any text options.
			if (questionPicOptionList != null && questionPicOptionList.size() > 0)
				for (int i=0; i<questionPicOptionList.size(); i++)
					addPicOption(questionPicOptionList.get(i).getContentOrUrl());

			//文字+MP3选项
			List<QuestionItemElementInfo> questionAudioOptionList = questionItemsMap.get("questionAudioOption");
			if (questionAudioOptionList != null && questionAudioOptionList.size() > 0) {
				for (int i=0; i<questionAudioOptionList.size(); i++){
					QuestionItemElementInfo elementInfo = questionAudioOptionList.get(i);
					// Creating options one at a time here keeps the index equal to i, because the
					// list grows by exactly one whenever i reaches its size.
					if(optionViews == null || i>= optionViews.size())
						//如果还没有添加检测项，就新创建一个
						//不然下面取值会崩溃
						addTextOption("",i == answerIndex, i);

					//然后把对应的mp3定义设置好
					View optionView = optionViews.get(i);
					// A picture option at this index gets no audio, because only EleChoiceItemView
					// takes an audio path.
					if(optionView instanceof EleChoiceItemView){
						((EleChoiceItemView) optionView).setAudioPath(elementInfo.getContentOrUrl());
					}
				}
			}

			// 获取问题解析
			List<QuestionItemElementInfo> questionSolutionList = questionItemsMap.get("questionSolution");
			if (questionSolutionList != null && questionSolutionList.size() > 0)
				solution = questionSolutionList.get(0).getContentOrUrl();
		}

		// Layout must wait until every option is collected, and restoreAnswerState indexes
		// optionViews by the saved answer.
		layoutOptions();
		restoreAnswerState();

		//应用尺寸，让UI适配
		applyDimensions();
	}

	/**
	 * The -1 start value makes the first applyDimensions call always run.
	 */
	private float lastScale = -1.0f;

	/**
	 * 根据缩放比例调节各组件的大小和位置
	 */
	private void applyDimensions(){
		float scale = ScreenAdapter.getRelativeScale();
		//如果缩放比例变了再应用尺寸
		if(lastScale == scale)
			return;;

		this.lastScale = scale;

		int paddingLeft = DeviceUtils2.scaleSize(getResources().getDimension(R.dimen.ocs_exe_padding_left));
		int paddingTop = DeviceUtils2.scaleSize(getResources().getDimension(R.dimen.ocs_exe_padding_top));
		choiceLayout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
		optionsLayout.setDividerDrawable(new SpaceDividerDrawable(DeviceUtils2.scaleSize(24.0F)));

		((MarginLayoutParams) audioContainer.getLayoutParams()).topMargin = DeviceUtils2.scaleSize(getResources().getDimensionPixelSize(R.dimen.ocs_exe_audio_top_margin));

		MarginLayoutParams optionsLp = (MarginLayoutParams) optionsLayout.getLayoutParams();
		optionsLp.setMargins(0, DeviceUtils2.scaleSize(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_top_margin)),
				DeviceUtils2.scaleSize(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_right_margin)), 0);

		analysisTitleView.setText(getResources().getString(R.string.ocs_exe_analysis_title));
		analysisTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scaleSize(getResources().getDimensionPixelSize(R.dimen.ocs_exe_analysis_title_text_size)));

		// The HTML path parses the title only while the TextView is still empty; later calls only
		// reapply line spacing.
		if(PlayerBusiness.getInstance().isThirdVersion()) {
			//加载HTML样式的文本
			if (titleContent != null)
				loadHtmlText(titleView, titleContent);
		} else {
			titleView.setText(titleContent);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scaleSize(getResources().getDimensionPixelSize(R.dimen.ocs_exe_title_text_size)));
		}

		if(PracticeProgress.getInstance().getUserAnswer(questionId) != null){
			// The analysis reopens after a restore when the stored answer is wrong, or when it is
			// already showing.
			if (Integer.parseInt(PracticeProgress.getInstance().getUserAnswer(questionId)) != answerIndex || analysisLayout.getVisibility() == View.VISIBLE)
				showAnalysis();
		}

		MarginLayoutParams mDisImageLp = (MarginLayoutParams) imageView.getLayoutParams();
		mDisImageLp.topMargin = DeviceUtils2.scaleSize(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_top_margin));
		mDisImageLp.width = DeviceUtils2.scaleSize(getResources().getDimension(R.dimen.ocs_exe_image_width));
		imageView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ocs_exe_image_bg));

		if (hasImage) {
			int displayWidth = DeviceUtils2.scaleSize(100);
			int displayHeight = DeviceUtils2.scaleSize(75);
			// Height keeps a 75:100 ratio to the scaled width, e.g. a width of 400 px gives about
			// 300 px.
			mDisImageLp.height = (int) (imageView.getLayoutParams().width * displayHeight * 1.0F / displayWidth);
		}
		imageView.setLayoutParams(mDisImageLp);

		int leftMargin = (int)DeviceUtils2.getHorizontalMargin();
		int topMargin = (int)DeviceUtils2.getVerticalMargin();
		//重置当前布局
		int $width = LayoutParams.WRAP_CONTENT;
		int $height = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams($width, $height);
		params.setMargins(leftMargin,topMargin,leftMargin,topMargin);
		// These wrap-content RelativeLayout params with device margins replace the MATCH_PARENT
		// params set in initViews.
		setLayoutParams(params);

		// Each scale change multiplies the current translation again, e.g. 50 px at scale 1.2
		// becomes 60 px.
		setTranslationX(getTranslationX()*lastScale);
		setTranslationY(getTranslationY()*lastScale);
	}

	/**
	 * pos serves both as the index reported on selection and, plus one, as the visible order
	 * label.
	 */
	private void addTextOption(final String text, final boolean isRight, int pos) {
		EleChoiceItemView itemView = new EleChoiceItemView(context, text, isRight, pageIndex);
		itemView.bind(choiceListener, pos);
		itemView.setOrderText(String.valueOf(pos + 1));
		optionViews.add(itemView);
	}

	private void addPicOption(final String imgPath) {
		int index = optionViews.size();
		EleChoicePicItemView itemView = new EleChoicePicItemView(getContext(), imgPath,
				answerIndex == index);
		itemView.bind(choiceListener, index);
		optionViews.add(itemView);
	}

	/**加载图片*/
	private void loadPicture(QuestionItemElementInfo pictureElement){
		String picutreUrl = "";
		if(pictureElement != null){
			picutreUrl = pictureElement.getContentOrUrl();
		}

		if(!TextUtils.isEmpty(picutreUrl)){
			if (picutreUrl.startsWith("http://") || picutreUrl.startsWith("https://")){
				loadImageUrl(picutreUrl);
			} else {
				LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
				if(lessonItem != null) {
					picutreUrl = lessonItem.mMediaPath + File.separator + picutreUrl;
				}
				if (!TextUtils.isEmpty(picutreUrl)){
					hasImage = true;
					Bitmap bitmap = BitmapUtils.decodeSampledFile(picutreUrl, DeviceUtils2.scaleSize(100), DeviceUtils2.scaleSize(75));
					if(bitmap != null){
						imageView.setImageBitmap(bitmap);
						imageView.setVisibility(View.VISIBLE);

						//添加图片点击
						final String url = picutreUrl;
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!TextUtils.isEmpty(url)){
									if(imageDialog == null){
										imageDialog = new ImageZoomDialog(context, url);
									}

									imageDialog.show();
								}

							}
						});
					}
				}
			}
		}
	}

	private void loadHtmlText(final TextView textView, String body) {
		// An empty TextView marks first use. Uppercase <P> tags become <d> with a line break after
		// each, and newlines become <br/>. Parsing then runs in a BaseTask, and the Spanned result
		// is set when it succeeds.
		if(TextUtils.isEmpty(textView.getText())) {
			body = body.replace("<P", "<d").replace("</P>", "</d><br/>")
					.replace("\r\n", "<br/>").replace("\n", "<br/>");

			final String html = body;

			BaseTask task = new BaseTask() {
				@Override
				public Spanned computeResult() throws Exception {
					return new HtmlParser().parse(html);
				}

				@Override
				public void onSuccess(Object o) {
					super.onSuccess(o);
					if(o instanceof Spanned) {
						final Spanned spannedString = (Spanned) o;
						textView.setText(spannedString, TextView.BufferType.SPANNABLE);
					}
				}
			};

			task.submit();
		} else {
			// Once text is present, a new body is ignored and only line spacing is refreshed from
			// density.
			DeviceUtils2.applyLineSpacing(textView, density);
		}
	}

	/**
	 * 加载标题
	 */
	private void loadTitle(QuestionItemElementInfo titleElement) {
		// Blank text leaves titleContent null and the title's visibility unchanged.
		String strValue = titleElement.getContentOrUrl();
		if (!TimeStringUtils.isBlank(strValue)) {
			titleContent = strValue;
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载音频
	 */
	private void loadAudio(QuestionItemElementInfo audioElement) {
		// A non-blank path becomes an EXPAND audio element, and its view is registered with this
		// page's player.
		String audioPath = audioElement.getContentOrUrl();
		if (!TimeStringUtils.isBlank(audioPath)) {
			AudioElementInfo audioInfo = new AudioElementInfo(AudioType.EXPAND, audioPath, false);
			audioContainer.addView(createAudioView(audioInfo));
			audioContainer.setVisibility(View.VISIBLE);
		} else {
			audioContainer.setVisibility(View.GONE);
		}
	}

	private void restoreAnswerState() {
		// The saved answer is the zero-based index string written by choiceListener, so it can
		// index optionViews directly.
		if (PracticeProgress.getInstance().hasUserAnswer(questionId)) {
			resetOptionStates();
			int userAnswerIndex = Integer.parseInt(PracticeProgress.getInstance().getUserAnswer(questionId));
			((ChoiceItem.Option) optionViews.get(userAnswerIndex)).setAnswer("");
		}
	}

	/**
	 * 1/4个宽度
	 */
	private void layoutOptions() {
		// Text options are added straight to optionsLayout. Picture options are grouped into
		// horizontal rows of 4, or 2 when the question image is visible, e.g. 5 picture options
		// with no image give rows of 4 and 1.
		int allCount = optionViews.size();
		LinearLayout rowLayout = null;
		int colNum = 0;
		for (int i = 0; i < allCount; i++) {
			View itemView = optionViews.get(i);
			if (itemView instanceof EleChoicePicItemView) {
				int itemIndex = 4;
				if(imageView.getVisibility() == View.VISIBLE)
					itemIndex = 2;

				// colNum counts only picture options, so text options between them do not affect
				// row breaks.
				if (colNum++ % itemIndex == 0) {
					rowLayout = new LinearLayout(getContext());
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					SpaceDividerDrawable mDrawable = new SpaceDividerDrawable();
					rowLayout.setDividerDrawable(mDrawable);
					optionsLayout.addView(rowLayout);
				}

				if (null == rowLayout)
					continue;

				rowLayout.addView(itemView);
			} else {
				View view = optionViews.get(i);
				optionsLayout.addView(view);
			}
		}
	}

	/**
	 * 选项选中回调
	 */
	private ChoiceItem.OnSelectListener choiceListener = new ChoiceItem.OnSelectListener() {

		@Override
		public void onSelect(Object index, boolean isRight) {

			int selectIndex = (Integer) index;
			if (answerIndex != selectIndex && answerIndex >= 0 && answerIndex < optionViews.size()) {
				EleBaseChoiceItemView optionView = (EleBaseChoiceItemView) optionViews.get(answerIndex);
				optionView.getRightImageView().setVisibility(View.VISIBLE);
				if(optionView instanceof EleChoicePicItemView)
					optionView.getItemView().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_image_right_bg));
			}

			showAnalysis();

			// 回答正确的情况下才会累加
			if(PracticeProgress.getInstance().getUserAnswer(questionId) == null && answerIndex == selectIndex){
				PracticeProgress.getInstance().addScore(100);
				PracticeProgress.getInstance().incrementCorrectCount();
			}

			// Only when the item reports isRight are the options reset and the answer stored.
			// Event 1006 fires for the correct index, and after 200 ms the view scrolls to the
			// bottom so the analysis comes into view.
			if (isRight) {
				resetOptionStates();
				PracticeProgress.getInstance().putAnswer(questionId, String.valueOf(selectIndex));
				PracticeProgress.getInstance().removeFirstPending();
				if (answerIndex == selectIndex){
					eventListener.onPermissionResult(1006,null,null);
				}

				postDelayed(new Runnable() {

					@Override
					public void run() {
						EleQuestionChoiceView.this.fullScroll(FOCUS_DOWN);
					}
				}, 200);
			}
		}
	};

	/**
	 * Opens the analysis block, converts CRLF to <br/>, and renders it as HTML or plain text to
	 * match the title's mode.
	 */
	private void showAnalysis(){
		if (TextUtils.isEmpty(solution))
			return;

		if (analysisLayout.getVisibility()!=VISIBLE) {
			analysisLayout.setVisibility(View.VISIBLE);
		}

		((MarginLayoutParams) analysisLayout.getLayoutParams()).topMargin = DeviceUtils2.scaleSize(getResources().getDimension(R.dimen.ocs_exe_analysis_top_margin));
		String s = solution.replace("\r\n", "<br/>");
        if(PlayerBusiness.getInstance().isThirdVersion()){
        	loadHtmlText(analysisView, s);
		} else {
			analysisView.setText(s);
			analysisView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scaleSize(getResources().getDimensionPixelSize(R.dimen.ocs_exe_analysis_title_text_size)));
		}
        
	}

	private void resetOptionStates(){
		int optionsLength = optionViews.size();
		for (int i = 0; i < optionsLength; i++){
			// Every option view must implement ChoiceItem.Option, or this cast fails.
			ChoiceItem.Option choiceItem = (ChoiceItem.Option)optionViews.get(i);
			choiceItem.reset();
		}
	}

	/**
	 * 创建MP3播放器
	 */
	private EleAudioView createAudioView(AudioElementInfo mp3Info){
		EleAudioView mAudioView = new EleAudioView(context, mp3Info, null, null, eventListener);
		// The page at pageIndex must already exist in PagePlayerManager.
		PagePlayerManager.getInstance().getPageByIndex(pageIndex).addAudioVideoView(mAudioView);
		return mAudioView;
	}

	private void loadImageUrl(final String url){
		ImageLoader.loadUrl(url, imageView);
	}

	/**
	 * 手势识别器
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){

		//双击事件
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// touchHit is cleared first so a hit from an earlier tap cannot suppress this event.
			touchHit = false;
			float x = e.getRawX();
			float y = e.getRawY();
			//查找焦点按钮，如果不是，则抛事件
			hitTestChildren(EleQuestionChoiceView.this, x, y);

			if(!touchHit) {
				eventListener.onPermissionResult(1002, null, null);
			}
			return super.onDoubleTap(e);
		}

		//单击事件
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			touchHit = false;
			float x = e.getRawX();
			float y = e.getRawY();
			//查找焦点按钮，如果不是，则抛事件
			hitTestChildren(EleQuestionChoiceView.this, x, y);
			//如果不是点击按钮，则抛出单击事件
			  if(!touchHit) {
				 eventListener.onPermissionResult(1000, null, null);
			 }
			return super.onSingleTapConfirmed(e);
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector result is ignored, so normal scroll handling always runs as well.
		gestureDetector.onTouchEvent  (ev);
		return super.onTouchEvent(ev);
	}

	/**
	 * Result flag shared between hitTestChildren and the gesture callbacks.
	 */
	private boolean touchHit = false;
	/**
	 * A hit is a visible, enabled view that is not a ViewGroup and whose screen bounds contain the
	 * point. ViewGroups are searched recursively.
	 */
	private void hitTestChildren(ViewGroup parent, float x, float y){
		int count = parent.getChildCount();
		// Each nested call clears the flag, but the parent loop breaks as soon as a child call
		// sets it, so the first hit is kept.
		touchHit = false;
		for (int i = 0; i < count; i++) {
			// 需要找到按钮组件
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				hitTestChildren((ViewGroup) child, x, y);
				if (touchHit)
					break;
			} else if (child != null && child.getVisibility() == View.VISIBLE && child.isEnabled()) {
				// 相对于屏幕的坐标
				int[] coords = new int[2];
				child.getLocationOnScreen(coords);
				// Raw screen coordinates are checked against the child's screen rectangle, with
				// right and bottom edges excluded, e.g. a 50x40 child at (100,200) takes x from
				// 100 to 149.
				if (x<coords[0]||x>=coords[0]+child.getWidth()||y<coords[1]||y>=coords[1]+child.getHeight()) {
					continue;
				} else {
					touchHit = true;
					break;
				}
			}
		}
	}

	@Override
	public void onReady() {
		// This does nothing unless the relative scale has changed since the last run.
		applyDimensions();

		if(imageDialog != null) {
			imageDialog.refreshOnConfigChange();
		}
		//初始化全局行高与间距信息
		density = DeviceUtils2.getDensity();
	}

	@Override
	public void setAlpha(float alpha){
		super.setAlpha(alpha);
		// Only an alpha of exactly 0 sets GONE, which also takes the view out of layout; any other
		// value makes it VISIBLE.
		if(alpha == 0) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
	}
}
