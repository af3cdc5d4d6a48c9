// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (the SDK is not served by any
// registry): the result of a QQ login or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
