// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): how a share ended.
package com.sina.weibo.sdk.share;

public interface ResultCallback {
    void onComplete();

    void onCancel();

    void onResult(ResultData resultData);
}
