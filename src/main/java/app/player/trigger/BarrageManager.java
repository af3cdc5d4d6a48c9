package app.player.trigger;

import android.media.MediaPlayer;
import android.view.View;

import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.model.OCSRecordViewModel;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.recorder.RecordErrorCode;
import app.recorder.RecorderListener;
import app.recorder.VoiceRecorder;
import app.util.Logger;

/**
 * The oral-evaluation store of the player: one shared recorder for the evaluation elements (one
 * recording file per record key), playback of recordings and reference audio, the evaluation
 * results of each page, and the pages' record models.
 */
public class BarrageManager {

    /** Hears the shared recorder on behalf of the element recording now. */
    public interface RecordListener {
        /** The recorder has left its idle state: capture runs. */
        void onStopped();

        /** The recording is saved; the argument is its file's path. */
        void onResult(String path);

        void onError(RecordErrorCode errorCode);
    }

    public interface PlayCallback {
        void onPlayStart();

        void onPlayStop();

        void onPlayFinish();

        void onPlayError(String error);
    }

    private static BarrageManager instance;

    private final VoiceRecorder recorder = new VoiceRecorder();
    /** Evaluation results: page id -> record key -> result. */
    private final Map<String, Map<String, OCSEvaluationData>> pageResults = new HashMap<>();
    /** Results kept across leaving the page, by record key. */
    private final Map<String, OCSEvaluationData> recordStates = new HashMap<>();
    /** The latest recording's file key of each record key. */
    private final Map<String, String> fileKeys = new HashMap<>();
    private final Map<String, OCSRecordViewModel> recordModels = new HashMap<>();

    private RecordListener recordListener;
    private String recordKey;
    private boolean processing;
    private View registeredView;
    private EleEvaluate attachedView;
    private OCSRecordViewModel activeRecord;

    private MediaPlayer player;
    private String playingPath;
    private PlayCallback playCallback;

    public static synchronized BarrageManager getInstance() {
        if (instance == null) {
            instance = new BarrageManager();
        }
        return instance;
    }

    private BarrageManager() {
        recorder.setListener(new RecorderListener() {
            @Override
            public void onStart() {
                keepScreenOn(true);
                if (recordListener != null) {
                    recordListener.onStopped();
                }
            }

            @Override
            public void onError(RecordErrorCode errorCode) {
                keepScreenOn(false);
                if (recordListener != null) {
                    recordListener.onError(errorCode);
                }
            }

            @Override
            public void onFileSaved(String path) {
                if (recordListener != null) {
                    recordListener.onResult(path);
                }
            }

            @Override
            public void onFinish() {
                keepScreenOn(false);
            }
        });
    }

    // ---- evaluation results ----

    public void putEvaluationData(String pageId, Map<String, OCSEvaluationData> data) {
        if (data == null) {
            pageResults.remove(pageId);
        } else {
            pageResults.put(pageId, new HashMap<>(data));
        }
    }

    /** The page's result for the record key, else one kept by saveRecordState, else null. */
    public OCSEvaluationData loadEvaluationData(String pageId, String recordKey) {
        Map<String, OCSEvaluationData> results = pageResults.get(pageId);
        if (results != null && results.get(recordKey) != null) {
            return results.get(recordKey);
        }
        return recordStates.get(recordKey);
    }

    public void saveRecordState(String recordKey, OCSEvaluationData data) {
        recordStates.put(recordKey, data);
    }

    /** With null, forgets every page's results and kept states. */
    public void setBarrages(Map<String, Map<String, OCSEvaluationData>> results) {
        pageResults.clear();
        recordStates.clear();
        if (results != null) {
            pageResults.putAll(results);
        }
    }

    /** Forgets one page's results, with the kept states of its record keys. */
    public void removeBarrage(String pageId) {
        Map<String, OCSEvaluationData> results = pageResults.remove(pageId);
        if (results != null) {
            for (String key : results.keySet()) {
                recordStates.remove(key);
            }
        }
    }

    public OCSRecordViewModel getRecordModel(String key) {
        return recordModels.get(key);
    }

    public void putRecordModel(String key, OCSRecordViewModel model) {
        recordModels.put(key, model);
        activeRecord = model;
    }

    /** Another layer became the active one: the recordings of the one before are interrupted. */
    public void setActiveRecord(OCSRecordViewModel model) {
        if (activeRecord != null && activeRecord != model) {
            activeRecord.interruptAll();
        }
        activeRecord = model;
    }

    // ---- recording ----

    public VoiceRecorder getRecorder() {
        return recorder;
    }

    public void registerView(View view) {
        registeredView = view;
    }

    public void setAttachedView(EleEvaluate view) {
        attachedView = view;
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    public RecordListener getRecordListener() {
        return recordListener;
    }

    /** Starts recording for the key into a new file; the key's file key becomes that file's. */
    public void setRecordKey(String key) {
        recordKey = key;
        stopPlayback(false);
        String fileKey = key + "_" + System.currentTimeMillis();
        fileKeys.put(key, fileKey);
        recorder.start(getRecordPath(fileKey));
    }

    /** Records again for the key (the result view's "record again"). */
    public void prepare(String key) {
        setRecordKey(key);
    }

    public String getRecordFileKey(String key) {
        return fileKeys.get(key);
    }

    public String getRecordPath(String fileKey) {
        return CoursewareDirs.getCacheDir() + File.separator + "record" + File.separator + fileKey + ".m4a";
    }

    public boolean isRecording() {
        return recorder.hasPendingRecord();
    }

    /** True while an element holds the recorder (recording or about to). */
    public boolean isRecorderActive() {
        return recordKey != null && recordListener != null;
    }

    /** True while a recording is being closed and saved. */
    public boolean isProcessing() {
        return processing;
    }

    public void stopRecording() {
        processing = true;
        try {
            recorder.stop();
        } finally {
            processing = false;
            recordKey = null;
        }
    }

    // ---- playback ----

    public void setPlayCallback(PlayCallback callback) {
        playCallback = callback;
    }

    public boolean isPlaying(String path) {
        return player != null && path != null && path.equals(playingPath);
    }

    public void play(final String path) {
        stopPlayback(true);
        final PlayCallback callback = playCallback;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    releasePlayer();
                    if (callback != null) {
                        callback.onPlayFinish();
                    }
                }
            });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            Logger.error("play " + path + ": " + e.getMessage());
            mp.release();
            if (callback != null) {
                callback.onPlayError(String.valueOf(e.getMessage()));
            }
            return;
        }
        player = mp;
        playingPath = path;
        if (callback != null) {
            callback.onPlayStart();
        }
    }

    public void stop() {
        stopPlayback(true);
    }

    private void stopPlayback(boolean notify) {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            Logger.error(e.getMessage());
        }
        releasePlayer();
        if (notify && playCallback != null) {
            playCallback.onPlayStop();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            playingPath = null;
        }
    }

    // ---- life cycle ----

    /** Restudy: recording and playback stop and every result is forgotten. */
    public void reset() {
        recordListener = null;
        stopRecording();
        stopPlayback(true);
        setBarrages(null);
        fileKeys.clear();
    }

    /** The player closes: as reset, and the pages' views are let go. */
    public void release() {
        reset();
        recordModels.clear();
        activeRecord = null;
        attachedView = null;
        registeredView = null;
        playCallback = null;
    }

    private void keepScreenOn(boolean on) {
        if (registeredView != null) {
            registeredView.setKeepScreenOn(on);
        }
    }
}
