// Stand-in for the JVerification (one-key carrier login) SDK's cn.jiguang.verifysdk.api.AuthPageEventListener (not
// served by any registry).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int event, String message);
}
