/*
 * Drives the VideoView taken from an EleVideoView using the integer state and the autoPlay flag.
 * start loads the url unless the video is paused, in which case it resumes. Loading shows the
 * spinner and sets the path, and onPrepared later either starts playback or pauses it, depending
 * on autoPlay, before hiding the spinner. pause clears autoPlay, so a load still in progress stays
 * paused once it is ready. stopPlayback stops the video and drops the VideoView reference, after
 * which loads and seeks do nothing.
 */
package app.media;

import android.media.MediaPlayer;
import android.os.Message;
import android.widget.VideoView;

import com.quavivik.ocs.player.ui.ele.AudioVideoView;
import com.quavivik.ocs.player.ui.ele.EleVideoView;

/**
 * 视频播放器
 */
public class VideoViewPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    private VideoView videoView = null;

    private AudioVideoView.CompletionListener listener;

    /**
     * Set through setUrl before start; otherwise setVideoPath receives null.
     */
    private String url = null;
    /**
     * 0-未初始化
     * 1-正在加载
     * 2-加载完毕(准备播放)
     * 3-播放
     * 4-暂停
     */
    private int state = 0;
    /**
     * 在OnPrepared后是否自动播放
     */
    private boolean autoPlay = true;

    private EleVideoView eleVideoView;

    public VideoViewPlayer(EleVideoView videoView) {
        this.eleVideoView = videoView;
        this.videoView = videoView.getVideoView();

        setupListeners();
    }

    /**
     * 加载视频Url
     */
    private void loadVideo(String videoUrl) {

        if (videoView != null) {
            // setVideoPath returns before the media is ready, so the state stays at loading until
            // onPrepared moves it to 2.
            state = 1;
            sendState(3, 1);
            eleVideoView.showLoading();
            try {
                videoView.setVideoPath(videoUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendState(int state, int statePara) {
        Message message = Message.obtain();
        message.what = state;
        message.arg1 = statePara;

    }

    private void setupListeners() {
        videoView.requestFocus();
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
    }

    private void resumePlayback() {
        // Only the prepared (2) or paused (4) state can resume; in any other state this does
        // nothing.
        if (videoView != null && (state == 2 || state == 4)) {

            videoView.start();
            state = 3;
            sendState(3, 3);
        }
    }

    /**
     * 获取当前播放的位置
     */
    public int getCurrentPosition() {
        int currentPosition = 0;
        try {
            if (videoView != null) {
                currentPosition = videoView.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentPosition;
    }

    /**
     * 获取视频长度
     */
    public int getDuration() {
        int duration = 0;
        try {
            if (videoView != null) {
                duration = videoView.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }


    /**
     * 获取视图高度
     */
    public int getVideoHeight() {
        int h = 0;
        try {
            if (videoView != null) {
                h = videoView.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h;
    }

    /**
     * 获取视图宽度
     */
    public int getVideoWidth() {
        int w = 0;
        try {
            if (videoView != null) {
                w = videoView.getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return w;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Clearing autoPlay first makes a pause requested during loading take effect when
        // onPrepared arrives, because that callback then calls pause.
        autoPlay = false;
        // Only a playing video is actually paused; in any other state the state value is left
        // unchanged.
        if (videoView != null && state == 3) {

            try {
                videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            state = 4;
        }
        sendState(3, state);
    }

    /**
     * 停止播放，释放资源
     */
    public void stopPlayback() {
        // State 0 means nothing was loaded, so there is nothing to stop and the VideoView is kept.
        if (videoView != null && state != 0) {

            try {
                videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoView = null;

            state = 0;
            sendState(3, 0);
        }
    }

    /**
     * 开始播放 如果未初始化状态 会先show loading 再去加载视频流。 如果是暂停状态，播放
     */
    public void start() {
        autoPlay = true;
        // Both non-paused branches reload the url, so calling start while the video is playing or
        // prepared begins again from the start.
        if (state == 0) {
            loadVideo(url);
        } else if (state == 4) {
            resumePlayback();
        } else {
            loadVideo(url);
        }
    }

    /**
     * 跳到时间点
     *
     * @param msec 毫秒
     */
    public void seekTo(int msec) {
        try {
            if (videoView != null) {
                videoView.seekTo(msec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置视频Url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(AudioVideoView.CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion sets the state to 3 (playing) rather than 4, so a following start reloads the
        // url instead of resuming.
        state = 3;
        eleVideoView.showPlayButton();
        sendState(3, state);
        if (listener != null) listener.onCompletion();
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // With autoPlay set, resumePlayback sees state 2 and starts playback. Otherwise pause
        // finds state 2 rather than 3, so it only clears autoPlay and the video stays prepared.
        state = 2;
        sendState(3, 2);
        if (autoPlay) {
            resumePlayback();
        } else {
            pause();
        }
        // The spinner is hidden only after the play-or-pause decision has been made.
        eleVideoView.hideLoading();

    }

}
