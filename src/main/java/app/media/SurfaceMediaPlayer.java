/*
 * Plays a local media file through Android's MediaPlayer onto a SurfaceView that it creates
 * itself. setDataSource opens the file at a byte offset and starts asynchronous preparation. When
 * preparation finishes, the owning context, which must be an OCSPlayerActivity, is told to resume
 * playback and start its courseware. The surface callbacks attach and detach the player's display,
 * and release() nulls the player so the null-guarded methods become no-ops.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SurfaceMediaPlayer extends BasePlayer implements
		SurfaceHolder.Callback {
	/**
	 * True from playback completion until the next start() call.
	 */
	private boolean completed;

	private Context context;

	private String dataSource;

	private MediaPlayer mediaPlayer = null;

	private SurfaceView surfaceView = null;

	private SurfaceHolder surfaceHolder = null;

	public SurfaceMediaPlayer(Context context) {
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// 监听当播放完成时触发回调
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Set before completionCallback runs, so the callback already sees isCompleted()
				// as true.
				completed = true;
				if (completionCallback != null) {
					completionCallback.onCompletion();
				}
			}
		});

		// Both calls cast the stored context, so a context of any other type fails with
		// ClassCastException once preparation completes.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				((OCSPlayerActivity) SurfaceMediaPlayer.this.context).resumePlayback();
				((OCSPlayerActivity) SurfaceMediaPlayer.this.context).startCourseware();
			}
		});

		surfaceView = new SurfaceView(context);
		surfaceHolder = surfaceView.getHolder();
		// This buffer type is needed by older Android versions for video surfaces and is ignored
		// by newer ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registering this object lets surfaceCreated and surfaceDestroyed drive setDisplay.
		surfaceHolder.addCallback(this);
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	@Override
	public boolean isCompleted() {
		return completed;
	}

	@Override
	public boolean isPlaying() {
		// Any exception from the player, such as an illegal state, is reported as not playing.
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.isPlaying();
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void pause() {
		// Going through isPlaying() skips pause when the player is released or not playing.
		if (isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field makes later calls to the guarded methods skip the released player.
			mediaPlayer = null;
		}
	}

	@Override
	public void seekTo(int msec) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(msec);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
		if (mediaPlayer != null) {
			FileInputStream fileInputStream = null;
			try {
				File file = new File(dataSource);
				fileInputStream = new FileInputStream(file);
				// media data starts after a fixed 2012-byte header
				mediaPlayer.setDataSource(fileInputStream.getFD(), 2012,
						file.length());
				// prepareAsync returns at once; playback is resumed from the prepared listener,
				// not here.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fileInputStream != null) {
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
	public void start() {
		if (!isPlaying()) {
			mediaPlayer.start();
		}
		// Cleared even when already playing, so starting again after completion resets
		// isCompleted().
		completed = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (mediaPlayer != null) {
				// Uses the field holder, which is the same holder this callback was registered on.
				mediaPlayer.setDisplay(surfaceHolder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			// Detaching keeps the player from drawing to a destroyed surface.
			mediaPlayer.setDisplay(null);
		}
	}

}
