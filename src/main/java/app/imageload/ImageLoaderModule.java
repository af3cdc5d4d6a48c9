/*
 * Application-wide Glide module that registers no components of its own, so Glide keeps its
 * default registry.
 */
package app.imageload;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

public class ImageLoaderModule extends AppGlideModule {
    @Override public void registerComponents(Context context, Glide glide,
                                             Registry registry) {
    }
}
