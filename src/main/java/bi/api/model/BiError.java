/*
 * Serializable holder for an error's module, code and info strings, with plain accessors and no
 * validation. ErrorBuilder.setErrorEntity reads the three getters and stores them in a record's
 * extra data under the module, error_code and error_info keys.
 */
package bi.api.model;

import java.io.Serializable;

/**
 * Bi发送错误信息异常Model
 *
 */
public class BiError implements Serializable {

    /**
     * 异常所属模块
     */
    private String mErrorModule;

    /**
     * 异常Code
     */
    private String mErrorCode;

    /**
     * 异常原因
     */
    private String mErrorInfo;

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getErrorModule() {
        return mErrorModule;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public void setErrorModule(String errorModule) {
        mErrorModule = errorModule;
    }
}
