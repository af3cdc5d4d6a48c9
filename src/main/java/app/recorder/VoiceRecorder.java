package app.recorder;

import android.media.MediaRecorder;

import java.io.File;

import app.util.Logger;

/**
 * Records the microphone into one file at a time (AAC in an MPEG-4 file) and tells its
 * {@link RecorderListener} when capture starts, stops and the file is saved.
 */
public class VoiceRecorder {

    private MediaRecorder recorder;
    private String path;
    private RecorderListener listener;

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    /** True from start until stop: a recording is open and its file not yet saved. */
    public boolean hasPendingRecord() {
        return recorder != null;
    }

    public String getPath() {
        return path;
    }

    /** Starts capturing into path; a recording still open is stopped (and saved) first. */
    public boolean start(String path) {
        if (recorder != null) {
            stop();
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            fail(RecordErrorCode.ERROR_CREATE_FILE);
            return false;
        }
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setOutputFile(path);
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            Logger.error("recorder start: " + e.getMessage());
            mr.release();
            fail(RecordErrorCode.ERROR_REC_START);
            return false;
        }
        this.recorder = mr;
        this.path = path;
        if (listener != null) {
            listener.onStart();
        }
        return true;
    }

    /** Stops the open recording and saves its file; nothing happens when none is open. */
    public void stop() {
        MediaRecorder mr = recorder;
        if (mr == null) {
            return;
        }
        recorder = null;
        boolean saved = true;
        try {
            mr.stop();
        } catch (Exception e) {
            // stop() throws when nothing was captured; the file is then unusable.
            Logger.error("recorder stop: " + e.getMessage());
            saved = false;
        } finally {
            mr.release();
        }
        if (listener == null) {
            return;
        }
        listener.onStop();
        if (saved) {
            listener.onFileSaved(path);
        } else {
            listener.onError(RecordErrorCode.ERROR_AUDIO_RECORD);
        }
        listener.onFinish();
    }

    private void fail(RecordErrorCode code) {
        if (listener != null) {
            listener.onError(code);
        }
    }
}
