// Stand-in for the JVerification (one-key carrier login) SDK's cn.jiguang.verifysdk.api.VerifyListener (not
// served by any registry).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
