// Stand-in for the company's native audio decoder (an NDK library, served by no registry, whose
// .so is not in the project). Without the native library there is no decoder: existNDKAudioLib
// answers false, so its callers play through MediaPlayer, and a decoder asked to open a source
// fails with AudioDecException.
package com.quavivik.media;

public class AudioDec {

    public interface OnStateUpdateListener {
        void onPrepared(AudioDec audioDec);

        void onCompletion(AudioDec audioDec);

        void onStarted(AudioDec audioDec);

        void onPaused(AudioDec audioDec);
    }

    public static class AudioDecException extends Exception {
        public AudioDecException(String message) {
            super(message);
        }
    }

    private OnStateUpdateListener listener;

    public static boolean existNDKAudioLib() {
        return false;
    }

    public void setOnStateUpdateListener(OnStateUpdateListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url) throws AudioDecException {
        throw new AudioDecException("no native audio decoder");
    }

    public void prepare() throws AudioDecException {
        throw new AudioDecException("no native audio decoder");
    }

    public void start() {
    }

    public void pause() {
    }

    public void release() {
        listener = null;
    }

    public void seekTo(int position) {
    }

    public boolean isPlaying() {
        return false;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }
}
