package image.load.request.state;

/**
 * The states a request view shows: idle (content shown, panel hidden), loading, no data, error.
 */
public enum LoadingStatus {
    STATUS_IDLE,
    STATUS_LOADING,
    STATUS_NO_DATA,
    STATUS_ERROR
}
