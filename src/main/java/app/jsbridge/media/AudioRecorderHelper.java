package app.jsbridge.media;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import app.util.Logger;

/**
 * Records the microphone to an AMR file for the bridge's file_startRecord / file_stopRecord and
 * the mic-volume watch; one recording at a time.
 */
public class AudioRecorderHelper {

    private static AudioRecorderHelper sInstance;

    private MediaRecorder mRecorder;
    private String mPath;

    private AudioRecorderHelper() {
    }

    public static synchronized AudioRecorderHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioRecorderHelper();
        }
        return sInstance;
    }

    /**
     * Starts recording into path (a recording under way is stopped first). Returns false when the
     * recorder could not start.
     */
    public synchronized boolean startRecording(String path) {
        stopRecording();
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.error("start recording failed: " + e);
            recorder.release();
            return false;
        }
        mRecorder = recorder;
        mPath = path;
        return true;
    }

    /**
     * Stops the recording; returns its file's path, or null when nothing was recording.
     */
    public synchronized String stopRecording() {
        if (mRecorder == null) {
            return null;
        }
        String path = mPath;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            Logger.error("stop recording failed: " + e);
            path = null;
        } finally {
            mRecorder.release();
            mRecorder = null;
            mPath = null;
        }
        return path;
    }

    public synchronized boolean isRecording() {
        return mRecorder != null;
    }

    /**
     * The loudest level since the last call (0 when not recording).
     */
    public synchronized double getAmplitude() {
        if (mRecorder == null) {
            return 0;
        }
        try {
            return mRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
