/*
 * Shows a camera element as a framed view with a cover image and a toggle button. Tapping the
 * button asks for the camera permission if it is missing, and otherwise opens or closes a live
 * preview. The constructor builds the optional EffectPlayer, initialises a CameraManager, inflates
 * the layout and then takes its raw posX, posY, width and height from the layout attributes, which
 * updateLayout scales to screen pixels. cameraOn and textureView are shared by startCamera and
 * stopCamera, which alternate so that each added preview view is removed again. The host drives
 * the effects through onReady, seekAnimation, pauseAnimation, endAnimation and clear.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.CameraElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.ui.ele.camera.AutoFitTextureView;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.lib.player.module.ui.element.ElementContract;
import app.kit.player.ui.element.contract.camera.CameraManager;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.EffectPlayer;
import app.imageload.ImageLoader;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.ScreenAdapter;
import app.player.trigger.UrlCheck;

import java.util.List;

/**
 *
 * @description 摄像头的自定义控件
 * 
 */
public class EleCameraView extends RelativeLayout implements
		ElementContract.ElementView, ElementContract.AnimatedElement, ReadyCallback {

	private List<Trigger> triggers;

	private String viewId;

	private static final String TAG = "EleCameraView";

	private CameraElementInfo elementInfo;

	private LayoutAttributes layoutAttributes;

	private Context context;

	private int posX;
	private int posY;

	private int width;
	private int height;

	private ImageView coverImage = null;

	private EffectPlayer animation = null;

	private CameraManager cameraManager;

	private ImageView cameraButton;

	private FrameLayout cameraFrame;

	private List<OCSEffectInfo> effects;

	private AutoFitTextureView textureView;

	private boolean cameraOn = false;

	public EleCameraView(Context context, CameraElementInfo elementInfo,
			LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects,
			ResultCallback mCallback) {
		super(context);

		this.elementInfo = elementInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;
		this.context = context;

		// The effect player exists only when at least one effect is given, and every animation
		// method below checks it for null, so an element without effects ignores those calls.
		if (effects != null && effects.size() != 0) {
			animation = new EffectPlayer(this, this.effects);
			animation.reset();
		}

		// The manager is created before any tap, so cameraManager is never null when stopCamera or
		// closeCamera run.
		cameraManager = new CameraManager();
		cameraManager.init(context);

		initViews();
		applyLayoutAttributes();
	}

	private void loadCoverImage() {
		if (this.elementInfo != null
				&& !TextUtils.isEmpty(this.elementInfo.getImage())) {

			// mediaPath is the lesson's local media directory only for an offline lesson with a
			// current lesson; otherwise it stays empty.
			String mediaPath = "";

			String image = this.elementInfo.getImage();

			LessonItem lesson = PlayerBusiness.getInstance()
					.getCurrentLesson();

			if (lesson != null && !PlayerBusiness.getInstance().isOnline()) {
				mediaPath = lesson.mMediaPath;
			}

			// A non-URL image is rebuilt from the lesson media directory and the name
			// MediaPathUtils.getFileName takes from it.
			if (!UrlCheck.isUrl(image)) {
				image = MediaPathUtils.toDirectory(mediaPath)
						+ MediaPathUtils.getFileName(image);

			}

			image = UrlCheck.isUrl(image) ? image : "file://" + image;
			ImageLoader.loadUrl(image, coverImage);
		}

	}
	
	/**
	 * Closes the camera, resets the flag and the button icon, and detaches the preview. The
	 * textureView field keeps pointing at the removed view until startCamera replaces it.
	 */
	private void stopCamera() {
		
		cameraManager.close();
		
		cameraOn = false;
		cameraButton.setImageResource(R.drawable.icon_camera_off_normal);
		
		if (textureView != null) {
			cameraFrame.removeView(textureView);
		}
	}

	private void initViews() {
		
		// Inflating with this view as the root attaches the layout's children to it, so the
		// returned layout is this view itself.
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.ocs_player_v5_ele_camera_layout, this);

		setGravity(Gravity.CENTER);
		
		coverImage = (ImageView) layout.findViewById(R.id.img_camera_cover);

		cameraButton = (ImageView) layout.findViewById(R.id.img_camera);
		
		cameraFrame = (FrameLayout) layout.findViewById(R.id.frame_camera);

		cameraButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Permission is checked on every tap. If it is missing, the tap only asks for it
				// (request code 1, and only when the context is an Activity) and returns, so the
				// user must tap again after granting to open the camera.
				int result = ContextCompat.checkSelfPermission(getContext(),
						Manifest.permission.CAMERA);

				if (result != PackageManager.PERMISSION_GRANTED) {
					
					if (context instanceof Activity) {
						ActivityCompat.requestPermissions(
								(Activity) context,
								new String[] { Manifest.permission.CAMERA }, 1);
					}

					return;
				}

				// cameraOn alone decides the toggle direction: it is set after open is called and
				// cleared in stopCamera.
				if (cameraOn) {
					stopCamera();
				} else {
					startCamera();
				}
			}
		});
		
		loadCoverImage();
	}

	private void applyLayoutAttributes() {

		// These are the raw attribute values truncated to int, which updateLayout converts to
		// pixels; for example, an x of 12.7 is stored as 12 before scaling.
		posX = (int) layoutAttributes.getX();
		posY = (int) layoutAttributes.getY();
		width = (int) layoutAttributes.getWidth();
		height = (int) layoutAttributes.getHeight();

		setAlpha(layoutAttributes.getAlpha());
		setRotation(layoutAttributes.getRotation());
		
		setClipChildren(false);

		updateLayout(false);
	}

	/**
	 * 打开相机
	 */
	private void startCamera() {
		
		// A new preview view is created on every open and added to fill the frame; stopCamera
		// removes it, so repeated toggles do not pile up views.
		textureView = new AutoFitTextureView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		cameraFrame.addView(textureView, params);
		
		// The size passed here is the unscaled layout-attribute width and height, not the pixel
		// size that updateLayout computes.
		cameraManager.open(textureView, width,
				height);

		cameraOn = true;
		cameraButton.setImageResource(R.drawable.icon_camera_on_normal);
		
		if (textureView != null) {
			textureView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void updateLayout(boolean isForce) {

		// Example: with lastScale 1.0 and a new relative scale of 1.5, factor is 1.5 and a
		// translationX of 40 becomes 60. A forced call with the scale still at 1.5 rebuilds the
		// params but leaves the translation at 60.
		float scale = ScreenAdapter.getRelativeScale();

		// 仅在缩放比例变化或强制刷新时重新设置布局
		if (lastScale != scale || isForce) {
			// The relative scale is the screen's new scale over its previous one: a forced relayout at
			// the same relative scale keeps the translation.
			float factor = lastScale == scale ? 1 : scale;
			lastScale = scale;
			ViewGroup.LayoutParams params = DeviceUtils2.createLayoutParams(
					ScreenAdapter.getInstance().scaleFloatToPx(
							posX),
					ScreenAdapter.getInstance().scaleFloatToPxCeil(
							posY),
					ScreenAdapter.getInstance().scaleFloatToPx(
							width),
					ScreenAdapter.getInstance().scaleFloatToPxCeil(height));

			setLayoutParams(params);
			setTranslationX(getTranslationX() * factor);
			setTranslationY(getTranslationY() * factor);
		}

	}

	/**
	 * Starts at -1, so the first updateLayout applies the layout for any other scale value;
	 * afterwards it holds the scale last applied.
	 */
	private float lastScale = -1;

	@Override
	public void pauseAnimation() {
		if (animation != null) {
			animation.pause();
		}

	}

	@Override
	public void endAnimation() {
		if (animation != null) {
			animation.end();
		}

	}

	@Override
	public List<Trigger> getTriggers() {
		return triggers;
	}

	@Override
	public void setTriggers(List<Trigger> triggers) {
		this.triggers = triggers;
	}

	@Override
	public void setTriggerListener(ItemCallback listener) {
		
		this.triggerListener = listener;
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		// Alpha drives visibility: zero alpha makes the view GONE and any other alpha makes it
		// VISIBLE, overriding an earlier setVisible(false).
		if (alpha == 0.0F)
			setVisibility(GONE);
		else
			setVisibility(View.VISIBLE);
	}

	@Override
	public void onReady() {
		updateLayout(false);
		// prepare and play are posted to the UI thread's queue, so they run after this method and
		// the updateLayout above have returned.
		post(new Runnable() {
			public void run() {
				if (animation != null) {

					animation.prepare();
					animation.play();
				}
			}
		});

	}

	@Override
	public void clear() {
		if (animation != null) {
			// clearAnimation removes any view Animation before the effect player is reset; both
			// are skipped when the element has no effects.
			clearAnimation();
			animation.reset();
		}

	}
	
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (triggerListener != null)
		{
			// Reports the view as visible only when alpha is non-zero and the new visibility is
			// VISIBLE. Android also calls this when an ancestor's visibility changes, and
			// changedView is then that ancestor.
			triggerListener.onItemChanged(this, getAlpha() != 0F && visibility == View.VISIBLE);
		}
	}
	
	@Override
	public EleLayoutAttributes getLayoutAttributes() {
		// Returns a new wrapper around the stored attributes on each call.
		return new EleLayoutAttributes(layoutAttributes);
	}

	@Override
	public int getVisibility() {
		return super.getVisibility();
	}

	@Override
	public boolean isVisibleToUserForAutofill(int virtualId) {
		return super.isVisibleToUserForAutofill(virtualId);
	}
	
	private ItemCallback triggerListener;
	
	@Override
	public boolean onClick() {
		return false;
	}

	/**
	 * Lets the host stop the preview through the same path as a second tap, without a permission
	 * check.
	 */
	public void closeCamera() {
		
		stopCamera();
	}

	@Override
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE && getAlpha() > 0F;
	}

	@Override
	public String getViewId() {
		return viewId;
	}

	@Override
	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	@Override
	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void seekAnimation(int currentTime) {
		
		if (animation != null) {
			animation.seekTo(currentTime);
		}		
	}

	@Override
	public void removeEffects(List<OCSEffectInfo> effects) {
		
	}

	@Override
	public void addEffects(List<OCSEffectInfo> effects) {
		
	}

}
