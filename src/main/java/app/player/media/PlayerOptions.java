/*
 * Holds the switches a player is configured with; PlayerFactory passes an instance to
 * OcsMediaPlayer. Each value is a plain field behind a getter and setter with no checks, so a
 * setting matters only to code that later reads it. Only the media codec flag is taken from the
 * device at construction; every other field starts from its literal default. Some setters return
 * this for chaining while others return void, so a chain has to stop at the first void setter. The
 * class is Serializable, so an instance can be written with Java serialization.
 */
package app.player.media;

import app.player.trigger.DeviceUtils2;

import java.io.Serializable;

public class PlayerOptions implements Serializable
{
	/**
	 * Defaults: screen kept on, barrage, tap-to-toggle controls, evaluation and word selection on;
	 * debug, feedback, short media, rule display and video mode off.
	 */
	private boolean isScreenAlwaysOn = true;
	private boolean isDebug = false;
	/**
	 * Stays null until setAuthenticationFailureString is called; the getter returns it unchanged.
	 */
	private String mAuthenticationFailureString;
	private boolean mClickToToggleControl =true ;
	private boolean isFeedbackOn = false;
	private boolean isBarrageOn = true;
	private boolean mShortMedia = false;
	private boolean isShowRule = false;
	private boolean isVideoMode = false;
	/**
	 * Starts false and is read through includeErrorCode rather than an is-getter.
	 */
	private boolean mShowErrorCode;

	/**
	 * Decoder and audio output switches; the constructor overwrites only isUsingMediaCodec, and
	 * the rest keep these literals until a setter runs.
	 */
	private boolean isUsingMediaCodec = false;
	private boolean isUsingMediaCodecAutoRotate = false;
	private boolean isMediaCodecHandleResolutionChange = false;
	private boolean isUsingOpenSLES = false;
	private boolean isEnableDetachedSurfaceTextureView = false;
	private String mPixelFormat = "";
	private boolean mEnableBackgroundPlay = false;
	private boolean isEnableEvaluate = true;
	private boolean isSelectedWordOn = true;

	/**
	 * All three watermark styles start off and are separate flags, so any combination can be
	 * enabled at once.
	 */
	private boolean isShowBreathingWatermark = false;
	private boolean isShowTwillWatermark = false;
	private boolean isShowMarqueeWatermark = false;


	public PlayerOptions()
	{
		// Replaces the false initializer with the device check each time an instance is created;
		// setUsingMediaCodec can still change it afterward.
		isUsingMediaCodec = DeviceUtils2.isMediaCodecEnabled();
	}

	public String getAuthenticationFailureString() {
		return mAuthenticationFailureString;
	}

	/**
	 * get pixel format
     */
	@Deprecated
	public String getPixelFormat() {
		return mPixelFormat;
	}

	public boolean includeErrorCode() {
		return mShowErrorCode;
	}

	public boolean isBarrageOn() {
		return isBarrageOn;
	}

	public boolean isClickToToggleControl() {
		return mClickToToggleControl;
	}

	public boolean isDebug() {
		return isDebug;
	}

	/**
	 * is enable background play
     */
	@Deprecated
	public boolean isEnableBackgroundPlay() {
		return mEnableBackgroundPlay;
	}

	@Deprecated
	public boolean isEnableDetachedSurfaceTextureView() {
		return isEnableDetachedSurfaceTextureView;
	}

	public boolean isEnableEvaluate() {
		return isEnableEvaluate;
	}

	public boolean isFeedbackOn() {
		return isFeedbackOn;
	}

	@Deprecated
	public boolean isMediaCodecHandleResolutionChange() {
		return isMediaCodecHandleResolutionChange;
	}

	public boolean isScreenAlwaysOn() {
		return isScreenAlwaysOn;
	}

	public boolean isSelectedWordOn() {
		return isSelectedWordOn;
	}

	public boolean isShortMedia() {
		return mShortMedia;
	}

	public boolean isShowBreathingWatermark() {
		return isShowBreathingWatermark;
	}

	public boolean isShowMarqueeWatermark() {
		return isShowMarqueeWatermark;
	}

	public boolean isShowRule() {
		return isShowRule;
	}

	public boolean isShowTwillWatermark() {
		return isShowTwillWatermark;
	}

	@Deprecated
	public boolean isUsingMediaCodec() {
		return isUsingMediaCodec;
	}

	@Deprecated
	public boolean isUsingMediaCodecAutoRotate() {
		return isUsingMediaCodecAutoRotate;
	}

	public boolean isUsingOpenSLES() {
		return isUsingOpenSLES;
	}

	public boolean isVideoMode()
	{
		return isVideoMode;
	}

	public void setAuthenticationFailureString(String authenticationFailureString) {
		mAuthenticationFailureString = authenticationFailureString;
	}

	public void setBarrageOn(boolean barrageOn) {
		isBarrageOn = barrageOn;
	}
	public void setClickToToggleControl(boolean clickToToggleControl) {
		this.mClickToToggleControl = clickToToggleControl;
	}

	/**
	 * Returns this, so calls such as new PlayerOptions().setDebug(true).setScreenAlwaysOn(false)
	 * can be chained.
	 */
	public PlayerOptions setDebug(boolean debug) {
		isDebug = debug;
		return this;
	}

	@Deprecated
	public PlayerOptions setEnableBackgroundPlay(boolean enableBackgroundPlay) {
		mEnableBackgroundPlay = enableBackgroundPlay;
		return this;
	}

	@Deprecated
	public PlayerOptions setEnableDetachedSurfaceTextureView(boolean enableDetachedSurfaceTextureView) {
		isEnableDetachedSurfaceTextureView = enableDetachedSurfaceTextureView;
		return this;
	}

	/**
	 * Returns void, unlike the chaining setters, so it has to be called as its own statement.
	 */
	public void setEnableEvaluate(boolean enableEvaluate) {
		isEnableEvaluate = enableEvaluate;
	}

	public void setIncludeErrorCode(boolean includeErrorCode) {
		mShowErrorCode = includeErrorCode;
	}

	@Deprecated
	public PlayerOptions setMediaCodecHandleResolutionChange(boolean mediaCodecHandleResolutionChange) {
		isMediaCodecHandleResolutionChange = mediaCodecHandleResolutionChange;
		return this;
	}

	/**
	 * set pixel format
     */
	@Deprecated
	public PlayerOptions setPixelFormat(String pixelFormat) {
		mPixelFormat = pixelFormat;
		return this;
	}

	public PlayerOptions setScreenAlwaysOn(boolean screenAlwaysOn) {
		isScreenAlwaysOn = screenAlwaysOn;
		return this;
	}

	public void setSelectedWordOn(boolean selectedWordOn) {
		isSelectedWordOn = selectedWordOn;
	}

	public void setShortMedia(boolean shortMedia) {
		mShortMedia = shortMedia;
	}

	public void setShowBreathingWatermark(boolean showBreathingWatermark) {
		isShowBreathingWatermark = showBreathingWatermark;
	}

	public void setShowMarqueeWatermark(boolean showMarqueeWatermark) {
		isShowMarqueeWatermark = showMarqueeWatermark;
	}

	public void setShowRule(boolean showRule) {
		isShowRule = showRule;
	}

	public void setShowTwillWatermark(boolean showTwillWatermark) {
		isShowTwillWatermark = showTwillWatermark;
	}

	@Deprecated
	public PlayerOptions setUsingMediaCodec(boolean usingMediaCodec) {
		isUsingMediaCodec = usingMediaCodec;
		return this;
	}
	@Deprecated
	public PlayerOptions setUsingMediaCodecAutoRotate(boolean usingMediaCodecAutoRotate) {
		isUsingMediaCodecAutoRotate = usingMediaCodecAutoRotate;
		return this;
	}

	public PlayerOptions  setUsingOpenSLES(boolean usingOpenSLES) {
		isUsingOpenSLES = usingOpenSLES;
		return this;
	}

	/**
	 * Only stores the flag; createPlayer works out its own video flag from the lesson's media type
	 * and does not read this field.
	 */
	public void setVideoMode(boolean videoMode)
	{
		this.isVideoMode = videoMode;
	}
}
