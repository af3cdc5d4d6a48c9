/*
 * BasePlayer implementation for local audio files that uses one of two backends: a native AudioDec
 * decoder when audioDec is set, otherwise an Android MediaPlayer built in the constructor. Every
 * operation checks audioDec first and falls back to mediaPlayer, and the constructor creates
 * mediaPlayer only when audioDec is null, so one backend serves the whole life of the player. Both
 * backends report preparation and completion through listeners that maintain the completed flag
 * and forward completion to the inherited completionCallback. setDataSource prepares synchronously
 * and must run before start; loading errors are printed rather than thrown.
 */
package app.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.quavivik.media.AudioDec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer extends BasePlayer {

    /**
     * Set to true by either backend's completion listener and cleared on prepare and on start, so
     * isCompleted reports only a finished playback that has not been restarted.
     */
    private boolean completed;

    private AudioDec audioDec;

    private MediaPlayer mediaPlayer;

    public AudioPlayer() {

        // When the native library is missing, audioDec is forced to null so that the MediaPlayer
        // branch below is taken.
        if(!AudioDec.existNDKAudioLib()){
            audioDec = null;
        }

        if(audioDec == null){
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Completion is recorded before the callback runs, so a callback that queries
            // isCompleted already sees true.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    completed = true;
                    if (completionCallback != null){
                        completionCallback.onCompletion();
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    completed = false;
                }
            });
        }else{
            // Started and paused events need no action; only prepare and completion touch the
            // flag.
            audioDec.setOnStateUpdateListener(new AudioDec.OnStateUpdateListener() {
                @Override
                public void onPrepared(AudioDec audiodec) {
                    completed = false;
                }

                @Override
                public void onCompletion(AudioDec audiodec) {
                    completed = true;
                    if(completionCallback!=null) completionCallback.onCompletion();
                }

                @Override
                public void onStarted(AudioDec audiodec) {

                }

                @Override
                public void onPaused(AudioDec audiodec) {

                }
            });
        }
    }


    @Override
    public int getCurrentPosition() {
        if(audioDec != null) return audioDec.getCurrentPosition();
        if(mediaPlayer != null){
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if(audioDec != null) return audioDec.getDuration();
        if(mediaPlayer != null){
            return mediaPlayer.getDuration();
        }
        return  0;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isPlaying() {
        if(audioDec != null) return audioDec.isPlaying();
        if(mediaPlayer != null){
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        // An IllegalStateException from pausing a player in the wrong state is printed and
        // swallowed, so callers need not track the backend's state.
        try {
            if(audioDec != null){
                audioDec.pause();
            }else if(mediaPlayer != null){
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Releases only the active backend. Both fields keep their references, so any later call
        // reaches a released object.
        if(audioDec != null){
            audioDec.release();
        }else if(mediaPlayer != null){
            mediaPlayer.release();
        }
    }

    @Override
    public void seekTo(int position) {
        try {
            if(audioDec != null){
                audioDec.seekTo(position);
            }else if(mediaPlayer != null){
                mediaPlayer.seekTo(position);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDataSource(String url) {
        try {
            if(audioDec != null){
                // The decoder branch swaps .dat for .hjmp3 before loading; for example,
                // "/x/index.dat" becomes "/x/index.hjmp3". String.replace changes every occurrence
                // in the path, not only the extension.
                url = url.replace(".dat",".hjmp3");
                audioDec.setDataSource(url);
                audioDec.prepare();
            }else {
                // The MediaPlayer branch opens the file itself and passes its descriptor with a
                // fixed start offset and the whole file size as length. The stream is closed right
                // after setDataSource and before prepare.
                File file = new File(url);
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    mediaPlayer.setDataSource(fileInputStream.getFD(),2112001, file.length());
                } finally {
                    fileInputStream.close();
                }
                mediaPlayer.prepare();
            }
        } catch (IOException | AudioDec.AudioDecException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        // Cleared before starting, so isCompleted turns false as soon as a replay is requested,
        // even before the backend reports it.
        completed = false;
        try {
            if (audioDec != null) {
                // The isPlaying checks make repeated start calls harmless for either backend.
                if(!audioDec.isPlaying()){
                    audioDec.start();
                }
            }else if(!mediaPlayer.isPlaying()){
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio has no picture, so no surface is offered.
     */
    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }
}
