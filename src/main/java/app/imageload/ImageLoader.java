/*
 * Static helpers over Glide that load an image from a URL or a file into an ImageView. Each one
 * builds a single request chain and ends with into(), which starts the load and binds it to the
 * view. Most chains set DiskCacheStrategy.ALL, and some also add a cross-fade, a fixed size or a
 * listener. loadRequest instead applies whichever parts an ImageRequest carries. loadBitmapAsync
 * fetches a full-size bitmap inside a CallbackTask and reports through ImageLoadCallback, and
 * clear cancels a view's load.
 */
package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.common.R;

import app.task.executor.CallbackTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ImageLoader {
    public static void loadRequest(@NonNull Context context, @NonNull ImageRequest request,
                                   @NonNull ImageView imageView) {
        // TextUtils.isEmpty is true for both null and "", so an empty string is rejected with the
        // same exception.
        if (TextUtils.isEmpty(request.getUrl())) {
            throw new NullPointerException("url can not be null!");
        }

        RequestBuilder<Drawable> target = Glide.with(context).load(request.getUrl());

        // Each optional part is applied only when the request carries it, so a bare request with
        // just a URL loads with Glide's defaults.
        if (request.getOptions() != null) {
            target.apply(request.getOptions());
        }

        if (request.getListener() != null) {
            target.listener(request.getListener());
        }

        // ImageRequest starts with a cross-fade, so this branch runs unless the caller explicitly
        // set the transition to null.
        if (request.getTransition() != null) {
            target.transition(request.getTransition());
        }

        target.into(imageView);
    }

    public static void loadWithDiskCache(@NonNull Context context, @NonNull String url,
                                         @NonNull ImageView imageView) {
        // ALL keeps both the fetched source data and the decoded result in the disk cache, so a
        // repeat load of the same URL can skip the network.
        Glide.with(context).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * 加载文件，占位图为默认的错误图片
     */
    public static void loadFile(@NonNull File file, @NonNull ImageView imageView) {
        // The error drawable also serves as the placeholder, so the view shows it while the file
        // is decoding.
        Drawable drawable = imageView.getContext().getResources().getDrawable(R.drawable
                .ocs_exe_picerror);
        loadFileWithPlaceholder(file, imageView, drawable);
    }

    public static void loadFileWithPlaceholder(@NonNull File file, @NonNull ImageView imageView,
                                               Drawable placeholder) {
        Glide.with(imageView.getContext()).load(file).transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    public static void loadUrl(@NonNull String url, @NonNull ImageView imageView) {
        // A null listener means no load callbacks; the cross-fade and the disk cache still come
        // from loadUrlWithListener.
        loadUrlWithListener(url, imageView, null);
    }

    public static void loadUrlResized(@NonNull String url, @NonNull ImageView imageView,
                                      int width, int height) {
        // override makes Glide decode to width by height instead of the view's size; unlike
        // loadUrl, no cross-fade is set here.
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height))
                .into(imageView);
    }

    public static void loadUrlResizedWithListener(@NonNull String url, @NonNull ImageView imageView
            , int width, int height,
                                                  RequestListener listener) {
        // Same chain as loadUrlResized, with the listener added to receive success or failure of
        // this one load.
        Glide.with(imageView.getContext()).load(url).listener(listener)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height))
                .into(imageView);
    }

    public static void loadUrlWithListener(@NonNull String url, @NonNull ImageView imageView,
                                           RequestListener listener) {

        Glide.with(imageView.getContext()).load(url).listener(listener)
                .transition(DrawableTransitionOptions.withCrossFade())
	    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
		.into(imageView);
    }

    /**
     * 显示原始大小的图片， 不缩放，不压缩，不限制大小。
     */
    public static void loadUrlOriginalSize(@NonNull String url, @NonNull ImageView imageView) {
        // override with one value sets both width and height, and Integer.MIN_VALUE is Glide's
        // Target.SIZE_ORIGINAL, so the image keeps its source dimensions.
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(Integer.MIN_VALUE)).into(imageView);
    }

    public static void loadBitmapAsync(@NonNull final Context context, @NonNull final String url,
                                       final ImageLoadCallback callback) {
        new CallbackTask<Bitmap>() {
            @Override
            public Bitmap compute() {
                try {
                    // submit with SIZE_ORIGINAL on both axes asks for the bitmap at its source
                    // size rather than one fitted to a view.
                    Future<Bitmap> target = Glide.with(context).asBitmap().load
                                    (url)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                    // get blocks the task's thread until Glide finishes decoding or the load
                    // fails.
                    return target.get();
                }
                catch (InterruptedException e) {
                    e
                            .printStackTrace();
                }
                catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // Both caught failures end here, so onResult receives null and turns it into
                // onLoadFailed.
                return null;
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The callback may be null, in which case the load runs and its outcome is
                // dropped.
                if (callback != null) {
                    callback.onLoadFailed(msg);
                }
            }

            @Override
            public void onResult(Bitmap data) {
                super.onResult(data);
                if (callback != null) {
                    // A null result from compute means the load failed, and it is reported with
                    // the fixed message "load failed".
                    if (data != null) {
                        callback.onLoadSucceeded(data);
                    }
                    else {
                        callback.onLoadFailed("load failed");
                    }
                }
            }
        }.schedule();
    }

    /**
     * Cancels the view's pending load and lets go of the image it shows. Through the application's
     * manager, which clears a load of any owner: a page torn down with its activity has a
     * destroyed one, which Glide refuses.
     */
    public static void clear(@NonNull ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
    }
}
