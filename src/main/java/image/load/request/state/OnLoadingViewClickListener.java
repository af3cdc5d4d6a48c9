package image.load.request.state;

/**
 * Hears a tap on a request view's status panel, with the status it showed.
 */
public interface OnLoadingViewClickListener {
    void onLoadingViewClick(LoadingStatus status);
}
