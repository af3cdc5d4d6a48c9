// Stand-in for SimpleCropView (com.isseiaoki.simplecropview, not served by any registry): an
// ImageView whose image is cropped to its centred square (the default 1:1 frame), off the main
// thread, the result handed back on the main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;

public class CropImageView extends ImageView {
    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void cropAsync(final CropCallback callback) {
        Drawable drawable = getDrawable();
        final Handler main = new Handler(Looper.getMainLooper());
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new IllegalStateException("no image to crop"));
                }
            });
            return;
        }
        final Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int side = Math.min(source.getWidth(), source.getHeight());
                final Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                        (source.getHeight() - side) / 2, side, side);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(cropped);
                    }
                });
            }
        }, "crop").start();
    }
}
