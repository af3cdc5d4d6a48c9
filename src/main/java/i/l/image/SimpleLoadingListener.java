/*
 * Base listener that folds failure into completion: onLoadingFailed drops the FailReason and calls
 * onLoadingFinished, so a subclass handles the end of a failed load in one place unless it
 * overrides onLoadingFailed.
 */
package i.l.image;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * descrption: on loading failure, callbacks onLoadingFinished.
 */
public abstract class SimpleLoadingListener implements ImageLoadingListener
{

    public abstract void onLoadingFinished(String imageUri, View view);

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        onLoadingFinished(imageUri, view);
    }

}
