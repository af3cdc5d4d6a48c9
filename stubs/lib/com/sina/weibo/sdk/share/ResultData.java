// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): a failed share's
// code and message.
package com.sina.weibo.sdk.share;

public class ResultData {
    public final int errCode;
    public final String errMsg;

    public ResultData(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
