package app.player.media;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.mitalia.media.player.HJMSUrlItem;

import app.player.listener.PlayerStateListener;

import java.util.List;

/**
 * The player engine as OcsPlayer drives it: PlayerFactory makes one (MediaPlayerImpl on
 * android.media.MediaPlayer, or OcsMediaPlayer), and it reports back through one
 * PlayerStateListener.
 */
public interface PlayerEvent {
	void setListener(PlayerStateListener listener);

	void setSourceList(List<HJMSUrlItem> urlList, long seekPos);

	/** Base the media urls are resolved against: the file host online, the lesson folder offline. */
	void setPageUrl(String pageUrl);

	void setPlaybackSpeed(float speed);

	void setDataSource(String uri);

	void setDisplay(SurfaceHolder holder);

	void setSurface(Surface surface);

	void prepare();

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void reset();

	void release();

	void seekTo(int msec);

	boolean isPlaying();

	int getCurrentPosition();

	int getDuration();

	int getVideoWidth();

	int getVideoHeight();

	int getVideoSarNum();

	int getVideoSarDen();
}
