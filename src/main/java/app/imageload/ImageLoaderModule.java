package app.imageload;

import android.content.Context;

import i.c.a.Glide;
import i.c.a.Registry;
import i.c.a.t.AppGlideModule;

/**
 * Glide module for the app; registerComponents adds nothing to the registry.
 */
public class ImageLoaderModule extends AppGlideModule {
    @Override public void registerComponents(Context context, Glide glide,
                                             Registry registry) {
    }
}
