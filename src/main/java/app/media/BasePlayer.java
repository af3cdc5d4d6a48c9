/*
 * Abstract contract shared by playback backends: position, duration, play state, transport
 * controls, data source and an optional surface. Its only concrete state is completionCallback,
 * which may be null and which AudioPlayer invokes when playback finishes.
 */
package app.media;

import android.view.SurfaceView;

public abstract   class BasePlayer  {


    public CompletionCallback completionCallback;

    public void setCompletionCallback(CompletionCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    public abstract  int getCurrentPosition();

    public abstract  int getDuration();

    public abstract  boolean isCompleted();

    public abstract  boolean isPlaying();

    public abstract  void pause();

    public abstract  void release();

    public abstract  void seekTo(int position);

    public abstract  void setDataSource(String url);

    public abstract  void start();


    public abstract SurfaceView getSurfaceView();


    public interface CompletionCallback{
        void onCompletion();
    }

}
