package com.quavivik.ocs.playv5.ui.ele;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.playv5.media.TextureRenderView;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.ui.DialogUtils;
import app.ui.ScreenCapture;
import app.ui.TimeStringUtils;
import app.ui.WeakMessageHandler;
import app.lib.player.core.dialog.VideoDialog;
import app.player.listener.ResultCallback;
import app.player3.PagePlayerManager;
import app.player3.PlaybackController;
import app.player.media.VideoPlayer;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.EffectPlayer;
import app.imageload.ImageLoader;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.ScreenAdapter;
import app.player.trigger.UrlCheck;

import java.util.List;

/**
 * desc   : 视频视图
 */
public class EleVideoView extends AudioVideoView {
    private VideoPlayer player = null;

    private View surfaceView;
    private VideoDialog dialog;
    private View maskView;
    private OCSPlayerLoadingView loadingView;
    private ImageView playButton = null;
    private ViewGroup container;
    private WeakMessageHandler playerHandler;
    private String mediaUrl;
    private EffectPlayer effectRenderer = null;

    private ImageView snapshotView = null;

    private int videoX = 0;
    private int videoY = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private float scale = -1;

    private VideoElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private List<OCSEffectInfo> effects;
    private ResultCallback triggerCallback;
    private EleVideoView selfRef;

    public EleVideoView(Context context, VideoElementInfo ele, LayoutAttributes layoutAttr, List<OCSEffectInfo> effs, ResultCallback callback) {
        super(context);
        elementInfo = ele;
        layoutAttributes = layoutAttr;
        effects = effs;
        triggerCallback = callback;
        initViews();
        initPlayback();
        selfRef = this;
    }

    private void postControllerRefresh() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                PlaybackController.getInstance().refresh();
            }
        }, 1500L);
    }

    private void getAttributes() {
        videoX = (int) layoutAttributes.getX();
        videoY = (int) layoutAttributes.getY();
        videoWidth = (int) layoutAttributes.getWidth();
        videoHeight = (int) layoutAttributes.getHeight();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ocs_player_v5_ele_video_layout, this);
        setGravity(Gravity.CENTER);

        container = view.findViewById(R.id.videoContainer);
        maskView = view.findViewById(R.id.mask_layout);
        playButton = view.findViewById(R.id.btnPlay);
        // 播放按钮
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                start();
            }
        });

        // 加载视图
        loadingView = view.findViewById(R.id.loadingLayout);
        player = new VideoPlayer(getContext());
        TextureRenderView textureRenderView = (TextureRenderView)(surfaceView = player.getRenderView());

        container.addView(textureRenderView);
        loadSnapshot();

        // 视频回调
        player.setListener(new PlaybackListener() {

            @Override
            public void onPrepared() {
                if (snapshotView != null) {
                    snapshotView.setVisibility(View.GONE);
                }

                hideLoading();
            }

            @Override
            public void onStart() {
                hideLoading();
                // When the page-level controller is ready, it is paused, and other page audio is
                // stopped, so that only this video plays.
                if (PlaybackController.getInstance().isReady()) {
                    PlaybackController.getInstance().sendPlayPause();
                }

                PagePlayerManager.getInstance().stopOtherAudio(EleVideoView.this.selfRef);
                // This starts the one-second progress loop. onMessage() re-posts message
                // 1 while the player is playing and removes it otherwise. onStop and onCompletion
                // also remove it, so only one loop is pending at a time.
                playerHandler.sendEmptyMessageDelayed(1, 1000);
                dispatchTriggers(TriggerConditionType.PLAY);
            }

            @Override
            public void onStop() {
                playerHandler.removeMessages(1);
                if (dialog != null && dialog.isShowing()) {
                    dialog.setPlaying(false);
                }

                dispatchTriggers(TriggerConditionType.PAUSE);
            }

            @Override
            public void onError(final String errorMessage) {
                hideLoading();

                if (EleVideoView.this.getContext() != null) {
                    DialogUtils.showShortToast(EleVideoView.this.getContext(), errorMessage);
                }

                // After an error, the dialog progress bar is reset to 0 of 0.
                if (dialog != null){
                    dialog.updateProgress(0, 0);
                }
            }

            @Override
            public void onCompletion() {
                updateControlsVisibility(true);
                playerHandler.removeMessages(1);
                if (dialog != null && dialog.isShowing()) {
                    // In fullscreen, completion rewinds to 0 and resets the dialog progress bar
                    // instead of auto-flipping. Auto-flip happens only when the dialog is not
                    // showing.
                    int duration = player.getDuration();
                    player.seekTo(0);
                    dialog.updateProgress(0, duration);
                } else {
                    if (elementInfo.getIsAutoFlip()) {
                        PlaybackController.getInstance().sendStart();
                        PlaybackController.getInstance().playMode = 0;
                    }
                }

                dispatchTriggers(TriggerConditionType.FINISH);
            }

            @Override
            public void onSeekComplete() {
                if (dialog != null && dialog.isShowing()) {
                    // Playback resumes after a seek only if the dialog asks for it and the video
                    // has not already completed.
                    if (dialog.shouldResume() && !player.isCompleted()) {
                        player.start();
                    }
                }
            }

        });

        // The handler is created here, after the listener is registered but before initPlayback()
        // sets a data source. The onStart, onStop and onCompletion callbacks use it without a null
        // check, so it must exist before any playback callback can fire.
        playerHandler = new WeakMessageHandler(this);
    }

    private void initPlayback() {
        // 获取属性
        getAttributes();
        mediaUrl = elementInfo.getUrl();

        // With a blank URL, the layout, data source and effects are all left uninitialised.
        if (TimeStringUtils.isBlank(mediaUrl)) {
            return;
        }

        // 初始化播放界面
        updateLayout(false);
        // A non-web URL is treated as relative. Only its file name is kept and joined to the
        // current lesson's media directory. If that directory is empty, the URL is used as it
        // stands.
        if (!UrlCheck.isWebUrl(mediaUrl)) {
            LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
            String mediaPath = item != null ? item.mMediaPath : "";
            mediaPath = MediaPathUtils.getDirectory(mediaPath);
            if (!TextUtils.isEmpty(mediaPath)) {
                // 相对路径
                mediaUrl = mediaPath + MediaPathUtils.getFileName(mediaUrl);
            }
        }

        if (!TextUtils.isEmpty(mediaUrl)) {
            player.setDataSource(mediaUrl);
        }

        // 初始化动画效果
        if (effects != null && effects.size() > 0) {
            effectRenderer = new EffectPlayer(this, effects);
            effectRenderer.reset();
        }
    }

    /**
     * 加载缩略图
     */
    private void loadSnapshot() {
        if (elementInfo == null || TextUtils.isEmpty(elementInfo.getSnapshotUrl())) {
            return;
        }

        String imageUrl = elementInfo.getSnapshotUrl();
        snapshotView = new ImageView(getContext());
        snapshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(snapshotView, imageLP);

        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        // The lesson media directory is used only when a lesson exists and the player is offline.
        String mediaPath = lesson != null && !PlayerBusiness.getInstance().isOnline() ? lesson.mMediaPath : "";
        if (!UrlCheck.isWebUrl(imageUrl)) {
            imageUrl = MediaPathUtils.getDirectory(mediaPath) + MediaPathUtils.getFileName(imageUrl);
        }

        if (!UrlCheck.isWebUrl(imageUrl)) {
            imageUrl = "file://" + imageUrl;
        }

        ImageLoader.loadUrl(imageUrl, snapshotView);
    }

    private void showFullscreenDialog() {
        // The dialog is created once and reused for later fullscreen entries on the same player.
        if (dialog == null) {
            dialog = new VideoDialog(getContext(), player);
        }

        View v = player.getRenderView();
        // An Android View can have only one parent, so the render view is detached from the inline
        // container before the dialog takes it. Adding a view that still has a parent throws
        // IllegalStateException.
        if (v.getParent() != null) {
            ((ViewGroup)v.getParent()).removeView(v);
        }

        dialog.setVideoView(v);
        // 当dialog取消后，移除dialog中的视频View，添加至原来的位置
        final View tmpTextureView = v;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // This is forced because the screen scale may not have changed while the dialog
                // was open, and an unforced call would then skip the layout.
                updateLayout(true);
                if (tmpTextureView.getParent() != null) {
                    ((ViewGroup)tmpTextureView.getParent()).removeView(tmpTextureView);
                }
                container.addView(tmpTextureView);
                updateControlsVisibility(!player.isPlaying());

                // Completion inside the dialog rewinds instead of flipping the page, so the
                // deferred auto-flip is done here once fullscreen is left.
                if (player.isCompleted() && elementInfo.getIsAutoFlip()) {
                    PlaybackController.getInstance().sendStart();
                }
            }
        });

        dialog.show();
    }

    ///////////////////////////////////对外开放接口//////////////////////

    /**
     * 开始播放视频
     */
    @Override
    public void start() {
        if (player == null) return;
        if (player.isPlaying()) return;

        updateControlsVisibility(false);
        showLoading();
        if (PlaybackController.getInstance().isReady()) {
            PlaybackController.getInstance().sendPlayPause();
        }

        PagePlayerManager.getInstance().stopOtherAudio(EleVideoView.this.selfRef);
        player.start();

        // releaseResources() nulls surfaceView after detaching it, so a later start() fetches the
        // render view again and reattaches it.
        if (surfaceView == null) {
            surfaceView = player.getRenderView();
            if (surfaceView.getParent() != null) {
                ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            }

            // Index 0 puts the render view beneath the snapshot image and any other children of
            // the container.
            container.addView(surfaceView, 0);
        }
    }

    @Override
    public void stop() {
        player.release();
        updateControlsVisibility(true);
    }

    @Override
    public void prepare() {
        player.pause();
        updateControlsVisibility(true);
    }

    @Override
    public void onReady() {
        updateLayout(false);
        if (effectRenderer != null) {
            effectRenderer.prepare();
            effectRenderer.play();
        }
    }

    @Override
    public boolean isPlaying(){
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isReady() {
        return player != null && player.isPreparing();
    }

    /**
     * 清空资源
     */
    public void releaseResources() {
        clear();
        hideLoading();
        if (dialog != null) {
            dialog.dismiss();
        }

        if (surfaceView != null && surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            surfaceView = null;
        }

        if (player != null) {
            player.release();
            // The completed flag is reset so that later onSeekComplete and dialog-cancel checks do
            // not act on the previous run.
            player.setCompleted(false);
        }
    }

    @Override
    public void clear() {
        if (player != null) {
            player.pause();
        }

        if (effectRenderer != null) {
            // Running animations are cleared and the effect player is re-initialised, so effects
            // start from their initial state.
            clearAnimation();
            effectRenderer.reset();
        }

        updateLayout(true);
        updateControlsVisibility(true);
    }

    /**
     * 显示控件
     */
    private void updateControlsVisibility(boolean b) {
        // The play button needs both b and a visible control bar. The mask follows b alone, and
        // the loading view is always hidden.
        playButton.setVisibility(b && elementInfo.getControlBarVisible() ? VISIBLE : GONE);
        maskView.setVisibility(b ? VISIBLE : GONE);
        loadingView.hide();
    }

    @Override
    public void setAlpha(float transparency) {
        super.setAlpha(transparency);
        // Only an alpha of exactly 0 removes the view from layout. Any other value makes it
        // visible again.
        if(transparency == 0){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
    }

    // 压入触发器
    private void dispatchTriggers(TriggerConditionType conditionType) {
        List<Trigger> triggers = getTriggers();
        if (triggers != null && triggers.size() > 0 && triggerCallback != null) {
            int permission = 0;
            // Only PLAY, PAUSE and FINISH are ever passed in. Any other type would leave the code
            // at 0.
            if (conditionType == TriggerConditionType.PLAY) {
                permission = 1022;
            } else if (conditionType == TriggerConditionType.PAUSE) {
                permission = 1023;
            } else if (conditionType == TriggerConditionType.FINISH) {
                permission = 1024;
            }

            // One callback is sent per matching trigger, so several triggers with the same
            // condition each send the same permission code.
            for (Trigger trigger : triggers) {
                if (trigger.getTriggerConditionInfo().getConditionType() == conditionType) {
                    triggerCallback.onPermissionResult(permission, null, this);
                }
            }
        }
    }

    @Override
    public void seekAnimation(int ms) {
        if (effectRenderer != null) {
            effectRenderer.seekTo(ms);
        }
    }

    @Override
    public void endAnimation() {
        if (effectRenderer != null) {
            effectRenderer.end();
        }
    }

    @Override
    public void pauseAnimation() {
        if (effectRenderer != null) {
            effectRenderer.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (dialog != null && dialog.isShowing()) {
            dialog.onOrientationChanged();
        }
    }

    @Override
    public void updateLayout(boolean isForce) {
        float tmpScale = ScreenAdapter.getScale();
        // The layout is recomputed only when the scale changes or when forced. Since scale starts
        // at -1, the first call recomputes unless getScale() returns -1.
        if (scale != tmpScale || isForce) {
            float ratio = scale > 0 ? tmpScale / scale : tmpScale;
            scale = tmpScale;
            int w = ScreenAdapter.getInstance().toScreenX(videoWidth);
            int h = ScreenAdapter.getInstance().toScreenY(videoHeight);

            int x = ScreenAdapter.getInstance().toScreenX(videoX);
            int y = ScreenAdapter.getInstance().toScreenY(videoY);
            setLayoutParams(DeviceUtils2.createLayoutParams(x, y, w, h));

            float translationX = getTranslationX() * ratio;
            setTranslationX(translationX);

            float translationY = getTranslationY() * ratio;
            setTranslationY(translationY);

            // The 72 dp play button is scaled by the smaller of the ratios w/560 and h/316, and
            // the padding centres it. For example, w=1120, h=632 and density 2 give min 2, a 288
            // px button, and padding of 416 horizontally and 172 vertically.
            float min = Math.min(((float) w)/560, ((float) h)/316);
            float density = DeviceUtils2.getDensity();
            int scaledPlayWidth = (int)(min * density * 72);

            playButton.setPadding((w - scaledPlayWidth)/2, (h - scaledPlayWidth)/2, (w - scaledPlayWidth)/2, (h - scaledPlayWidth)/2);
        }
    }

    public void hideLoading() {
        maskView.setVisibility(View.GONE);
        loadingView.hide();
    }

    public void showLoading() {
        maskView.setVisibility(View.VISIBLE);
        loadingView.showMessage(getResources().getString(R.string.ocs_loading));
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(Message msg) {
        int current = player.getCurrentPosition();
        int duration = player.getDuration();
        // Polling stops once playback stops. The dialog progress is updated only while the dialog
        // is showing.
        if (player.isPlaying()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.updateProgress(current, duration);
            }

            playerHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            playerHandler.removeMessages(1);
        }
    }

    @Override
    public boolean onClick(){
        // A click is consumed only while playing. Fullscreen opens only when the control bar is
        // visible.
        if (player.isPlaying()) {
            if (elementInfo.getControlBarVisible()) {
                showFullscreenDialog();
            }
            return true;
        }

        return false;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes(){
        // A new wrapper is returned on each call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    /**
     * 获取当前视频截图
     */
    public Bitmap getCurBmp() {
        int w = getWidth();
        int h = getHeight();
        // This captures the frame at the current playback position, sized to this view.
        return ScreenCapture.extractFrame(mediaUrl, 0L, player.getCurrentPosition(), w, h);
    }

    @Override
    public void addEffects(List<OCSEffectInfo> infos){
        if(effectRenderer != null) {
            effectRenderer.addEffects(infos);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> infos) {
        if (effectRenderer != null) {
            effectRenderer.removeEffects(infos);
        }
    }

}
