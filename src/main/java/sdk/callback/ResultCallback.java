package sdk.callback;

/**
 * 结果回调接口
 */
public interface ResultCallback {
    /**
     * 获取结果
     *
     * @param resultCode 结果Code
     */
    void onResult(int resultCode);
}
