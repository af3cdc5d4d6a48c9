package app.player.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.mitalia.media.player.HJMSUrlItem;

import app.player.listener.PlayerStateListener;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.UrlCheck;
import app.player3.PlayerError;
import app.util.Logger;
import sdk.player.PlayerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Adapts android.media.MediaPlayer to PlayerEvent. After release() the wrapped player is null, so
 * every method except setDataSource throws NullPointerException until initMediaPlayer() runs
 * again.
 */
public class MediaPlayerImpl implements PlayerEvent
{
	private MediaPlayer mediaPlayer = null;
	private PlayerStateListener listener;
	private boolean encrypted = false;

	/**
	 * The encrypted flag only chooses the start offset used when a local file is played.
	 */
	public MediaPlayerImpl(Context appContext, boolean encrypted)
	{
		this.encrypted = encrypted;
		init(appContext);
	}

	private void init(Context appContext)
	{
		initMediaPlayer();
	}

	@Override
	public void setListener(PlayerStateListener l)
	{
		listener = l;
	}

	/**
	 * Creates a fresh player on each call. Looping stays off so completion is reported at the end
	 * of the media. One PlayerListener receives all six callback types.
	 */
	public void initMediaPlayer()
	{
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setLooping(false);

		PlayerListener listener = this.new PlayerListener();
		mediaPlayer.setOnInfoListener(listener);
		mediaPlayer.setOnCompletionListener(listener);
		mediaPlayer.setOnErrorListener(listener);
		mediaPlayer.setOnBufferingUpdateListener(listener);
		mediaPlayer.setOnPreparedListener(listener);
		mediaPlayer.setOnSeekCompleteListener(listener);
	}

	@Override
	public int getCurrentPosition()
	{
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration()
	{
		return mediaPlayer.getDuration();
	}

	@Override
	public int getVideoHeight()
	{
		return mediaPlayer.getVideoHeight();
	}

	@Override
	public int getVideoWidth()
	{
		return mediaPlayer.getVideoWidth();
	}

	@Override
	public boolean isPlaying()
	{
		return mediaPlayer.isPlaying();
	}

	@Override
	public void pause()
	{
		mediaPlayer.pause();
	}

	/**
	 * An IOException is only printed, so the caller cannot tell a failed prepare from a successful
	 * one.
	 */
	@Override
	public void prepare()
	{
		try
		{
			mediaPlayer.prepare();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void prepareAsync()
	{
		mediaPlayer.prepareAsync();
	}

	@Override
	public void release()
	{
		mediaPlayer.release();
		mediaPlayer = null;
	}

	@Override
	public void reset()
	{
		mediaPlayer.reset();
	}

	@Override
	public void seekTo(int msec)
	{
		mediaPlayer.seekTo(msec);
	}

	/**
	 * Strings that UrlCheck accepts are resolved as a Uri through the manager's context; anything
	 * else is opened as a file path. Failures are only printed and nothing reaches the listener.
	 */
	@Override
	public void setDataSource(String uri)
	{
		if (null != mediaPlayer) {
			FileInputStream fileInputStream = null;
			try {
				if (UrlCheck.isUrl(uri)) {
					Uri uri2 = Uri.parse(uri);
					mediaPlayer.setDataSource(PlayerManager.getInstance().getContext(),uri2);
				} else {
					// local file: play from an offset into the file
					File file = new File(uri);
					fileInputStream = new FileInputStream(file);
					long startOffset = DeviceUtils2.getStartOffset(this.encrypted);
					// The stream is closed in the finally block once this returns; MediaPlayer
					// holds its own copy of the descriptor, so playback is not cut off.
					mediaPlayer.setDataSource(fileInputStream.getFD(), startOffset, file.length());
				}
            }catch (Exception e){
                e.printStackTrace();
            }
            finally
            {
                if (fileInputStream != null)
                {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

		}
	}

	@Override
	public void setDisplay(SurfaceHolder sh)
	{
		mediaPlayer.setDisplay(sh);
	}

	@Override
	public void setSurface(Surface surface)
	{
		mediaPlayer.setSurface(surface);
	}


	@Override
	public void start()
	{
		mediaPlayer.start();
	}

	@Override
	public void stop()
	{
		mediaPlayer.stop();
	}

	@Override
	public void setSourceList(List<HJMSUrlItem> urlList, long gsSource){}

	@Override
	public void setPageUrl(String pageUrl){}

	@Override
	public void setPlaybackSpeed(float speed){}

	@Override
	public int getVideoSarDen()
	{
		return 0;
	}

	@Override
	public int getVideoSarNum()
	{
		return 0;
	}


	/**
	 * Inner class so it always reads the current listener field. Each callback does nothing when
	 * no listener is set, and passes MediaPlayerImpl.this rather than the raw MediaPlayer.
	 */
	public class PlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener
	{

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent)
		{
			if (listener != null)
			{
				listener.onBufferingUpdate(MediaPlayerImpl.this, percent);
			}

		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			// Any code not listed below is reported as PLAYER_ERROR.
			PlayerError error = PlayerError.PLAYER_ERROR;
			switch (what){
				case -110:
					error = PlayerError.CONNECTING_TIMEOUT_ERROR;
					break;
				case -1004:
					error = PlayerError.DATA_SOURCE_ERROR;
					break;
				case -1010:
					error = PlayerError.UNSUPPORTED_ERROR;
					break;
				case -10000:
					error = PlayerError.UNEXPECTED_ERROR;
					break;
			}
			if (listener != null)
			{
				listener.onError(error);
			}
			// Returning false makes MediaPlayer also call onCompletion, so the listener sees
			// onError followed by onCompletion.
			return false;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra)
		{
			Logger.log("OCSPlayer onInfo. What=" + what + ", Extra=" + extra);
			if (listener != null)
			{
				listener.onInfo(MediaPlayerImpl.this, what, extra);
			}
			// Returning false tells MediaPlayer the info was not handled.
			return false;
		}

		@Override
		public void onCompletion(MediaPlayer mp)
		{
			if (listener != null)
			{
				listener.onCompletion();
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp)
		{
			if (listener != null)
			{
				listener.onPrepared(MediaPlayerImpl.this);
			}
		}

		@Override
		public void onSeekComplete(MediaPlayer mp)
		{
			if (listener != null)
			{
				listener.onSeekCompleted(MediaPlayerImpl.this, mp.getCurrentPosition());
			}
		}

	}

}
