// Stand-in for the JVerification (one-key carrier login) SDK's cn.jiguang.verifysdk.api.PreLoginListener (not
// served by any registry).
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String message);
}
