/*
 * Mutable description of a single Glide load consumed by ImageLoader.loadRequest: a URL, plus an
 * optional listener, option set and transition. Setters return this, so a request can be built in
 * one chain; only the URL is required.
 */
package app.imageload;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequest {
    private String url;
    /**
     * 加载监听
     */
    private RequestListener listener;
    private RequestOptions options;
    /**
     * The default is a cross-fade; setting it to null makes loadRequest skip the transition step.
     */
    private TransitionOptions transition = DrawableTransitionOptions.withCrossFade();

    public ImageRequest() {

    }

    public RequestListener getListener() {
        return listener;
    }

    public RequestOptions getOptions() {
        return options;
    }

    public TransitionOptions getTransition() {
        return transition;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returning this lets calls chain, as in new ImageRequest().setUrl(u).setListener(l).
     */
    public ImageRequest setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageRequest setOptions(RequestOptions options) {
        this.options = options;
        return this;
    }

    public ImageRequest setTransition(TransitionOptions transition) {
        this.transition = transition;
        return this;
    }

    public ImageRequest setUrl(String url) {
        this.url = url;
        return this;
    }
}
