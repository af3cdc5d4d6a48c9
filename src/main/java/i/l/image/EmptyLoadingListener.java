/*
 * Gives no-op bodies for four loading callbacks so subclasses override only what they need;
 * because onLoadingFailed is emptied too, a failure no longer reaches onLoadingFinished as it does
 * in SimpleLoadingListener.
 */
package i.l.image;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * descrption: listener with empty callbacks
 */
public abstract class EmptyLoadingListener extends SimpleLoadingListener
{

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
    }

    @Override
    public void onLoadingFinished(String imageUri, View view)
    {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
    }

}
