/*
 * Shows one video element of a page in a layout inflated from ocs_player_ele_video_layout, placed
 * at its layout attributes scaled through ScreenScaler. The constructor inflates the views, then
 * reads the element's URL and bounds and, for a non-http URL, prefixes the current lesson's media
 * path before handing it to the VideoViewPlayer. Touches go through a GestureDetector. A single
 * tap toggles play and pause based on the play button's visibility. A double tap switches between
 * the element's own bounds and a centred aspect fit of the design screen, calling the
 * PlaybackControl given to setOnVideoDoubleTouchListener. Page changes and playback end drive the
 * optional EffectAnimator, and playback end restores the default bounds.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.ui.page.BasePageView;

import app.player2.PlayerBusiness;
import app.media.BasePlayer.CompletionCallback;
import app.media.VideoViewPlayer;
import app.config.LessonItem;
import app.effect.EffectAnimator;
import app.player.dialog.Permissions.PermissionResultListener;
import ui.listener.PageEvents.PageEventListener;
import app.ui.ScreenCapture;
import app.ui.ScreenScaler;
import app.ui.TimeStringUtils;

import java.util.List;
import java.util.Locale;

public class EleVideoView extends AudioVideoView implements
		GestureDetector.OnGestureListener, SeekBar.OnSeekBarChangeListener, PageEventListener {

	// 播放效果
	private EffectAnimator effectPlayer = null;

	// 播放按钮
	private ImageButton playButton = null;

	// 自定义手势
	private GestureDetector gestureDetector = null;

	// 媒体播放器
	private VideoViewPlayer mediaPlayer = null;

	/**
	 * Flips on each double tap and decides whether the next one pauses and restores the element
	 * bounds or plays and fits to the screen; it starts false.
	 */
	private boolean playing = false;

	private List<EffectInfo> effects;
	private VideoElementInfo elementInfo;
	private LayoutAttributes layoutAttributes;
	/**
	 * Element bounds in design units, read once by getAttributes and reused whenever the view
	 * returns to its normal size; the int casts truncate the float attributes toward zero.
	 */
	private int layoutX = 0;
	private int layoutY = 0;
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	private String url;
	private boolean paused = false;

	// 播放完成回调
	private CompletionCallback completionCallback;

	// 转发播放完成事件
	private CompletionListener completionRelay = new CompletionListener() {

		@Override
		public void onCompletion() {
			CompletionCallback callback = EleVideoView.this.completionCallback;
			if (callback != null) {
				callback.onCompletion();
			}
		}
	};

	public EleVideoView(Context context, VideoElementInfo elementInfo,
			LayoutAttributes layoutAttr, List<EffectInfo> effects,
			PermissionResultListener permisionListener) {
		super(context);
		this.elementInfo = elementInfo;
		this.layoutAttributes = layoutAttr;
		this.effects = effects;
		eventListener = permisionListener;
		// initView must run before setupPlayback, because setupPlayback hands the URL to
		// mediaPlayer, which initView creates; eventListener is assigned first because the
		// handlers built in initView use it.
		initView();
		setupPlayback();
		// Passed to pauseOthers when a single tap starts playback.
		self = this;
	}

	private void getAttributes() {
		layoutX = (int) layoutAttributes.getX();
		layoutY = (int) layoutAttributes.getY();
		layoutWidth = (int) layoutAttributes.getWidth();
		layoutHeight = (int) layoutAttributes.getHeight();
	}

	/**
	 * Example: design 1280x720 and video 640x480 give 720*640 < 1280*480, so the width shrinks to
	 * 720*640/480 = 960, and the bounds become x 160, y 0, 960x720. If the video size is still 0,
	 * the whole design screen is used.
	 */
	private void fitToScreen() {
		if (mediaPlayer == null)
			return;

		// 获取屏幕尺寸
		int screenWidth = ScreenScaler.getInstance(getContext()).getDesignWidth();
		int screenHeight = ScreenScaler.getInstance(getContext()).getDesignHeight();

		int viewWidth = mediaPlayer.getVideoWidth();
		int viewHeight = mediaPlayer.getVideoHeight();

		if (viewWidth > 0 && viewHeight > 0) {

			// 高度匹配
			if (screenHeight * viewWidth > screenWidth * viewHeight) {
				screenHeight = (screenWidth * viewHeight) / viewWidth;
			}
			// 宽度匹配
			else if (screenHeight * viewWidth < screenWidth * viewHeight) {
				screenWidth = (screenHeight * viewWidth) / viewHeight;
			}
		}

		// 设置播放画面大小及居中
		this.setLayoutBounds((ScreenScaler.getInstance(getContext()).getDesignWidth() - screenWidth) / 2,
				(ScreenScaler.getInstance(getContext()).getDesignHeight() - screenHeight) / 2, screenWidth, screenHeight);
	}

	// 界面控件
	private VideoView videoView;

	private LinearLayout loadingLayout;

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mVideoView = mInflater.inflate(
				R.layout.ocs_player_ele_video_layout, null);
		addView(mVideoView);

		videoView = (VideoView) mVideoView.findViewById(R.id.videoView);

		playButton = (ImageButton) mVideoView
				.findViewById(R.id.btnPlay);
		// Not clickable, so the button does not consume taps and they reach this view's
		// onTouchEvent and gesture detector.
		playButton.setClickable(false);

		loadingLayout = (LinearLayout) mVideoView
				.findViewById(R.id.loadingLayout);
		mediaPlayer = new VideoViewPlayer(this);
		mediaPlayer.setListener(new CompletionListener() {

			@Override
			public void onCompletion() {
				// Completion is only reported, with code 1005 and value 1, when PlayerBusiness
				// says it is released.
				if (PlayerBusiness.getInstance().isReleased()) { // 发送播放完成事件
					eventListener.onPermissionResult(1005, new int[] {1}, null);
				}
			}
		});

		// 屏幕初始状态
		playButton.setVisibility(View.VISIBLE);
		// 添加重写的手势类型
		gestureDetector = new GestureDetector(getContext(), this);
		gestureDetector
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						// onDoubleTapEvent also receives move and up events, so acting only on the
						// down event toggles once per double tap.
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							if (EleVideoView.this.playing) {
								// doubleTapListener must have been set through
								// setOnVideoDoubleTouchListener before any double tap.
								EleVideoView.this.doubleTapListener.pause();
								// SCREEN NORMAL FIT
								EleVideoView.this.setLayoutBounds(layoutX,
										layoutY, layoutWidth, layoutHeight);
							} else {
								EleVideoView.this.doubleTapListener.play();
								// SCREEN ALLFIT
								EleVideoView.this.fitToScreen();
							}
							EleVideoView.this.playing = !EleVideoView.this.playing;
						}
						return false;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Play button visibility serves as the stopped state: visible means
						// stopped, so this tap starts playback, hides the button, reports code
						// 1005 with value 0, and passes this view to pauseOthers.
						if (EleVideoView.this.playButton.getVisibility() == View.VISIBLE) {
							if (EleVideoView.this.mediaPlayer != null) {
								EleVideoView.this.mediaPlayer.start();
								EleVideoView.this.playButton.setVisibility(View.INVISIBLE);
							paused = true;
							eventListener.onPermissionResult(1005, new int[] {0}, null);
							PlayerBusiness.getInstance().getCallback().pauseOthers(self);
							}
						} else {
							EleVideoView.this.playButton.setVisibility(View.VISIBLE);
							if (EleVideoView.this.mediaPlayer != null) {
								EleVideoView.this.mediaPlayer.pause();
								paused = false;
							}
						}
						return false;
					}

				});
	}
	
	private EleVideoView self;
	public static interface PlaybackControl {
		void play();

		void pause();
	}

	private PlaybackControl doubleTapListener;
	private PermissionResultListener eventListener;

	private void setupPlayback() {
		// 初始化属性
		getAttributes();
		// 视频地址
		url = elementInfo.getUrl();
		// A blank URL returns early, leaving the layout params unset and no effect animator
		// created.
		if(TimeStringUtils.isBlank(url)){
			return;
		}
		// 设置布局
		this.setLayoutBounds(layoutX, layoutY, layoutWidth, layoutHeight);
		// 视频播放地址
		if (url.toLowerCase(Locale.getDefault()).startsWith("http")) {
			// 流播放
			playRemoteUrl(url);
		} else {
			String mediaPath = "";
			LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
			if (lesson != null) {
				mediaPath = lesson.mMediaPath;
			}
			// Local files are only set on the player when the current lesson has a non-empty media
			// path; for example "/sd/lesson" and "v.mp4" become "/sd/lesson/v.mp4", which is also
			// stored back into url.
			if (!mediaPath.equals("")) {
				mediaPlayer.setUrl(url = mediaPath + "/" + url);// 增加本地视频
			}
		}

		// 动画效果
		if (effects != null && effects.size() > 0) {
			// The animator is created only for a non-empty effect list, and resetAlpha puts the
			// view into the effects' starting state.
			this.effectPlayer = new EffectAnimator(this, effects);
			// 动画效果恢复
			this.effectPlayer.resetAlpha();
		}
	}

	// 播放网络视频
	private void playRemoteUrl(String url) {
	}

	/**
	 * 设置层的大小
	 */
	private void setLayoutBounds(int x, int y, int width, int height) {
		// Design coordinates are converted to screen pixels on every call, and the resulting
		// params replace this view's current ones.
		ViewGroup.LayoutParams params = BasePageView.createLayoutParams(
				ScreenScaler.getInstance(getContext()).scaleX(x), ScreenScaler.getInstance(getContext()).scaleY(y),
                ScreenScaler.getInstance(getContext()).scaleWidth(width), ScreenScaler.getInstance(getContext()).scaleHeight(height));
		EleVideoView.this.setLayoutParams(params);
	}

	/*
	 * 暂停视频
	 */
	@Override
	public void pause() {
		// Showing the play button here means the next single tap resumes playback.
		mediaPlayer.pause();
		playButton.setVisibility(View.VISIBLE);
	}

	/*
	 * 获取当前帧信息
	 */
	public Bitmap getCurBmp() {
		int width = this.getWidth();
		int height = this.getHeight();
		// Uses the view's current size, which is 0 before layout; a local video's url is its full path.
		return ScreenCapture.extractFrame(url, 0L, mediaPlayer.getCurrentPosition(), width, height);
	}

	public VideoView getVideoView() {
		return this.videoView;
	}

	@Override
	public void onPageChanged(int index) {
		// Forwards the page index so the effects can adjust alpha for that page.
		if (effectPlayer != null)
			effectPlayer.updateAlpha(index);
	}

	@Override
	public void onPlaybackEnd() {
		// 播放器停止
		if (mediaPlayer != null) {
            // Returns the view to its initial state: player paused, animation cleared, alpha
            // reset, the external control paused, default bounds restored and the play button
            // shown.
            mediaPlayer.pause();
		}

		// 恢复动画效果
		if (effectPlayer != null) {
			this.clearAnimation();
			effectPlayer.resetAlpha();
		}
		
		// Like the double tap path, this needs doubleTapListener to be set.
		this.doubleTapListener.pause();

		// 默认尺寸
		setLayoutBounds(layoutX, layoutY, layoutWidth, layoutHeight);

		// 按钮显示
		playButton.setVisibility(View.VISIBLE);

		paused = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 方法点击拦截
		boolean result = false;
		// gestureDetector is created in initView, so the super fallback only applies if that has
		// not run.
		if (gestureDetector != null)
			result = this.gestureDetector.onTouchEvent(event);
		else
			result = super.onTouchEvent(event);
		return result;
	}

	public void setOnVideoDoubleTouchListener(PlaybackControl listener) {
		this.doubleTapListener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down keeps the rest of the gesture coming to this view; otherwise taps
		// and double taps would never be recognised.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return true;
	}

	/**
	 * 滚动条状态切换
	 */
	@Override
	public void onProgressChanged(SeekBar stateBar, int stateValue,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Loading and play button visibility are driven from outside this view; showPlayButton makes
	 * the next single tap start playback.
	 */
	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	public void showPlayButton() {
		playButton.setVisibility(View.VISIBLE);
	}

	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}
}
